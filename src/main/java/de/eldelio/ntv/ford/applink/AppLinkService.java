/*
 * Runs an Android service that connects the audio news player to an in-car head unit through a
 * bound SDL service, exchanging Messages in both directions through two Messengers. Startup loads
 * the audio-news feed in the background and binds the SDL service, and registration starts only
 * once the feed, the messenger and Bluetooth are all available. Replies arrive on ServiceHandler
 * and are dispatched to handlers for HMI status, button presses, voice commands, choice
 * interactions and file lists, which drive the AudioNewsPlayer. PlaybackMonitor listens to the
 * player and writes titles, queue position, cover art and a countdown clock into the shared
 * DisplayTextState, which refreshDisplay sends as a Show request. Breaking news arriving through
 * onStartCommand is shown as alerts one at a time, with a timed gate between them.
 */
package de.eldelio.ntv.ford.applink;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import com.wellefen.sdl.SdlService;
import com.wellefen.sdl.RequestFactory;
import com.wellefen.sdl.enums.SdlButton;
import com.velrario.protocol.enums.FunctionID;
import com.velrario.proxy.RPCMessage;
import com.velrario.proxy.RPCRequest;
import com.velrario.proxy.TTSChunkFactory;
import com.velrario.proxy.rpc.Choice;
import com.velrario.proxy.rpc.Image;
import com.velrario.proxy.rpc.ListFiles;
import com.velrario.proxy.rpc.ListFilesResponse;
import com.velrario.proxy.rpc.OnButtonPress;
import com.velrario.proxy.rpc.OnCommand;
import com.velrario.proxy.rpc.OnHMIStatus;
import com.velrario.proxy.rpc.PerformInteractionResponse;
import com.velrario.proxy.rpc.PutFileResponse;
import com.velrario.proxy.rpc.SetAppIconResponse;
import com.velrario.proxy.rpc.Show;
import com.velrario.proxy.rpc.SoftButton;
import com.velrario.proxy.rpc.SpeakResponse;
import com.velrario.proxy.rpc.TTSChunk;
import com.velrario.proxy.rpc.enums.AudioStreamingState;
import com.velrario.proxy.rpc.enums.ButtonName;
import com.velrario.proxy.rpc.enums.DisplayType;
import com.velrario.proxy.rpc.enums.FileType;
import com.velrario.proxy.rpc.enums.ImageType;
import com.velrario.proxy.rpc.enums.InteractionMode;
import com.velrario.proxy.rpc.enums.Language;
import com.velrario.proxy.rpc.enums.SdlDisconnectedReason;
import com.velrario.proxy.rpc.enums.SoftButtonType;
import com.velrario.proxy.rpc.enums.SpeechCapabilities;
import com.velrario.proxy.rpc.enums.SystemAction;
import com.velrario.proxy.rpc.enums.TextAlignment;
import com.velrario.proxy.rpc.enums.TextFieldName;
import com.velrario.proxy.rpc.enums.UpdateMode;

