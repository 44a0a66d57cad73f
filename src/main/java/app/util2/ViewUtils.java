/*
 * View helpers whose setters ignore a null view, so a failed lookup can be passed without checks.
 * The make* methods are shorthands for setGone and setInvisible.
 */
package app.util2;

import android.view.View;
import android.widget.TextView;

public abstract class ViewUtils {

  public static View findView(View view, int id) {
    // No null check here, so a null view throws NullPointerException.
    return view.findViewById(id);
  }

  public static boolean isVisible(View view) {
    // isShown is true only if the view and all its ancestors are visible and it is attached to a
    // window.
    return view != null && view.isShown();
  }

  public static void makeGone(View view) {
    setGone(view, true);
  }

  public static void setGone(View view, boolean gone) {
    if (view != null) {
      view.setVisibility(gone ? View.GONE : View.VISIBLE);
    }
  }

  public static void makeInvisible(View view) {
    setInvisible(view, true);
  }

  public static void setInvisible(View view, boolean invisible) {
    if (view != null) {
      view.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
    }
  }

  public static void setTextSafe(View view, CharSequence text) {
    // instanceof is false for null and for views that are not TextViews, so both are ignored; null
    // text is shown as empty.
    if (view instanceof TextView) {
      ((TextView) view).setText(CommonUtils.nullToEmptyChars(text));
    }
  }

  public static void setVisibility(View view, int visibility) {
    if (view != null) {
      view.setVisibility(visibility);
    }
  }

  public static void makeVisible(View view) {
    setGone(view, false);
  }
}
