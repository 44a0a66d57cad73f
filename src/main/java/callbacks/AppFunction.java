package callbacks;

import androidx.core.util.Function;

import de.eldelio.ntv.appframe.NtvHandsetApplication;

/**
 * A value computed from the app's application object.
 */
public interface AppFunction extends Function<NtvHandsetApplication, Object> {
}
