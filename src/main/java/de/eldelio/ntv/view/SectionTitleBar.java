package de.eldelio.ntv.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The title bar above a list section: a {@link SectionHeaderView} whose title is set from code.
 */
public class SectionTitleBar extends SectionHeaderView
{
  public SectionTitleBar( Context context, AttributeSet attrs )
  {
    super( context, attrs );
  }

  public SectionTitleBar( Context context, AttributeSet attrs, int defStyleAttr )
  {
    super( context, attrs, defStyleAttr );
  }

  public void setTitle( String title )
  {
    setTitleText( title );
  }
}
