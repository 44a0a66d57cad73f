/*
 * Maps a ratio key string to its AspectRatio constant, for example "ratio_16x9" to AR_16BY9.
 */
package app.aspect;

import de.syvovio.util.AspectRatio;

public abstract class AspectRatioParser {

    public static AspectRatio parseAspectRatio(String aspectRatio) {
        // A switch on a String throws NullPointerException for null input.
        switch (aspectRatio) {
            case "ratio_16x9":
                return AspectRatio.AR_16BY9;
            case "ratio_17x6":
                return AspectRatio.AR_17BY6;
            case "ratio_22x3":
                return AspectRatio.AR_22BY3;
            case "ratio_3x4":
                return AspectRatio.AR_3BY4;
            case "ratio_3x22":
                return AspectRatio.AR_3BY22;
            case "ratio_4x3":
                return AspectRatio.AR_4BY3;
            case "ratio_1x1":
                return AspectRatio.AR_1BY1;
            case "ratio_6x17":
                return AspectRatio.AR_6BY17;
            case "ratio_9x16":
                return AspectRatio.AR_9BY16;
        }
        // Any key not listed, including a different letter case, yields null, so callers must
        // check the result.
        return null;
    }
}
