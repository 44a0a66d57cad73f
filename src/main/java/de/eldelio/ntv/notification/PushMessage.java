/*
 * Turns an incoming push into the app's model: the channel id, all channel ids, the push id and a
 * PushedArticle built from the extras. Both parsing constructors go through an Intent. The JSON
 * one first copies the data fields into extras, and the Intent one reads each piece with its own
 * static helper. A third constructor wraps an article made locally as a virtual push. getUniqueKey
 * prefers the push id and otherwise derives a key from the article.
 */
package de.eldelio.ntv.notification;

import android.content.Context;
import android.content.Intent;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.base.R;
import de.eldelio.ntv.data.content.Image;
import de.eldelio.ntv.data.content.PushedArticle;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.util.IntentInspector;
import de.eldelio.robotarms.util.StandardUtil;
import de.eldelio.robotarms.util.TagKt;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

public class PushMessage
{
    private String					    channel;
    private final ArrayList<String>	    channels;
    private final String                messageID;
    private final PushedArticle	article;

	/**
	 * Each helper reads the extras on its own, so the four assignments do not depend on their
	 * order.
	 */
	PushMessage( final Intent data) {
        Log.d(TagKt.getTAG(this), "Push Intent:\n"+ IntentInspector.inspect(data));
        this.channel = channelFrom(data);
        this.channels = channelsFrom(data);
        this.messageID = messageIdFrom(data);
		this.article = articleFrom(data);
	}

    /**
     * A push as the messaging service delivers it: its data fields (all strings) as JSON. The
     * channel ids come as one text of numbers ("6,7" or "[6,7]").
     */
    PushMessage( final JSONObject data, final Context context) {
        this(intentOf(data));
    }

