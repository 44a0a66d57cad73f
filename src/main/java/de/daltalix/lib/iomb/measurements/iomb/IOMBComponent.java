/*
 * Component created by its factory from a setup and a config; it supplies the measurement.
 */
package de.daltalix.lib.iomb.measurements.iomb;

public interface IOMBComponent {
    interface Factory {
        IOMBComponent create(
                IOMBSetup setup,
                IOMBConfig config
        );
    }

    IOMBMeasurement getMeasurement();
}
