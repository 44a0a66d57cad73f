package startup;

import de.eldelio.ntv.appframe.NtvHandsetApplication;
import de.syvovio.repository.AdvertisingIdRepository;

/**
 * The start-up work that follows the application's own: the mentor starts counting main-screen
 * starts, and the advertising id is read (once the user's consent allows it).
 */
public final class StartupManager {

    private static final StartupManager INSTANCE = new StartupManager();

    private StartupManager() {
    }

    public static StartupManager getInstance() {
        return INSTANCE;
    }

    public void init(NtvHandsetApplication application) {
        application.getMentor();
        AdvertisingIdRepository.INSTANCE.init(application);
        AdvertisingIdRepository.INSTANCE.refreshAdvertisingId(application);
    }
}
