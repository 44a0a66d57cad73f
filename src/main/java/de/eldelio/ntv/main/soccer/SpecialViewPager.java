/*
 * A ViewPager that never intercepts or handles touch events, so swipes go to its children and page
 * changes must come from code; canScroll also reports any nested ViewPager other than itself as
 * scrollable.
 */
package de.eldelio.ntv.main.soccer;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SpecialViewPager extends ViewPager
{

	public SpecialViewPager(Context context)
	{
		super(context);
	}

	public SpecialViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected boolean canScroll(View view, boolean isChildView, int direction, int x, int y)
	{
		if ( (view != this) && (view instanceof ViewPager) )
		{
			return true;
		}
		return super.canScroll(view, isChildView, direction, x, y);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		return false;
	}

}
