package app.articlehtml;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import de.eldelio.ntv.screenadapter.BetaInfoScreenAdapter;

/**
 * The beta info banner at the top of the start page: {@link BetaInfoScreenAdapter} under the name
 * the newer feed screen uses.
 */
public class InfoBanner extends BetaInfoScreenAdapter {

    public InfoBanner(final Context context, final LayoutInflater inflater, final ViewGroup container) {
        super(context, inflater, container);
    }
}
