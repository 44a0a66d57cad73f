/*
 * Turns one sports "block" element into a GroupOfGames that sits at the bottom of the objects
 * stack. The start tag's attributes fill the group's title, URLs, live flag, description and
 * links, and game_url is kept in a field as a ticker URL template. Each nested game element goes
 * to one reused MatchHandler, and every Match it returns gets a ticker URL from that template
 * before it is added to the group. Link elements under a links element add more links, and the
 * group becomes the result only when the block element ends.
 */
package app.content;

import android.net.Uri;

import app.content2.ContentHandlerEnvironment;
import app.util2.CommonUtils;
import app.xml.base.RootHandler;

import de.eldelio.ntv.data.sport.GroupOfGames;
import de.eldelio.ntv.data.sport.Link;
import de.eldelio.ntv.data.sport.Match;
import de.eldelio.ntv.util.Utils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GamesBlockHandler extends RootHandler
{
	public static String LINK_NAME = "linkname";
	public static String CLICK_URL = "click_url";
	public static String BLOCK = "block";
	public static String DATE_TIME = "date_time";
	public static String CONFERENCE_URL = "conference_url";
	public static String CONFERENCE_IS_LIVE = "conference_is_live";
	public static String DESCRIPTION = "description";
	public static String GAME_URL = "game_url";
	public static String MATCHDAY_URL = "matchday_url";
	public static String STANDING_URL = "standing_url";
	public static String FIXTURES_URL = "fixtures_url";
	public static String TABLE_URL = "table_url";

	
	/**
	 * Stays null until the block element ends, so buildResult returns null for an unfinished
	 * block.
	 */
	GroupOfGames games = null;
	private boolean inBlock = false;
	MatchHandler nestedHandler = null;
	/**
	 * Set as a side effect of parseGroupOfGames and read for every Match in the same block;
	 * clearState resets it.
	 */
	private String tickerUrlTemplate = null;
	private final Uri baseUri;
	
	
	public GamesBlockHandler(ContentHandlerEnvironment ctx, String nsURI, String localName, String qName, Attributes attrs, Uri baseUri)
		throws SAXException
	{
		super(ctx);
		this.baseUri = baseUri;
		dispatchStart(nsURI, localName, qName, attrs);
	}

	/**
	 * For date_time, linkname, click_url and conference_url only the first occurrence counts,
	 * while repeated description, conference_is_live and game_url attributes overwrite earlier
	 * values.
	 */
	private GroupOfGames parseGroupOfGames(Attributes attrs) {
		GroupOfGames  games = new GroupOfGames ();
		
		String dateTime = null;
		String linkName = null;
		String clickUrl = null;
		String conferenceUrl = null;
		boolean is_live_block= false;
		
		
		
		for (int i = 0; i < attrs.getLength(); i++) {
			String name = attrs.getLocalName(i);
			if (dateTime == null && DATE_TIME.equals(name)) {
				dateTime = attrs.getValue(i);
			} else if (linkName == null && LINK_NAME.equals(name)) {
				linkName = attrs.getValue(i);
			} else if (clickUrl == null && CLICK_URL.equals(name)) {
				clickUrl = Utils.validateUrl(attrs.getValue(i), baseUri);
			} 
			else if (conferenceUrl == null && CONFERENCE_URL.equals(name)) {
				conferenceUrl = Utils.validateUrl(attrs.getValue(i), baseUri);
			} 
			else if (CONFERENCE_IS_LIVE.equals(name)) {
				is_live_block = "true".equals(attrs.getValue(i));
			}
			else if(DESCRIPTION.equals(name))
			{
				games.setDescription(attrs.getValue(i));
			}
			else if(GAME_URL.equals(name))
			{
				tickerUrlTemplate = Utils.validateUrl(attrs.getValue(i), baseUri);	
			}

			else if(MATCHDAY_URL.equals(name) || FIXTURES_URL.equals(name))
			{
				// matchday_url and fixtures_url both become a link labelled "Spieltag", so a tag
				// with both yields two such links; a URL that validates to no text adds nothing.
				String str = Utils.validateUrl(attrs.getValue(i), baseUri);
				if(CommonUtils.hasText(str))
				{
					Link link = new Link("Spieltag");
					link.setUrl(str);
					games.addLink(link);
				}
			}
			else if(TABLE_URL.equals(name) || STANDING_URL.equals(name))
			{
				String str = Utils.validateUrl(attrs.getValue(i), baseUri);
				if(CommonUtils.hasText(str))
				{
					Link link = new Link("Tabelle");
					link.setUrl(str);
					games.addLink(link);
				}
			}

		}
		// without a click URL a relative link name is resolved against the base URI
		if (CommonUtils.isEmpty(clickUrl) && CommonUtils.hasText(linkName) && !linkName.contains("://")) {
			// For example, with no click_url and linkname "a/b", the group URL is the base URI
			// with "a/b" appended as an already-encoded path; a linkname containing "://" leaves
			// it unset.
			clickUrl = baseUri.buildUpon().appendEncodedPath(linkName).toString();
		}
		
		
		// A missing date_time gives an empty title, not null.
		games.setTitle(CommonUtils.nullToEmpty(dateTime));
		games.setGroupUrl(clickUrl);
		games.setConferenceUrl(conferenceUrl);
		games.setConferenceLive(is_live_block);
		
		
		return games;
	}
	
	
	@Override
	protected void handleResult(Object result) {
		if(result instanceof Match)
		{
			Match match = (Match)result;
			
			if(CommonUtils.hasText(tickerUrlTemplate) && CommonUtils.hasText(match.getId()))
			{
				// Every %game_id% is replaced by the match id: template "t/%game_id%/%team_id%"
				// with id "12" and home team id "7" gives "t/12/7". If %team_id% is present but
				// the home team has no id, no ticker URL is set.
				String tickerUrl = tickerUrlTemplate.replace("%game_id%", match.getId());
				
				if(tickerUrl.contains("%team_id%"))
				{
					if(CommonUtils.hasText(match.getHomeTeam().getTeamId()))
					{
						tickerUrl = tickerUrl.replace("%team_id%", match.getHomeTeam().getTeamId());
					}
					else
					{
						tickerUrl = null;
					}
				}
				
				if(CommonUtils.hasText(tickerUrl))
				{
					match.setTickerUrl(tickerUrl);
				}
			}
			
			((GroupOfGames)objects.firstElement()).addGame(match);
		}
	}
	
	@Override
	protected void handleText(String nsURI, String localName, String qName, String chars) {
		
		// The block element's end publishes the group pushed in handleStart as the result.
		if (inBlock && !objects.isEmpty() && GamesBlockHandler.BLOCK.equals(localName)) {			
			this.games = (GroupOfGames) objects.firstElement();
		}
		else if (inBlock && "link".equals(localName) && objects.size() > 0) {			
			Object obj = objects.firstElement();
			if (obj instanceof GroupOfGames && objects.size() > 0) {
				// The Link is popped even when its text yields no URL, so such a link is dropped
				// rather than left on the stack.
				if(objects.peek() instanceof Link)
				{
					Link link = (Link)objects.pop();
					String url = Utils.validateUrl(chars, baseUri);
					if (CommonUtils.hasText(url)) {
						link.setUrl(url);
						((GroupOfGames)obj).addLink(link);
					}
				}
			}
		}
	}

	@Override
	protected boolean handleStart(String nsURI, String localName, String qName,
			Attributes attrs) throws SAXException {
		// Nothing is collected until a block start tag is seen.
		if (!inBlock) {
			inBlock = BLOCK.equals(localName);
			if (inBlock) {
				GroupOfGames group = parseGroupOfGames(attrs);
				if (group != null) {
					objects.push(group);
				} else {
					inBlock = false;
				}
			}
		} else {
			// One MatchHandler is created on first use, restarted for each later game, and
			// installed with setChild.
			if (MatchHandler.gameTag.equals(localName)) {
				if (nestedHandler == null) {
					nestedHandler = new MatchHandler(context, nsURI, localName, qName, attrs, baseUri);
				} else {
					nestedHandler.restart(nsURI, localName, qName, attrs);
				}
				setChild(nestedHandler);
			}
			else if("link".equals(localName))
			{
				// A Link named by the name attribute is pushed only when the innermost entry of
				// names is "links"; handleText later fills in its URL.
				if(names.size() > 0 && names.peek().equals("links"))
					objects.push(new Link(attrs.getValue("name")));
			 return true;
			}
			else if( "links".equals(localName))
			{
				 return true;
			}
		}
		return true;
	}

	@Override
	protected void clearState() {
		this.games = null;
		this.inBlock = false;
		this.tickerUrlTemplate = null;
	}

	@Override
	public GroupOfGames buildResult() {
		return games;
	}
}
