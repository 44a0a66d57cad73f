package de.eldelio.ntv.util;

/**
 * The StockUtil class provides helper methods for the financial feature.
 */
@Deprecated
public class StockUtil
{

    /**
     * Returns an int value to determine which indicator shall be shown.
     */
    public static int getArrowDrawType(double changePercent)
    {
        int type;
        // Changes from -0.02 to 0.02 inclusive give 2, lower values give 1 and higher values give
        // 0. For example, -0.03 gives 1.
        if (changePercent < -0.02)
        {
            type = 1;
        }
        else if (changePercent > 0.02)
        {
            type = 0;
        }
        else
        {
            type = 2;
        }
        return type;
    }

}
