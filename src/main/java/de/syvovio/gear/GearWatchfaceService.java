/*
 * Accessory agent that sends breaking-news articles to a connected watch face. An article arriving
 * by start intent is patched to a square image link, turned into JSON and stored in
 * SharedPreferences with a one-hour expiry. A single-thread executor then sends it over channel
 * 105 if a connected socket exists, and stops the service otherwise. Peer lookups and incoming
 * connections record the connect time in GearState, which isRecentlyUsed reads to decide whether
 * broadcasts are forwarded here. On Android O and later the service runs in the foreground from
 * creation onward.
 */
package de.syvovio.gear;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.SparseArray;

import androidx.core.app.NotificationCompat;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import util.DateFormatter;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.content.Image;
import de.syvovio.util.AspectRatio;
import de.eldelio.ntv.util.Utils;
import de.syvovio.gear.provider.GearContract;
import de.syvovio.gear.provider.GearState;
import logging.Logger;
import compat.SdkVersion;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GearWatchfaceService extends SAAgent
{
  private static final String TAG = GearWatchfaceService.class.getSimpleName();
  /**
   * Channel id passed to socket.send for every message.
   */
  private static final int INCOMING_CHANNEL = 105;

  /**
   * Maps connection result codes to names for logging only.
   */
  private static final SparseArray<String> CONNETION_RESULTS = prepareConnectionResults();
  private static final Class<WatchfaceServiceConnection> SASOCKET_CLASS = WatchfaceServiceConnection.class;
  /**
   * 1000 * 60 * 60 * 72 = 259,200,000 ms, which still fits in int before widening to long.
   */
  private static long THREE_DAYS = 1000 * 60 * 60 * 72;

  public static boolean isRecentlyUsed()
  {
    final GearState gearState = GearState.getInstance();
    // True when the last connect was less than 72 hours ago; a stored time of 0 gives false.
    return gearState.getGearWatchfaceLastConnectTime() > System.currentTimeMillis() - THREE_DAYS;
  }

  private final IBinder binder = new LocalBinder();

  private BreakingNews breakingNews;
  private ExecutorService executor;
  /**
   * Written by connection callbacks and read on the executor thread, so it is volatile.
   */
  private volatile SASocket socket = null;
  /**
   * Guards startForeground and onDestroy, so the notification is posted once and removed once.
   */
  private boolean isForeground = false;

  public class LocalBinder extends Binder
  {
    public GearWatchfaceService getService() { return GearWatchfaceService.this; }
  }

  public GearWatchfaceService()
  {
    super( TAG, SASOCKET_CLASS );
  }

  @Override
  public IBinder onBind( Intent intent )
  {
    return binder;
  }

  @Override
  public void onCreate()
  {
    try
    {
      super.onCreate();
      // A single thread keeps deliveries in order and off the calling thread.
      executor = Executors.newSingleThreadExecutor();
      breakingNews = new BreakingNews();
      if( SdkVersion.isAtLeast( Build.VERSION_CODES.O ) ) 
      {
        startForeground();
      }  
      final SA accessory = new SA();
      accessory.initialize( this );
    } 
    catch( SsdkUnsupportedException e )
    {
      // False, returned for SDK types 2 to 4, stops the service here.
      if( processUnsupportedException( e ) == false )
      {
        finish();
        return;
      } 
    } 
    catch( Exception e )
    {
      e.printStackTrace();
      finish();
      return;
    }
    
    // Also reached after types 0 and 1, whose handling has already called finish.
    findPeerAgents();
  }

  @Override
  public void onDestroy()
  {
    if( isForeground )
    {
      isForeground = false;
      stopForeground( true );
    }
    if( executor != null )
    {
      executor.shutdown();
    }
    super.onDestroy();
  }

  @Override
  protected void onError( SAPeerAgent peerAgent, String errorMessage, int errorCode )
  {
    Logger.error(TAG, "Error: " + errorMessage);
    super.onError( peerAgent, errorMessage, errorCode );
  }

  @Override
  protected void onFindPeerAgentResponse( SAPeerAgent peerAgent, int result )
  {
    switch( result )
    {
      // Both results record the connect time, which keeps isRecentlyUsed true.
      case 0:
      case 1:
        GearState.getInstance().onGearWatchfaceConnected();
        break;

      // The two codes whose log messages report no peer or no matching service stop the service.
      case 1793:
        Logger.debug( TAG, "Peer Agents are not found, no accessory device connected" );
        finish();
        break;

      case 1794:
        Logger.debug( TAG, " No matching service on connected accessory" );
        finish();
        break;

      default:
        break;
    }
  }

  @Override
  protected void onServiceConnectionRequested( SAPeerAgent peerAgent )
  {
    Logger.debug( TAG, "onServiceConnectionRequested" );

    if( peerAgent != null )
    {
      GearState.getInstance().onGearWatchfaceConnected();
      acceptServiceConnectionRequest( peerAgent );
    }
  }

  @Override
  protected void onServiceConnectionResponse( SAPeerAgent peerAgent, SASocket socket, int result )
  {
    final String peerId = peerAgent.getPeerId();
    // Codes missing from the map are logged as the bare number.
    String connectionRes = CONNETION_RESULTS.get( result, String.valueOf( result ) );
    Logger.debug( TAG, "Service connection response " + connectionRes + " for peerId " + peerId );

    // Only a successful result stores the socket; otherwise the previous value stays in the field.
    if( result == 0 )
    {
      this.socket = socket;
    }

    if( socket instanceof WatchfaceServiceConnection )
    {
      ((WatchfaceServiceConnection) socket).setService( this );
    }

    // Delivery reads the field, not the parameter, so a failed response sends on an earlier socket
    // or stops.
    executor.submit( () -> deliverOrStop( this.socket ) );
  }

  @Override
  public int onStartCommand( Intent intent, int flags, int startId )
  {
    // A service started with startForegroundService must call startForeground promptly, so this
    // runs on every start.
    if( SdkVersion.isAtLeast( Build.VERSION_CODES.O ) ) 
    {
      startForeground();
    }  

    if( intent != null )
    {
      // The article arrives as a Serializable extra under this key; the receiver passes it along
      // unchanged.
      final Article article = (Article) intent.getSerializableExtra( "de.syvovio.INTENT_DATA_ARTICLE" );
      if( article != null )
      {
        // The image link is patched before serialising, so the JSON carries the square URL.
        patchImageLink( article.getImage() );
        breakingNews.update( GearContract.toJSON( article ).toString() );
        executor.submit( () -> deliverOrStop( socket ) );
        // The article path returns early, so it neither looks for peers nor asks to be restarted.
        return START_NOT_STICKY;
      }
    }
    // Starts without an article trigger a new peer search instead.
    findPeerAgents();
    return super.onStartCommand( intent, flags, startId );
  }

  public void connect(SAPeerAgent peerAgent)
  {
    requestServiceConnection(peerAgent);
  }

  void finish()
  {
    stopSelf();
    socket = null;
  }

  private void deliverOrStop( final SASocket socket )
  {
    // With no connected socket the service stops, and the stored article stays until its hour runs
    // out.
    if( socket==null || !socket.isConnected() )
    {
      Logger.debug( TAG, "No socket, quitting." );
      finish();
    }
    else
    {
      deliverBreakingNews( socket );
      // The store is cleared only after a successful send, so a failed send can be retried on a
      // later connection within the hour.
      breakingNews.clearIfDispatched();
      findPeerAgents();
    }
  }

  private void deliverBreakingNews( final SASocket socket )
  {
    // Only an article that has not expired is sent.
    if( breakingNews.isAvailable() )
    {
      try
      {
        final String message = breakingNews.getContent();
        Logger.debug( TAG, "Sending Breaking News: " + message );
        // getBytes uses the platform default charset.
        socket.send( INCOMING_CHANNEL, message.getBytes() );
        breakingNews.setDispatched();
      }
      catch( IOException e )
      {
        Logger.error( TAG, "Failed to deliver breaking news to Samsung accessory", e );
      }
    }
  }

  private void patchImageLink( final Image image )
  {
    if( image != null )
    {
      // With no source URL, a 1:1 link 300 px wide is computed from the image data instead.
      if( DateFormatter.isEmpty( image.getSourceUrl() ) )
      {
        image.setUrl( Utils.calculateUrl( image, AspectRatio.AR_1BY1, 300 ) );
      }
      else try
      {
        String url = image.getUrl();
        // ".../16-9/640/a.jpg" becomes ".../1-1/300/a.jpg". A URL without that segment stays
        // unchanged.
        Pattern pattern = Pattern.compile( "(.*/)\\d+-\\d+/\\d+(/.*)" );
        Matcher matcher = pattern.matcher( url );
        if( matcher.matches() && matcher.groupCount() == 2 )
        {
          String newUrl = matcher.group(1) + "1-1/300" + matcher.group(2);
          image.setUrl( newUrl );
        }
      }
      catch( Exception e )
      {
        Logger.warn( TAG, "Can't patch image url, leaving unchanged.", e );
      }
    }
  }

  private static SparseArray<String> prepareConnectionResults()
  {
    // Capacity 9 matches the entries added below.
    final SparseArray<String> map = new SparseArray<>( 9 );
    map.put( 1029, "CONNECTION_ALREADY_EXIST" );
    map.put( 1040, "CONNECTION_DUPLICATE_REQUEST" );
    map.put( 1028, "CONNECTION_FAILURE_DEVICE_UNREACHABLE" );
    map.put( 1033, "CONNECTION_FAILURE_INVALID_PEERAGENT" );
    map.put( 1280, "CONNECTION_FAILURE_NETWORK" );
    map.put( 1030, "CONNECTION_FAILURE_PEERAGENT_NO_RESPONSE" );
    map.put( 1031, "CONNECTION_FAILURE_PEERAGENT_REJECTED" );
    map.put( 1037, "CONNECTION_FAILURE_SERVICE_LIMIT_REACHED" );
    map.put( 0, "CONNECTION_SUCCESS" );
    return map;
  }

  private boolean processUnsupportedException( SsdkUnsupportedException e )
  {
    e.printStackTrace();
    // Types 0 and 1 stop the service but return true; types 2 to 4 return false; any other type
    // continues.
    switch( e.getType() )
    {
      case 0:
      case 1:
        finish();
        break;

      case 2:
        Logger.info( TAG, "You need to install Samsung Accessory SDK to use this application." );
        return false;

      case 3:
        Logger.info( TAG, "You need to update Samsung Accessory SDK to use this application." );
        return false;

      case 4:
        Logger.info( TAG, "We recommend that you update your Samsung Accessory SDK before using this application." );
        return false;
      default:
        break;
    }
    return true;
  }

  private void startForeground()
  {
    // The flag stops a second notification when onCreate and onStartCommand both call this.
    if( isForeground == false )
    {
      startForeground( 101,
                       new NotificationCompat.Builder( this, "externalconnections" )
                           .setContentTitle( "Verbindung zu Samsung GEAR" )
                           .setSmallIcon( 2131231492 )
                           .setOngoing( true )
                           .setDefaults( 0 )
                           .setChannelId( "externalconnections" )
                           .setCategory( NotificationCompat.CATEGORY_SERVICE )
                           .setPriority( NotificationCompat.PRIORITY_MIN )
                           .build() );
      isForeground = true;
    }
  }

  /**
   * Keeps one pending message in SharedPreferences, so it survives a stop and restart of the
   * service for up to an hour.
   */
  private class BreakingNews
  {
    private static final String KEY_DISPATCHED = "dispatched";
    private static final String KEY_MESSAGE = "msg";
    private static final String KEY_BESTBEFORE = "bestbefore";
    /**
     * 1000 * 60 * 60 = 3,600,000 ms, one hour.
     */
    private static final long TTL = 1000L * 60 * 60;
    private final SharedPreferences sharedPreferences;

    public BreakingNews()
    {
      sharedPreferences = GearWatchfaceService.this.getSharedPreferences( "SamsungWatchBreakingNews", Context.MODE_PRIVATE );
    }

    private boolean isDispatched()
    {
      return sharedPreferences.getBoolean( KEY_DISPATCHED, false );
    }

    void clearIfDispatched()
    {
      if( isDispatched() )
      {
        // Removes every key, so both the message and its expiry are gone.
        sharedPreferences.edit().clear().apply();
      }
    }

    String getContent()
    {
      return sharedPreferences.getString( KEY_MESSAGE, null );
    }

    boolean isAvailable()
    {
      // A missing expiry reads as 0, so nothing is pending.
      final boolean available = sharedPreferences.getLong( KEY_BESTBEFORE, 0L ) > System.currentTimeMillis();
      if( available )
      {
        Logger.debug( TAG, "Breaking News pending." );
      }
      else
      {
        Logger.debug( TAG, "No Breaking News pending." );
      }
      return available;
    }

    void setDispatched()
    {
      sharedPreferences.edit()
                       .putBoolean( KEY_DISPATCHED, true )
                       .apply();
    }

    public void update( String message )
    {
      // Resets the one-hour expiry and the dispatched flag.
      sharedPreferences.edit()
                       .putBoolean( KEY_DISPATCHED, false )
                       .putString( KEY_MESSAGE, message )
                       .putLong( KEY_BESTBEFORE, System.currentTimeMillis() + TTL )
                       .apply();
    }
  }
}
