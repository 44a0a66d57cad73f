package app.articlehtml;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.eldelio.ntv.screenadapter.ReleaseNotesScreenAdapter;

/**
 * The "what's new" banner at the top of a feed: {@link ReleaseNotesScreenAdapter} under the name
 * the newer feed screen uses.
 */
public class ReleaseNotesBanner extends ReleaseNotesScreenAdapter {

    public ReleaseNotesBanner(final LayoutInflater inflater, final ViewGroup parent, final View.OnClickListener clickListener) {
        super(inflater, parent, clickListener);
    }
}
