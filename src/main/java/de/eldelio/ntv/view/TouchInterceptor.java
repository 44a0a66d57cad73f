package de.eldelio.ntv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose touch interception and touch handling can be taken over by handlers, e.g. to
 * hand swipes anywhere in the view on to one child.
 */
public class TouchInterceptor extends FrameLayout
{
    public interface OnInterceptTouchHandler
    {
        /** @return true to claim the gesture for this view */
        boolean onInterceptTouchEvent(MotionEvent ev);
    }

    public interface OnInterceptTouchEventHandler extends OnInterceptTouchHandler
    {
    }

    public interface OnTouchEventHandler
    {
        /** @return true when the event was handled */
        boolean onTouchEvent(MotionEvent ev);
    }

    private OnInterceptTouchHandler onInterceptTouchHandler = null;
    private OnTouchEventHandler onTouchEventHandler = null;

    public TouchInterceptor(Context context)
    {
        super(context);
    }

    public TouchInterceptor(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TouchInterceptor(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public void setOnInterceptTouchEventHandler(OnInterceptTouchHandler handler)
    {
        this.onInterceptTouchHandler = handler;
    }

    public void setOnTouchEventHandler(OnTouchEventHandler handler)
    {
        this.onTouchEventHandler = handler;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        if (onInterceptTouchHandler != null && onInterceptTouchHandler.onInterceptTouchEvent(ev))
        {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if (onTouchEventHandler != null && onTouchEventHandler.onTouchEvent(ev))
        {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
