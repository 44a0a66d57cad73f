/*
 * Defines scroll-to-top control for a list, and one shared factory that builds it for a
 * RecyclerView. The factory returns null unless the view is non-null and its layout manager is a
 * LinearLayoutManager or a subclass of it.
 */
package de.eldelio.ntv.main;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public interface ScrollController {

    ScrollControllerFactory FACTORY = ScrollControllerFactory.INSTANCE;

    void scrollToTop();
    void attachListener(ScrollToTopButton scrollToTopButton);

    final class ScrollControllerFactory {

        static final ScrollControllerFactory INSTANCE = new ScrollControllerFactory();

        private ScrollControllerFactory() {}

        public final ScrollController create(RecyclerView view) {
            return view != null && view.getLayoutManager() instanceof LinearLayoutManager ? new LinearScrollController(view) : null;
        }
    }
}
