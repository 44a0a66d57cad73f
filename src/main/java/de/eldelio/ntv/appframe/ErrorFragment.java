/*
 * Builds a rubric's fallback page in code, without a layout resource: one centred TextView holding
 * the content-not-available string.
 */
package de.eldelio.ntv.appframe;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import de.eldelio.lit.ntv.android.R;

/**
 * The page of a rubric whose content can't be shown: a short message.
 */
public class ErrorFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The TextView is the fragment's whole root view, and the gravity centres the text within
        // whatever bounds the container gives it.
        TextView message = new TextView(inflater.getContext());
        message.setGravity(Gravity.CENTER);
        message.setText(R.string.error_content_not_available);
        return message;
    }
}
