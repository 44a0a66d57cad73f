package de.eldelio.robotarms.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * A view pager with a strip of tabs on top, one tab per page, titled by the adapter's page
 * titles; an adapter that is a {@link TabIconProvider} also gives the tabs icons. Swiping
 * between pages can be switched off, the tabs still change pages.
 */
public class TabbedViewPager extends ViewPager {

    /**
     * Implemented by an adapter whose tabs show icons.
     */
    public interface TabIconProvider {
        Drawable getPageIcon(int position);
    }

    private final TabLayout tabStrip;
    private boolean swipeLocked;

    /**
     * Sets the icons after the tab strip has rebuilt its tabs for the changed adapter data.
     */
    private final DataSetObserver tabIconUpdater = new DataSetObserver() {
        @Override
        public void onChanged() {
            post(TabbedViewPager.this::applyTabIcons);
        }
    };

    public TabbedViewPager(Context context) {
        this(context, null);
    }

    public TabbedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabStrip = new TabLayout(context);
        tabStrip.setTabMode(TabLayout.MODE_SCROLLABLE);
        LayoutParams params = new LayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP;
        // TabLayout is a decor view of ViewPager: it stays in place while the pages scroll.
        addView(tabStrip, params);
        tabStrip.setupWithViewPager(this);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        PagerAdapter previous = getAdapter();
        if (previous != null) {
            previous.unregisterDataSetObserver(tabIconUpdater);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(tabIconUpdater);
        }
        applyTabIcons();
    }

    private void applyTabIcons() {
        PagerAdapter adapter = getAdapter();
        if (adapter instanceof TabIconProvider) {
            for (int i = 0; i < tabStrip.getTabCount(); i++) {
                TabLayout.Tab tab = tabStrip.getTabAt(i);
                if (tab != null) {
                    tab.setIcon(((TabIconProvider) adapter).getPageIcon(i));
                }
            }
        }
    }

    public void setTabStripVisibility(boolean visible) {
        tabStrip.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTabStripElevation(float elevation) {
        ViewCompat.setElevation(tabStrip, elevation);
    }

    /**
     * While locked, swiping does not change the page.
     */
    public void setSwipeLocked(boolean locked) {
        swipeLocked = locked;
    }

    public void disablePageSwipe(boolean disabled) {
        setSwipeLocked(disabled);
    }

    public void setPagingEnabled(boolean enabled) {
        setSwipeLocked(!enabled);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !swipeLocked && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !swipeLocked && super.onTouchEvent(event);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }
}
