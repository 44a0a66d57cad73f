/*
 * Binds a layout whose root is itself a TextView, with no child lookups; text and rootView hold
 * the same view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

@SuppressWarnings({"unused"})
public final class TextBinding {
  @NonNull
  private final TextView rootView;

  public final TextView text;

  private TextBinding(@NonNull TextView rootView, TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @NonNull
  public static TextBinding bind(@NonNull View rootView) {
    //noinspection ConstantConditions
    if (rootView == null) {
      // The explicit check is kept despite @NonNull, because the annotation is not enforced at run
      // time.
      throw new NullPointerException("rootView");
    }
    // A root of another type fails here with ClassCastException.
    TextView textView = (TextView) rootView;
    return new TextBinding(textView, textView);
  }
}
