package callbacks;

import android.app.Application;

/**
 * A value computed from the application object.
 */
public interface AppFunction {
    Object invoke(Application application);
}
