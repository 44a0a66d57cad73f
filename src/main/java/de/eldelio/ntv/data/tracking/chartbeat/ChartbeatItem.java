package de.eldelio.ntv.data.tracking.chartbeat;

/**
 * A {@code ChartbeatItem} is a data object which known about the Chartabeat pixel URL.
 */
public interface ChartbeatItem
{

    /**
     * Set the Chartbeat Pixel.
     */
    void setChartbeatPixel(ChartbeatPixel chartbeatPixel);
}
