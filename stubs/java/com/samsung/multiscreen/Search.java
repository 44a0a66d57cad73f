// Stand-in for the Samsung Smart View (multiscreen) SDK, which no registry serves:
// the discovery of TVs on the network; it finds none on this machine.
package com.samsung.multiscreen;

import android.content.Context;

public class Search {

    public interface OnServiceFoundListener {
        void onFound(Service service);
    }

    public interface OnServiceLostListener {
        void onLost(Service service);
    }

    private OnServiceFoundListener onServiceFoundListener;
    private OnServiceLostListener onServiceLostListener;
    private boolean searching;

    Search(Context context) {
    }

    public void setOnServiceFoundListener(OnServiceFoundListener listener) {
        onServiceFoundListener = listener;
    }

    public void setOnServiceLostListener(OnServiceLostListener listener) {
        onServiceLostListener = listener;
    }

    public boolean start() {
        searching = true;
        return true;
    }

    public boolean stop() {
        searching = false;
        return true;
    }

    public boolean isSearching() {
        return searching;
    }
}
