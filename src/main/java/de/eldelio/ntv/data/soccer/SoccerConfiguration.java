/*
 * Cacheable, serializable holder of the soccer league list and a home ticker URL. Leagues keep the
 * order in which addLeague receives them, duplicates included. getLeagues returns that same
 * mutable list, not a copy.
 */
package de.eldelio.ntv.data.soccer;

import de.eldelio.ntv.data.CacheableItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SoccerConfiguration extends CacheableItem implements Serializable {

    private static final long serialVersionUID = 6022884277200979496L;

	private List<SoccerLeague> leagues = new ArrayList<SoccerLeague>();
	
	private String homeTickerUrl;
	
	public List<SoccerLeague> getLeagues() {
		return leagues;
	}

	public void addLeague(SoccerLeague league) {
		leagues.add(league);
	}

	
	public void setHomeTickerUrl(String homeTickerUrl) {
		this.homeTickerUrl = homeTickerUrl;
	}
	
	public String getHomeTickerUrl() {
		return homeTickerUrl;
	}
}
