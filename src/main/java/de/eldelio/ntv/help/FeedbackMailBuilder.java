/*
 * Builds Android mail intents for user feedback and for sending a log file. The constructor
 * creates a SENDTO intent carrying a mailto URI. The chainable subject() and deviceInfosToBody()
 * then add the subject and a device report to that intent: as URI query parameters when it has
 * data, otherwise as extras. The caller takes the finished intent from getMailIntent() or wraps it
 * with createChooserIntent(). The report combines app version, beta flag, subscription state, OS
 * and device data, network type and push token. createLogMailIntent is a separate static path that
 * builds a SEND intent with an attachment and does not use any builder state.
 */
package de.eldelio.ntv.help;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.billing.Billing;
import de.eldelio.ntv.billing.SubscriptionInfo;
import de.eldelio.ntv.billing.PurchaseState;
import de.eldelio.ntv.integration.WebServiceCaller;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.util.TabletDetector;
import de.eldelio.robotarms.util.StandardUtil;

import java.util.Date;

public class FeedbackMailBuilder
{
	/**
	 * Used only to resolve the platform name string shown in the app type line.
	 */
	private final Context context;
	/**
	 * Created once in the constructor and changed in place by the chainable methods, so every call
	 * acts on the same intent.
	 */
	private final Intent mailIntent;
	
	public FeedbackMailBuilder( final Context context, final String mailAddress )
	{
		this.context= context;
		this.mailIntent= createMailIntent( mailAddress );
	}
	
	private static String getCurrentNetwork()
	{
		NetworkInfo activeNetwork= WebServiceCaller.getInstance().determineNetworkInfo();
		// Wi-Fi connections report their type name; other connections report their subtype name. A
		// null network info yields the fixed "no active connection" text.
		return activeNetwork != null ? (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ? activeNetwork.getTypeName() : activeNetwork.getSubtypeName()) : "no active connection";
	}
	
	public static Intent createLogMailIntent( Uri uri, String mimeType, String mailAddress )
	{								
		// Uses SEND rather than SENDTO because the log is attached as a stream with a
		// caller-supplied MIME type.
		final Intent intent= new Intent( Intent.ACTION_SEND );
		intent.putExtra( Intent.EXTRA_SUBJECT, "ntv LogFile" );
		intent.putExtra( Intent.EXTRA_TEXT, "Log von "+ StandardUtil.formatDate( new Date(), "dd.MM.yyyy HH:mm" )+
                "\n\nGerät: "+ Build.DISPLAY+ "\nHersteller: "+ Build.MANUFACTURER+ "\nModel: "+ Build.MODEL+ "\nVersion: "+ Build.VERSION.RELEASE+ "\n\n");
   
        intent.putExtra( Intent.EXTRA_EMAIL, new String[] { mailAddress } );
        intent.putExtra( Intent.EXTRA_STREAM, uri );
        intent.setType( mimeType );
        // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a non-Activity context.
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK );
        
