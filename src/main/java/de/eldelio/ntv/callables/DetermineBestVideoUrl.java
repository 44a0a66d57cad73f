/*
 * Picks a playable video URL for an article. It first sets a highest quality level from the device
 * kind and the mobile network subtype. It then walks the levels downward from that cap until a URL
 * passes a check. Live articles accept the first non-null URL. Older platforms check the stream's
 * dimensions through MediaMetadataRetriever; newer ones match the first video track's format
 * against the device's codecs. Returns null when no level passes.
 */
package de.eldelio.ntv.callables;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import de.eldelio.ntv.data.content.VideoArticle;
import de.eldelio.ntv.data.content.VideoLiveArticle;
import de.eldelio.ntv.integration.WebServiceCaller;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.util.TabletDetector;
import de.eldelio.robotarms.util.StandardUtil;
import de.eldelio.robotarms.util.Tag;

import java.util.concurrent.Callable;

public class DetermineBestVideoUrl implements Callable<String> {

    private final static String TAG = Tag.of(DetermineBestVideoUrl.class);

    private final VideoArticle videoArticle;
	
	public DetermineBestVideoUrl(VideoArticle videoArticle) {
		this.videoArticle = videoArticle;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public String call() throws Exception {
		// Levels: 3 is HD (tablets only), 2 high, 1 medium and 0 low.
		int maxQuality = 2;
		if (TabletDetector.isTablet()) {
			maxQuality = 3;
		}
		NetworkInfo activeNetworkInfo = WebServiceCaller.getInstance().determineNetworkInfo();
		// Only connections other than Wi-Fi, Ethernet and WiMAX can lower the cap. A null network
		// info leaves it unchanged.
		if (activeNetworkInfo != null && activeNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI
							 && activeNetworkInfo.getType() != ConnectivityManager.TYPE_ETHERNET
							 && activeNetworkInfo.getType() != ConnectivityManager.TYPE_WIMAX) {
			switch (activeNetworkInfo.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_LTE:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
					// These fast subtypes keep the device cap.
					break; //> high bandwith network
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
					maxQuality = 0;
					break;
				// Any other subtype caps at medium. Example: a tablet on such a network tries
				// medium, then low.
				default:
					maxQuality = 1;
					break;
			}
		}
		
		// The codec list is fetched lazily at most once and reused for every level.
		MediaCodecInfo[] codecList = null;
		MediaMetadataRetriever metaRetriver = null;

		for (int quality = maxQuality; quality >= 0; quality--) {
			String currVideoUrl;
			switch (quality) {
				case 3:
					currVideoUrl = this.videoArticle.getHdQualityUrl();
					break;
				case 2:
					currVideoUrl = this.videoArticle.getHighQualityUrl();
					break;
				case 1:
					currVideoUrl = this.videoArticle.getMediumQualityUrl();
					break;
				default:
					currVideoUrl = this.videoArticle.getLowQualityUrl();
					break;
			}

			if (currVideoUrl != null) {
				// Live streams are returned without probing.
				if (this.videoArticle instanceof VideoLiveArticle) return currVideoUrl;
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					metaRetriver = new MediaMetadataRetriever();
					try {
						metaRetriver.setDataSource(currVideoUrl);
						int videoWidth = Integer.parseInt(StandardUtil.noNull(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), "0"));
						int videoHeight = Integer.parseInt(StandardUtil.noNull(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), "0"));
						// A URL is accepted only if it reports video and fits within 1920x1080.
						// Zero or missing dimensions, no video, or larger sizes all fall through
						// to the next lower level.
						if (videoWidth != 0 && videoHeight != 0) {
							if ("yes".equalsIgnoreCase(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO))) {
								if (videoWidth <= 1920 && videoHeight <= 1080) {
									return currVideoUrl;
								}
							} else {
								continue;
							}
						}
					} finally {
						// Release runs on return and continue too. An exception from setDataSource
						// or parseInt propagates and ends the whole search.
						metaRetriver.release();
					}
				} else {
					MediaExtractor extractor = new MediaExtractor();
					try {
						extractor.setDataSource(currVideoUrl);
						int trackCount = extractor.getTrackCount();
						if (codecList == null) {
							codecList = new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos();
						}
						for (int i = 0; i < trackCount; i++) {
							MediaFormat format = extractor.getTrackFormat(i);
							String fileMime = format.getString("mime");
							// Only the first video track is examined; the break below leaves the
							// track loop after it whether or not a codec matched.
							if (fileMime.startsWith("video")) {
								for (int codecI = 0; codecI < codecList.length; codecI++) {
									String[] supportedTypes = codecList[codecI].getSupportedTypes();
									for (int typeCheck = 0; typeCheck < supportedTypes.length; typeCheck++) {
										Log.v(TAG, "Codec " + codecI + " type: " + supportedTypes[typeCheck]);
										// Accepted when some codec lists the track's MIME type and
										// its capabilities report video support and accept this
										// exact track format.
										if (supportedTypes[typeCheck].equalsIgnoreCase(fileMime)) {
											MediaCodecInfo.CodecCapabilities capabilitiesForType = codecList[codecI].getCapabilitiesForType(fileMime);
											if (capabilitiesForType != null
													&& capabilitiesForType.getVideoCapabilities() != null
													&& capabilitiesForType.isFormatSupported(format)) {
												return currVideoUrl;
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
		}
		
		// Reached when every level up to the cap has no URL or fails its check.
		return null;
	}

}
