/*
 * Gives typed access to an audio controls layout: a child view wrapped in AdPlayerControlsBinding
 * and a linear progress indicator. inflate builds the tree, then bind looks both up beneath the
 * root, wraps the first through AdPlayerControlsBinding.bind and constructs the instance. If
 * either view is missing, bind stops at the first absent id and throws with its resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import de.eldelio.lit.ntv.android.R;

/**
 * Binding for fragment_audio_controls.xml
 **/
public final class AudioControlsBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Wraps the view found under R.id.includeMiniAudioControls; the field name and the id differ,
     * so search by the id when tracing it in the layout.
     */
    @NonNull
    public final AdPlayerControlsBinding miniAudioControls;

    @NonNull
    public final LinearProgressIndicator indicator;

    private AudioControlsBinding(@NonNull ConstraintLayout rootView,
                                 @NonNull AdPlayerControlsBinding miniAudioControls,
                                 @NonNull LinearProgressIndicator indicator) {
        this.rootView = rootView;
        this.miniAudioControls = miniAudioControls;
        this.indicator = indicator;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AudioControlsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // Attaching is left to the addView call below, so parent only contributes layout params
        // during inflation; attachToParent true with a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.fragment_audio_controls, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AudioControlsBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.includeMiniAudioControls;
            View viewincludeMiniAudioControls = ViewBindings.findChildViewById(rootView, id);
            if (viewincludeMiniAudioControls == null) {
                break missingId;
            }
            // Built before indicator is looked up, so a failure inside the nested bind surfaces
            // first, ahead of a missing indicator.
            AdPlayerControlsBinding miniAudioControls = AdPlayerControlsBinding.bind(viewincludeMiniAudioControls);

            id = R.id.indicator;
            LinearProgressIndicator indicator = (LinearProgressIndicator) ViewBindings.findChildViewById(rootView, id);
            if (indicator == null) {
                break missingId;
            }

            return new AudioControlsBinding((ConstraintLayout) rootView, miniAudioControls, indicator);
        }
        // id holds the last id assigned before the break, for example R.id.indicator when only the
        // progress indicator is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
