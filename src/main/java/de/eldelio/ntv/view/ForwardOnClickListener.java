/*
 * Forwards a click to another view and marks that view pressed around performClick, so its pressed
 * state is set while it handles the click.
 */
package de.eldelio.ntv.view;

import android.view.View;

public class ForwardOnClickListener implements View.OnClickListener
{
    private final View targetView;

    public ForwardOnClickListener(View targetView)
    {
        this.targetView = targetView;
    }

    @Override
    public void onClick(View view)
    {
        targetView.setPressed(true);
        targetView.performClick();
        targetView.setPressed(false);
    }
}
