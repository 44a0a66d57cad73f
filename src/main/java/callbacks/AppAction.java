package callbacks;

import androidx.core.util.Consumer;

import de.eldelio.ntv.appframe.NtvHandsetApplication;

/**
 * Work to run with the app's application object.
 */
public interface AppAction extends Consumer<NtvHandsetApplication> {
}