import de.eldelio.ntv.analytics.AnalyticsTracker;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.BitmapCallback;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.content.ContentItem;
import de.eldelio.ntv.data.content.AudioArticle;
import de.eldelio.ntv.data.content.ContentTypeEnum;
import de.eldelio.ntv.data.content.Feed;
import de.eldelio.ntv.data.content.PushedArticle;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.library.resources.R;
import de.eldelio.ntv.loader.FeedLoader;
import de.eldelio.ntv.main.audionews.AudioNewsPlayer;
import de.eldelio.ntv.tasks.BackgroundTask;
import de.eldelio.ntv.tasks.FetchImageTask;
import de.eldelio.robotarms.graphics.ImageUtil;
import app.util2.LogUtil;
import de.eldelio.robotarms.util.Utils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class AppLinkService extends Service
{
	private static final String TAG = LogUtil.getTag(AppLinkService.class);
	
	/**
	 * Points at the running service from onCreate until onDestroy.
	 */
	private static AppLinkService INSTANCE = null;
	
	/**
	 * Text and image last prepared for the head unit's main screen; written from several places
	 * and read only by refreshDisplay when it builds the Show request.
	 */
	private class DisplayTextState
	{
		private String mainLine = "";
		private String subLine = "";
		private String detailLine = null;
		private String statusLine = "";
		/**
		 * Formatted duration such as -02:05; used as the media track text only on the large
		 * display type.
		 */
		private String timeLine = null;
		private String imageName = null;
	}
	
	private AnalyticsTracker analytics = null;
	/**
	 * Starts true and is set again by each startAppRegistration; the first HMI status that reaches
	 * the end of handleHmiStatus sends one ListFiles request and clears it.
	 */
	private boolean listFilesPending = true;
	private final DisplayTextState displayText = new DisplayTextState();

	/**
	 * Names of files known to be stored on the head unit; refreshDisplay and loadArticleCover
	 * consult it so that only uploaded images are referenced. It is replaced as a whole by
	 * ListFiles responses and file-list events.
	 */
	List<String> remoteFileNames = null;
	
	/**
	 * Stays null until the background load in onCreate succeeds; startAppRegistration does nothing
	 * without it.
	 */
	private Feed feed = null;	
	
	// Handler in main looper
	private Handler mainHandler = new Handler();
	
	private DisplayType displayType = null;
	private List<TextFieldName> textFieldNames = new ArrayList<>();
	private List<String> displayLayouts = null;
		
	// Media
	List<AudioArticle> audioArticles = new ArrayList<AudioArticle>();
	AudioNewsPlayer audioNewsController = null;
	/**
	 * Copy of the player's state, kept by onPlaybackStateChanged so that button presses can toggle
	 * between play and pause.
	 */
	private int playbackStateCode = PlaybackStateCompat.STATE_NONE;
	private PlaybackMonitor playbackMonitor;
	/**
	 * True when playback was interrupted by the head unit's audio focus or by a disconnect and
	 * should resume once audio is audible again; the voice pause command clears it so playback
	 * stays paused.
	 */
	private boolean audioPausedByApp = false;
	
	// Breaking News
	private boolean breakingNewsSpoken = false;
	/**
	 * Gate for alerts: false from the moment an alert is sent until nextBreakingNewsRunnable runs;
	 * articles arriving in the meantime wait in breakingNewsQueue.
	 */
	private boolean readyForBreakingNews = true;
	private List<Article> breakingNewsQueue = new LinkedList<>();
	/**
	 * Item currently occupying the screen; while it is non-null, refreshDisplay shows it instead
	 * of the track.
	 */
	private volatile PushedArticle lastBreakingNews = null;
	/**
	 * Runs 45 seconds after an alert or 30 seconds after speech ends: it opens the gate and shows
	 * the next queued article, or clears the breaking news screen when nothing is waiting.
	 */
	private Runnable nextBreakingNewsRunnable = new Runnable() 
	{
		@Override
		public void run() 
		{
			readyForBreakingNews = true;
			
			if (!breakingNewsQueue.isEmpty())
			{
				Article a = breakingNewsQueue.remove(0);
				queueBreakingNews(a);
			}
			else
			{
				lastBreakingNews = null;
				Log.d(TAG, "lastBreakingNews=null (nextBreakingNewsRunnable)");
				refreshDisplay();
			}
		}
	};
		
	// General UI State
	private boolean menuModeActive = false;

	// AppLink
	private Binder binder = null;

	/**
	 * Guards against binding or unbinding the SDL service twice.
	 */
	private boolean sdlServiceBound = false;
	/**
	 * Set on connect and cleared on disconnect by setConnected; breaking news, progress updates
	 * and both stop runnables check it.
	 */
	private boolean appRegistered = false;
	/**
	 * Becomes true only when a SetAppIcon request succeeds; until then a successful PutFile is
	 * reported with status 4 instead of 5, and a file list containing AppIcon.png triggers
	 * SetAppIcon.
	 */
	private boolean appIconUploaded = false;
	
	/**
	 * Null until onServiceConnected and again after onServiceDisconnected; sendToSdl drops
	 * messages while it is null.
	 */
	private Messenger sdlMessenger = null;
	/**
	 * Replies from the SDL service land on ServiceHandler through this messenger, which is
	 * attached as replyTo on the control messages.
	 */
	final Messenger replyMessenger = new Messenger(new ServiceHandler());
	private Map<Integer, Vector<Integer>> choiceSectionMap = new HashMap<Integer, Vector<Integer>>();
	private com.wellefen.sdl.SdlCapabilities sdlDevice = null;
	
	// VR
	private static final Vector<String> VR_SYNONYMS = new Vector<String>();

	// Menu icons
	private static final Vector<MenuEntry> MENU_ITEMS = new Vector<MenuEntry>();
	
	// Play/Pause button
	private static final Image PLAY_IMAGE = new Image();
	private static final Image PAUSE_IMAGE = new Image();
	private static final List<SoftButton> SOFT_BUTTONS = new ArrayList<>(1);
	private static final SoftButton MEDIA_BUTTON = new SoftButton();

	/**
	 * MEDIA_BUTTON's id 50 is the one handleButtonPress matches to toggle playback. The order of
	 * MENU_ITEMS decides which name and icons each audio section receives in sendChoiceMenu.
	 */
	static
	{
		PLAY_IMAGE.setValue("0xCF");
		PLAY_IMAGE.setImageType(ImageType.STATIC);

		PAUSE_IMAGE.setValue("0xD0");
		PAUSE_IMAGE.setImageType(ImageType.STATIC);
		
		MEDIA_BUTTON.setIsHighlighted(false);
		MEDIA_BUTTON.setSoftButtonID(50);
		MEDIA_BUTTON.setType(SoftButtonType.SBT_IMAGE);
		MEDIA_BUTTON.setSystemAction(SystemAction.DEFAULT_ACTION);
		SOFT_BUTTONS.add(MEDIA_BUTTON);
		
		// imageName and secondaryImageName are the file names uploaded by handleListFilesResponse
		// and referenced by choices and commands, so the same strings serve both places.
		MENU_ITEMS.add(new MenuEntry("Komplett Nachrichten", R.drawable.applink_news_komplett, R.drawable.applink_news_komplett_small, "iKomplett", "isKomplett"));
		MENU_ITEMS.add(new MenuEntry("Kompakt Nachrichten", R.drawable.applink_news_kompakt, R.drawable.applink_news_kompakt_small, "iKompakt", "isKomppakt"));
		MENU_ITEMS.add(new MenuEntry("Wirtschaft", R.drawable.applink_wirtschaft, R.drawable.applink_wirtschaft_small, "iWirstchaft", "isWirtschaft"));
		MENU_ITEMS.add(new MenuEntry("Teleb\u00f6rse", R.drawable.applink_teleboerse,  R.drawable.applink_teleboerse_small, "iTeleboerse", "isTeleboerse"));
		MENU_ITEMS.add(new MenuEntry("Eigene Artikel", R.drawable.applink_artikel,  R.drawable.applink_artikel_small, "iArtikel", "isArtikel"));

		// Passed as voice recognition synonyms in the registration parameters.
		VR_SYNONYMS.add("Newsline Nachrichtenfernsehen");
		VR_SYNONYMS.add("Newsline der Nachrichtensender");
		VR_SYNONYMS.add("Newsline Nachrichten");
		VR_SYNONYMS.add("Newsline");
	}
	
	private static Language LANGUAGE_DESIRED = Language.DE_DE;
	private static Language HMI_LANGUAGE_DESIRED = Language.DE_DE;
	
	/**
	 * Posted 60 seconds after a plain start command; it stops the service when no head unit has
	 * registered by then, removing both stop runnables so that neither fires later.
	 */
	private final Runnable stopIfIdleRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if (!appRegistered)
			{
				mainHandler.removeCallbacks(stopIfIdleRunnable);
				mainHandler.removeCallbacks(stopIfDisconnectedRunnable);

				stopSelf();
			}
		}
	};

	/**
	 * Performs the same registration check and cleanup as stopIfIdleRunnable; onStartCommand
	 * cancels it on each plain start.
	 */
	private final Runnable stopIfDisconnectedRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if (!appRegistered)
			{
				mainHandler.removeCallbacks(stopIfIdleRunnable);
				mainHandler.removeCallbacks(stopIfDisconnectedRunnable);

				stopSelf();
			}
		}
	};

	/**
	 * Pairs a spoken menu name with a large and a small drawable and the file names under which
	 * those drawables are stored on the head unit.
	 */
	private static final class MenuEntry
	{
		String menuName;
		int iconResId;
		int secondaryIconResId;
		String imageName;
		String secondaryImageName;
		
		public MenuEntry(String menuName, int iconResId, int secondaryIconResId, String imageName, String secondaryImageName)
		{
			this.menuName = menuName;
			this.iconResId = iconResId;
			this.secondaryIconResId = secondaryIconResId;
			this.imageName = imageName;
			this.secondaryImageName = secondaryImageName;
		}
	}
	
	/**
	 * Receives every reply from the SDL service on the main looper and dispatches on msg.what;
	 * msg.obj is cast to whatever type that code carries, so the codes must match what the SDL
	 * service sends.
	 */
	@SuppressLint("HandlerLeak")
	private class ServiceHandler extends Handler
	{
		/**
		 * Prevents a second delayed re-registration while one is already scheduled.
		 */
		boolean reconnecting = false;
		
		@Override
		public void handleMessage(Message msg)
		{
		    switch (msg.what)
		    {
		    	// Connection up: the capabilities are stored first so that uploadAppIcon and
		    	// isGen3Display can read them.
		    	case 0:
		    		setConnected(true);
		    		sdlDevice = (com.wellefen.sdl.SdlCapabilities) msg.obj;
		    		AppLinkState.getInstance().onAppLinkConnected();
		    		uploadAppIcon();
		    		logAnalyticsEvent("Connect", null);
		    		break;
		    	case 1:
		    		// Records whether audio was playing, so that an AUDIBLE HMI status resumes it
		    		// after reconnecting.
		    		audioPausedByApp = audioNewsController.isPlaying();
		    		audioNewsController.pause();
		    		
		    		// Checked before setConnected(false) clears appRegistered, so only a
		    		// registered session logs Disconnect.
		    		if (appRegistered)
		    			logAnalyticsEvent("Disconnect", null);

		    		setConnected(false);
	    			
	    			// Bluetooth off or disabled, ignition off, registration errors and transport
	    			// loss end the session; any other reason schedules a single re-registration 2
	    			// seconds later.
	    			if (!reconnecting && msg.obj != SdlDisconnectedReason.BLUETOOTH_DISABLED && msg.obj != SdlDisconnectedReason.BLUETOOTH_OFF && 
	    					msg.obj != SdlDisconnectedReason.IGNITION_OFF && msg.obj != SdlDisconnectedReason.SDL_REGISTRATION_ERROR && 
	    					msg.obj != SdlDisconnectedReason.TRANSPORT_DISCONNECT)
	    			{
	    				reconnecting = true;

	    				postDelayed(new Runnable()
	    				{
	    					@Override
	    					public void run()
	    					{
	    						resetAppRegistration();
	    						reconnecting = false;
	    					}
	    				}, 2000);
	    			}

		    		break;
		    	case 5:
		    		handleRpcRequest((RPCRequest) msg.obj);
		    		break;
		    	case 6:
		    		onButtonEventReceived((List<com.wellefen.sdl.SdlEvent>) msg.obj, msg.arg1);
		    		break;
		    	case 7:
		    		onAudioEventReceived((List<com.wellefen.sdl.SdlEvent>) msg.obj, msg.arg1);
		    		break;
		    	case 8:
		    		onSdlButtonEventReceived((List<SdlButton>) msg.obj, msg.arg1);
		    		break;
		    	case 9:
		    		onHmiEventReceived((List<com.wellefen.sdl.SdlEvent>) msg.obj, msg.arg1);
		    		break;
		    	case 10:
		    		onFileListUpdated((List<String>) msg.obj, msg.arg1);
		    		break;
		    	case 3:
		    		handleRpcMessage((RPCMessage) msg.obj);
		    		break;
		    	case 2:
		    		sendChoiceMenu();
		    		break;
		    	case 12:
		    		handleHmiStatus((OnHMIStatus) msg.obj);
		    		break;
		    }
		    
		    super.handleMessage(msg);
		}
	}
	
	/**
	 * Sends a bare status code in arg1 with message code 11; used for PutFile results.
	 */
	private void sendStatusMessage(int status)
	{
	    Message message = Message.obtain(null, 11);
	    message.replyTo = replyMessenger;
	    message.arg1 = status;
	    sendToSdl(message);
	}
	
	/**
	 * Decodes the drawable, encodes it in the requested format and queues a PutFile request under
	 * imageName.
	 */
	private void uploadResourceImage(int resId, FileType fileType, String imageName, boolean persistent)
	{
		byte[] imageBytes = resourceToBytes(resId, fileType);
		RPCRequest putFile = RequestFactory.putFile(imageName, fileType, persistent, imageBytes);
		sendRpcRequest(putFile);
	}
	
	private void uploadBitmapImage(Bitmap bmp, FileType fileType, String imageName, boolean persistent)
	{
		byte[] imageBytes = bitmapToBytes(bmp, fileType);
		RPCRequest putFile = RequestFactory.putFile(imageName, fileType, persistent, imageBytes);
		sendRpcRequest(putFile);
	}
	
	/**
	 * Single exit to the SDL service; a dead remote only logs the stack trace, so callers get no
	 * failure signal.
	 */
	private void sendToSdl(Message msg)
	{
		try
		{
			if (sdlMessenger != null)
				sdlMessenger.send(msg);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Routes responses and notifications by runtime type; any type not listed here is only logged.
	 */
	private void handleRpcMessage(RPCMessage msg)
	{
		logRpcMessage(msg);
		
		if (msg instanceof OnCommand)
		{
			handleVoiceCommand((OnCommand) msg);
		}
		else if (msg instanceof OnButtonPress)
		{
			handleButtonPress((OnButtonPress) msg);
		}
		else if (msg instanceof ListFilesResponse)
		{
			handleListFilesResponse((ListFilesResponse) msg);
		}
		else if (msg instanceof SpeakResponse)
		{
			// In menu mode, the finished speech was the welcome greeting, so the category prompt
			// follows.
			if (menuModeActive)
				sendCategoryPrompt();
			else if (!readyForBreakingNews)
			{
				// Speech finished during a breaking news cycle, so the gate reopens 30 seconds
				// later; readBreakingNewsAloud removed the earlier 45-second post, so only this
				// one remains.
				mainHandler.postDelayed(nextBreakingNewsRunnable, 30000);
				
				if (breakingNewsSpoken)
				{
					breakingNewsSpoken = false;
					lastBreakingNews = null;
					Log.d(TAG, "lastBreakingNews=null (onMessageResponseReceived)");
					refreshDisplay();
				}
			}
		}
		else if (msg instanceof PerformInteractionResponse)
		{
			handleInteractionResponse((PerformInteractionResponse) msg);
		}
		else if (msg instanceof PutFileResponse)
		{
			// Until the icon is set, each successful upload reports status 4; afterwards it
			// reports status 5.
			if (!appIconUploaded && ((PutFileResponse) msg).getSuccess())
				sendStatusMessage(4);
			else if (((PutFileResponse) msg).getSuccess())
				sendStatusMessage(5);
		}
		else if (!appIconUploaded && (msg instanceof SetAppIconResponse))
		{
			// Once this is true, later SetAppIcon responses are ignored by this branch.
			appIconUploaded = ((SetAppIconResponse) msg).getSuccess();
		}
	}
	
	/**
	 * Only AddCommand requests from the SDL service are forwarded back out; every other request is
	 * dropped.
	 */
	private void handleRpcRequest(RPCRequest request)
	{
		if (request.getFunctionName().equals(FunctionID.ADD_COMMAND.toString()))
		{
			sendRpcRequest(request);
		}
	}
	
	private void handleListFilesResponse(ListFilesResponse response)
	{
		Log.i(TAG, "onListFilesResponse from SDL ");
		// The screen is refreshed only when a file list was already held before this response. A
		// failed response keeps the previous list, and with no list at all every image is uploaded
		// again.
		boolean doNotRefresh = (remoteFileNames == null);
		
		if (response.getSuccess())
			remoteFileNames = response.getFilenames();
		
		// Make sure everything is uploaded...
		if (remoteFileNames == null || !remoteFileNames.contains("ntvImage.png"))
		{
			// Placeholder image
			uploadResourceImage(R.drawable.applink_coverart_placeholder, FileType.GRAPHIC_PNG, "ntvImage.png", false);
		}
		
		// Each menu entry needs both its large and its small image on the head unit before choices
		// and commands can reference them.
		for (MenuEntry entry : MENU_ITEMS)
		{
			if (remoteFileNames == null || !remoteFileNames.contains(entry.imageName))
			{
				// and the main image...
				uploadResourceImage(entry.iconResId, FileType.GRAPHIC_PNG, entry.imageName, false);
			}
			
			// and the secondary image...
			if (remoteFileNames == null || !remoteFileNames.contains(entry.secondaryImageName))
				uploadResourceImage(entry.secondaryIconResId, FileType.GRAPHIC_PNG, entry.secondaryImageName, false);
		}
		
		// Refresh main screen...
		if (!doNotRefresh)
			refreshDisplay();
	}
	
	/**
	 * OK and the soft media button toggle between play and pause based on playbackStateCode, and
	 * the seek buttons skip articles; each physical button leaves menu mode first.
	 */
	private void handleButtonPress(OnButtonPress notification)
	{
		Log.d(TAG, "onButtonPress: " + notification.getButtonName());
		
		switch (notification.getButtonName())
		{
		case OK:
			menuModeActive = false;
			
			if (audioNewsController != null)
			{
				if (playbackStateCode == PlaybackStateCompat.STATE_PLAYING)
					audioNewsController.pause();
				else
					audioNewsController.play();
			}
			
			break;
		case SEEKRIGHT:
			menuModeActive = false;
			
			if (audioNewsController != null)
				audioNewsController.skipToNext();
			
			break;
		case SEEKLEFT:
			menuModeActive = false;
			
			if (audioNewsController != null)
				audioNewsController.skipToPrevious();
			
			break;
		case CUSTOM_BUTTON:
			// Ids 34 and 35 are the soft buttons of the breaking news alert built in
			// sendBreakingNews; 50 is MEDIA_BUTTON.
			int customButtonId = notification.getCustomButtonName();
			
			if (customButtonId == 50)
			{
				if (audioNewsController != null)
				{
					if (playbackStateCode == PlaybackStateCompat.STATE_PLAYING)
						audioNewsController.pause();
					else
						audioNewsController.play();
				}
			}
			else if (customButtonId == 34)	// Anhören
			{
				readBreakingNewsAloud();
			}
			else if (customButtonId == 35)	// Schließen
			{
				lastBreakingNews = null;
				Log.d(TAG, "lastBreakingNews=null (onOnButtonPress)");
				refreshDisplay();
			}
			else if (customButtonId == 40)
			{
				sendArticlePrompt();
			}
			
			break;
		}
	}
	
	/**
	 * Command ids below the number of feed sections are the section indexes registered by
	 * sendChoiceMenu; each fixed id from 150 to 154 is reached only while the feed has fewer
	 * sections than that id.
	 */
	private void handleVoiceCommand(OnCommand notification)
	{
		Log.d(TAG, "onOnCommand: " + notification.getCmdID());

		menuModeActive = false;
		
		Integer cmdId = notification.getCmdID();
		
		if (cmdId < feed.getSections().size())
		{
			// Autonummerierte Kategorieauswahl
			Section section = feed.getSections().get(cmdId);
			
			// Plays only the first item of the chosen section, with play-all turned off.
			AudioArticle firstArticle = (AudioArticle) section.getItems().get(0);

			audioNewsController.setPlayAll(false);	// Play only one...
			audioNewsController.playArticle(firstArticle);
		}
		else
		{
			switch (cmdId)
			{
			// Pausing by voice clears audioPausedByApp so that a later AUDIBLE status does not
			// resume playback; the other commands set it so that playback resumes after an
			// interruption.
			case 153:
				audioPausedByApp = false;
				audioNewsController.pause();
				break;
			case 151:
				audioPausedByApp = true;
				audioNewsController.skipToNext();
				break;
			case 152:
				audioPausedByApp = true;
				audioNewsController.skipToPrevious();
				break;
			case 150:
				audioNewsController.setPlayAll(true);	// All in queue
				audioPausedByApp = true;
				// Starts from the first audio article collected by the last sendChoiceMenu.
				audioNewsController.playArticle(audioArticles.get(0));
				break;
			case 154:
				audioPausedByApp = true;
				audioNewsController.play();
				break;
			}
		}
	}
	
	/**
	 * Only the main, voice and menu system contexts are handled; any other context, or an audio
	 * streaming state other than the three listed, returns without touching playback or the
	 * display.
	 */
	private void handleHmiStatus(OnHMIStatus status)
	{
		logRpcMessage(status);
		
		switch (status.getSystemContext())
		{
		case SYSCTXT_MAIN:
		case SYSCTXT_VRSESSION:
		case SYSCTXT_MENU:
			
			switch (status.getAudioStreamingState())
			{
			case AUDIBLE:
				// Resumes only what an interruption paused.
				if (audioPausedByApp)
				{
					audioPausedByApp = false;
					audioNewsController.play();
				}
				break;
			case ATTENUATED:
				// Keeps an earlier pending resume, and adds one when audio was playing at the
				// moment focus was lost.
				audioPausedByApp = audioPausedByApp || playbackStateCode == PlaybackStateCompat.STATE_PLAYING;
				audioNewsController.pause();
				break;
			case NOT_AUDIBLE:
				audioPausedByApp = audioPausedByApp || playbackStateCode == PlaybackStateCompat.STATE_PLAYING;
				audioNewsController.pause();
				break;
			default:
				return;
			}
			
			Log.i(TAG, status.getHmiLevel().name());
		
			// The full level always ends with sendChoiceMenu and returns, and none returns after
			// hiding the lock screen; background and any other level fall through to the one-time
			// ListFiles request.
			switch (status.getHmiLevel())
			{
			case HMI_FULL:
				LockScreenManager.show();
				
				// First full-screen entry: a fresh player gets the welcome screen; otherwise, with
				// no breaking news shown and audio audible, playback resumes; in the remaining
				// cases the player is primed so that track info exists before refreshing.
				if (status.getFirstRun())
				{
					// Default cover until loadArticleCover picks an article image.
					displayText.imageName = "ntvImage.png";
					
					// Hand the feed to the audio news player
					audioNewsController.setFeed(feed);
					
					// Fresh means not playing, with either no article, no state or a position of
					// zero.
					if (lastBreakingNews == null && audioNewsController != null && !audioNewsController.isPlaying() && (audioNewsController.getCurrentArticle() == null || audioNewsController.getPlaybackState() == null || audioNewsController.getPlaybackState().getPosition() == 0))
					{
						showWelcome();
					}
					else if (lastBreakingNews == null && status.getAudioStreamingState() == AudioStreamingState.AUDIBLE)
					{
						audioNewsController.play();
					
						refreshDisplay();
					}
					else
					{
						if (!playbackMonitor.hasTrackInfo())
						{
							// Initialize and update display
							audioNewsController.play();
							audioNewsController.pause();
						}
						
						refreshDisplay();
					}
					
					sendMediaButtons();
					logAnalyticsEvent("Started", null);
				}
				else
				{
					// Later full-screen entries subscribe the media buttons again only while no
					// track info exists yet.
					if (!playbackMonitor.hasTrackInfo())
					{
						sendMediaButtons();
						
						// Initialize and update display
						audioNewsController.play();
						audioNewsController.pause();
					}

					refreshDisplay();
					logAnalyticsEvent("Foreground", null);
				}
				
				// Registers the category choice set and voice commands on every full-screen entry,
				// which also rebuilds audioArticles.
				sendChoiceMenu();
				return;
			case HMI_NONE:
				LockScreenManager.hide();
				return;
			case HMI_BACKGROUND:
				LockScreenManager.show();
				
				logAnalyticsEvent("Background", null);
				break;			
			}
			
			Log.i(AppLinkLog.TAG, status.getHmiLevel().name());
			
			if (listFilesPending)
			{
				sendListFilesRequest();
				listFilesPending = false;
			}
			
			break;
		}
	}
	
	/**
	 * Choice ids carry their origin in the high bits: 0x100 marks a category from the set built by
	 * sendChoiceMenu, and 0x200 marks an entry from the article list. For example, id 0x103 (259)
	 * has bit 0x100 set, the XOR leaves 3, the first item of section 3 of feed.getSections()
	 * plays, and choice set 256 is then deleted.
	 */
	private void handleInteractionResponse(PerformInteractionResponse notification)
	{
		if (notification.getSuccess())
		{
			int choiceId = notification.getChoiceID();
			
			if ((choiceId & 0x100) == 0x100)
			{
				// Kategoriewahl...
				choiceId = choiceId ^ 0x100;
				
				Section section = feed.getSections().get(choiceId);
				
				AudioArticle firstArticle = (AudioArticle) section.getItems().get(0);

				menuModeActive = false;
				audioNewsController.setPlayAll(false);
				audioNewsController.playArticle(firstArticle);
				
				// Reset
				sendRpcRequest(RequestFactory.deleteInteractionChoiceSet(0x100));
			}
			
			// Tested on the value left after the 0x100 branch removed that bit; the id with 0x200
			// cleared is passed to playItem.
			if ((choiceId & 0x200) == 0x200)
			{
				menuModeActive = false;
				audioNewsController.playItem(choiceId ^ 0x200);	// Specific Article (Liste aller Beiträge)
			}
		}
	}
	
	/**
	 * Ignores articles unless the app is registered and the article is a PushedArticle flagged as
	 * breaking news; it sends at once when the gate is open and otherwise appends to the queue
	 * drained by nextBreakingNewsRunnable.
	 */
	private synchronized void queueBreakingNews(Article a)
	{
		if (appRegistered && a instanceof PushedArticle && ((PushedArticle) a).isBreakingNews())
		{
			if (readyForBreakingNews)
			{
				sendBreakingNews((PushedArticle) a);
				// Reset so that only a reading started by readBreakingNewsAloud clears the screen
				// when its speech ends.
				breakingNewsSpoken = false;
			}
			else
			{
				breakingNewsQueue.add(a);
			}
		}
	}
	
	/**
	 * Stores the article for the display, closes the gate and sends an alert with a spoken intro,
	 * pauses and the title, plus Listen and Close soft buttons (ids 34 and 35). The gate reopens
	 * through nextBreakingNewsRunnable after 45 seconds, unless a reading replaces that timer.
	 */
	private void sendBreakingNews(PushedArticle article)
	{
		lastBreakingNews = article;
		Log.d(TAG, "lastBreakingNews=article (sendBreakingNews) " + (article != null ? article.toString() : "null"));
		
		if (appRegistered)
		{
			readyForBreakingNews = false;
			
			SoftButton listenButton = new SoftButton();
			listenButton.setText("Anh\u00f6ren");
			listenButton.setSoftButtonID(34);
			listenButton.setSystemAction(SystemAction.STEAL_FOCUS);
			listenButton.setType(SoftButtonType.SBT_TEXT);

			Vector<SoftButton> buttons = new Vector<SoftButton>();
			buttons.add(listenButton);
			
			SoftButton closeButton = new SoftButton();
			closeButton.setText("Schlie\u00dfen");
			closeButton.setSoftButtonID(35);
			closeButton.setType(SoftButtonType.SBT_TEXT);

			buttons.add(closeButton);

			Vector<TTSChunk> ttsChunks = new Vector<TTSChunk>(3);
			ttsChunks.add(TTSChunkFactory.createChunk(SpeechCapabilities.TEXT, "Br\u00e4iking Njuhs"));
			ttsChunks.add(TTSChunkFactory.createChunk(SpeechCapabilities.SILENCE, "SILENCE"));
			ttsChunks.add(TTSChunkFactory.createChunk(SpeechCapabilities.PRE_RECORDED, "SILENCE"));
			ttsChunks.add(TTSChunkFactory.createChunk(SpeechCapabilities.TEXT, article.getTitle()));
			
			sendRpcRequest(RequestFactory.alert(ttsChunks, "Breaking News", article.getTitle(), null, true, 10000, buttons));	
			logAnalyticsEvent("Breaking News", lastBreakingNews.getTitle());
			
			mainHandler.postDelayed(nextBreakingNewsRunnable, 45000);
		}
	}

	/**
	 * The category distinguishes the large display type from the others; nothing is tracked until
	 * onCreate creates the tracker.
	 */
	private void logAnalyticsEvent(String action, String label)
	{
		if (analytics != null)
		{
			analytics.trackEvent(isGen3Display() ? "Ford_Gen3" : "Ford", action, label);
		}
	}
	
	private void onButtonEventReceived(List<com.wellefen.sdl.SdlEvent> buttons, int eventName)
	{
	}
	
	private void onAudioEventReceived(List<com.wellefen.sdl.SdlEvent> audio, int eventName)
	{
	}
	
	private void onSdlButtonEventReceived(List<SdlButton> buttons, int eventName)
	{
	}
	
	private void onHmiEventReceived(List<com.wellefen.sdl.SdlEvent> hmi, int eventName)
	{
	}

	/**
	 * Adopts the SDL service's file list; event code 5 refreshes the screen so that a newly listed
	 * cover can appear. Seeing AppIcon.png before the icon is set triggers SetAppIcon.
	 */
	private void onFileListUpdated(List<String> names, int eventName)
	{
		remoteFileNames = names;
		
		switch (eventName)
		{
			case 5:
				refreshDisplay();
				break;
		}

		if (!appIconUploaded && names.contains("AppIcon.png"))
			sendRpcRequest(RequestFactory.setAppIcon("AppIcon.png"));
	}
	
	/**
	 * On disconnect, drops the capabilities, notifies the SDL service with code 5 and hides the
	 * lock screen before appRegistered turns false.
	 */
	private void setConnected(boolean connect)
	{
		if (!connect)
		{
			sdlDevice = null;
			sendToSdl(Message.obtain(null, 5));
			LockScreenManager.hide();
		}

		appRegistered = connect;
	}
	
	/**
	 * Clears the icon flag so that the next session sets the icon again, then sends code 4 to the
	 * SDL service.
	 */
	private void resetAppRegistration()
	{
		appIconUploaded = false;
		LockScreenManager.hide();
		sendToSdl(Message.obtain(null, 4));
	}

	/**
	 * Uploads only when the display reports graphics support; the icon itself is set only after
	 * the file appears in a file list (see onFileListUpdated).
	 */
	private void uploadAppIcon()
	{
		if (sdlDevice != null && sdlDevice.getDisplayCapabilities() != null && sdlDevice.getDisplayCapabilities().getGraphicSupported())
		{
			uploadResourceImage(R.drawable.ic_applink, FileType.GRAPHIC_PNG, "AppIcon.png", false);
		}
	}
	
	/**
	 * Subscribes to OK, seek left, seek right and custom buttons, the ones handleButtonPress
	 * reacts to.
	 */
	private void sendMediaButtons()
	{
		sendRpcRequest(RequestFactory.subscribeButton(ButtonName.OK));
		sendRpcRequest(RequestFactory.subscribeButton(ButtonName.SEEKLEFT));
		sendRpcRequest(RequestFactory.subscribeButton(ButtonName.SEEKRIGHT));
		sendRpcRequest(RequestFactory.subscribeButton(ButtonName.CUSTOM_BUTTON));
	}
	
	/**
	 * Enters menu mode, which keeps playback text and the media clock off the screen until a
	 * playback command or the player reaching STATE_PLAYING clears it. It then clears the media
	 * clock and speaks a greeting whose SpeakResponse opens the category prompt.
	 */
	private void showWelcome()
	{
		menuModeActive = true;
		
		displayText.mainLine = "Newsline";
		displayText.subLine = "Willkommen bei Newsline!";
		displayText.detailLine = "";
		displayText.statusLine = "";
		displayText.timeLine = null;
		
		refreshDisplay();

		sendRpcRequest(RequestFactory.setMediaClockTimer(UpdateMode.CLEAR, 0, 0, 0));
		sendRpcRequest(RequestFactory.speak("Willkommen bei Newsline", SpeechCapabilities.TEXT));
	}
	
	/**
	 * Walks every section of the feed and counts hidden and unusable ones too, so sectionIndex
	 * always equals the position in feed.getSections() that handleVoiceCommand and
	 * handleInteractionResponse look up. Sections whose first item is an audio Article get a
	 * choice and a command, up to the five MENU_ITEMS entries, which are assigned in order rather
	 * than by section name.
	 */
	private void sendChoiceMenu()
	{
		int imgCount = 0;
		Vector<Choice> choices = new Vector<Choice>();
		Vector<Integer> scn = new Vector<Integer>();
		
		audioArticles.clear();
		
		// Without capabilities, graphics are treated as unsupported and no images are attached.
		final boolean graphicsSupported = sdlDevice != null ? sdlDevice.getDisplayCapabilities().getGraphicSupported() : false;
		
		int sectionIndex = 0;
		for (Section s : feed.getSections())
		{
			if (s.isHidden())
			{
				sectionIndex++;
				continue;
			}
			
			// Skip sections without name or items
			if (!Utils.hasText((CharSequence) s.getName()) || !Utils.isNotEmpty(s.getItems()))
			{
				sectionIndex++;
				continue;
			}
			
			ContentItem item = s.getItems().get(0);
			
			if (item instanceof Article && ((Article) item).getContentType() == ContentTypeEnum.AUDIO && MENU_ITEMS.size() > imgCount)
			{
				Choice mediaChoice = new Choice();
				// Example: section 3 gets choice id 0x100 | 3 = 259.
				int choiceId = 0x100 | sectionIndex;
				mediaChoice.setChoiceID(choiceId);
				MenuEntry menuEntry = MENU_ITEMS.get(imgCount);
				
				mediaChoice.setMenuName(menuEntry.menuName);
				mediaChoice.setVrCommands(new Vector<String>(Arrays.asList(menuEntry.menuName)));
				
				if (graphicsSupported)
				{
					mediaChoice.setImage(com.wellefen.sdl.SdlImages.uploaded(menuEntry.imageName));
					mediaChoice.setSecondaryImage(com.wellefen.sdl.SdlImages.uploaded(menuEntry.secondaryImageName));
				}
				
				choices.add(mediaChoice);
				scn.add(mediaChoice.getChoiceID());
				
				sendRpcRequest(RequestFactory.addCommand(menuEntry.menuName, sectionIndex, sectionIndex, 0, menuEntry.menuName, graphicsSupported ? menuEntry.secondaryImageName : null));
				
				imgCount++;
			}

			// Collect the audio articles of the section (if any)
			for (ContentItem adItem : s.getItems())
			{
				// Audio articles are collected from every visible non-empty section, including
				// sections beyond the menu limit.
				if (adItem instanceof AudioArticle)
				{
					AudioArticle audioArticle = (AudioArticle) adItem;
					audioArticles.add(audioArticle);
				}
			}
			
			sectionIndex++;
		}
		
		choiceSectionMap.put(256, scn);
		
		// CMDS for VR
		sendRpcRequest(RequestFactory.addCommand(150, "alle abspielen"));	// All
		sendRpcRequest(RequestFactory.addCommand(151, "vor")); // Next
		sendRpcRequest(RequestFactory.addCommand(152, "zur\u00fcck"));	// Prev
		sendRpcRequest(RequestFactory.addCommand(153, "pause")); // Pause
		sendRpcRequest(RequestFactory.addCommand(154, "weiter"));	// Play
		
		// Auswahlmenu
		sendRpcRequest(RequestFactory.createInteractionChoiceSet(choices, 256));
	}

	/**
	 * Asks for a category by voice and touch from choice set 256; does nothing before the feed is
	 * loaded.
	 */
	private void sendCategoryPrompt()
	{
		if (feed != null)
		{
			sendRpcRequest(RequestFactory.performInteraction("W\u00e4hlen Sie eine Kategorie, die Sie h\u00f6ren wollen", 
					"W\u00e4hlen Sie eine Kategorie, die Sie h\u00f6ren wollen", 256,
					InteractionMode.BOTH));
		}
	}
	
	private void sendListFilesRequest()
	{
		sendRpcRequest(new ListFiles());
	}
	
	/**
	 * Offers choice set 512 (0x200) by touch only; a chosen id has 0x200 set and is handled by
	 * handleInteractionResponse.
	 */
	private void sendArticlePrompt()
	{
		sendRpcRequest(RequestFactory.performInteraction("W\u00e4hlen Sie einen Beitrag", 
				"W\u00e4hlen Sie einen Beitrag", 512, InteractionMode.MANUAL_ONLY));
	}
	
	private void logRpcMessage(RPCMessage message)
	{
		Log.d(TAG, RPCMessages.toString(message));
	}
	
	/**
	 * Wraps any RPC request in a code-6 message for the SDL service; nothing is sent while
	 * sdlMessenger is null.
	 */
	private void sendRpcRequest(RPCRequest rpc)
	{
	    Message message = Message.obtain(null, 6);
	    message.obj = rpc;
	    sendToSdl(message);
	}

	/**
	 * Pauses playback, cancels the pending gate timer and speaks the intro, title and full text
	 * while showing the title; breakingNewsSpoken makes the following SpeakResponse clear the
	 * screen.
	 */
	private void readBreakingNewsAloud()
	{
		if (lastBreakingNews != null)
		{
			menuModeActive = false;
			audioNewsController.pause();
			
			mainHandler.removeCallbacks(nextBreakingNewsRunnable);
			
			Vector<TTSChunk> ttsChunks = new Vector<TTSChunk>(5);
			ttsChunks.add(TTSChunkFactory.createChunk(SpeechCapabilities.TEXT, "Br\u00e4iking Njuhs"));
			ttsChunks.add(TTSChunkFactory.createChunk(SpeechCapabilities.SILENCE, "Silence"));
			ttsChunks.add(TTSChunkFactory.createChunk(SpeechCapabilities.TEXT, lastBreakingNews.getTitle()));
			ttsChunks.add(TTSChunkFactory.createChunk(SpeechCapabilities.SILENCE, "Silence"));
			ttsChunks.add(TTSChunkFactory.createChunk(SpeechCapabilities.TEXT, lastBreakingNews.getText()));

			sendRpcRequest(RequestFactory.speak(ttsChunks));
			sendRpcRequest(RequestFactory.show("Breaking News", lastBreakingNews.getTitle(), null, null, null, null, TextAlignment.CENTERED, "ntvImage.png"));
			logAnalyticsEvent("Breaking News vorgelesen", lastBreakingNews.getTitle());

			breakingNewsSpoken = true;
			//NOTE: nextBreakingNewsRunnable is posted after speech is finished (from handleRpcMessage() on the SpeakResponse)
		}
	}
	
	/**
	 * Null capabilities count as not being the large display.
	 */
	private boolean isGen3Display()
	{
		return sdlDevice != null && sdlDevice.getDisplayCapabilities().getDisplayType().equals(DisplayType.GEN3_8_INCH);
	}
	
	/**
	 * Builds one Show request from displayText: breaking news overrides the track text and sends
	 * no image; otherwise PlaybackMonitor first refreshes the track lines, and the image is
	 * limited to files listed on the head unit.
	 */
	private void refreshDisplay()
	{
		String mediaTrack = null;
		String imageName = null;
		
		if (lastBreakingNews != null)
		{
			displayText.mainLine = "Breaking News";
			
			// Titles over 22 characters are split on the smaller displays, and always when
			// capabilities are unknown. Example: 'Sturm trifft die Küste schwer' (29 characters,
			// halfway 14) yields 'Sturm trifft die' on the first line, because that line had
			// passed 14 characters when the next space arrived, and ' Küste schwer' on the second.
			if (sdlDevice == null || (!isGen3Display() && Utils.nullToEmpty(lastBreakingNews.getTitle()).length() > 22))
			{
				// Split long headlines over two lines; Gen 3 devices show them in one line
				int halfWay = (lastBreakingNews.getTitle().length() / 2);
				StringTokenizer tok = new StringTokenizer(lastBreakingNews.getTitle(), " ,.-", true);

				displayText.mainLine = "";
				displayText.subLine = "";
				displayText.detailLine = null;
				
				while (tok.hasMoreElements())
				{
					String t = tok.nextToken();
					
					// A token joins the first line if that line is empty, or if it is still below
					// halfway and would stay under 22 characters; otherwise the token goes to the
					// second line. Delimiters are returned as tokens, so spacing is kept.
					if (displayText.mainLine.length() == 0 || (displayText.mainLine.length() < halfWay && displayText.mainLine.length() + t.length() < 22))
						displayText.mainLine += t;
					else
						displayText.subLine += t;
				}
			}
			else
			{
				displayText.subLine = lastBreakingNews.getTitle();
				displayText.detailLine = null;
			}

			displayText.statusLine = "";
		}
		else
		{
			// In menu mode, or before the player and monitor exist, the stored text is sent
			// unchanged.
			if (!menuModeActive && audioNewsController != null && playbackMonitor != null)
			{
				playbackMonitor.refreshDisplay();
				
				// Only the large display gets the duration text as its media track.
				if (isGen3Display())
					mediaTrack = displayText.timeLine;
				else
					mediaTrack = null;
			}

			// Make sure only images in the file system are used!
			if (remoteFileNames != null)
			{
				// A cover not yet listed falls back to the placeholder, and to no image when even
				// the placeholder is missing; with no list at all, no image is sent.
				if (remoteFileNames.contains(displayText.imageName))
					imageName = displayText.imageName;
				else if (remoteFileNames.contains("ntvImage.png"))
					imageName = "ntvImage.png";
				else
					imageName = null;
			}
		}

		SoftButton[] buttons = null;
		
		if (null == buttons)
		{
			Log.d(TAG, "buttons is null");
		}
		else
			Log.d(TAG, "buttons will be set");
		
		sendRpcRequest(RequestFactory.show(displayText.mainLine, displayText.subLine, displayText.detailLine, null, displayText.statusLine, mediaTrack, TextAlignment.LEFT_ALIGNED, imageName));	
	}
	
	private byte[] resourceToBytes(int resId, FileType fileType)
	{
		return bitmapToBytes(BitmapFactory.decodeResource(getResources(), resId), fileType);
	}
	
	/**
	 * PNG and JPEG go through the SDL image helper; any other file type is encoded as BMP.
	 */
	private byte[] bitmapToBytes(Bitmap bmp, FileType fileType)
	{
		ByteArrayOutputStream pngStream = new ByteArrayOutputStream();
		
		if (fileType == FileType.GRAPHIC_PNG)
			return com.wellefen.sdl.SdlImages.toBytes(bmp, CompressFormat.PNG);
		else if (fileType == FileType.GRAPHIC_JPEG)
			return com.wellefen.sdl.SdlImages.toBytes(bmp, CompressFormat.JPEG);
		else
			return ImageUtil.getAsBMP(bmp);
	}

	/**
	 * Binds with auto-create; the flag is set at once, before onServiceConnected arrives, so a
	 * second call does nothing.
	 */
	private void bindSdlService()
	{
		if (!sdlServiceBound)
		{
			Intent intent =  new Intent(this, SdlService.class);
			bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

			sdlServiceBound = true;
		}
	}
	
	/**
	 * Sends code 1 with the reply messenger while the binding is live, then unbinds and also stops
	 * the SDL service.
	 */
	private void unbindSdlService()
	{
		if (sdlServiceBound)
		{
			if (sdlMessenger != null)
			{
				Message message = Message.obtain(null, 1);
				message.replyTo = replyMessenger;
				sendToSdl(message);
			}

			unbindService(serviceConnection);
			stopService(new Intent(this, SdlService.class));
			sdlServiceBound = false;
		}
	}

	private final ServiceConnection serviceConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName className, IBinder service)
		{
			// Called when the connection with the SDL service has been
			// established; we talk to it through a Messenger.
			sdlMessenger = new Messenger(service);

			// Code 0 hands replyMessenger to the SDL service; registration is attempted right
			// after, since the feed may already be loaded.
			Message message = Message.obtain(null, 0);
			message.replyTo = replyMessenger;
			sendToSdl(message);
			
			// Connect if ready...
			startAppRegistration();
		}

		@Override
		public void onServiceDisconnected(ComponentName className)
		{
			// Called when the connection with the service has been
			// unexpectedly disconnected -- that is, its process crashed.
			sdlMessenger = null;
		}
	};
	
	/**
	 * Both the feed load and the service binding call this method, so whichever of them completes
	 * last passes all five checks. It prepares a new one-time ListFiles request and sends code 2
	 * with the app name, voice synonyms and languages.
	 */
	public void startAppRegistration()
	{
		final BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
		
		if (!appRegistered && feed != null && btAdapter != null && btAdapter.isEnabled() && sdlMessenger != null)
		{
			LockScreenManager.setLogo(BitmapFactory.decodeResource(getResources(), R.drawable.lockscreen_logo_ford));
			listFilesPending = true;
						
			Message message = Message.obtain(null, 2);

			message.obj = new com.wellefen.sdl.ConnectionParams(null, 
            		"YOUR_SDL_APP_ID",
            		null, "Newsline", "Newsline", 
            		VR_SYNONYMS, null, true, LANGUAGE_DESIRED, HMI_LANGUAGE_DESIRED,
    				null, false, false);

			sendToSdl(message);
		}
	}

	/**
	 * Returns a plain Binder, created on the first bind, that exposes no methods.
	 */
	@Override
	public IBinder onBind(Intent intent)
	{
		if (this.binder == null)
			this.binder = new Binder();

		return this.binder;
	}

	/**
	 * The monitor must exist before AudioNewsPlayer is built with it as listener, and
	 * remoteFileNames starts empty so that lookups before the first file list find nothing instead
	 * of failing.
	 */
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		Log.d(TAG, "AppLink service created");

		AppLinkService.INSTANCE = this;

		analytics = new AnalyticsTracker(this, R.xml.car_analytics);
		
		// Init
		playbackMonitor = new PlaybackMonitor();
		audioNewsController = new AudioNewsPlayer(this, playbackMonitor, true);
		audioNewsController.initialize();
		remoteFileNames = new ArrayList<String>();

		// Fetch the audio news section
		Rubric audioRubric = NtvApplication.getInstance().getRubricProvider().findRubric(MenuItemType.SECTION, "Audio-News");
		
		// Without an audio rubric, no feed is loaded and registration cannot start.
		if (audioRubric != null)
		{
			// A null feed or a load error stops the service.
			new BackgroundTask<Feed>(new FeedLoader(audioRubric.getDefaultFeed(), AppLinkService.this, false, 1))
			{
				@Override
				protected void onResult(Feed result)
				{
					super.onResult(result);

					feed = result;
					
					if (feed != null)
						startAppRegistration();
					else
						stopSelf();
				}
				
				@Override
				protected void onError(Throwable t)
				{
					super.onError(t);
					stopSelf();
				}
			}.execute();
		}
		
		// The service is bound whatever the feed outcome; startAppRegistration waits for both.
		bindSdlService();	// Bind!
	}

	/**
	 * Releases the player and stops the progress executor before unbinding from the SDL service.
	 */
	@Override
	public void onDestroy()
	{
		LockScreenManager.hide();
		
		if (audioNewsController != null)
		{
			audioNewsController.release();
			audioNewsController = null;
		}
		
		if (playbackMonitor != null)
			playbackMonitor.executor.shutdownNow();
		
		INSTANCE = null;

		unbindSdlService();
		
		super.onDestroy();
	}

	/**
	 * An intent with action NotifyBN carries a breaking news Article under INTENT_DATA_ARTICLE and
	 * is only queued. Any other start, including a sticky restart with a null intent, reschedules
	 * the 60-second idle stop; registration is retried only for a non-null intent once the feed is
	 * loaded.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (intent != null && "NotifyBN".equals(intent.getAction()))
		{
			Article article = (Article) intent.getSerializableExtra("INTENT_DATA_ARTICLE");
			queueBreakingNews(article);
		}
		else
		{
			mainHandler.removeCallbacks(stopIfDisconnectedRunnable);

			if (intent != null && feed != null)
				startAppRegistration();
			
			mainHandler.removeCallbacks(stopIfIdleRunnable);
			
			// 60 sec.
			mainHandler.postDelayed(stopIfIdleRunnable, 1000 * 60);
		}
		
		return START_STICKY;
	}

	/**
	 * Listener on AudioNewsPlayer that turns metadata and playback state into the two title lines,
	 * the queue label, the cover image and the media clock. Inside this class, an unqualified
	 * refreshDisplay() means this class's own method, not the service's.
	 */
	private class PlaybackMonitor implements AudioNewsPlayer.Listener
	{
		/**
		 * Null until the player reports a controller; refreshDisplay requires it before
		 * updateQueueLabel runs.
		 */
		private MediaControllerCompat mediaController = null;
		private String queueLabel = "";
		private String lineOne = "";
		private String lineTwo = "";
		private long durationMillis = 0;
		private String lastArticleId = null;
		private PlaybackStateCompat playbackState = null;
		private AudioArticle currentArticle = null;
		/**
		 * Handle of the 500 ms tick; null when no ticks are scheduled.
		 */
		private ScheduledFuture<?> progressTimer;
		/**
		 * Time of the last metadata refresh, used to limit onMetadataChanged to one refresh per
		 * second; zero forces the next one.
		 */
		private long lastUpdateTime = 0;
		
		private final Runnable progressRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				sendProgress();
			}
		};

		/**
		 * The single thread only times the ticks; the work itself is posted to mainHandler.
		 */
		private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

		private void sendCoverArt(Bitmap artBitmap, String imageName)
		{
			uploadBitmapImage(artBitmap, FileType.GRAPHIC_PNG, imageName, false);
		}
		
		/**
		 * Acts only when the article id differs from the last one handled and the display supports
		 * graphics. The image is named after the decimal hash code of its URL, so the same URL
		 * maps to the same head unit file; an image not yet listed is fetched and uploaded, and
		 * the callback drops the result if another article has become current meanwhile.
		 */
		private void loadArticleCover(final AudioArticle article)
		{
			// Change image if required
			if (article != null && !Utils.nullToEmpty(article.getId()).equals(lastArticleId) && sdlDevice.getDisplayCapabilities() != null)
			{
				if (sdlDevice.getDisplayCapabilities().getGraphicSupported())
				{
					lastArticleId = article.getId();
					displayText.imageName = "ntvImage.png";
					
					if (article != null && article.getImage() != null)
					{
						final String imageId = String.valueOf(article.getImage().getUrl().hashCode());

						// Set before the upload completes; refreshDisplay substitutes the
						// placeholder until the name shows up in remoteFileNames.
						displayText.imageName = imageId;
						
						if (!remoteFileNames.contains(imageId))
						{
							FetchImageTask task = new FetchImageTask(article.getImage(), 1, 1, 185, FetchImageTask.CachingStrategy.MEMORY_AND_FILE, false);

							task.fetch(new BitmapCallback() 
							{
								@Override
								public void onBitmapLoaded(Bitmap bmp) 
								{
									if (bmp != null && Utils.nullToEmpty(article.getId()).equals(lastArticleId))
									{
										displayText.imageName = imageId;
										
										if (remoteFileNames.contains(imageId))
											AppLinkService.this.refreshDisplay();
										else
											sendCoverArt(bmp, imageId);
									}
								}
							});
						}
					}
				}
			}
		}
		
		/**
		 * Applies the same splitting rule as the breaking news branch of refreshDisplay to
		 * lineTwo; when it splits, the title fills both lines and the subtitle in lineOne is
		 * discarded.
		 */
		private void splitTitleLines()
		{
			if (sdlDevice == null || (!isGen3Display() && Utils.nullToEmpty(lineTwo).length() > 22))
			{
				// Compute split title...
				int halfWay = lineTwo.length() / 2;
				StringTokenizer tok = new StringTokenizer(lineTwo, " ,.-", true);
				
				lineOne = "";
				lineTwo = "";
								
				while (tok.hasMoreElements())
				{
					String t = tok.nextToken();
					
					if (lineOne.length() == 0 || (lineOne.length() < halfWay && lineOne.length() + t.length() < 22))
						lineOne += t;
					else
						lineTwo += t;
				}
			}
		}
		
		/**
		 * Finds the current article's queue id among the controller's queue items. Example: the
		 * third of five items gives '3/5', an article missing from a five-item queue gives '??/5',
		 * and a queue of one item or none gives an empty label.
		 */
		private void updateQueueLabel()
		{
			final List<MediaSessionCompat.QueueItem> queueItems = Utils.emptyIfNull(mediaController.getQueue());
			long queueIndex = -1;
			AudioArticle queueArticle = audioNewsController != null ? audioNewsController.getCurrentArticle() : null;
			
			if (queueArticle != null)
			{
				final long queueId = queueArticle.getQueueId();
				
				for (int q = 0; q < queueItems.size(); q++)
				{
					if (queueItems.get(q).getQueueId() == queueId)
					{
						queueIndex = q;
						break;
					}
				}
			}

			// Create the queue position string...
			queueLabel = "";
			
			if (queueIndex >= 0 && queueItems.size() > 1)
				queueLabel = (queueIndex + 1) + "/" + queueItems.size();
			else if (queueItems.size() > 1)
				queueLabel = "??/" + queueItems.size();
		}

		/**
		 * Sets the head unit's media clock from the remaining time, counting down while playing,
		 * fast-forwarding or rewinding and frozen otherwise. Example: a duration of 180000 ms, a
		 * position of 60000 ms and 5000 ms since the position update at speed 1.0 leave 115000 ms,
		 * sent as 0 h 1 min 55 s.
		 */
		private void sendProgress()
		{
			if (!menuModeActive)
			{
				// Falls back to the controller's state; with no state at all, the clock is
				// cleared.
				if (playbackState == null)
				{
					playbackState = mediaController != null ? mediaController.getPlaybackState() : null;
					
					if (playbackState == null)
					{
						sendRpcRequest(RequestFactory.setMediaClockTimer(UpdateMode.CLEAR, 0, 0, 0));
						return;
					}
				}
				
				long timeLeftMillis = durationMillis - playbackState.getPosition();
				UpdateMode updateMode = UpdateMode.COUNTDOWN;

				// True for the three moving states, for which the time elapsed since the last
				// position update, scaled by speed, is subtracted.
				if (!(playbackState.getState() != PlaybackStateCompat.STATE_PLAYING && playbackState.getState() != PlaybackStateCompat.STATE_FAST_FORWARDING && playbackState.getState() != PlaybackStateCompat.STATE_REWINDING))
				{
					timeLeftMillis -= (long) (int) ((SystemClock.elapsedRealtime() - playbackState.getLastPositionUpdateTime()) * playbackState.getPlaybackSpeed());
				}
				else
				{
					// Is it really paused or just stopped in audio nirwana (between articles)?
					updateMode = UpdateMode.PAUSE;
					// A stopped player shows zero rather than the remaining time.
					timeLeftMillis = playbackState.getState() == PlaybackStateCompat.STATE_STOPPED ? 0 : timeLeftMillis;
				}

				// Update progress bar
				int seconds = (int)(Math.max(0, timeLeftMillis) / 1000);
				// Negative remainders were clamped to zero before splitting; for example, 3725 s
				// becomes 1 h 2 min 5 s.
				int hours = (seconds / 3600);
				int minutes = (seconds % 3600) / 60;
				int secs = (seconds % 3600) % 60;

				if (appRegistered)
					sendRpcRequest(RequestFactory.setMediaClockTimer(updateMode, hours, minutes, secs));
			}
		}

		/**
		 * Cancels any running tick first, so at most one is scheduled; once the executor is shut
		 * down, nothing new is scheduled.
		 */
		private void startProgressUpdates()
		{
			stopProgressUpdates();
			
			if (!executor.isShutdown())
			{
				progressTimer = executor.scheduleAtFixedRate(new Runnable()
				{
					@Override
					public void run()
					{

						mainHandler.post(progressRunnable);
					}

				}, 500, 500, TimeUnit.MILLISECONDS);			
			}
		}

		private void stopProgressUpdates()
		{
			if (progressTimer != null)
			{
				// cancel(false) lets a tick that is already running finish.
				progressTimer.cancel(false);
				progressTimer = null;
			}
		}

		/**
		 * A new current article resets the throttle so that its title appears at once; otherwise
		 * updates run at most once per second. Lines come from the article when there is one, and
		 * otherwise from the metadata subtitle and title.
		 */
		@Override
		public void onMetadataChanged(MediaMetadataCompat metadata)
		{
			if (audioNewsController != null && currentArticle != audioNewsController.getCurrentArticle())
			{
				currentArticle = audioNewsController.getCurrentArticle();
				lastUpdateTime = 0;	// Always refresh to show new artist/title
				
				if (currentArticle != null)
					logAnalyticsEvent("Audioartikel", currentArticle.getTitle());
			}
			
			if (System.currentTimeMillis() - lastUpdateTime >= 1000)
			{
				// Only update metadata once per second
				if (currentArticle != null)
				{
					lineOne = currentArticle.getSubtitle();
					lineTwo = currentArticle.getTitle();
				}
				else if (metadata != null)
				{
					lineOne = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE);
					lineTwo = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE);
				}
				
				splitTitleLines();
	
				// Swap where nescessary (eg first line being the station name only)
				if (lineOne.equals("Newsline"))
				{
					// A first line equal to the app name gives way to the title.
					lineOne = lineTwo;
					lineTwo = "";
				}
				
				if (metadata != null)
				{
					final String fmtTime = "-%02d:%02d";
					durationMillis = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
					// Example: a duration of 125000 ms gives '-02:05'; minutes are not wrapped at
					// 60.
					displayText.timeLine = String.format(fmtTime, (durationMillis / (1000 * 60)), (durationMillis / 1000) % 60);
				}
				
				// This is PlaybackMonitor's refreshDisplay; the following call on the service
				// sends the Show request, which calls into this monitor again when not in menu
				// mode.
				refreshDisplay();
				
				AppLinkService.this.refreshDisplay();

				lastUpdateTime = System.currentTimeMillis();
			}
		}

		/**
		 * Adopting a controller immediately processes its current metadata, so the controller must
		 * not be null.
		 */
		@Override
		public void onMediaControllerChanged(MediaControllerCompat controller)
		{
			mediaController = controller;
			onMetadataChanged(controller.getMetadata());
		}

		/**
		 * Stores the state for sendProgress, leaves menu mode once playback starts and, on the
		 * smaller displays, switches MEDIA_BUTTON between the two static images with a Show
		 * carrying only the soft buttons. MEDIA_BUTTON is static, so the image change is shared
		 * across instances.
		 */
		@Override
		public void onPlaybackStateChanged(PlaybackStateCompat state)
		{
			playbackState = state;
			
			if (state != null)
			{
				menuModeActive = menuModeActive && state.getState() != PlaybackStateCompat.STATE_PLAYING;
			
				playbackStateCode = state.getState();

				if (playbackStateCode == PlaybackStateCompat.STATE_PLAYING)
				{
					stopProgressUpdates();

					if (!isGen3Display())
					{
						MEDIA_BUTTON.setImage(PLAY_IMAGE);
						
						final Show show = new Show();
						show.setSoftButtons(SOFT_BUTTONS);

						sendRpcRequest(show);
					}
				}
				else if (playbackStateCode == PlaybackStateCompat.STATE_PAUSED)
				{
					stopProgressUpdates();

					if (!isGen3Display())
					{
						MEDIA_BUTTON.setImage(PAUSE_IMAGE);
						
						final Show show = new Show();
						show.setSoftButtons(SOFT_BUTTONS);

						sendRpcRequest(show);
					}
				}

				if (progressTimer != null && playbackStateCode == PlaybackStateCompat.STATE_FAST_FORWARDING || 
						playbackStateCode == PlaybackStateCompat.STATE_REWINDING)
					startProgressUpdates();
			}

			// Runs even for a null state, which sendProgress then resolves from the controller.
			sendProgress();
		}
		
		public boolean hasMediaController()
		{
			return mediaController != null;
		}
		
		/**
		 * Does nothing in menu mode, while breaking news is shown, before registration or without
		 * a controller; otherwise it copies the title lines and queue label into displayText,
		 * updates the clock and checks the cover.
		 */
		public void refreshDisplay()
		{
			if (!menuModeActive && lastBreakingNews == null && appRegistered && hasMediaController())
			{
				// Update the queue position
				updateQueueLabel();
				
				displayText.mainLine = lineOne;
				displayText.subLine = lineTwo;
				displayText.detailLine = null;
				displayText.statusLine = queueLabel;
					
				sendProgress();
				
				if (audioNewsController != null)
					loadArticleCover(audioNewsController.getCurrentArticle());
			}
		}
		
		/**
		 * True once an article is current or the title line has text; handleHmiStatus primes the
		 * player while this is false.
		 */
		public boolean hasTrackInfo()
		{
			return currentArticle != null || Utils.hasText(lineTwo);
		}
	}
}
