/*
 * Parses a sport or football element into a SportTicker in one of two modes. If the opening
 * element is one the motor sports handler accepts, every later start and end event is forwarded to
 * it, and its element becomes the ticker when the root closes. Otherwise a SportsFixtures is
 * filled: meta sets the base url and logo bases, and blocks and games inside a matchday go to
 * reused child handlers. Each returned group or match gets logo urls before it is added. On the
 * root's close, the fixtures and collected messages are wrapped in a MatchBasedSportsTicker.
 */
package app.content;

import android.net.Uri;
import android.text.TextUtils;

import de.eldelio.ntv.data.content.MatchBasedSportsTicker;
import de.eldelio.ntv.data.content.SportTicker;
import de.eldelio.ntv.data.sport.GroupOfGames;
import de.eldelio.ntv.data.sport.Match;
import de.eldelio.ntv.data.sport.Message;
import de.eldelio.ntv.data.sport.Sports;
import de.eldelio.ntv.data.sport.SportsFixtures;
import de.eldelio.ntv.xmlparser.elements.MotorSportsTickerBoxHandler;

import app.content2.ContentHandlerEnvironment;
import app.util2.CommonUtils;
import app.xml.base.RootHandler;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Builds a sport ticker from a "sport" or "football" element: the matchday's blocks of games and
 * single games, the meta data for links and team logos, the server time and the messages. A
 * Formula 1 "sport" element goes to the race ticker's handler, which builds a MotorSportsTicker.
 * The ticker is the result once the element has closed.
 */
public class TickerHandler extends RootHandler
{
	private SportsFixtures fixtures = null;
	private SportTicker ticker = null;
	/**
	 * Qualified name of the opening element; its close is what produces the ticker in both modes.
	 */
	private String rootTag = null;
	private boolean inMatchDay = false;
	/**
	 * Set only by the first meta element that has a baseurl; later ones do not replace it.
	 */
	private Uri baseUrl = null;
	private String smallLogoBaseUrl = null;
	private String mediumLogoBaseUrl = null;
	private String largeLogoBaseUrl = null;
	private String matchDayName = null;
	private Message message = null;
	private final List<Message> messages = new ArrayList<Message>();
	private GamesBlockHandler blockHandler = null;
	private MatchHandler matchHandler = null;
	private MotorSportsTickerBoxHandler raceHandler = null;

	public TickerHandler(ContentHandlerEnvironment context, String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super(context);
		dispatchStart(uri, localName, qName, attributes);
	}

	public static boolean matches(String uri, String localName, Attributes attributes)
	{
		// The uri and attributes are not checked: any element with either local name matches, in
		// any namespace.
		return "sport".equals(localName) || "football".equals(localName);
	}