        return intent;
	}
	
	/**
	 * Produces a plain-text block framed by plus lines, with one "+ label: value" line per item
	 * and a closing consent note. deviceInfosToBody() uses it as the mail body.
	 */
	public String composeEnvironmentDetails()
	{
		NtvApplication	ntvApplication= NtvApplication.getCurrentApplication();
		return new StringBuilder()
		.append("+++++++++++++++++++++\n")
		.append("+ App Version: ")
		.append(ntvApplication.getVersionName())
		.append(" (")
		.append(getAppTypeName())
		.append(") \n")
		.append("+ Beta: ")
		.append(ntvApplication.isBetaRelease() ? "ja" : "nein")
		.append("\n")
		.append("+ Abo: ")
        .append(getBillingStatus())
        .append("\n")
		.append("+ OS Version: ")
		.append(Build.VERSION.RELEASE)
		.append("\n")
		.append("+ Build: ")
		.append(Build.DISPLAY)
		.append("\n")
		.append("+ Gerät: ")
		.append(Build.MODEL)
		.append("\n")
		.append("+ Hersteller: ")
		.append(Build.MANUFACTURER) 
		.append("\n")
		.append("+ Network: ")
		.append(getCurrentNetwork())
        .append("\n")
        .append("+ Push-Token: ")
        .append(NtvApplication.getCurrentApplication().getGlobalPreferences().getPushToken())
        .append("\n")
		.append("\n")
		.append("Die aufgeführten freiwilligen technischen Angaben dienen uns ausschließlich dazu die App zu verbessern und mögliche Fehler schnell zu beheben. Wenn Sie die Angaben nicht übermitteln möchten, dann löschen Sie diese bitte aus der E-Mail.\n")
		.append("\n")
		.append("+++++++++++++++++++++")
		.toString();
	}
	
	/**
	 * Returns "nein" when there is no subscription info or its status is anything other than
	 * PURCHASED; otherwise returns the title plus the last payment date.
	 */
	private String getBillingStatus()
	{
	    SubscriptionInfo subscriptionInfo = Billing.getSubscriptionInfo();
	    if ( subscriptionInfo == null || subscriptionInfo.getStatus() != PurchaseState.PURCHASED) {
	        return "nein";
	    } else {
	        return String.format("%s (gekauft: %s)", subscriptionInfo.getTitle(), subscriptionInfo.getLastPaymentDate());
	    }
	    
	}
	
	public String getAppTypeName()
	{
		// Combines the platform name resource with "Tablet" or "Phone", for example "<platform>
		// Phone".
		return new StringBuilder().append( context.getString( R.string.platform_name ) ).append( " " ).append( TabletDetector.isTablet() ? "Tablet" : "Phone" ).toString();
	}
	
	public Intent getMailIntent()
	{
		return mailIntent;
	}
	
	public Intent createChooserIntent()
	{
		return Intent.createChooser( mailIntent, "E-Mail Feedback" );
	}
	
	private Intent createMailIntent( final String mailAddress )
	{
		return new Intent(Intent.ACTION_SENDTO, createMailtoUri(mailAddress));
	}
	
	private static Uri createMailtoUri( final String mailAddress )
	{
		return Uri.parse( mailAddress.startsWith( "mailto" ) ? mailAddress : "mailto:"+mailAddress );
	}

	public FeedbackMailBuilder subject( final String subject )
	{
		// The branches are checked in order: SEND intents get an extra, intents with data get a
		// query parameter, and all others fall back to an extra.
		if( mailIntent.getAction() == Intent.ACTION_SEND )
			mailIntent.putExtra( Intent.EXTRA_SUBJECT, subject );
		else if( !StandardUtil.isEmpty( mailIntent.getData() ) )
			mailIntent.setData( appendQueryParameter( "subject", subject, mailIntent.getData() ) );
		else
			mailIntent.putExtra( Intent.EXTRA_SUBJECT, subject );
		
		return this;
	}
	
	public FeedbackMailBuilder deviceInfosToBody()
	{
		// The builder starts with a mailto URI, so the report normally ends up as the URI's "body"
		// parameter.
		String bodyPlaceHolder= composeEnvironmentDetails();
		
		if( Intent.ACTION_SEND.equals(mailIntent.getAction()) )
			mailIntent.putExtra( Intent.EXTRA_TEXT, bodyPlaceHolder );
		else if( !StandardUtil.isEmpty( mailIntent.getData() ) )
			mailIntent.setData( appendQueryParameter( "body", bodyPlaceHolder, mailIntent.getData() ) );
		else
			mailIntent.putExtra( Intent.EXTRA_TEXT, bodyPlaceHolder );
		
		return this;
		
	}
	
	private Uri appendQueryParameter( final String key, final String value, final Uri url )
	{
	    // opaque URIs (e.g. mailto:) cannot be modified via buildUpon()
	    if( url.isOpaque() )
	    {
	        final String asString= url.toString();
	        StringBuilder result= new StringBuilder( asString ).append( asString.contains( "?" ) ? '&' : '?' ).append(key).append('=').append(Uri.encode(value));
	        return Uri.parse( result.toString() );
	    }
	    else
	        return url.buildUpon().appendQueryParameter( key, value ).build();
	}
}
