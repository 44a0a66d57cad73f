/*
 * Wraps a view that is itself the button: bind casts the root to Button, so a null root throws
 * NullPointerException and a non-Button root throws ClassCastException.
 */
package de.eldelio.ntv.newsreader.lib.databinding;

import android.view.View;
import android.widget.Button;

import java.util.Objects;

public final class ButtonVideoAdsfreeBinding {
  public final Button buttonAdsFree;

  private ButtonVideoAdsfreeBinding(Button rootView, Button buttonAdsFree) {
    this.buttonAdsFree = buttonAdsFree;
  }

  public static ButtonVideoAdsfreeBinding bind(View rootView) {
    Objects.requireNonNull(rootView, "rootView");
    Button buttonAdsFree = (Button) rootView;
    return new ButtonVideoAdsfreeBinding((Button) rootView, buttonAdsFree);
  }
}
