package patched.android.os;

/**
 * The JobIntentService that the app's background services extend: the one of androidx, under the
 * package name that they import.
 */
public abstract class JobIntentService extends androidx.core.app.JobIntentService {
}
