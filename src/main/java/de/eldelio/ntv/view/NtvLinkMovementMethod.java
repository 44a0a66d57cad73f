/*
 * Handles touches on text links: when a finger lifts over a URLSpan, its URL goes to ClickTargets
 * instead of the default link handling; every other event goes to LinkMovementMethod.
 */
package de.eldelio.ntv.view;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import de.eldelio.ntv.appframe.ClickTargets;

public class NtvLinkMovementMethod extends LinkMovementMethod 
{
	private static NtvLinkMovementMethod instance = new NtvLinkMovementMethod();

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) 
	{
		boolean pressed = false;
		if (event.getAction()==MotionEvent.ACTION_UP)
		{
			int x = (int) event.getX();
			int y = (int) event.getY();
			
			// Converts view coordinates to layout coordinates: padding is removed and scroll
			// added, e.g. y=50 with top padding 10 and scroll 100 gives 140.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();
			
			x += widget.getScrollX();
			y += widget.getScrollY();
			
			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);
	
			URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
			if (link.length!=0)
			{
				ClickTargets.invokeClickTarget(widget.getContext(), link[0].getURL(), null);
				pressed = true;
			}
		}
		// When a link was handled, the short circuit skips the superclass entirely.
		return pressed || super.onTouchEvent(widget, buffer, event);
	}
	
	public static MovementMethod getInstance()
	{
		return instance;
	}
}