	@Override
	protected boolean handleStart(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		// Once the race handler exists, it receives every start element, including nested sport
		// elements.
		if (raceHandler != null)
			raceHandler.startElement(uri, localName, qName, attributes);
		else if (fixtures == null && MotorSportsTickerBoxHandler.handlesElement(uri, localName, attributes))
		{
			// The motor sports check runs before the generic match, so an element it accepts never
			// gets fixtures.
			rootTag = qName;
			raceHandler = new MotorSportsTickerBoxHandler(uri, localName, qName, attributes, getAccess());
		}
		else if (fixtures == null)
		{
			if (matches(uri, localName, attributes))
			{
				rootTag = qName;
				fixtures = new SportsFixtures();
				// An unprefixed type attribute wins. Without one, football means soccer and sport
				// gets an empty type.
				String sportType = attributes.getValue("type");
				// without a type, "football" is soccer
				if (sportType == null)
					sportType = "football".equals(localName) ? Sports.SOCCER.getTypeName() : "";
				fixtures.setSport(sportType);
			}
		}
		else if (inMatchDay)
		{
			// Inside a matchday only block and game elements are considered; meta, server and
			// message elements there are skipped.
			if (GamesBlockHandler.BLOCK.equals(localName))
			{
				if (blockHandler == null)
					blockHandler = new GamesBlockHandler(context, uri, localName, qName, attributes, baseUrl);
				else
					blockHandler.restart(uri, localName, qName, attributes);
				setChild(blockHandler);
			}
			else if (MatchHandler.gameTag.equals(localName))
			{
				if (matchHandler == null)
					matchHandler = new MatchHandler(context, uri, localName, qName, attributes, baseUrl);
				else
					matchHandler.restart(uri, localName, qName, attributes);
				setChild(matchHandler);
			}
		}
		else if ("matchday".equals(localName))
		{
			// A matchday without a description sets a null title.
			fixtures.setTitle(attributes.getValue("description"));
			inMatchDay = true;
		}
		else if ("meta".equals(localName))
		{
			readMeta(attributes);
		}
		else if ("server".equals(localName))
		{
			String time = attributes.getValue("time");
			// An absent time leaves the document timestamp unset; otherwise the value is parsed as
			// a decimal long.
			if (time != null)
				fixtures.setDocumentTimeStamp(Long.parseLong(time));
		}
		else if ("message".equals(localName))
		{
			// The message is held here until its element closes, when its text is added and it
			// joins the list.
			message = new Message();
			message.setUrl(attributes.getValue("url"));
			message.setPosition(attributes.getValue("layout"));
		}
		return true;
	}

	/**
	 * Relative URLs are resolved against the baseurl (images against imgbaseurl, if given); logo
	 * bases not given are derived from imgurl, whose "%width%" becomes 20, 40 or 100.
	 */
	private void readMeta(Attributes attributes)
	{
		// Each orDefault call keeps a value already held and falls back to this element's
		// attribute, so an earlier meta element takes precedence over a later one.
		String value = attributes.getValue("baseurl");
		if (baseUrl == null && value != null)
			baseUrl = Uri.parse(value);
		smallLogoBaseUrl = CommonUtils.orDefault(smallLogoBaseUrl, attributes.getValue("logo_base_url_20x20"));
		mediumLogoBaseUrl = CommonUtils.orDefault(mediumLogoBaseUrl, attributes.getValue("logo_base_url_40x40"));
		largeLogoBaseUrl = CommonUtils.orDefault(largeLogoBaseUrl, attributes.getValue("logo_base_url_100x100"));
		matchDayName = CommonUtils.orDefault(matchDayName, attributes.getValue("header3"));
		// live_img_url is stored unresolved, unlike originurl and header5_url, which are resolved
		// against the baseurl.
		if (attributes.getValue("live_img_url") != null)
			fixtures.setLiveImageUrl(attributes.getValue("live_img_url"));
		if (!CommonUtils.isEmpty(attributes.getValue("originurl")))
			fixtures.setOriginUrl(resolve(attributes.getValue("originurl"), baseUrl));
		if (!CommonUtils.isEmpty(attributes.getValue("header5_url")))
			fixtures.setStandingsUrl(resolve(attributes.getValue("header5_url"), baseUrl));
		String imageUrl = attributes.getValue("imgurl");
		if (!CommonUtils.isEmpty(imageUrl))
		{
			String imageBase = attributes.getValue("imgbaseurl");
			// Example: imgurl logos/%width%/t.png with no imgbaseurl resolves against baseUrl. It
			// then yields logos/20/t.png, logos/40/t.png and logos/100/t.png for whichever of the
			// three bases is still empty.
			imageUrl = resolve(imageUrl, imageBase != null ? Uri.parse(imageBase) : baseUrl);
			if (CommonUtils.isEmpty(smallLogoBaseUrl))
				smallLogoBaseUrl = imageUrl.replace("%width%", "20");
			if (CommonUtils.isEmpty(mediumLogoBaseUrl))
				mediumLogoBaseUrl = imageUrl.replace("%width%", "40");
			if (CommonUtils.isEmpty(largeLogoBaseUrl))
				largeLogoBaseUrl = imageUrl.replace("%width%", "100");
		}
	}

