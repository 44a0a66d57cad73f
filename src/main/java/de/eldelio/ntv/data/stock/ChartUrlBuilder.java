/*
 * Builds a stock chart URL from the configured base URL by appending the instrument id and a pixel
 * size taken from the current screen. The size goes into shared static fields and is worked out
 * again on every build, getWidth and getHeight call: half the screen width on tablets, nine tenths
 * otherwise, with the height in a 16:9 ratio.
 */
package de.eldelio.ntv.data.stock;

import android.util.DisplayMetrics;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.util.TabletDetector;

public class ChartUrlBuilder
{
    private  static int width = 0;
    private  static int height = 0;
 
    public static String build(final StockInstrument instrument, final Timeframe timeframe)
    {
        String url = NtvApplication.getCurrentApplication().getApplicationConfig().getStockChartBaseUrl();

        calcDimension();

        // Without a configured base URL the result is null, although the size is still computed.
        if(url != null)
        {
            String separator = "?";
            // An index above zero means the base already has a query part, so the new parameters
            // are joined with & instead of ?.
            if(url.indexOf('?') > 0)
            {
               separator = "&";
            }
            url += separator + "instrumentId=" + instrument.getInstrumentId() + "&height=" + height + "&width=" + width;
            url = applyTimeFrame(timeframe, url);
        }

        return url;
    }

    public static int getHeight()
    {
        calcDimension();
        return height;
    }

    public static int getWidth()
    {
        calcDimension();
        return width;
    }

    private static void calcDimension()
    {
        final DisplayMetrics metrics = NtvApplication.getCurrentApplication().getResources().getDisplayMetrics();
        if(TabletDetector.isTablet())
        {
            width = (int)(metrics.widthPixels * 0.5);
        }
        else
        {
            width = (int)(metrics.widthPixels * 0.9);
        }
        // 16:9 aspect ratio
        height = width * 9 / 16;
    }

    private static String applyTimeFrame(final Timeframe timeframe, String url)
    {
        if(timeframe != null)
        {
            // The time frame takes effect only if the URL already contains time=0; otherwise the
            // URL stays unchanged.
            url = url.replace("time=0", "time=" + timeframe.getId());
        }
        return url;
    }
}