    /**
     * Every field becomes a String extra, except channelIDs, which becomes an int[] so that
     * channelsFrom can read it like an Intent push.
     */
    private static Intent intentOf(final JSONObject data) {
        final Intent intent = new Intent();
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            final String key = keys.next();
            final String value = data.optString(key);
            if ("channelIDs".equals(key)) {
                final ArrayList<Integer> ids = new ArrayList<Integer>();
                // Splitting on runs of non-digits turns "[6,7]" into "", "6", "7"; the empty
                // leading part is skipped, giving {6, 7}. A digit run beyond the int range makes
                // parseInt throw, and the exception leaves the constructor.
                for (String part : value.split("\\D+")) {
                    if (!part.isEmpty()) ids.add(Integer.parseInt(part));
                }
                final int[] channelIds = new int[ids.size()];
                for (int i = 0; i < channelIds.length; i++) channelIds[i] = ids.get(i);
                intent.putExtra(key, channelIds);
            } else {
                intent.putExtra(key, value);
            }
        }
        return intent;
    }

    private static String messageIdFrom(Intent data) {
        return data.getStringExtra("pushID");
    }

    /**
     * Example: channelIDs {6, 7} gives ["6", "7"]. With no channelIDs or an empty array, the
     * single "channel" extra is used, so "7" gives ["7"], and with neither present the list is
     * ["-1"]. The list therefore always has at least one entry.
     */
    private static ArrayList<String> channelsFrom(Intent data) {
	    int[]	channelIds =  data.getIntArrayExtra("channelIDs");
	    ArrayList<String>   channels;
	    if( channelIds != null ) {
            channels = new ArrayList<String>(channelIds.length);
            for (int id : channelIds) {
                channels.add(String.valueOf(id));
            }
        } else {
            channels = new ArrayList<String>(1);
        }

        if( channels.isEmpty() ) {
            channels.add(StandardUtil.fallback(data.getStringExtra("channel"), "-1"));
        }

        return channels;
    }

    /**
     * Builds a new article from the extras. The image is set only for a non-empty URL, and "push"
     * is set as the tracking source.
     */
    private static PushedArticle articleFrom( Intent data) {
		PushedArticle	article = new PushedArticle();
		article.setPushServiceId(data.getStringExtra("channel"));

		String	imageUrl = data.getStringExtra("messageImageUrl");
		if( StandardUtil.hasContent(imageUrl) ) {
			Image	image = new Image();
			image.setImageURL(imageUrl);
			article.setImage(image);
		}

        article.setId(data.getStringExtra("articleID"));
		// Without an articleID, the id is read from the extra named "message:" followed by the
		// push id, or by "ts" and the current time when the push id is empty.
		if( StandardUtil.isEmpty(article.getId()) ) {
			article.setId(data.getStringExtra("message:"+ StandardUtil.fallbackOnEmpty(messageIdFrom(data), "ts"+System.currentTimeMillis()) ));
		}
		article.setChannel(determineChannelName(data));
        article.setHeadline(data.getStringExtra("headline"));
		article.setSubHeadline(data.getStringExtra("subheadline"));
        article.setShortCopy(data.getStringExtra("shortcopy"));
		article.setIconUrl(data.getStringExtra("messageTileUrl"));
		article.setLinkUrl(data.getStringExtra("linkurl"));

        // A pubdate such as yyyy-MM-dd'T'HH:mm:ss with a numeric zone like +0100 is rewritten as
        // dd.MM.yyyy HH:mm, dropping the seconds. The millis are then parsed back from that
        // shorter text. An unparsable value is logged and both date fields get null input.
        String  pubDate = data.getStringExtra("pubdate");
        if( StandardUtil.hasContent(pubDate) ) {
            try {
                SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ROOT);
                Date d = parser.parse(pubDate);
                pubDate = StandardUtil.formatDate(d, "dd.MM.yyyy HH:mm");
            } catch( ParseException parseExc ) {
                Log.w("PushMessage", "unexpected or invalid date format '"+pubDate+"'", parseExc);
                pubDate = null;
            }
        }
		article.setPubDate(pubDate);
		article.setPubDateMillis(StandardUtil.parseDate(pubDate, "dd.MM.yyyy HH:mm"));

		article.addTrackingParam( "sourceId", data.getStringExtra("id"));

		article.setTrackingSource("push");

		return article;
	}

	/**
	 * The name comes from the channelname extra, then from the label of the configured channel
	 * with the "channel" id, then from the default label resource.
	 */
	private static String	determineChannelName( final Intent data) {
		String	channelName = data.getStringExtra("channelname");
		if( !StandardUtil.hasContent(channelName) ) {
			PushConfiguration pushConfig = NtvApplication.getCurrentApplication().getApplicationConfig().getPushConfiguration();
			final Channel channel = pushConfig.getChannelById(StandardUtil.noNull(channelFrom(data), ""));
			if( channel != null ) {
				channelName = channel.getLabel();
			}
		}
		if( !StandardUtil.hasContent(channelName) ) {
			channelName =  NtvApplication.getCurrentApplication().getString(R.string.default_push_channel_label);
		}
		return channelName;
	}

	private static String channelFrom(Intent data) {
		return data.getStringExtra("channel");
	}

	public String getChannel()
	{
		return channel;
	}

	public ArrayList<String> getChannels() {
		return channels;
	}

	public PushedArticle getArticle()
	{
		return article;
	}

	/**
	 * Prefers the push id. Otherwise the key is "A" plus the article id plus "H" plus the
	 * headline's hashCode, or only "H" and the hash when the id is empty. So two pushes without
	 * ids but with the same headline share a key.
	 */
	public String	getUniqueKey() {
		if( StandardUtil.hasContent(messageID) ) {
			return messageID;
		}

		if( article != null ) {
			final String id = article.getId();
			final String headlineHash = String.valueOf(StandardUtil.noNull(article.getHeadline()).hashCode());
			return StandardUtil.isEmpty(id) ? "H"+headlineHash : "A"+id +"H"+headlineHash;
		}

		return "FAIL";
	}

	/**
	 * Changes only the single channel; the channels list and the article keep their values.
	 */
	public void overrideChannel(String channel) {
	    this.channel = channel;
    }

	/**
	 * Marks a locally built article as a push. The message id is "virtual" plus the current
	 * millis, so getUniqueKey returns that id. The passed article is changed in place: an empty id
	 * is replaced by the message id.
	 */
	public PushMessage( PushedArticle newsArticle)
	{
        this.channel = newsArticle.getChannel();
        this.channels = new ArrayList<>(1);
        this.channels.add(this.channel);
	    this.messageID = "virtual"+System.currentTimeMillis();
		this.article = newsArticle;
        newsArticle.setId(StandardUtil.fallbackOnEmpty(newsArticle.getId(), this.messageID));
	}
}
