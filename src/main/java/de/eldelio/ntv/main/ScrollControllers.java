package de.eldelio.ntv.main;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ScrollControllers {

    static {
        // touches the shared factory so it is initialised with this class
        ScrollController.ScrollControllerFactory factory = ScrollController.FACTORY;
    }

    /**
     * Returns null for a null view or a non-linear layout manager, so callers must check the
     * result.
     */
    public static ScrollController forRecyclerView(RecyclerView view) {
        return ScrollController.FACTORY.create(view);
    }
}
