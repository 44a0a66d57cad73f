/*
 * Picks the stream URL of a VideoArticle that this device can play. call() sets a top quality
 * level from device RAM and the current quality of service, then tries variants from that level
 * down to the lowest. A live article takes the first non-null URL without probing. Other URLs are
 * opened with MediaExtractor and accepted when an installed codec supports the first video track's
 * format. null means no variant qualified.
 */
package article.loader;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import de.eldelio.ntv.data.content.VideoArticle;
import de.eldelio.ntv.data.content.VideoLiveArticle;
import de.eldelio.ntv.integration.QualityOfService;
import de.eldelio.ntv.integration.QualityOfServiceMonitor;

import java.io.IOException;
import java.util.concurrent.Callable;

import app.util2.LogUtil;
import device.DeviceUtil;
import logging.Logger;

public class VideoPlayabilityChecker implements Callable
{
    private final VideoArticle article;
    private final Context context;
    private static final String TAG = LogUtil.tagFor(VideoPlayabilityChecker.class);

    public VideoPlayabilityChecker(final Context context, final VideoArticle article)
    {
        this.context = context;
        this.article = article;
    }

    @Override
    public String call() throws IOException
    {
        // Levels are 0 low, 1 medium, 2 high and 3 HD; low-RAM devices start at high instead of
        // HD.
        final boolean isLowRamDevice = DeviceUtil.isLowRamDevice(context);
        int fallbackIndex = isLowRamDevice ? 2 : 3;

        final QualityOfService qualityOfService = QualityOfServiceMonitor.getInstance().getQualityOfService();
        // Network quality can only lower the start: MODERATE caps it at medium, ONLINE or SLOW at
        // low, and any other value keeps the RAM-based level.
        switch (qualityOfService)
        {
            case MODERATE:
                fallbackIndex = 1;
                break;
            case ONLINE:
            case SLOW:
                fallbackIndex = 0;
                break;
        }

        final MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        try {
        // The codec list is built once per call, on the first URL actually probed, and reused for
        // the lower variants.
        MediaCodecInfo[] codecInfos = null;
        // try the stream variants from the highest allowed index down to 0
        for (int i = fallbackIndex; i >= 0; i--)
        {
            String fallbackUrl;
            switch (i)
            {
                // default shares case 0, so any other index falls back to the low-quality URL.
                default:
                case 0:
                    fallbackUrl = article.getLowQualityUrl();
                    break;
                case 1:
                    fallbackUrl = article.getMediumQualityUrl();
                    break;
                case 2:
                    fallbackUrl = article.getHighQualityUrl();
                    break;
                case 3:
                    fallbackUrl = article.getHdUrl();
                    break;
            }
            if (fallbackUrl != null)
            {
                if (article instanceof VideoLiveArticle)
                {
                    return fallbackUrl;
                }
                final MediaExtractor extractor = new MediaExtractor();
                try {
                    // An IOException here leaves call() after both finally blocks release their
                    // objects, and the lower variants are not tried.
                    extractor.setDataSource(fallbackUrl);
                    int numTracks = extractor.getTrackCount();

                    if (codecInfos == null) {
                        MediaCodecList codecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
                        codecInfos = codecList.getCodecInfos();
                    }

                    for (int index = 0; index < numTracks; ++index) {
                        MediaFormat format = extractor.getTrackFormat(index);
                        String mime = format.getString(MediaFormat.KEY_MIME);
                        // Only the first video track is checked. The break after its codec scan
                        // ends the track loop whether or not a codec matched, so the next lower
                        // variant follows.
                        if (mime.startsWith("video")) {
                            for (int ci = 0; ci < codecInfos.length; ci++) {
                                String[] types = codecInfos[ci].getSupportedTypes();
                                for (int ti = 0; ti < types.length; ti++) {
                                    Logger.debug(TAG, "Codec " + ci + " type: " + types[ti]);
                                    // A codec matches when a supported type equals the track MIME
                                    // ignoring case and its capabilities, including video
                                    // capabilities, accept this track format.
                                    if (types[ti].equalsIgnoreCase(mime)) {
                                        final MediaCodecInfo.CodecCapabilities cap = codecInfos[ci].getCapabilitiesForType(mime);
                                        if (cap != null && cap.getVideoCapabilities() != null && cap.isFormatSupported(format)) {
                                            return fallbackUrl;
                                        }
                                    }
                                }
                            }
                            break;
                        }
                    }
                } finally {
                    extractor.release();
                }
            }
        }
        } finally {
            metaRetriever.release();
        }
        return null;
    }
}
