package de.syvovio.weather;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Robolectric gives every test an application of its own but keeps static state: the lifecycle
 * library's shared AndroidViewModelFactory would go on creating view models (the weather ones
 * among them) for the first test's application, whose executor has ended. On a device one
 * application lives per process; here the factory is forgotten before each test.
 */
public class ViewModelFactoryReset implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            Class<?> factory = Class.forName("androidx.lifecycle.ViewModelProvider$AndroidViewModelFactory",
                    true, Thread.currentThread().getContextClassLoader());
            Field instance = factory.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
