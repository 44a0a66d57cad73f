/*
 * Binds a tennis ticker section whose root LinearLayout holds three further LinearLayouts under
 * the ids list, messages_bottom and messages_top. inflate creates the tree and calls bind, which
 * treats the root itself as container, looks up the three children in that order and constructs
 * the instance only when all are found; otherwise it throws naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import de.eldelio.lit.ntv.android.R;

/**
 * Binding for section_content_tennis_ticker.xml
 **/
public final class TennisTickerBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * The root itself under a second name; container and getRoot() return the same object.
     */
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final LinearLayout list;

    @NonNull
    public final LinearLayout messagesBottom;

    @NonNull
    public final LinearLayout messagesTop;

    private TennisTickerBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
                                @NonNull LinearLayout list,
                                @NonNull LinearLayout messagesBottom, @NonNull LinearLayout messagesTop) {
        this.rootView = rootView;
        this.container = container;
        this.list = list;
        this.messagesBottom = messagesBottom;
        this.messagesTop = messagesTop;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TennisTickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // Inflated unattached so parent only provides layout params; the addView below does the
        // attaching when asked, and then needs a non-null parent.
        View root = inflater.inflate(R.layout.section_content_tennis_ticker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TennisTickerBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // Cast first, before any lookup, so a root that is not a LinearLayout fails with
            // ClassCastException even if every child is present.
            LinearLayout container = (LinearLayout) rootView;

            id = R.id.list;
            LinearLayout list = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = R.id.messages_bottom;
            LinearLayout messagesBottom = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (messagesBottom == null) {
                break missingId;
            }

            id = R.id.messages_top;
            LinearLayout messagesTop = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (messagesTop == null) {
                break missingId;
            }

            return new TennisTickerBinding((LinearLayout) rootView, container, list, messagesBottom, messagesTop);
        }
        // id is the last one assigned before the break, for example R.id.messages_top when list
        // and messages_bottom exist but messages_top does not.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
