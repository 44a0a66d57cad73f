/*
 * Inflates and binds a preroll-click dialog whose FrameLayout root holds four Material buttons:
 * close video, continue, open webpage and purchase. inflate builds the tree, adds it to the parent
 * when b is true, and passes it to bind, which requires all four buttons.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import de.eldelio.lit.ntv.android.R;

public final class PrerollClickDialogBinding {
    private final FrameLayout rootView;
    public final MaterialButton buttonCloseVideo;
    public final MaterialButton buttonContinue;
    public final MaterialButton buttonOpenWebpage;
    public final MaterialButton buttonPurchasePur;

    private PrerollClickDialogBinding(final FrameLayout rootView, final MaterialButton buttonCloseVideo, final MaterialButton buttonContinue, final MaterialButton buttonOpenWebpage, final MaterialButton buttonPurchasePur) {
        this.rootView = rootView;
        this.buttonCloseVideo = buttonCloseVideo;
        this.buttonContinue = buttonContinue;
        this.buttonOpenWebpage = buttonOpenWebpage;
        this.buttonPurchasePur = buttonPurchasePur;
    }

    public FrameLayout getRoot() {
        return this.rootView;
    }

    /**
     * Since attachToRoot is false, the inflater uses viewGroup only for layout params. When b is
     * true the view is also added by hand, so a null viewGroup then throws NullPointerException.
     */
    public static PrerollClickDialogBinding inflate(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final boolean b) {
        final View inflate = layoutInflater.inflate(R.layout.dialog_preroll_click, viewGroup, false);
        if (b) {
            viewGroup.addView(inflate);
        }
        // Binding follows the add, so a missing button throws after the root has already joined
        // viewGroup.
        return bind(inflate);
    }

    /**
     * The buttons are checked in the order close video, continue, open webpage, purchase. id is
     * updated before each, so the exception names the first one not found, for example
     * button_open_webpage when only the first two exist.
     */
    public static PrerollClickDialogBinding bind(final View rootView) {
        int id = R.id.button_close_video;
        final MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
        if (materialButton != null) {
            id = R.id.button_continue;
            final MaterialButton materialButton2 = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (materialButton2 != null) {
                id = R.id.button_open_webpage;
                final MaterialButton materialButton3 = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                if (materialButton3 != null) {
                    id = R.id.button_purchase_pur;
                    final MaterialButton materialButton4 = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                    if (materialButton4 != null) {
                        return new PrerollClickDialogBinding((FrameLayout) rootView, materialButton, materialButton2, materialButton3, materialButton4);
                    }
                }
            }
        }
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
