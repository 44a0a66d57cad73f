package de.eldelio.ntv.data.content;

import app.util2.CommonUtils;

import chartbeat.ChartbeatInfo;

import de.eldelio.ntv.data.ads.Advertisement;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.tracking.adex.AdexItem;
import de.eldelio.ntv.data.tracking.adex.TechnicalServicePixel;
import de.eldelio.ntv.data.tracking.agof.AgofItem;
import de.eldelio.ntv.data.tracking.agof.AgofPixel;
import de.eldelio.ntv.data.tracking.chartbeat.ChartbeatPixel;
import de.eldelio.ntv.data.tracking.googleanalytics.GA4Pixel;
import de.eldelio.ntv.data.tracking.intern.InternPixel;
import de.eldelio.ntv.data.tracking.intern.InternPixelItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Ein Feed (Inhalt einer Rubrik): seine Sections, die Werbeplätze und die Tracking-Pixel der
 * Seite. Die beiden Parser setzen dieselben Werte unter verschiedenen Namen (setName/
 * setSectionName, setSubType/setSectionType, setTimeStamp/setTimestamp ...).
 */
public class Feed implements AgofItem, AdexItem, InternPixelItem, Serializable {

    private static final long serialVersionUID = -2830745826719130651L;

    private final MenuItemType type;
    private MenuItemType subType;
    private String name;
    private String linkUrl;
    private String webUrl;
    private String pushServiceId;
    private String googleAnalyticsUrl;
    private long timestamp;
    private int statusCode;
    private String statusMessage;
    private List<Section> sections = new ArrayList<Section>();
    private final List<Advertisement> ads = new ArrayList<Advertisement>();
    private List<Advertisement> documentAds = new ArrayList<Advertisement>();
    private final HashMap<Integer, String> customDimensions = new HashMap<Integer, String>();
    private final HashMap<Integer, String> cacheInfo = new HashMap<Integer, String>();
    private AgofPixel agof;
    private InternPixel internPixel;
    private ChartbeatPixel chartbeatPixel;
    private TechnicalServicePixel technicalServicePixel;
    private GA4Pixel ga4Pixel;

    public Feed() {
        this(null);
    }

    public Feed(final MenuItemType type) {
        this.type = type;
    }

    /**
     * The type of the rubric this feed belongs to (attribute ntv:type of the feed).
     */
    public MenuItemType getType() {
        return type;
    }

    public MenuItemType getMenuItemType() {
        return type;
    }

    /**
     * The type given by the feed's section element.
     */
    public MenuItemType getSubType() {
        return subType;
    }

    public void setSubType(final MenuItemType subType) {
        this.subType = subType;
    }

