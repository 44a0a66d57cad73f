/*
 * Holds namespace identifier strings for versions 1.0 to 1.4, and a lookup that turns teaser
 * layout names into aspect ratios. The fields are public, static and not final.
 */
package de.eldelio.ntv.common;

import de.syvovio.util.AspectRatio;

public class Constants {

    public static String NAMESPACE_NTV_11_URI = "http://www.n-tv.de/mobile/common/1.1";
    public static String NAMESPACE_NTV_12_URI = "http://www.n-tv.de/mobile/common/1.2";
    public static String NAMESPACE_NTV_13_URI = "http://www.n-tv.de/mobile/common/1.3";
    public static String NAMESPACE_NTV_14_URI = "http://www.n-tv.de/mobile/common/1.4";
    public static String NAMESPACE_NTV_URI = "http://www.n-tv.de/mobile/common/1.0";

    public interface Teaser {

        /**
         * Maps a layout string of the form "ratio_WxH" to the matching AspectRatio constant. For
         * example, "ratio_16x9" gives AR_16BY9 and "ratio_6x17" gives AR_6BY17. A null layout
         * throws NullPointerException, because Java's switch on a String throws on null.
         */
        static AspectRatio layoutToAspectRatio(String layout) {
            switch (layout) {
                case "ratio_1x1":
                    return AspectRatio.AR_1BY1;
                case "ratio_4x3":
                    return AspectRatio.AR_4BY3;
                case "ratio_3x4":
                    return AspectRatio.AR_3BY4;
                case "ratio_16x9":
                    return AspectRatio.AR_16BY9;
                case "ratio_9x16":
                    return AspectRatio.AR_9BY16;
                case "ratio_17x6":
                    return AspectRatio.AR_17BY6;
                case "ratio_22x3":
                    return AspectRatio.AR_22BY3;
                case "ratio_3x22":
                    return AspectRatio.AR_3BY22;
                case "ratio_6x17":
                    return AspectRatio.AR_6BY17;
                // Any unlisted layout yields null, so callers must handle a missing ratio.
                default:
                    return null;
            }

        }
    }
}
