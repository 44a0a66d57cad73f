package de.eldelio.ntv.view;

import android.widget.CompoundButton;

/**
 * Toggles the given button when its row is clicked, as a press of the button itself, so the
 * button's listeners see isPressed() true.
 */
public class ToggleClickListener extends ForwardOnClickListener
{
    public ToggleClickListener(CompoundButton toggle)
    {
        super(toggle);
    }
}
