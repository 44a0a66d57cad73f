// Stand-in for the INFOnline measurement SDK (AGOF/IOMb), which no registry serves: a measurement's configuration: the setup given by the app and the one served remotely.
package de.daltalix.lib.iomb.measurements.common.config;

public interface ConfigData<LocalT, RemoteT> {
    LocalT getLocalConfig();

    RemoteT getRemoteConfig();
}
