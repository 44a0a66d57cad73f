package de.eldelio.robotarms.graphics;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;

import java.util.HashMap;

/**
 * Special drawable that renders an "alphamasked" drawable.
 * 
 * This class renders a colored "surface". Since the drawable has to colorize
 * alpha parts of the drawable only, one is allowed to pass in a
 * {@link ColorStateList} for the "surface" color state which automatically
 * makes this drawable stateful if the list is stateful.
 */
public class AlphaMaskDrawable extends BitmapDrawable {

  private ColorStateList surfaceColorList = null;
  /**
   * The color of the filter currently set. A state change that yields the same color neither swaps
   * the filter nor asks for a redraw.
   */
  private int lastColor = 0;
  private HashMap<Integer, ColorFilter> colorFilters;

  /**
   * SRC_IN keeps the bitmap's alpha and replaces its color, so only the opaque parts show the
   * surface color. surfaceColorList must not be null here, because its default color is read right
   * away.
   */
  public AlphaMaskDrawable(Resources res, ColorStateList surfaceColorList,
      Bitmap bmp) {
    super(res, bmp);
    this.surfaceColorList = surfaceColorList;
    this.lastColor = surfaceColorList.getDefaultColor();
    PorterDuffColorFilter filter =
        new PorterDuffColorFilter(lastColor, PorterDuff.Mode.SRC_IN);
    this.colorFilters = new HashMap<>();
    this.colorFilters.put(lastColor, filter);
    setColorFilter(filter);

  }

  public AlphaMaskDrawable(Resources res, ColorStateList surfaceColorList,
      int resourceId) {
    this(res, surfaceColorList, BitmapFactory.decodeResource(res, resourceId));
  }

  @Override
  public boolean isStateful() {
    return (surfaceColorList != null && surfaceColorList.isStateful())
        || super.isStateful();
  }

  @Override
  protected boolean onStateChange(int[] state) {
    if (surfaceColorList != null && surfaceColorList.isStateful()) {
      int newColor =
          surfaceColorList.getColorForState(state,
              surfaceColorList.getDefaultColor());
      // Returning true only when the color changed requests a redraw. The filter cache gains one
      // entry for each distinct color the list yields.
      if (newColor != lastColor) {
        lastColor = newColor;
        // filters are cached per color to avoid re-creating them on every state change
        ColorFilter filter = colorFilters.get(newColor);
        if (filter == null) {
          filter = new PorterDuffColorFilter(newColor, PorterDuff.Mode.SRC_IN);
          colorFilters.put(newColor, filter);
        }
        setColorFilter(filter);
        return true;
      }
    } else {
      return super.onStateChange(state);
    }
    return false;
  }

}
