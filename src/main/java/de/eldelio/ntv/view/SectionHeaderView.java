/*
 * Inflates a header layout picked by a styled attribute into this FrameLayout and sets its title
 * and optional hint icon from XML attributes. Construction reads every attribute first and
 * recycles the TypedArray. It then inflates and applies background tint, foreground tint, title,
 * icon and visibility, in that order. A missing tint falls back to colors of the "headerStandard"
 * style from StyleSet. The public setters do nothing when the inflated layout lacks the matching
 * child view.
 */
package de.eldelio.ntv.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import de.eldelio.ntv.styles.StyleSet;

import gc.IdRes;
import gc.LayoutRes;
import gc.StyleableAttrs;
import compat.SdkVersion;

public class SectionHeaderView extends FrameLayout
{
  /**
   * View.inflate with a non-null parent returns that parent, so this holds the header itself and
   * the background tint lands on the whole header.
   */
  private View rootView = null;
  private TextView titleView = null;
  private ImageView hintIconView = null;

  public SectionHeaderView( Context context , AttributeSet attrs )
  {
    super( context , attrs );
    init( context, attrs, 0, 0 );
  }

  public SectionHeaderView( Context context, AttributeSet attrs, int defStyleAttr )
  {
    super( context, attrs, defStyleAttr );
    init( context, attrs, defStyleAttr, 0 );
  }

  private void init( Context context, AttributeSet attrs, int defStyle, int defStyleRes )
  {
    // The caller's default style attribute and resource are passed through, so theme and style
    // values apply where the XML gives none.
    TypedArray arr = getContext().obtainStyledAttributes(attrs, StyleableAttrs.SECTION_HEADER_VIEW, defStyle, defStyleRes );
    int layout = arr.getInt( StyleableAttrs.LAYOUT, LayoutRes.DEFAULT );
    int hintIconId = arr.getInt( StyleableAttrs.HINT_ICON , 0 );
    String title = arr.getString( StyleableAttrs.TITLE );
    // Visibility defaults to whether an icon was given, so a header with no HINT_ICON hides the
    // icon unless the attribute says otherwise.
    boolean visible = arr.getBoolean( StyleableAttrs.HINT_ICON_VISIBLE, hintIconId != 0 );

    ColorStateList backgroundColor = arr.getColorStateList( StyleableAttrs.BACKGROUND_TINT );
    ColorStateList foregroundColor = arr.getColorStateList( StyleableAttrs.FOREGROUND_TINT );
    // Every value is copied out before recycling, because the array must not be read afterwards.
    arr.recycle();

    // The children can only be looked up after inflation, and every setter below depends on them.
    rootView = inflate( context, layout, this );
    titleView = rootView.findViewById( IdRes.TITLE );
    hintIconView = rootView.findViewById( IdRes.HINT_ICON );
    setBackgroundTint( backgroundColor );
    setForegroundTint( foregroundColor );
    setTitleText( title );
    setHintIcon( hintIconId );
    // This runs after setHintIcon, so an explicit HINT_ICON_VISIBLE of true shows again a view
    // that setHintIcon(0) just hid.
    setHintIconVisible( visible );

    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
    setLayoutParams( params );
  }

  private void setBackgroundTint( ColorStateList color )
  {
    // When XML gives no tint, a single-color list is built from the style's default, so both API
    // branches below always get a non-null list.
    if( color == null )
    {
      int defaultColor = StyleSet.getInstance( getResources() ).getStyle( "headerStandard" ).getHeaderBackgroundColor( getContext() );
      color = ColorStateList.valueOf( defaultColor );
    }
    // setBackgroundTintList needs Lollipop; older devices get only the list's default color, so
    // state-dependent colors are lost there.
    if( SdkVersion.isAtLeast( Build.VERSION_CODES.LOLLIPOP ) )
    {
      rootView.setBackgroundTintList( color );
    }
    else
    {
      rootView.setBackgroundColor( color.getDefaultColor() );
    }
  }

  private void setForegroundTint( ColorStateList color )
  {
    if( color == null )
    {
      int defaultColor = StyleSet.getInstance( getResources() ).getStyle( "headerStandard" ).getHeaderForegroundColor( getContext() );
      color = ColorStateList.valueOf( defaultColor );
    }

    if( titleView != null )
    {
      titleView.setTextColor( color );
    }
    if( hintIconView != null )
    {
      // As with the background, state colors work only on Lollipop and later. Older devices get a
      // fixed color filter.
      if( SdkVersion.isAtLeast( Build.VERSION_CODES.LOLLIPOP ) )
      {
        hintIconView.setImageTintList( color );
      }
      else
      {
        // SRC_IN keeps the icon's alpha shape and replaces its color with the tint.
        hintIconView.setColorFilter( new PorterDuffColorFilter( color.getDefaultColor(), PorterDuff.Mode.SRC_IN ) );
      }
    }
  }

  public void setHintIconVisible( boolean visible )
  {
    if( hintIconView != null )
    {
      // GONE, unlike INVISIBLE, frees the icon's space in the layout.
      hintIconView.setVisibility( visible ? View.VISIBLE : View.GONE );
    }
  }

  /**
   * Passing 0 hides the view and keeps whatever image it showed before. A later
   * setHintIconVisible(true) shows that old image again.
   */
  public void setHintIcon( int resID )
  {
    if( hintIconView!= null )
    {
      if( resID != 0 )
      {
        hintIconView.setImageResource( resID );
      }
      else
      {
        hintIconView.setVisibility( GONE );
      }
    }
  }

  public void setTitleText( String titleText )
  {
    // A null title leaves the current text untouched, so any text from the layout itself stays.
    if( titleText != null && titleView != null )
    {
      titleView.setText( titleText );
    }
  }

  public void setHintIcon( Drawable hintIcon )
  {
    if( hintIconView != null )
    {
      if( hintIcon != null )
      {
        hintIconView.setImageDrawable( hintIcon );
      }
      else
      {
        hintIconView.setVisibility( GONE );
      }
    }
  }
}
