/*
 * Holds the app's current QualityOfService and pushes every newly computed value to listeners on
 * the main thread. Hints come from connectivity broadcasts, from bandwidth class changes reported
 * by the Facebook connection class library, and from direct calls. updateQualityOfService refines
 * each hint with the measured bandwidth, the active network type and two config flags, stores the
 * result and posts the notification. init registers the broadcast receiver and the bandwidth
 * listener and must run once; monitorConnection and stopConnectionMonitor start and stop bandwidth
 * sampling.
 */
package de.eldelio.ntv.integration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.util.IntentInspector;
import de.eldelio.robotarms.util.StandardUtil;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class QualityOfServiceMonitor {
	public static final String TAG = QualityOfServiceMonitor.class.getSimpleName();
	
	/**
	 * A synchronized list, so add and remove can run while notifyListeners iterates under the same
	 * lock.
	 */
	private final List<QualityOfServiceListener> listeners = Collections.synchronizedList(new LinkedList<QualityOfServiceListener>());
	/**
	 * Null until the first update, and listeners added before then receive null.
	 */
	private QualityOfService qualityOfService = null;
	
	private ConnectionClassManager connectionClassManager;
	private DeviceBandwidthSampler deviceBandwidthSampler;
	
	private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			exploit(intent);
		}
	};
	private final IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
	/**
	 * Bound to the main looper, so listener callbacks always run on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	
	private ConnectionClassManager.ConnectionClassStateChangeListener stateChangeListener = new ConnectionClassManager.ConnectionClassStateChangeListener() {
		@Override
		public void onBandwidthStateChange(ConnectionQuality bandwidthState) {
			final QualityOfService qos = QualityOfService.fromConnectionQuality(bandwidthState);
			// If the bandwidth state maps to no quality, the current value is passed as the hint.
			updateQualityOfService(StandardUtil.noNull(qos, qualityOfService));
		}
	};
	
	QualityOfServiceMonitor() {
		this.connectionClassManager = ConnectionClassManager.getInstance();
		this.deviceBandwidthSampler = DeviceBandwidthSampler.getInstance();
	}
	
	private void notifyListeners() {
		// Iterating a synchronized list needs its lock held by hand.
		synchronized (listeners) {
			for ( final QualityOfServiceListener l : listeners ) {
				l.onQualityOfServiceHint(qualityOfService);
			}
		}
	}
	
	public boolean addListener(final QualityOfServiceListener listener) {
		final boolean ret = listeners.add(listener);
		listener.onQualityOfServiceHint(qualityOfService);
		return ret;
	}
	
	public boolean removeListener(final QualityOfServiceListener listener) {
		return listeners.remove(listener);
	}
	
	public QualityOfService getQualityOfService() {
		return qualityOfService;
	}
	
	/**
	 * Updates the QoS
	 */
	public void updateQualityOfService(QualityOfService qos) {
		final NtvApplication application = NtvApplication.getCurrentApplication();
		// Without a running application there is no config, so the update is dropped and the value
		// stays as it was.
		if ( application == null ) {
			return;
		}
		
		// Null or ONLINE hints are refined with the measured bandwidth class when slow detection
		// is on; the hint is kept if the class maps to nothing.
		if ( qos == null || qos == QualityOfService.ONLINE ) {
			if ( application.getApplicationConfig().isSlowNetworkDetectionEnabled() ) {
				qos = StandardUtil.noNull(
						QualityOfService.fromConnectionQuality(connectionClassManager.getCurrentBandwidthQuality()),
						qos);
			}
		}
		
		/*
		 * Wifi and ethernet count as online, slow mobile networks as slow
		 * if slow network detection is enabled.
		 */
		
		final NetworkInfo info = WebServiceCaller.getInstance().determineNetworkInfo();
		
		// Wifi and ethernet override any hint except OFFLINE.
		if ( qos != QualityOfService.OFFLINE && info != null &&
				(info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) ) {
			
			qos = QualityOfService.ONLINE;
			
		} else if ( qos != QualityOfService.SLOW && qos != QualityOfService.OFFLINE && info != null && info.getType() == ConnectivityManager.TYPE_MOBILE &&  
				application.getApplicationConfig().isSlowNetworkDetectionEnabled() ) {
			
			// Only GPRS, EDGE and CDMA count as slow; every other subtype leaves the hint
			// unchanged.
			switch(info.getSubtype()) {
			
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
				qos = QualityOfService.SLOW;
				break;
			
			}
		}
		
		/*
		 * Unknown or offline: offline only if offline detection is enabled,
		 * online otherwise
		 */
		if ( qos == null || qos == QualityOfService.OFFLINE ) {
			// Without offline detection, an unknown or OFFLINE result becomes ONLINE.
			if ( application.getApplicationConfig().isOfflineDetectionEnabled() ) {			
				qos = QualityOfService.OFFLINE;
			} else {
				qos = QualityOfService.ONLINE;
			}
		}
		
		/*
		 * ALWAYS online if slow network detection is disabled
		 */
		if ( qos != QualityOfService.OFFLINE ) {
			// For example, an ONLINE hint on EDGE with the bandwidth class mapping to nothing
			// becomes SLOW when slow detection is on, but stays ONLINE when it is off.
			if ( !application.getApplicationConfig().isSlowNetworkDetectionEnabled() ) {
				qos = QualityOfService.ONLINE;
			}
		}
		
		Log.d(TAG, "Quality of service changed from " + qualityOfService + " to " + qos);
		// Stored before posting, so the posted task reads whichever value is current when it runs.
		qualityOfService = qos;
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				notifyListeners();
			}
		});
	}
	

	/**
	 * Initialize the QoS-Monitor.
	 * Must be called once! (e.g. at start of Application)
	 */
	public void init(Context context) {
		// observe network changes
		
		final Intent intent = context.registerReceiver(broadcastReceiver, intentFilter);
		// registerReceiver returns the last sticky connectivity broadcast, which is processed at
		// once.
		if ( intent != null ) {
			exploit(intent);
		}
		
		connectionClassManager.register(stateChangeListener);
		// An initial evaluation with no hint, built only from bandwidth, network type and config.
		updateQualityOfService(null);
	}
	
	public void monitorConnection() {
		deviceBandwidthSampler.startSampling();
	}
	
	public void stopConnectionMonitor() {
		deviceBandwidthSampler.stopSampling();
	}
	
	private void exploit(Intent intent) {
		Log.i(TAG, IntentInspector.inspect(intent));
		// Only a broadcast reporting connectivity triggers an update; a no-connectivity broadcast
		// leaves the value unchanged here.
		if ( !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false) ) {
			updateQualityOfService(QualityOfService.ONLINE);
		}
	}
	
	/*
	 * ===================================================================================
	 * ===================================================================================
	 * 
	 *                                 SINGLETON
	 * 
	 * ===================================================================================
	 * ===================================================================================
	 */
	public static QualityOfServiceMonitor getInstance() {
		// The single instance is owned by WebServiceCaller.
		return WebServiceCaller.getInstance().getQualityOfServiceMonitor();
	}
}
