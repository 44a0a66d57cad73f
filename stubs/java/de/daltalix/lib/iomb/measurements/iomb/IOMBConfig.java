// Stand-in for the INFOnline measurement SDK (AGOF/IOMb), which no registry serves: the IOMb configuration.
package de.daltalix.lib.iomb.measurements.iomb;

import de.daltalix.lib.iomb.measurements.common.config.ConfigData;

public class IOMBConfig implements ConfigData<IOMBSetup, String> {

    private final IOMBSetup setup;

    public IOMBConfig(IOMBSetup setup) {
        this.setup = setup;
    }

    @Override
    public IOMBSetup getLocalConfig() {
        return setup;
    }

    @Override
    public String getRemoteConfig() {
        return null;
    }
}