	/**
	 * Empty urls, urls starting with http and a null base return unchanged. Otherwise the url is
	 * appended as an already encoded path: a base ending in /feed and img/a.png give a url ending
	 * in /feed/img/a.png.
	 */
	private static String resolve(String url, Uri base)
	{
		if (CommonUtils.isEmpty(url) || url.startsWith("http") || base == null)
			return url;
		return base.buildUpon().appendEncodedPath(url).toString();
	}

	@Override
	protected void handleResult(Object child)
	{
		// Logo urls use the bases as they stand when the child closes, so a meta element after the
		// games does not affect them.
		if (child instanceof GroupOfGames)
		{
			GroupOfGames games = (GroupOfGames) child;
			if (!TextUtils.isEmpty(smallLogoBaseUrl))
				games.createSmallLogoUrls(smallLogoBaseUrl);
			if (!TextUtils.isEmpty(mediumLogoBaseUrl))
				games.createMediumLogoUrls(mediumLogoBaseUrl);
			if (!TextUtils.isEmpty(largeLogoBaseUrl))
				games.createLargeLogoUrls(largeLogoBaseUrl);
			games.setExternalTicker(true);
			fixtures.addGroupOfGames(games);
		}
		else if (child instanceof Match)
		{
			Match match = (Match) child;
			if (!TextUtils.isEmpty(smallLogoBaseUrl))
				match.createSmallLogoUrl(smallLogoBaseUrl);
			if (!TextUtils.isEmpty(mediumLogoBaseUrl))
				match.createMediumLogoUrl(mediumLogoBaseUrl);
			if (!TextUtils.isEmpty(largeLogoBaseUrl))
				match.createLargeLogoUrl(largeLogoBaseUrl);
			match.setExternalTicker(true);
			fixtures.addGame(match);
		}
	}

	@Override
	protected void handleText(String uri, String localName, String qName, String text)
	{
		if (raceHandler != null)
		{
			try
			{
				// The element's whole text is forwarded in one characters call and then the end
				// event, matching the SAX order the race handler receives them in.
				raceHandler.characters(text.toCharArray(), 0, text.length());
				raceHandler.endElement(uri, localName, qName);
			}
			catch (SAXException e)
			{
				// This override declares no checked exception, so a SAXException from the race
				// handler is wrapped in an unchecked IllegalStateException.
				throw new IllegalStateException(e);
			}
			// The race handler has already seen the root's end event above, so its element is read
			// afterwards.
			if (qName.equals(rootTag))
				ticker = raceHandler.getElement();
			return;
		}
		// Text arriving before fixtures has started is ignored.
		if (fixtures == null)
			return;
		if (qName.equals(rootTag))
		{
			// Messages are added to the new ticker in the order their elements closed.
			fixtures.setMatchDayName(matchDayName);
			MatchBasedSportsTicker matchTicker = new MatchBasedSportsTicker();
			matchTicker.setFixtures(fixtures);
			matchTicker.setSport(fixtures.getSport());
			for (Message m : messages)
				matchTicker.addMessage(m);
			ticker = matchTicker;
		}
		else if ("matchday".equals(localName))
		{
			// Leaving the matchday stops block and game elements from being routed to the child
			// handlers.
			inMatchDay = false;
		}
		else if ("message".equals(localName) && message != null)
		{
			// A message end without a started message is skipped by the test above; clearing the
			// field afterwards keeps a stray end from adding the same message twice.
			message.setText(text);
			messages.add(message);
			message = null;
		}
	}

	@Override
	protected void clearState()
	{
		// The block and match handlers are kept for reuse. The race handler is dropped, so the
		// next element chooses its mode afresh.
		fixtures = null;
		ticker = null;
		rootTag = null;
		inMatchDay = false;
		baseUrl = null;
		smallLogoBaseUrl = null;
		mediumLogoBaseUrl = null;
		largeLogoBaseUrl = null;
		matchDayName = null;
		message = null;
		messages.clear();
		raceHandler = null;
	}

	@Override
	public SportTicker buildResult()
	{
		return ticker;
	}
}
