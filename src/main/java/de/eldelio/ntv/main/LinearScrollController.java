package de.eldelio.ntv.main;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scrolling of a list with a LinearLayoutManager. A long way up jumps close to the top first, so
 * the smooth scroll stays short.
 */
class LinearScrollController implements ScrollController {

    private static final int SMOOTH_SCROLL_ITEMS = 5;

    private final RecyclerView view;

    LinearScrollController(RecyclerView view) {
        this.view = view;
    }

    private LinearLayoutManager getLayoutManager() {
        return (LinearLayoutManager) view.getLayoutManager();
    }

    @Override
    public void scrollToTop() {
        if (getLayoutManager().findFirstVisibleItemPosition() > SMOOTH_SCROLL_ITEMS) {
            view.scrollToPosition(SMOOTH_SCROLL_ITEMS);
        }
        view.smoothScrollToPosition(0);
    }

    @Override
    public void attachListener(ScrollToTopButton scrollToTopButton) {
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollToTopButton.setAwayFromTop(getLayoutManager().findFirstVisibleItemPosition() > 0);
            }
        });
    }
}
