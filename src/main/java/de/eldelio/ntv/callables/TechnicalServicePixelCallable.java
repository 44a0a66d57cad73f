/*
 * Sends a technical-service tracking pixel. call() requires an agof value and fills the static
 * device and configuration defaults once through init(). Unless PixelBroker reports an opt-out, it
 * builds the request URL by replacing @...@ markers in a template with encoded device data,
 * timestamps, the advertising id, an IPv4 address, a JSON object and the user agent. The request
 * is sent, logged to TrackingLog and its stream closed. TRUE means the request went through; FALSE
 * covers missing data, opt-out, a failed URL build or any request error.
 */
package de.eldelio.ntv.callables;

import de.syvovio.repository.AdvertisingIdRepository;
import android.net.Uri;
import android.os.Build;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.appframe.UserAgentBuilder;
import de.eldelio.ntv.base.R;
import de.eldelio.ntv.data.tracking.adex.TechnicalServicePixel;
import de.eldelio.ntv.integration.WebServiceCaller;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.tracking.PixelBroker;
import de.eldelio.ntv.tracking.TrackingLog;
import de.eldelio.ntv.util.TabletDetector;
import de.eldelio.robotarms.util.StandardUtil;

import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>The Class TechnicalServicePixelCallable.</p>
 *
 */
public class TechnicalServicePixelCallable implements Callable<Boolean> {

	private static final String TAG = TechnicalServicePixelCallable.class.getSimpleName();
	private final static String SRC_STRING_OS_NAME = "@OS_NAME@";
	private final static String SRC_STRING_DEVICE_NAME = "@DEVICE_NAME@";
	private final static String SRC_STRING_DEVICE_TYPE = "@DEVICE_TYPE@";
	private final static String SRC_STRING_AGOF_CODE = "@AGOF_CODE@";
	private final static String SRC_STRING_TIMESTAMP = "@TIMESTAMP@";
	private final static String SRC_STRING_TIMESTAMP_UNIX = "@CREATED_AT@";
	private final static String SRC_STRING_USER_ADID = "@USER_ADID@";
	private final static String SRC_STRING_USER_IP = "@USER_IP@";
	private final static String SRC_STRING_ADEX = "@ADEXC@";
	private final static String SRC_STRING_USER_AGENT = "@USER_AGENT@";

	/**
	 * These defaults are shared by all instances and filled by init(); they stay null until the
	 * first call reaches init().
	 */
	private static String osname;
	private static String deviceName;
	private static String deviceType;
	private static String globalContractNr;
	private static String globalInternalBaseUrl;
	/**
	 * Volatile, so a thread that sees true also sees the fields written by init(). Two threads may
	 * still both call init(), which does no harm because it is synchronized and only fills fields
	 * that are still null.
	 */
	private static volatile boolean initialized;

	private final TechnicalServicePixel technicalServicePixel;

	public TechnicalServicePixelCallable(TechnicalServicePixel technicalServicePixel) {
		this.technicalServicePixel = technicalServicePixel;
	}

	@Override
	public Boolean call() throws Exception {

		// Pixels without an agof value are dropped before any initialization or network access.
		if (!checkPixelData()) {
			return Boolean.FALSE;
		}

		if( !initialized ) {
			init();
		}

		if( !PixelBroker.isTechnicalServiceOptOut()) {
			// do internal call
			String url = buildUrl(StandardUtil.noEmpty(technicalServicePixel.getInternalUrl(), globalInternalBaseUrl));


			if (url != null) {
				try {
					Log.d(TAG, "sending ADEX internal PI: " + url);
					InputStream stream = WebServiceCaller.getInstance().doGet(url);
					TrackingLog.get().log("TechnicalService", url);
					stream.close();

					return Boolean.TRUE;
				} catch (Exception e) {
					Log.w(TAG, "Error sending ADEX internal PI for " + url + ". ", e);
				}
			} else {
				Log.w(TAG, "Failed to build internal ADEX call url");
			}
		}

		return Boolean.FALSE;
	}


	private boolean checkPixelData() {
		boolean check;
		check = StandardUtil.hasContent(technicalServicePixel.getAgof());
		return check;
	}

	/**
	 * Returns null only when the JSON object cannot be filled. Markers absent from the template
	 * are left alone, since replace does nothing when a marker does not occur. The contract number
	 * also falls back to the global value.
	 */
	private String buildUrl(String url) {
		String tmp = url;

		JSONObject adexc = new JSONObject();
		try {
			String contractNr = StandardUtil.noEmpty(technicalServicePixel.getContractNr(), globalContractNr);
			adexc.put("VJE", contractNr);
			adexc.put("URL", technicalServicePixel.getPageUrl());
			adexc.put("Push-Channel", technicalServicePixel.isPush());
			adexc.put("IVW-AGOF", technicalServicePixel.getAgof());

		} catch (JSONException je) {
			je.printStackTrace();
			return null;
		}

		// The clock is read separately for each timestamp: @TIMESTAMP@ gets milliseconds and
		// @CREATED_AT@ whole seconds, e.g. 1234567 ms gives 1234567 and 1234. Every other inserted
		// value is percent-encoded by Uri.encode so it can sit inside the URL.
		tmp = tmp.replace(SRC_STRING_OS_NAME, Uri.encode(osname))
				.replace(SRC_STRING_DEVICE_NAME, Uri.encode(deviceName))
				.replace(SRC_STRING_DEVICE_TYPE, Uri.encode(deviceType))
				.replace(SRC_STRING_AGOF_CODE, Uri.encode(technicalServicePixel.getAgof()))
				.replace(SRC_STRING_TIMESTAMP, String.valueOf(System.currentTimeMillis()))
				.replace(SRC_STRING_TIMESTAMP_UNIX, String.valueOf(System.currentTimeMillis() / 1000))
				.replace(SRC_STRING_USER_ADID, Uri.encode(getUniqueIdentifier()))
				.replace(SRC_STRING_USER_IP, Uri.encode(getIPAdress()))
				.replace(SRC_STRING_ADEX, Uri.encode(adexc.toString()))
				.replace(SRC_STRING_USER_AGENT, Uri.encode(UserAgentBuilder.buildUserAgent(NtvApplication.getAppContext())));

		return tmp;
	}

	/**
	 * schreibe diverse Default Einstellungen in die static Variablen
	 */
	private static synchronized void init() {
		// Each field is filled only while it is null, so values that are already set are kept.
		if( deviceName == null ) {
			deviceName = Build.MODEL;
		}

		if( deviceType == null ) {
			deviceType = TabletDetector.isTablet() ? "Tablet" : "Phone";
		}

		if( osname == null) {
			osname = NtvApplication.getAppContext().getString(R.string.platform_name);
		}

		if( globalContractNr == null) {
			globalContractNr = NtvApplication.getCurrentApplication().getApplicationConfig().getAdexContractNr();
		}
		if( globalInternalBaseUrl == null ) {
			globalInternalBaseUrl = NtvApplication.getCurrentApplication().getApplicationConfig().getAdexInternalUrl();
		}
		initialized = true;
	}


	private static String getUniqueIdentifier() {
		return AdvertisingIdRepository.INSTANCE.getAdvertisingId(NtvApplication.getCurrentApplication());
	}

	private static String getIPAdress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return "0.0.0.0";
	}
}
