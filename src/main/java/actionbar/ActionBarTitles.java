package actionbar;

import android.app.Activity;
import android.app.Application;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Puts a screen's title into its activity's action bar (or the window title where the activity
 * has no action bar).
 */
public final class ActionBarTitles {

    private static CharSequence appName;

    private ActionBarTitles() {
    }

    /** Remembers the app's name, the title of screens that bring none. */
    public static void init(Application application) {
        appName = application.getApplicationInfo().loadLabel(application.getPackageManager());
    }

    public static void apply(CharSequence title, Activity activity) {
        if (activity == null) {
            return;
        }
        CharSequence shown = title != null && title.length() > 0 ? title : appName;
        ActionBar actionBar = activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
        if (actionBar != null) {
            actionBar.setTitle(shown);
        } else {
            activity.setTitle(shown);
        }
    }

    public static void setTitle(CharSequence title, Activity activity) {
        apply(title, activity);
    }

    public static void update(CharSequence title, Activity activity) {
        apply(title, activity);
    }
}