    public void setSectionType(final MenuItemType subType) {
        setSubType(subType);
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setSectionName(final String name) {
        setName(name);
    }

    /**
     * The URL the feed was loaded from.
     */
    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(final String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setFeedUrl(final String linkUrl) {
        setLinkUrl(linkUrl);
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(final String webUrl) {
        this.webUrl = webUrl;
    }

    /**
     * The push channel of the rubric (element ntv:pushservice).
     */
    public String getPushServiceId() {
        return pushServiceId;
    }

    public void setPushServiceId(final String pushServiceId) {
        this.pushServiceId = pushServiceId;
    }

    public String getId() {
        return getPushServiceId();
    }

    public String getGoogleAnalyticsUrl() {
        return googleAnalyticsUrl;
    }

    public void setGoogleAnalyticsUrl(final String googleAnalyticsUrl) {
        this.googleAnalyticsUrl = googleAnalyticsUrl;
    }

    /**
     * Creation time of the feed on the server, in milliseconds.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public long getTimeStamp() {
        return timestamp;
    }

    public void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTimeStamp(final long timestamp) {
        setTimestamp(timestamp);
    }

    /**
     * A note on how the feed was made (e.g. 103 for a feed built from the reader's settings), 0
     * without one.
     */
    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatus(final int statusCode, final String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    /**
     * The list itself, so changes show in the feed.
     */
    public List<Section> getSections() {
        return sections;
    }

    public void setSections(final List<Section> sections) {
        this.sections = sections;
    }

    public void addSection(final Section section) {
        sections.add(section);
    }

    public void addSection(final int index, final Section section) {
        sections.add(index, section);
    }

    public void addSectionOnTop(final Section section) {
        addSection(0, section);
    }

    /**
     * URL of the next page: that of the last section that has one.
     */
    public String getNextPage() {
        for (int i = sections.size() - 1; i >= 0; i--) {
            if (sections.get(i).getNextPage() != null) {
                return sections.get(i).getNextPage();
            }
        }
        return null;
    }

    /**
     * True when no section has anything to show.
     */
    public boolean isEmpty() {
        for (final Section section : sections) {
            if (!section.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The ad slots of the page (banners found in the sections); the list itself.
     */
    public List<Advertisement> getAds() {
        return ads;
    }

    public List<Advertisement> getAdSlots() {
        return ads;
    }

    /**
     * The page's ads, among them its interstitial (the ads of the feed's meta data).
     */
    public List<Advertisement> getAdvertisements() {
        return documentAds;
    }

    /**
     * The ads the feed's meta data defines for the whole page.
     */
    public List<Advertisement> getDocumentAds() {
        return documentAds;
    }

    public void setDocumentAds(final List<Advertisement> documentAds) {
        this.documentAds = documentAds;
    }

    public void setAdData(final List<Advertisement> documentAds) {
        setDocumentAds(documentAds);
    }

    public Map<Integer, String> getCustomDimensions() {
        return customDimensions;
    }

    public void addCustomDimension(final Integer index, final String value) {
        customDimensions.put(index, value);
    }

    /**
     * Cache keys of the feeds merged into this one, by position.
     */
    public Map<Integer, String> getCacheInfo() {
        return cacheInfo;
    }

    public void putCacheInfo(final Integer key, final String value) {
        cacheInfo.put(key, value);
    }

    /**
     * The parts of the AGOF category path ("/ntv/android/politik" gives [ntv, android, politik]);
     * null without an AGOF pixel.
     */
    public List<String> getTrackingPath() {
        if (agof == null) {
            return null;
        }
        final List<String> path = new ArrayList<String>();
        final StringTokenizer tokenizer = new StringTokenizer(CommonUtils.nullToEmpty(agof.getCategoryPath()), "/");
        while (tokenizer.hasMoreTokens()) {
            path.add(tokenizer.nextToken());
        }
        return path;
    }

    @Override
    public AgofPixel getAgof() {
        return agof;
    }

    @Override
    public void setAgof(final AgofPixel agof) {
        this.agof = agof;
    }

    @Override
    public InternPixel getInternPixel() {
        return internPixel;
    }

    @Override
    public void setInternPixel(final InternPixel internPixel) {
        this.internPixel = internPixel;
    }

    public ChartbeatPixel getChartbeatPixel() {
        return chartbeatPixel;
    }

    public void setChartbeatPixel(final ChartbeatPixel chartbeatPixel) {
        this.chartbeatPixel = chartbeatPixel;
    }

    /**
     * Null without a chartbeat pixel.
     */
    public ChartbeatInfo getChartbeatInfo() {
        final ChartbeatPixel pixel = chartbeatPixel;
        if (pixel == null) {
            return null;
        }
        return new ChartbeatInfo() {
            @Override
            public String getTitle() {
                return name;
            }

            @Override
            public String getUrl() {
                return linkUrl;
            }

            @Override
            public String getSection() {
                return pixel.getSection();
            }
        };
    }

    public TechnicalServicePixel getTechnicalServicePixel() {
        return technicalServicePixel;
    }

    public void setTechnicalServicePixel(final TechnicalServicePixel technicalServicePixel) {
        this.technicalServicePixel = technicalServicePixel;
    }

    @Override
    public TechnicalServicePixel getAdex() {
        return technicalServicePixel;
    }

    public void setAdex(final TechnicalServicePixel technicalServicePixel) {
        setTechnicalServicePixel(technicalServicePixel);
    }

    public GA4Pixel getGA4Data() {
        return ga4Pixel;
    }

    /**
     * A feed's GA4 data come complete with the feed.
     */
    public void setGA4Data(final GA4Pixel ga4Pixel) {
        this.ga4Pixel = ga4Pixel;
    }

    /**
     * A deep copy (sections and their items included), so a screen may take items out of it
     * without changing the loaded feed.
     */
    @Override
    public Feed clone() {
        try {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(this);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return (Feed) in.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("feed not copyable", e);
        }
    }

    @Override
    public String toString() {
        return "Feed{type=" + type + ", name='" + name + "', sections=" + sections.size() + "}";
    }
}
