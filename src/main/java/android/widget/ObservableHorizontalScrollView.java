/*
 * A horizontal scroll view that passes each scroll offset change to one optional listener, after
 * the base class has handled it.
 */
package android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ObservableHorizontalScrollView extends HorizontalScrollView implements ScrollObservable {

	private ScrollViewListener listener = null;

	public ObservableHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}
	
	public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		// With no listener set, or after setting null, changes stop at the base class.
		if (listener != null) {
			listener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}
	
	public void setScrollViewListener(ScrollViewListener listener) {
		this.listener = listener;
	}

}
