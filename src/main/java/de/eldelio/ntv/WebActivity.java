package de.eldelio.ntv;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import app.ui.binding.WebActivityBinding;
import app.webpage.BaseWebFragment;
import app.webpage.WebPageFragment;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.appframe.ArticleNavigator;
import de.eldelio.ntv.appframe.MainMenuController;
import de.eldelio.ntv.appframe.NtvActionBarActivity;
import de.syvovio.appframe.BottomNavigation;

import kotlin.Unit;

/**
 * Shows a web page inside the app: links without an app handler, web-content articles and ad
 * click-throughs. The page's own history is walked back before the screen closes.
 */
public class WebActivity extends NtvActionBarActivity {

    /** The page to show; the fragment reads it from its arguments under the same name. */
    public static final String EXTRA_URL = "url";

    private WebActivityBinding binding;

    public static Intent createIntent(final Context context, final String url) {
        return new Intent(context, WebActivity.class).putExtra(EXTRA_URL, url);
    }

    public static Intent createIntent(final Context context, final Uri uri) {
        return createIntent(context, uri != null ? uri.toString() : null);
    }

    private BaseWebFragment getWebFragment() {
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.webframe);
        return fragment instanceof BaseWebFragment ? (BaseWebFragment) fragment : null;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = WebActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRootView());
        setTitle(null);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // On recreation the fragment manager restores the page fragment with its web history.
        if (savedInstanceState == null) {
            final Fragment fragment = new WebPageFragment();
            fragment.setArguments(getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle());
            getSupportFragmentManager().beginTransaction().add(R.id.webframe, fragment).commit();
        }

        final BottomNavigation navigation = new BottomNavigation(this, binding.bottomNavigation,
                ArticleNavigator.navigationProvider(this), () -> {
                    BottomNavigation.Companion.refresh(this);
                    return Unit.INSTANCE;
                });
        new MainMenuController(this, navigation).applyConfig(AppFrameAccess.from(this).getApplicationConfig());

        // a pull at the top of the page loads it anew
        binding.pullToRefreshWrapper.setOnRefreshListener(() -> {
            binding.pullToRefreshWrapper.setRefreshing(false);
            onRefresh();
        });

        // Back walks the page's history first; when it has none left, the screen closes.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                final BaseWebFragment fragment = getWebFragment();
                if (fragment == null || !fragment.onBackPressed()) {
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up leads to the page the web view started with, and from there out of the screen.
            final BaseWebFragment fragment = getWebFragment();
            if (fragment != null && fragment.canNavigateUp() && fragment.onOptionsItemSelected(item)) {
                return true;
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean isRefreshable() {
        final BaseWebFragment fragment = getWebFragment();
        return fragment != null && fragment.isRefreshable();
    }

    @Override
    public void refresh(final boolean userAction, final boolean resetTab) {
        final BaseWebFragment fragment = getWebFragment();
        if (fragment != null) {
            fragment.onRefresh(userAction);
        }
    }
}
