/*
 * A PreferenceActivity base that routes content views, menus, the title and lifecycle events
 * through an AppCompatDelegate so that a Toolbar can serve as the action bar. onCreate installs
 * the delegate's view factory and calls its onCreate before the superclass. It then sets the
 * skeleton layout and configures the action bar from the toolbar that layout contains. The
 * delegate is created lazily and shared by every override, and subclasses can change the home icon
 * through getLogoResource and updateHomeIcon.
 */
package de.eldelio.ntv.main.preferences;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import de.eldelio.ntv.appframe.MenuItemHelper;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.common.resources.R;
import app.util2.LogUtil;

/**
 * Base class for preference activities with an AppCompat action bar.
 */
public abstract class NtvPreferenceBaseActivity extends PreferenceActivity {

    private static final String TAG = LogUtil.createTag(NtvPreferenceBaseActivity.class);

    /**
     * Created on the first getDelegate call, with no callback.
     */
    private AppCompatDelegate delegate;

    /**
     * The inner try only logs a failed toolbar lookup or cast, so setup continues with whatever
     * action bar the delegate has; any later failure stops the configuration and logs an error.
     */
    private void setupActionBar() {
        try {
            try {
                setToolbar((Toolbar) findViewById(R.id.ntv_appbar));
            } catch (Exception e) {
                Log.w(TAG, "Failed to apply ToolBar", e);
            }

            ActionBar actionBar = getActionBarCompat();
            if(actionBar != null) {
                actionBar.setDisplayUseLogoEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);

                // Beta builds show a fixed title, while other builds hide the title and show only
                // the logo.
                if (NtvApplication.getInstance().isBetaVersion()) {
                    actionBar.setDisplayShowTitleEnabled(true);
                    actionBar.setTitle("Beta");
                } else {
                    actionBar.setDisplayShowTitleEnabled(false);
                }

                updateHomeIcon();
            }
        } catch (Exception e) {
            Log.e(TAG, "failed to initialise action bar", e);
        }
    }

    private AppCompatDelegate getDelegate() {
        if (delegate == null) {
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }

    /**
     * Sets icon and logo, then gives the home ImageView equal top and bottom margins, looking up
     * the platform home id first and the app's own id as a fallback; the home view's layout params
     * are cast to FrameLayout params.
     */
    protected void updateHomeIcon() {
        ActionBar actionBar = getActionBarCompat();
        if (actionBar != null) {
            int logo = getLogoResource();
            actionBar.setIcon(logo);
            actionBar.setLogo(logo);

            final ImageView homeView = (ImageView) findViewById(android.R.id.home);
            ImageView homeAlternateView = null;
            if (homeView == null) {
                homeAlternateView = (ImageView) findViewById(R.id.home);
            }

            ImageView currentHomeView = homeView != null ? homeView : homeAlternateView;
            if (currentHomeView != null) {
                FrameLayout.LayoutParams homeParams = (FrameLayout.LayoutParams) currentHomeView.getLayoutParams();
                // getDimension returns pixels as a float, which is truncated to whole pixels here.
                final int deltaVerticalMargin = (int) getResources().getDimension(R.dimen.actionbarHomeIconVerticalMargin);
                homeParams.topMargin = deltaVerticalMargin;
                homeParams.bottomMargin = deltaVerticalMargin;
                currentHomeView.setLayoutParams(homeParams);
            }
        }
    }

    public void setToolbar(Toolbar toolbar) {
        getDelegate().setSupportActionBar(toolbar);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
    }

    /**
     * Uses the application's logo, with a fallback drawable when none is declared (0); a debug
     * build always switches to the debug drawable.
     */
    protected int getLogoResource() {
        int resId = NtvApplication.getInstance().getApplicationInfo().logo;
        if (resId == 0) {
            resId = R.drawable.logo_ntv;
        }

        if (NtvApplication.getInstance().isDebugBuild()) {
            resId = R.drawable.logodebug;
        }

        return resId;
    }

    public ActionBar getActionBarCompat() {
        return getDelegate().getSupportActionBar();
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }

    @Override
    public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        getDelegate().onConfigurationChanged(configuration);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view factory is installed and the delegate's onCreate runs before super.onCreate, as
        // AppCompatDelegate requires; setContentView below goes through the delegate, so the
        // toolbar lookup sees the delegate's layout.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_preference_skeleton);
        setupActionBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Both home ids finish the activity, so the up button returns to the caller.
        if (item.getItemId() == android.R.id.home || item.getItemId() == R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Keeps the base result while the helper adjusts each item after the base preparation.
        boolean result = super.onPrepareOptionsMenu(menu);
        for(int i=0; i<menu.size(); i++) {
            MenuItemHelper.prepareMenuItem(this, menu.getItem(i));
        }
        return result;
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        getDelegate().setTitle(title);
    }

    /**
     * Each setContentView variant goes through the delegate so that the layout is placed inside
     * the delegate's decor.
     */
    @Override
    public void setContentView(int layoutResID) {
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
    }

}
