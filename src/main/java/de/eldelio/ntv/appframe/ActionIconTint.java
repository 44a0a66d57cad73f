/*
 * Tints action-bar and menu icons for the current theme. Checked items get the theme's accent
 * colour and all others get a fixed action-bar foreground colour resource. Every overload funnels
 * into the three-argument getTintedDrawable, which picks the colour and hands the drawable to
 * ImageUtil. getThemeAttrColor resolves one theme attribute through a shared one-element array.
 */
package de.eldelio.ntv.appframe;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;

import androidx.core.content.res.ResourcesCompat;

import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.robotarms.graphics.ImageUtil;

public class ActionIconTint
{
    /**
     * Reused by every getThemeAttrColor call to avoid allocating an array; it only ever holds the
     * attribute of the latest call.
     */
    private static final int[] SINGLE_ATTR_REQUEST_TEMP_ARRAY = new int[1];

    public static void applyTint(Context context, MenuItem menuitem)
    {
        Drawable tintedIcon = getTintedDrawable( context, menuitem.getIcon(), menuitem.isChecked() );
        // A menu item without an icon yields null here, and its icon is left as it is.
        if ( tintedIcon != null )
            menuitem.setIcon( tintedIcon );
    }

    public static Drawable getTintedDrawable(Context context, int drawableRes)
    {
        Drawable drawable = ResourcesCompat.getDrawable( context.getResources(), drawableRes, context.getTheme() );
        return getTintedDrawable( context, drawable );
    }

    public static Drawable getTintedDrawable(Context context, Drawable drawable)
    {
        return getTintedDrawable( context, drawable, false );
    }

    public static Drawable getTintedDrawable(Context context, Drawable drawable, boolean checked)
    {
        if ( drawable != null )
            return ImageUtil.getTintedDrawable( drawable, checked ? getThemeAttrColor( context, R.attr.colorAccent ) : context.getResources().getColor( R.color.intention_foregroundActionBar ) );
        return null;
    }

    public static int getThemeAttrColor(Context context, int attribute)
    {
        if ( context != null )
        {
            SINGLE_ATTR_REQUEST_TEMP_ARRAY[0] = attribute;
            TypedArray typedArray = context.obtainStyledAttributes( null, SINGLE_ATTR_REQUEST_TEMP_ARRAY );

            try
            {

                // Falls back to 0 (fully transparent black) when the theme does not resolve the
                // attribute.
                return typedArray.getColor( 0, 0 );
            }
            finally
            {
                // Recycling in finally hands the TypedArray back even if reading the colour
                // throws.
                typedArray.recycle();
            }
        }

        return 0;
    }
}
