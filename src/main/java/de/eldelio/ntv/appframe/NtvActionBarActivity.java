package de.eldelio.ntv.appframe;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;

import de.eldelio.ntv.refresh.Refreshable;

import java.util.HashSet;
import java.util.Set;

/**
 * An activity with the app's action bar: title, up button, a progress indicator that parts of the
 * screen switch on under their own keys, and a refresh of its content.
 */
public abstract class NtvActionBarActivity extends NtvBaseActivity implements Refreshable {

    private final Set<String> progressKeys = new HashSet<>();
    private ProgressBar progressBar;
    private boolean created;

    /** Reloads the content; userAction when the user asked for it, resetTab to go back to the first tab. */
    public abstract void refresh(boolean userAction, boolean resetTab);

    @Override
    public void onRefresh() {
        refresh(true, false);
    }

    /** Shows the progress indicator while at least one key is set. */
    public void setProgress(String key, boolean show) {
        if (show ? !progressKeys.add(key) : !progressKeys.remove(key)) {
            return;
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        if (progressBar == null) {
            progressBar = new ProgressBar(actionBar.getThemedContext());
            progressBar.setIndeterminate(true);
            actionBar.setCustomView(progressBar, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                    ActionBar.LayoutParams.WRAP_CONTENT, android.view.Gravity.END | android.view.Gravity.CENTER_VERTICAL));
            actionBar.setDisplayShowCustomEnabled(true);
        }
        progressBar.setVisibility(progressKeys.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * The screen's title shows in its action bar, also after a part of the screen set the bar's title itself;
     * the label that Android hands over once the screen is created leaves a bar title that the screen set itself.
     */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && created) {
            actionBar.setTitle(title);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        created = true;
    }

    public boolean isInProgress() {
        return !progressKeys.isEmpty();
    }

    public void setDisplayShowTitleEnabled(boolean enabled) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(enabled);
        }
    }

    /** The view that holds the action bar; null without one. */
    public View getAppBar() {
        return findViewById(androidx.appcompat.R.id.action_bar_container);
    }

    /** Shows the app's logo in the home button. */
    public void applyLogoToHomeButton() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setLogo(getApplicationInfo().icon);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
