package de.eldelio.ntv.util;

import de.eldelio.ntv.logging.Log;
import de.syvovio.util.AspectRatio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Statische Tabelle mit allen möglichen Bildformaten aus der Android App. Wird benutzt um aus einer Bildgröße in
 * Android (Bildauflösung auf dem Display) das passende Bild vom Server anzufordern. Für Bilder mit unterschiedlichem
 * Seitenverhältnis.
 */
public class ImageFormat
{
    public static final String TAG = ImageFormat.class.getSimpleName();

    /**
     * Built once when the class loads. Lookups go through findBest.
     */
    private static final Map<AspectRatio, List<ImageFormat>> KNOWN = createKnownFormats();

    private static Map<AspectRatio, List<ImageFormat>> createKnownFormats()
    {
        EnumMap<AspectRatio,List<ImageFormat>> map = new EnumMap<>(AspectRatio.class);

        // Column spacing has no meaning. Each width list is sorted in createFormatList.
        put(map, AspectRatio.AR_4BY3   ,     80,      208,      312,          750,      1136                     );
        put(map, AspectRatio.AR_3BY4   ,          80,      160,      240,          1080                          );
        put(map, AspectRatio.AR_17BY6  ,        320,                          750,      1136,      1536           );
        put(map, AspectRatio.AR_16BY9  ,         146, 320,          750,      1136,      1564,      1920);
        put(map, AspectRatio.AR_1BY1   ,                     480,      768,      960,      1080,      1136,      1536,      1920);
        put(map, AspectRatio.AR_9BY16  ,                                             1080                          );
        put(map, AspectRatio.AR_6BY17  ,                                             1080                          );
        put(map, AspectRatio.AR_22BY3  ,                                         470,       940,      1410       );
        return Collections.unmodifiableMap(map);
    }

    /**
     * Each ratio gets one list. Calling this twice for the same ratio replaces the earlier list.
     */
    private static void put(EnumMap<AspectRatio, List<ImageFormat>> map, final AspectRatio aspectRatio, final int... widths)
    {
        map.put(aspectRatio, createFormatList(aspectRatio, widths));
    }

    private static List<ImageFormat> createFormatList(final AspectRatio aspectRatio, final int... widths)
    {
        // Sorts the varargs array in place. findBest depends on ascending widths.
        Arrays.sort(widths);
        final List<ImageFormat> result = new ArrayList<>(widths.length);
        for (final int width : widths)
        {
            result.add(new ImageFormat(aspectRatio,width));
        }
        return result;
    }

    public final AspectRatio aspectRatio;
    public final int width,height;

    private ImageFormat(final AspectRatio aspectRatio, final int width)
    {
        this.aspectRatio = aspectRatio;
        this.width = width;
        // Integer division truncates the height toward zero.
        this.height = width * aspectRatio.y / aspectRatio.x;
    }

    /**
     * Sucht das am besten passende Bildformat für das gegebene Seitenverhältnis und die gegebene Breite heraus.
     * @param aspectRatio Gewünschtes Seitenverhältnis, muss eines von den bekannten sein.
     * @param neededWidth Erforderliche Breite. Das zurückgelieferte ImageFormat wird mindestens diese Breite haben.
     *                    Haben mehrere verfügbare Formate diese Breite (oder mehr), wird das schmalste verwendet.
     * @return Das passende ImageFormat oder {@code null}, falls es für das Seitenverhältnis keine Formate gibt.
     */
    public static ImageFormat findBest(final AspectRatio aspectRatio, final int neededWidth)
    {
        final List<ImageFormat> formats = KNOWN.get(aspectRatio);
        // Null only for a ratio missing from KNOWN. Every ratio listed there has at least one
        // width.
        if(formats == null || formats.isEmpty())
        {
            Log.w(TAG,"No available format for "+aspectRatio);
            return null;
        }

        // Die Listen sind sortiert und werden von vorne nach hinten durchlaufen. Daher wird das kleinste
        // verwendet, das mindestens so breit ist wie erforerlich.
        for(ImageFormat f:formats)
        {
            // Example for AR_4BY3: 300 gives 312, 0 gives 80, and 2000 falls through to the
            // widest, 1136.
            if(f.width >= neededWidth) return f;
        }
        // Wenn die erforderliche Breite zu groß ist: Das breiteste Format nehmen
        return formats.get(formats.size()-1);
    }


    @Override public String toString()
    {
        return "ImageFormat{" +
                "aspectRatio=" + aspectRatio +
                ", width=" + width +
                ", height=" + height +
                '}';
    }


}
