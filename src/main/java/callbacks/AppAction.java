package callbacks;

import android.app.Application;

/**
 * Work to be done with the application object.
 */
public interface AppAction {
    void invoke(Application application);
}
