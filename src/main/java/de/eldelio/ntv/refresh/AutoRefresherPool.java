package de.eldelio.ntv.refresh;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects refreshers so that one stopAll call stops each of them; entries are never removed, so
 * stopped refreshers stay listed.
 */
public class AutoRefresherPool {
    private List<AutoRefresher> autoRefresherList = new ArrayList<AutoRefresher>();

    public AutoRefresher addAutoRefresher(AutoRefresher autoRefresher) {
        autoRefresherList.add(autoRefresher);
        return autoRefresher;
    }

    public void stopAll() {
        for (AutoRefresher autoRefresher : autoRefresherList) {
            autoRefresher.stop();
        }
    }
}
