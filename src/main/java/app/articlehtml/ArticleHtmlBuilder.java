/*
 * Builds a complete HTML page for one article to show in an Android WebView, and afterwards
 * changes font size and text indent in that loaded page from Java. buildHtml writes the head
 * first: the ad script with its JS arrays, the CSS variables and overlay styles, and the JS
 * helpers. It then writes the body through appendArticleBody. Inline elements and ad slots are
 * spliced into the finished buffer afterwards, by finding an id="..." attribute and inserting
 * right after that tag's closing '>'. Font size lives in the fontSize field, is stored in
 * SharedPreferences, and reaches the page through evaluateScript calling setFontSize, so the
 * WebView methods only work once a page from buildHtml is loaded. Image sizes are computed once,
 * from display metrics, in the constructor.
 */
package app.articlehtml;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.AppComponents;
import de.eldelio.ntv.appframe.FontSize;
import de.eldelio.ntv.appframe.NtvHandsetApplication;
import de.eldelio.ntv.appframe.PrivacyUtil;
import de.eldelio.ntv.appframe.NtvUri;
import de.eldelio.ntv.billing.Billing;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.InlineElement;
import de.eldelio.ntv.data.Tag;
import de.eldelio.ntv.data.ads.Advertisement;
import de.eldelio.ntv.data.ads.StoryAdElement;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.content.AudioArticle;
import de.eldelio.ntv.data.content.AuthorBox;
import de.eldelio.ntv.data.content.ContentTypeEnum;
import de.eldelio.ntv.data.content.ExternalContent;
import de.eldelio.ntv.data.content.Image;
import de.eldelio.ntv.data.content.InlineEmbeddableContent;
import de.eldelio.ntv.data.content.OutbrainType;
import de.eldelio.ntv.data.content.PushedArticle;
import de.eldelio.ntv.data.content.StockChartInfo;
import de.eldelio.ntv.data.content.StoryElement;
import de.eldelio.ntv.data.content.TextArticle;
import de.eldelio.ntv.data.content.VideoLiveArticle;
import de.eldelio.ntv.notification.Channel;
import de.eldelio.ntv.notification.PushConfig;
import de.eldelio.ntv.styles.StyleSet;
import de.syvovio.repository.AdvertisingIdRepository;
import de.syvovio.util.ArticleHelper;
import de.syvovio.util.AspectRatio;
import de.eldelio.robotarms.graphics.ImageUtil;
import de.eldelio.ntv.util.Utils;

import app.util2.CommonUtils;
import app.util2.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import device.DeviceUtil;

import app.display.PixelUtil;

/**
 * Holds per-instance state that the HTML builders read: display-derived image sizes fixed at
 * construction, a current font size shared by all font methods, and a weak context used for
 * resources. Apart from evaluateScript, none of the methods are synchronized.
 */
public class ArticleHtmlBuilder {

    /**
     * One metrics object is reused: the constructor fills it, and calculateTextInset fills it
     * again on every call, so density reads stay current for the inset.
     */
    private final DisplayMetrics displayMetrics = new DisplayMetrics();
    private final NtvHandsetApplication application;
    private final int defaultFontSize;
    private final int imageHeight;
    private final int imageWidth;
    /**
     * Held weakly so the builder does not keep the passed context alive; getResources and
     * appendHead fall back to the application context once it has been cleared.
     */
    private final WeakReference<Context> contextRef;
    /**
     * Current base font size in CSS px; it is the value written to preferences and used by
     * appendHead and the step methods.
     */
    private int fontSize;
    /**
     * Last size pushed by scaleFontSize; it starts at 0 and is only copied into fontSize by
     * resetFontSize.
     */
    private int storedFontSize = 0;


    public ArticleHtmlBuilder(Context context) {
        this.application = AppComponents.getApplication(context);
        this.contextRef = new WeakReference<>(context);
        // The dimension resource comes back in pixels, and dividing by density turns it into CSS
        // px. For example, 48px at density 3.0 gives a default of 16.
        this.defaultFontSize = (int) (getResources().getDimension(DeviceUtil.isTablet(getContext()) ? R.dimen.textSizeBear : R.dimen.textSizeCat)
                / getResources().getDisplayMetrics().density);
        // Must run after defaultFontSize is assigned, because loadFontSize uses it as the fallback
        // when no size has been stored.
        loadFontSize();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int imageMaxWidth;
        // Tablets use the larger of the short side and two thirds of the long side. For 1200x1920:
        // short 1200, long 1920, 1920*2/3 = 1280, so the maximum width is 1280.
        if (DeviceUtil.isTablet(getContext())) {
            final int screenShortSide = Math.min(displayMetrics.heightPixels, displayMetrics.widthPixels);
            final int screenLongSide = Math.max(displayMetrics.heightPixels, displayMetrics.widthPixels);
            final int articleWidth = screenLongSide * 2 / 3;
            imageMaxWidth = Math.max(screenShortSide, articleWidth);
        } else {
            // Phones use the short side, so the value does not depend on orientation at
            // construction time.
            imageMaxWidth = Math.min(displayMetrics.heightPixels, displayMetrics.widthPixels);
        }
        // Subtracts 4dp worth of pixels and caps at 640. For a 1080px phone at density 3: 1080 -
        // 12 = 1068, capped to 640.
        this.imageWidth = Math.min(imageMaxWidth - (int)(4 * displayMetrics.density), 640);
        // A quarter of the width minus 4dp, capped at 480. For the same phone: 1080/4 = 270, minus
        // 12 gives 258.
        this.imageHeight = Math.min(imageMaxWidth / 4 - (int)(4 * displayMetrics.density), 480);
    }

    /**
     * Renders one inline element group to an HTML string, or returns "" when the group has no
     * items. Each item is rendered by content type. The result is then wrapped in an inline_box
     * with an optional header, followed by the privacy link, the ad hint and a layout div chosen
     * by orientation and the large flag.
     */
    private String renderInlineElement(int imageHeight, InlineElement data, boolean large) {
        StringBuffer result = new StringBuffer();
        if (CommonUtils.hasItems(data.getElements())) {
            InlineElement.Orientation orientation = data.getOrientation();
            if (orientation == null) {
                orientation = InlineElement.Orientation.FULL;
            }
            // A "related" group turns text, video and gallery items into compact link boxes
            // instead of image teasers, and always counts as having a header.
            boolean relatedArticlesContainer = "related".equals(data.getGroupType());
            boolean hasHeader = relatedArticlesContainer || (CommonUtils.hasText(data.getTitle()));
            // In the small layout every group is treated as full width; in the large layout only
            // FULL orientation is. A null orientation has already been mapped to FULL above.
            boolean full = !large || orientation == InlineElement.Orientation.FULL;
            boolean hasPrivacyNotice = data.isPrivacyPolicyRequired();
            // Every item is cast to Article, so a group holding any other type fails with a
            // ClassCastException.
            for (Object item : data.getElements()) {
                Article element = (Article) item;
                // Once any item, or the group itself, needs a privacy notice, the flag stays true
                // for the rest of the loop.
                hasPrivacyNotice = hasPrivacyNotice
                        || element instanceof ExternalContent && ((ExternalContent) element).requiresPrivacyPolicy();
                switch (element.getContentType()) {
                    case TEXT: {
                        if (relatedArticlesContainer) {
                            appendLinkBox(result, element, "ntv:internal:" + element.getLinkUrl(), null);
                        } else {
                            // Setting hasHeader here means YouTube or image items that come later
                            // in the same group no longer get the full-bleed large_image box.
                            // Items earlier in the list were already rendered with the old value.
                            hasHeader = true;
                            appendTeaser(result, imageHeight, element, false, large);
                        }
                        break;
                    }
                    case VIDEO:
                    case STREAM_VIDEO:
                    case VIDEO_360: {
                        if (relatedArticlesContainer) {
                            appendLinkBox(result, element, "ntv:internal:" + element.getLinkUrl(), null);
                        } else {
                            hasHeader = true;
                            appendVideo(result, imageHeight, element, false, large);
                            // Changes the model itself, so the header inserted after the loop is
                            // left out, and the title stays empty for any later render of this
                            // object.
                            if ("video".equalsIgnoreCase(data.getTitle())) {
                                // don't show inline element header if it would redundantly say "Video"
                                data.setTitle("");
                            }
                        }
                        break;
                    }
                    case IMAGE_GALLERY: {
                        if (relatedArticlesContainer) {
                            appendLinkBox(result, element, "ntv:internal:" + element.getLinkUrl(), null);
                        } else {
                            hasHeader = true;
                            appendGallery(result, imageHeight, element, false, large);
                            if ("bilderserie".equalsIgnoreCase(data.getTitle())) {
                                // don't show inline element header if it would redundantly say "Image gallery"
                                data.setTitle("");
                            }
                        }

                        break;
                    }
                    case CHART: {
                        appendStockChart(result, imageHeight, element, full, large);
                        break;
                    }
                    case TWITTER: {
                        appendTwitter(result, imageHeight, element, large);
                        break;
                    }
                    case MAP: {
                        appendMapEmbed(result, imageHeight, element, large);
                        break;
                    }
                    case YOUTUBE: {
                        // A YouTube embed spans the full width only when no header has been set so
                        // far and the layout is full.
                        appendYoutube(result, imageHeight, element, !hasHeader && full, large);
                        break;
                    }
                    case IMAGE_360:
                    case IMAGE: {
                        appendImage(result, imageHeight, element, !hasHeader && full, large);
                        break;
                    }
                    case INFOBOX: {
                        appendInfobox(result, element, imageHeight, large);
                        break;
                    }
                    case QUOTESBOX: {
                        appendQuoteBox(result, element, imageHeight, large);
                        break;
                    }
                    case AUTHOR: {
                        appendAuthorBox(result, element, large);
                        break;
                    }
                    // Raw embed HTML is inserted unchanged when the platform has consent;
                    // otherwise a placeholder with a consent button is inserted.
                    case EMBEDDABLE:
                        if (element instanceof InlineEmbeddableContent) {
                            InlineEmbeddableContent embeddableContent = (InlineEmbeddableContent) element;
                            if (PrivacyUtil.hasConsent(embeddableContent.getPlatform())) {
                                result.append(embeddableContent.getEmbedHtml());
                            } else {
                                appendConsentPlaceholder(result, embeddableContent);
                            }
                        }
                        break;
                }
            }
            // The inline_box with its header is inserted at position 0, in front of the item HTML.
            // For example, a group with one IMAGE and the title "Foo" has hasHeader true from its
            // title, so it gets the box and the header "Foo".
            if (result.length() > 0 && hasHeader) {
                result.insert(0, "<div class=\"inline_box\">" + (CommonUtils.hasText(data.getTitle()) ? "<div class=\"inline_header\">" + data.getTitle() + "</div>" : ""));
                result.append("</div>");
                if (hasPrivacyNotice) {
                    result.append("<p class=\"inline_privacypolicy\"><a href=\"ntv://privacypolicy\">Datenschutz</a></p>");
                }
            } else if (result.length() > 0 && hasPrivacyNotice) {
                result.append("<p class=\"inline_privacypolicy\"><a href=\"ntv://privacypolicy\">Datenschutz</a></p>");
            }
        }
        // The ad hint is inserted at 0 first and the layout div afterwards, so the layout div ends
        // up outermost and closes with the single "</div>" below.
        if (result.length() > 0) {
            if (data.isAdvertisement()) {
                result.insert(0, "<div style=\"text-align: right;\"><span class=\"teaserAdHint\" style=\"right:0px;\">ANZEIGE</span></div>");
            }
            // The large layout floats LEFT and RIGHT groups at 45% width so body text flows around
            // them. CENTER is also 45% wide but not floated, and FULL (the default) takes 100%.
            if (large) {
                InlineElement.Orientation orientation = data.getOrientation();
                if (orientation == null) {
                    orientation = InlineElement.Orientation.FULL;
                }
                switch (orientation) {
                    case LEFT:
                        result.insert(0, "<div style=\"width:45%; clear: left; float:left; margin-right:5px; margin-bottom:5px;\">");
                        break;
                    case RIGHT:
                        result.insert(0, "<div style=\"width:45%; clear: right; float:right; margin-left:5px; margin-bottom:5px;\">");
                        break;
                    case CENTER:
                        result.insert(0, "<div style=\"width:45%; clear: both; float:none; margin-top:5px; margin-bottom:5px;\">");
                        break;
                    default:
                        result.insert(0, "<div style=\"width:100%; clear: both; float:none; margin-top:5px; margin-bottom:5px;\">");
                }
            } else {
                result.insert(0, "<div style=\"width:100%; float:none; margin-top:3px; margin-bottom:1px;\">");
            }
            result.append("</div>");
        }


        return result.toString();
    }

    /**
     * Uses apply(), so the write is queued asynchronously. loadFontSize reads the same key back.
     */
    private void saveFontSize() {
        SharedPreferences.Editor prefs = getPreferences().edit();
        prefs.putInt("BasefontsizeSettings", this.fontSize);
        prefs.apply();
    }

    /**
     * Gallery teaser using the 17:6 ratio and the gallery overlay; bigImageTag is passed on as
     * appendMediaTeaser's large flag.
     */
    private StringBuffer appendGallery(StringBuffer sb, int imageHeight, Article element, boolean bigImageTag, boolean rightBox) {
        final String contentLink = "ntv:internal:" + element.getLinkUrl();
        return appendMediaTeaser(sb, imageHeight, AspectRatio.AR_17BY6, element, contentLink, "gallery_overlay", bigImageTag);
    }

    /**
     * Renders a tappable image that opens an in-app viewer. The scheme depends on the type: 360
     * images use ntv:show360inlineimage:, all others ntv:showinlineimage:, each followed by the
     * element id. Nothing is appended when the element has no image.
     */
    private StringBuffer appendImage(StringBuffer sb, int imageHeight, Article element, boolean fullBox, boolean full) {
        if (element.getImage() != null) {
            final String contentLink = (element.getContentType() == ContentTypeEnum.IMAGE_360) ? "ntv:show360inlineimage:" : "ntv:showinlineimage:";
            sb.append("<div onclick=\"document.location.href='");
            sb.append(contentLink);
            sb.append(element.getId());
            sb.append("';return false;\"><a href=\"");
            sb.append(contentLink);
            sb.append(element.getId());
            sb.append("\"> <div align=\"center\" ");
            if (fullBox) {
                sb.append("class=\"large_image\" ");
            }
            sb.append("style=\"position:relative; top:0px; left:0px;\"><img src=\"");
            // Requests a 16:9 rendition with the size argument min(imageHeight * 4, 640); with an
            // imageHeight of 258 that is min(1032, 640) = 640.
            sb.append(Utils.calculateUrl(element.getImage(), AspectRatio.AR_16BY9, Math.min(imageHeight * 4, 640)));
            sb.append("\" alt=\"\" class=\"valign_base bgImg\" width=\"100%\"/>");
            appendOverlay(sb, element.getContentType() == ContentTypeEnum.IMAGE_360 ? "image_threesixty_overlay" : "image_zoom_overlay");
            sb.append("</div></a>");
            // Caption and credit are each left out entirely when empty; the credit is wrapped as
            // "(Foto: ...)".
            sb.append(wrapIfNotEmpty(element.getImage().getCaption(), "<div width=\"100%\" class=\"bildunterschrift\">", "</div>"));
            sb.append(wrapIfNotEmpty(element.getImage().getCredit(), "<div width=\"100%\" class=\"bildquelle\">(Foto: ", ")</div>"));
            sb.append("</div>");
        }
        return sb;
    }

    /**
     * Stores the new size, pushes it to the page through the setFontSize JS function, and saves
     * it; evaluateScript saves once as well.
     */
    private void applyFontSize(WebView favoriteWebView, int fontSize) {
        this.fontSize = fontSize;
        evaluateScript(favoriteWebView, "setFontSize(\"" + this.fontSize + "px\")");
        this.saveFontSize();
    }

    /**
     * Headline and body are inserted as raw HTML. The optional image gets only a credit line, with
     * no caption.
     */
    private StringBuffer appendInfobox(StringBuffer sb, Article element, int imageHeight, boolean rightBox) {
        sb.append("<div class=\"inline_box\"><div class=\"inline_header\">");
        sb.append(element.getHeadline());
        sb.append("</div>");
        if (element.getImage() != null) {
            sb.append("<div align=\"center\" ");
            sb.append("style=\"position:relative; top:0px; left:0px;\"><img src=\"");
            sb.append(Utils.calculateUrl(element.getImage(), AspectRatio.AR_16BY9, Math.min(imageHeight * 4, 640)));
            sb.append("\" alt=\"\" class=\"valign_base bgImg\" width=\"100%\"/></div>");
            sb.append(wrapIfNotEmpty(element.getImage().getCredit(), "<div width=\"100%\" class=\"bildquelle right infobox_credits\">(Foto: ", ")</div>"));
        }
        sb.append("<div class=\"infobox_content\">");
        sb.append(element.getBody());
        sb.append("</div>");
        sb.append("</div>");
        return sb;
    }

    /**
     * Without an image, the author figcaption gets the nocaptionoverlap class and no photo credit
     * is shown, because credit stays null.
     */
    private StringBuffer appendQuoteBox(StringBuffer sb, Article element, int imageHeight, boolean rightBox) {
        sb.append("<blockquote class=\"inline_quotebox\"> <figure>");
        String credit = null;
        if (element.getImage() != null) {
            sb.append("<picture><img src=\"");
            sb.append(Utils.calculateUrl(element.getImage(), AspectRatio.AR_16BY9, Math.min(imageHeight * 4, 640)));
            sb.append("\" alt=\"\" class=\"valign_base bgImg\" width=\"100%\"/></picture>");
            credit = element.getImage().getCredit();
        }
        // Reads getImage again rather than using credit, so the class choice depends only on
        // whether an image exists.
        sb.append(wrapIfNotEmpty(element.getAuthorName(), element.getImage() != null ? "<figcaption>" : "<figcaption class=\"nocaptionoverlap\">", "</figcaption>"));
        sb.append("</figure><p class=\"quote\">");
        sb.append(element.getHeadline());
        sb.append("</p>");
        sb.append(wrapIfNotEmpty(credit, "<div class=\"article__credit\">(Foto: ", ")</div>"));
        sb.append("</blockquote>");
        return sb;
    }

    /**
     * Text teaser: same markup as the gallery and video teasers, but with no overlay icon.
     */
    private StringBuffer appendTeaser(StringBuffer sb, int imageHeight, Article element, boolean fullBox, boolean full) {
        final String contentLink = "ntv:internal:" + element.getLinkUrl();
        return appendMediaTeaser(sb, imageHeight, AspectRatio.AR_17BY6, element, contentLink, null, fullBox);
    }

    /**
     * Only ExternalContent is checked for consent; other element types always render the tweet
     * blockquote. The platform widgets script, loaded at the end of buildHtml, turns the
     * blockquote into an embedded tweet.
     */
    private StringBuffer appendTwitter(StringBuffer sb, int imageHeight, Article element, boolean fullBox) {
        if (element instanceof ExternalContent) {
            final ExternalContent twitterContentForConsent = (ExternalContent) element;
            if (!PrivacyUtil.hasConsent(twitterContentForConsent.getPlatform())) {
                appendConsentPlaceholder(sb, twitterContentForConsent);
                return sb;
            }
        }
        sb.append("<div style=\"max-width: 100vw;\">");
        sb.append("<blockquote class=\"twitter-tweet\"><a href=\"");
        sb.append(element.getLinkUrl());
        sb.append("\"></a></blockquote>");
        sb.append("</div>");
        return sb;
    }

    /**
     * 360 video takes precedence over live: a VIDEO_360 item that is also a VideoLiveArticle gets
     * the 360 overlay.
     */
    private StringBuffer appendVideo(StringBuffer sb, int imageHeight, Article element, boolean bigImageTag, boolean rightBox) {
        final String link = "ntv:internal:" + element.getLinkUrl();
        String overlayAsset = "video_overlay";
        if (element.getContentType() == ContentTypeEnum.VIDEO_360) {
            overlayAsset = "video_threesixty_overlay";
        } else if (element instanceof VideoLiveArticle) {
            overlayAsset = "video_live_overlay";
        }
        return appendMediaTeaser(sb, imageHeight, AspectRatio.AR_17BY6, element, link, overlayAsset, bigImageTag);
    }

    /**
     * The platform key serves three purposes: the visible name in the German text, the button
     * class from consentButtonId, and the argument to ntvApp.consentToSocialEmbed, which the host
     * page interface handles. The icon is left out when socialIconUri returns null.
     */
    private void appendConsentPlaceholder(StringBuffer result, ExternalContent twitterContentForConsent) {
        final String socialMediaName = PrivacyUtil.platformKey(twitterContentForConsent.getPlatform());
        result.append("<div class=\"social-embed-consent\">");
        result.append(wrapIfNotEmpty(socialIconUri(socialMediaName),"<img src=\"","\"/>"));
        result.append("           <strong>Empfohlener Inhalt</strong>\n" +
                "            <p>Aufgrund Ihrer Privacy Einstellungen können wir an dieser Stelle keinen Inhalt der externen Plattform " + socialMediaName + ", anzeigen." +
                "             Sie können sich den Inhalt mit einem Click wieder anzeigen lassen und im <a href=\"ntv://privacycenter\">Privacy Center</a> weitere Einstellungen anpassen." +
                "             Artikel ergänzt. \n" +
                " <button class=\"" + consentButtonId(socialMediaName) + "\" onClick=\"ntvApp.consentToSocialEmbed('" + socialMediaName + "');\">Inhalt von " + socialMediaName + " anzeigen</button>");
        result.append("</div>");
    }

    /**
     * The sixteen-to-nine class sets the iframe's aspect ratio; fullBox wraps the iframe in
     * large_image.
     */
    private StringBuffer appendYoutube(StringBuffer sb, int imageHeight, Article element, boolean fullBox, boolean full) {
        return appendIframeEmbed(sb, "sixteen-to-nine", element, fullBox, full);
    }

    /**
     * Refreshes the metrics, then converts the base inset from px to CSS px and adds the edge
     * compensation when it is enabled. For example, 48px and 24px at density 3 give 16 + 8 = 24.
     */
    private int calculateTextInset() {
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return (int) (getResources().getDimension(R.dimen.articleTextInset) / displayMetrics.density)
                + (hasEdgeCompensation() ? (int) (getResources().getDimension(R.dimen.samsung_edge_compensation) / displayMetrics.density) : 0);
    }

    /**
     * Static, so it can build CSS without an instance. It writes :root custom properties from
     * color resources, then appends the bundled stylesheet. The accent color comes from the
     * article's style set, or from a fixed resource when no article is given.
     */
    public static void appendCssVariables(TextArticle article, StringBuffer sb, Context context) {
        // Both darker-grey and darker-grey-1 read the same resource, so they always match. The
        // read-more fading pair uses the same white at alpha 0 and 255 to form a
        // transparent-to-solid gradient.
        sb.append(":root {" +
                "     --color-red-1: ").append(Utils.toHtmlColor(colorOf(context, R.color.ntvRed1))).append(";\n" +
                "    --color-red-2: ").append(Utils.toHtmlColor(colorOf(context, R.color.ntvRed2))).append(";\n" +
                "    --color-red-3: ").append(Utils.toHtmlColor(colorOf(context, R.color.ntvRed3))).append(";\n" +
                "    --color-red-4: ").append(Utils.toHtmlColor(colorOf(context, R.color.ntvRed4))).append(";\n" +
                "\n" +
                "    --color-pure-white-1: ").append(Utils.toHtmlColor(colorOf(context, R.color.ntvPureWhite1))).append(";\n" +
                "    --color-pure-white-2: ").append(Utils.toHtmlColor(colorOf(context, R.color.ntvPureWhite2))).append(";\n" +
                "\n" +
                "    --color-blue-black-1: ").append(Utils.toHtmlColor(colorOf(context, R.color.ntvBlueBlack1))).append(";\n" +
                "    --color-blue-black-2: ").append(Utils.toHtmlColor(colorOf(context, R.color.ntvBlueBlack2))).append(";\n" +
                "\n" +
                "    --color-darker-grey: ").append(Utils.toHtmlColor(colorOf(context, R.color.ntvDarkerGrey))).append(";\n" +
                "    --color-darker-grey-1: ").append(Utils.toHtmlColor(colorOf(context, R.color.ntvDarkerGrey))).append(";\n" +
                "    --color-darker-grey-2: ").append(Utils.toHtmlColor(colorOf(context, R.color.ntvDarkerGrey2))).append(";\n" +
                "\n" +
                "    --color-dark-grey-1: ").append(Utils.toHtmlColor(colorOf(context, R.color.ntvDarkGrey1))).append(";\n" +
                "    --color-dark-grey-2: ").append(Utils.toHtmlColor(colorOf(context, R.color.ntvDarkGrey2))).append(";\n" +
                "\n" +
                "    --color-grey-1: ").append(Utils.toHtmlColor(colorOf(context, R.color.ntvGrey1))).append(";\n" +
                "    --color-grey-2: ").append(Utils.toHtmlColor(colorOf(context, R.color.ntvGrey2))).append(";\n" +
                "\n" +
                "    --color-light-grey-1: ").append(Utils.toHtmlColor(colorOf(context, R.color.ntvLightGrey1))).append(";\n" +
                "    --color-light-grey-2: ").append(Utils.toHtmlColor(colorOf(context, R.color.ntvLightGrey2))).append(";\n" +
                "\n" +
                "    --color-lighter-grey: ").append(Utils.toHtmlColor(colorOf(context, R.color.ntvLighterGrey))).append(";\n" +
                "\n" +
                "    --color-grey-white-1: ").append(Utils.toHtmlColor(colorOf(context, R.color.ntvGreyWhite1))).append(";\n" +
                "    --color-grey-white-2: ").append(Utils.toHtmlColor(colorOf(context, R.color.ntvGreyWhite2))).append(";\n" +
                "    --color-grey-white-3: ").append(Utils.toHtmlColor(colorOf(context, R.color.ntvGreyWhite3))).append(";\n" +
                "\n" +
                "    --color-green: ").append(Utils.toHtmlColor(colorOf(context, R.color.ntvGreen))).append(";\n" +
                "\n" +
                "    --color-blue: ").append(Utils.toHtmlColor(colorOf(context, R.color.ntvBlue))).append(";\n" +
                "    --color-accent: ").append(Utils.toHtmlColor(article != null ? StyleSet.getInstance(context.getResources()).getStyle(article.getStyles()).getAccentColor(context) : colorOf(context, R.color.intention_ntvRedText))).append(";" +
                "     --color-on-accent: white; \n" +
                "\n    --color-read-more-fading-start: ").append(Utils.toCssRGBAColorFunction(colorOf(context, R.color.ntvPureWhite2), 0)).append("; \n" +
                "    --color-read-more-fading-end: ").append(Utils.toCssRGBAColorFunction(colorOf(context, R.color.ntvPureWhite2), 255)).append("; \n" +
                "\n" +
                "    --color-bg: var(--color-pure-white-2);\n" +
                "    --color-primary: var(--color-blue-black-2);\n" +
                "    --color-blockheader: var(--color-dark-grey-2);\n" +
                "    --color-subheadline: var(--color-red-3);\n" +
                "    --color-headline: var(--color-blue-black-2);\n" +
                "\n" +
                "\n" +
                "    --font-size-ant: 0.66rem;\n" +
                "    --font-size-fly: 0.73rem;\n" +
                "    --font-size-mouse: 0.87rem;\n" +
                "    --font-size-rabbit: 0.93rem;\n" +
                "    --font-size-cat: 1.0rem;\n" +
                "    --font-size-dog: 1.07rem;\n" +
                "    --font-size-horse: 1.13rem;\n" +
                "    --font-size-bear: 1.2rem;\n" +
                "    --font-size-elephant: 1.33rem;\n" +
                "    --font-size-giraffe: 1.73rem;\n" +
                "    --font-size-whale: 2.33rem;\n" +
                "}\n");
        // The stylesheet comes after the :root block so its rules can use these variables. If the
        // asset cannot be read, the exception is only logged and the page has variables without
        // rules.
        try {
            sb.append(IoUtils.readString(context.getAssets().open("article_styles.css")));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String buildPushReminder() {
        return "<div class=\"breaking_news_box\" style=\"display: flex; align-items: center;\" onclick=\"document.location.href='ntv://pushsettings'\"><img src=\"" + drawableDataUri(R.drawable.icon_push_settings) + "\" height=\"20px\" style=\"padding-right: 5px;\"/>" +
                getResources().getString(R.string.breaking_news_reminder_in_context) +
                "<img src=\"" + drawableDataUri(R.drawable.grey_chevron) + "\" height=\"16px\"  style=\"padding-left: 7px; margin-left: auto;\"/>" +
                "</div>";
    }

    /**
     * Returns "" for null or empty content, so callers can append the result without checks and no
     * empty wrapper tags appear.
     */
    private String wrapIfNotEmpty(CharSequence content, String preFix, String postFix) {
        return CommonUtils.hasText(content) ? preFix + content + postFix : "";
    }

    private static String jsString(CharSequence value) {
        if (value == null) return null;
        String s = value.toString();
        StringBuilder out = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\':
                case '\'':
                case '"':
                case '<':
                case '>':
                case '&':
                case '\n':
                case '\r':
                case '\u2028':
                case '\u2029':
                    out.append(String.format("\\u%04x", (int) c));
                    break;
                default:
                    out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Places an ad slot after the element whose id equals bannerKind, using bannerId as the slot's
     * own id.
     */
    private StringBuffer insertAdBanner(StringBuffer sb, final String bannerKind, final String bannerId) {
        return insertAtElementId(sb, bannerKind, (buffer, indexToInsert) ->
                insertAdBannerAt(bannerId, buffer, indexToInsert));
    }

    /**
     * Each ad's slot name is used as the anchor id. Ads whose anchor id does not occur in the
     * buffer are silently skipped.
     */
    private StringBuffer insertAdBanners(StringBuffer sb, List<Advertisement> ads) {
        if (ads != null) {
            for (Advertisement ad : ads) {
                insertAdBanner(sb, ad.getSlotName(), ad.getBannerId());
            }
        }
        return sb;
    }

    /**
     * Adds the third-party video script right after the tag with id ShowHeroesAd, if such a tag
     * exists.
     */
    private StringBuffer insertHeroesAd(StringBuffer sb) {
        return insertAtElementId(sb, "ShowHeroesAd", (buffer, indexToInsert) ->
                insertViralizeScript(buffer, indexToInsert));
    }

    /**
     * Finds id="X" and moves to just past the next '>', which is the end of that opening tag.
     * indexOf returns -1 when the id is absent, which fails the first check; when no '>' follows,
     * -1 + 1 = 0 fails the second check. In both cases nothing is inserted.
     */
    private StringBuffer insertAtElementId(StringBuffer article, String elementId, StringInserter insertionStrategy) {
        int indexToInsert = article.indexOf("id=\"" + elementId + "\"");
        if (indexToInsert > 0) {
            indexToInsert = article.indexOf(">", indexToInsert) + 1;
        }
        if (indexToInsert > 0) {
            insertionStrategy.insertAt(article, indexToInsert);
        }
        return article;
    }

    /**
     * Callback that receives the buffer and the computed insert position, so ad banners and
     * scripts share one search routine.
     */
    private interface StringInserter {
        void insertAt(StringBuffer aritle, int indexToInsert);
    }

    /**
     * Returns the first ad whose slot name matches case-insensitively, with a null slot name
     * treated as "". Returns null for a null or empty list.
     */
    private Advertisement findAdBySlot(List<Advertisement> advertisements, String slot) {
        if (CommonUtils.hasItems(advertisements)) {
            for (Advertisement ad : advertisements) {
                if (CommonUtils.nullToEmpty(ad.getSlotName()).equalsIgnoreCase(slot)) {
                    return ad;
                }
            }
        }
        return null;
    }

    /**
     * Returns the literal text "null" when tracking is not allowed or no id is available. Callers
     * embed it in JS and attributes, so the page receives the word null rather than an empty
     * string.
     */
    private String advertisingId() {
        if (PrivacyUtil.isTrackingAllowed(application)) {
            return CommonUtils.orDefault(AdvertisingIdRepository.INSTANCE.getAdvertisingId(application), "null");
        } else {
            return "null";
        }
    }

    private Context getContext() {
        return application;
    }

    /**
     * Resolves a color resource to an ARGB int, which Utils then turns into CSS color text.
     */
    private static int colorOf(Context context, int color) {
        return context.getResources().getColor(color);
    }

    /**
     * Converts device pixels to CSS px. For example, 64px at density 3 gives about 21.33.
     */
    private float pxToDp(float pixel) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return pixel / metrics.density;
    }

    private float dimenToDp(int dimenResId) {
        return pxToDp(getResources().getDimension(dimenResId));
    }


    /**
     * Reads the whole font asset into a base64 data URI so CSS can embed it. Returns null if the
     * asset cannot be read.
     */
    private String fontDataUri(String fontFilePath) {
        try {
            return "data:application/font-sfnt;Outlines=ttf;charset=utf-8;base64," + Base64.encodeToString(IoUtils.readBytes(getContext().getAssets().open(fontFilePath)), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes the main article body into the buffer. In order: the push boxes, then the mainContent
     * div, the top and special ad slots, and the head block (reading time, date, subheadline,
     * headline, author). After that come either the story elements or the teaser, audio, short
     * copy and body. Ad banners are spliced into the written body before the div closes.
     */
    private void appendArticleBody(TextArticle a, int imageHeight, Advertisement topAd, Advertisement specialAd, Advertisement mid2Ad, List<Advertisement> otherAds, boolean show, StringBuffer articleBody) {
        if (a instanceof PushedArticle) {
            PushedArticle pushedArticle = (PushedArticle) a;
            // The breaking-news box appears only if the body is longer than 1.5 times the push
            // title. For a 40-character title, the body must be over 60 characters.
            if (pushedArticle.isPushActive(null)) {
                if (CommonUtils.hasText(a.getBody())) {
                    String title = CommonUtils.nullToEmpty(pushedArticle.getPushTitle());
                    if (a.getBody().length() > title.length() * 1.5) {
                        articleBody.append(wrapIfNotEmpty(title, "<div class=\"breaking_news_box\"><p>" + wrapIfNotEmpty(pushedArticle.getPushKicker(), "<b>", "</b></p><p>"), "</p></div>"));
                    }
                }
                if (getApplication().getNewsPreferences().isPushReminderEnabled(true)) {
                    articleBody.append(buildPushReminder());
                }
            }
        }
        // Both branches emit the same id mainContent, which the read-more JS and the inline
        // inserts depend on; only the CSS class differs.
        if (a.isStoryline()) {
            articleBody.append("<div class=\"content storyline\" id=\"");
            articleBody.append("mainContent");
            articleBody.append("\">");
        } else {
            articleBody.append("<div class=\"content\" id=\"");
            articleBody.append("mainContent");
            articleBody.append("\">");
        }
        final String body = a.getBody();
        // Storylines never get the top ad. The push targets adItemsIDs4PreLoad, an array declared
        // by the script that appendAdScript put in the head, so that script must already be in the
        // buffer.
        if (show && !a.isStoryline() && hasBannerId(topAd)) {
            articleBody.append("<script type=\"text/javascript\">adItemsIDs4PreLoad.push('");
            articleBody.append(topAd.getBannerId());
            articleBody.append("')</script>");
            appendAdSlot(articleBody, topAd.getBannerId());
        }
        // No showAds check is needed here, because buildHtml only sets specialAd when showAds is
        // true.
        if (specialAd != null) {
            articleBody.append("<script type=\"text/javascript\">adItemsIDs4PreLoad.push('");
            articleBody.append(specialAd.getBannerId());
            articleBody.append("')</script>");
            appendAdSlot(articleBody, specialAd.getBannerId());
        }
        // The head block is skipped entirely for articles in the today format.
        if (!a.getCustomAttributes().hasTodayFormat()) {
            articleBody.append("<div class=\"article_head\" style=\"display:block;\">");
            final Long readingTimeMinutes = a.getReadingMinutes();
            // Reading time is shown only to premium users and only for values above 0.
            if (Billing.isPremium() && readingTimeMinutes > 0) {
                articleBody.append(HtmlElement.create("div")
                        .attr("class", "reading_time")
                        .children(HtmlElement.create("img").attr("src", drawableDataUri(R.drawable.icon_reading_time)).build(),
                                HtmlElement.create("span")
                                        .attr("style", "vertical-align:middle;")
                                        .children(String.format("Lesezeit: %d min", readingTimeMinutes))));
            }
            articleBody.append("<div class=\"teaser_info\">");
            // The publication date is left out for the "Der Tag" channel.
            if (!"Der Tag".equals(a.getChannel())) {
                articleBody.append(a.getPubDate());
            }
            // Closes the teaser_info div early and opens the ad-hint div, so the "</div>" that
            // follows closes the hint instead.
            if (a.isAdvertisement()) {
                articleBody.append("</div><div class=\"articleAdHint\">ANZEIGE");
            }
            articleBody.append("</div><div class=\"subheadline\">");
            articleBody.append(a.getSubHeadline());
            // Tapping the headline sends ntv:unhideexportmenu to the host.
            articleBody.append("</div><a class=\"concealed_link\" href=\"");
            articleBody.append("ntv:unhideexportmenu");
            articleBody.append("\"><div class=\"headline\">");
            articleBody.append(a.getHeadline());
            articleBody.append("</div></a>");
            appendAuthor(articleBody, a);
            articleBody.append("</div>");
        }
        // A divider goes before every element except the first and the one right after an ad. For
        // the sequence [A, Ad, B, C] the output is A, divider, Ad, B, divider, C.
        if (a.isStoryline()) {
            boolean divider = false;
            for (StoryElement storyElem : a.getStoryElements()) {
                if (divider) {
                    articleBody.append("<hr class=\"storydivider\"/><br/>");
                } else {
                    divider = true;
                }
                if (storyElem instanceof StoryAdElement) {
                    articleBody.append(storyElem.getHtml());
                    // no divider directly after an ad element
                    divider = false;
                } else {
                    appendStoryElement(storyElem, articleBody);
                }
            }
        } else {
            // Non-storyline order: teaser image, then the voice or audio box, the bold short copy,
            // the push toggle, the body and the source line.
            appendTeaserImage(a, imageHeight, articleBody);
            // The voice box takes precedence: the plain audio link appears only when there is no
            // voice article.
            if (!appendVoiceBox(articleBody, a.getVoiceArticle())) {
                appendAudioLink(articleBody, a.getAudioArticle());
            }
            articleBody.append(wrapIfNotEmpty(a.getShortCopy(), "<p><b>", "</b></p>"));
            appendPushToggle(a, articleBody);
            // CR and LF are replaced with spaces so the body becomes a single line; a null body is
            // written as nothing.
            articleBody.append(body != null ? body.replace('\n', ' ').replace('\r', ' ') : "");
            articleBody.append(wrapIfNotEmpty(a.getSource(), "<p class=\"artikelquelle\">", "</p>"));
        }
        // mid1 is placed after the element with id ntv-banner-2. It is also in otherAds, so the
        // next call tries its own slot name as an anchor too.
        Advertisement mid1Ad = findAdBySlot(otherAds, "mid1");
        if (show && hasBannerId(mid1Ad)) {
            insertAdBanner(articleBody, "ntv-banner-2", mid1Ad.getBannerId());
        }
        // otherAds is only non-null when buildHtml's showAds is true, so this call does nothing
        // for ad-free pages.
        insertAdBanners(articleBody, otherAds);

        // mid2 is appended at the end of the body, after all text, and is skipped for storylines.
        if (show && !a.isStoryline() && hasBannerId(mid2Ad)) {
            appendAdSlot(articleBody, mid2Ad.getBannerId());
        }
        if (show) {
            insertHeroesAd(articleBody);
        }

        // Closes mainContent. buildHtml then splices inline elements into the body, so their
        // anchor ids must come from the body HTML written above.
        articleBody.append("</div>");
    }

    /**
     * Renders a drawable into a PNG data URI. The quality value 100 has no effect for lossless
     * PNG. Returns null if there is no bitmap or compression fails.
     */
    private String drawableDataUri(int resId) {
        Bitmap bitmap = ImageUtil.getBitmapFromDrawable(getContext(), resId);
        if (bitmap != null) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)) {
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                return "data:image/png;base64," + Base64.encodeToString(byteArray, Base64.NO_WRAP);
            }
        }
        return null;
    }

    /**
     * Draws the large image at the top of an article. A linked teaser article takes priority for
     * the image, link and overlay icon; otherwise the article's own image opens the image viewer.
     * The whole image is skipped in slow-network mode.
     */
    private void appendTeaserImage(TextArticle a, int imageHeight, StringBuffer articleBody) {
        if (application.isSlowNetworkMode()) return; // Ignore teaser image on slow network
        Image image = null;
        String contentLink = null;
        String overlayAsset = "image_zoom_overlay";
        Article linkedArticle = a.getTeaserArticle();
        // The overlay icon follows the linked article's type, but only when the link text is
        // non-empty; otherwise the zoom icon stays.
        if (linkedArticle != null) {
            image = linkedArticle.getImage();
            contentLink = linkedArticle.getLinkUrl();
            if (CommonUtils.hasText(contentLink)) {
                if (linkedArticle instanceof VideoLiveArticle || ContentTypeEnum.STREAM_VIDEO.equals(linkedArticle.getContentType())) {
                    overlayAsset = "video_live_overlay";
                } else if (ContentTypeEnum.VIDEO.equals(linkedArticle.getContentType())) {
                    overlayAsset = "video_overlay";
                } else if (ContentTypeEnum.VIDEO_360.equals(linkedArticle.getContentType())) {
                    overlayAsset = "video_threesixty_overlay";
                } else if (ContentTypeEnum.AUDIO.equals(linkedArticle.getContentType()) || ContentTypeEnum.STREAM_AUDIO.equals(linkedArticle.getContentType())) {
                    overlayAsset = "audio_overlay";
                } else if (ContentTypeEnum.IMAGE_360.equals(linkedArticle.getContentType())) {
                    overlayAsset = "image_threesixty_overlay";
                } else if (ContentTypeEnum.IMAGE_GALLERY.equals(linkedArticle.getContentType())) {
                    overlayAsset = "gallery_overlay";
                } else if (ContentTypeEnum.IMAGE_TEASER.equals(linkedArticle.getContentType())) {
                    // Image teasers get no overlay at all, which also enables the simple image
                    // branch below if the placeholder is missing and the teaser is not an ad.
                    overlayAsset = null;
                }
            }
        }
        // Falls back to the article's own image when there is no linked article or it has no
        // image.
        if (image == null) {
            image = a.getImage();
        }
        String imagePath = null;
        if (image != null) {
            // Paths starting with "img/" are used unchanged. All others are resolved at 16:9 with
            // imageHeight, which buildHtml fills from imageWidth.
            imagePath =
                    image.getPath() != null && image.getPath().startsWith("img/") ?
                            image.getPath() :
                            Utils.calculateUrl(image, AspectRatio.AR_16BY9, imageHeight);
        }
        // The placeholder is drawn first in normal flow to reserve a 16:9 box. The real image is
        // then positioned absolutely on top of it and fades in.
        String progressImagePath = drawableDataUri(R.drawable.placeholder16by9);
        if (imagePath != null) {
            if (linkedArticle != null) {
                articleBody.append("<div class=\"inline_box_solid teaser_large large_image\">");
            }
            // There are three link targets: an image-teaser link opens in a new target, any other
            // linked article goes to ntv:toplink, and no link at all goes to ntv:showimage.
            String contentLinkUrl = CommonUtils.hasText(contentLink) ? (
                    (linkedArticle != null) && (linkedArticle.getContentType() == ContentTypeEnum.IMAGE_TEASER) ?
                            "<a href=\"" + contentLink + "\" target=\"_blank\">" : "<a href=\"" + "ntv:toplink" + "\">")
                    : "<a href=\"" + "ntv:showimage" + "\">";

            articleBody.append(contentLinkUrl);

            // The ANZEIGE hint appears only for linked image teasers marked as advertisement.
            final boolean doAds = (linkedArticle != null)
                    && (linkedArticle.getContentType() == ContentTypeEnum.IMAGE_TEASER)
                    && linkedArticle.isAdvertisement();

            // The plain single img is used only when there is no placeholder, no overlay and no ad
            // hint; any of these needs the positioned wrapper div.
            if (progressImagePath == null && overlayAsset == null && !doAds) {
                articleBody.append("<img class=\"articleImage fade_in" + (linkedArticle == null ? " large_image" : "") + "\" src=\"" + imagePath + "\" width=\"100%\" alt=\"\"/>");
            } else {
                if (doAds) {
                    articleBody.append("<div style=\"text-align:right;\">")
                            .append("<span class=\"articleAdHint\" style=\"display:inline;float:none;margin-right:10px;\">ANZEIGE</span></div>");
                }
                articleBody.append("<div align=\"center\" class=\"" + (linkedArticle == null ? "large_image" : "")
                        + "\" style=\"position:relative; top:0px; left:0px;\">"
                        + wrapIfNotEmpty(progressImagePath, "<img class=\"articleImage\" src=\"", "\" width=\"100%\" alt=\"\"/>"))
                        .append("<img class=\"articleImage fade_in\" src=\"")
                        .append(imagePath)
                        .append("\" width=\"100%\" alt=\"\" style=\"position:absolute; top:0px; left:0px;\"/>");

                appendOverlay(articleBody, overlayAsset);
                articleBody.append("</div>");
            }
            articleBody.append("</a>");
            if (linkedArticle != null) {
                // An image teaser just closes its wrapper and adds caption and credit. Any other
                // linked type adds section, date, subheadline and headline, and its final
                // "</div></div></div>" also closes the inline_box_solid wrapper.
                switch (linkedArticle.getContentType()) {
                    case IMAGE_TEASER: {
                        articleBody.append("</div>");
                        if (image != null) {
                            articleBody.append(wrapIfNotEmpty(image.getCaption(), "<div width=\"100%\" class=\"bildunterschrift\">", "</div>"));
                            articleBody.append(wrapIfNotEmpty(image.getCredit(), "<div width=\"100%\" class=\"bildquelle \">", "</div>"));
                        }
                        break;
                    }
                    default:
                        articleBody.append("<div class=\"teaser_info_padding\">") // div after image
                                .append("<div class=\"teaser_info div_left uppercase\">")
                                .append(linkedArticle.getHomeSection())
                                .append("</div> <div class=\"teaser_info div_right right\">")
                                .append(linkedArticle.getPubDate())
                                .append("</div><div class=\"clearFloats\"></div><div class=\"subheadline single_line_ellipsis clear_floats\">")
                                .append(linkedArticle.getSubHeadline())
                                .append("</div><div class=\"headline\">")
                                .append(linkedArticle.getHeadline())
                                .append("</div></div></div>"); // Headline + enclosing div
                }
            } else {
                // Without a linked article, the caption and credit come from the article's own
                // image, with the credit wrapped as "(Foto: ...)".
                if (a.getImage() != null) {
                    articleBody.append(wrapIfNotEmpty(a.getImage().getCaption(), "<div width=\"100%\" class=\"bildunterschrift\">", "</div>"))
                            .append(wrapIfNotEmpty(a.getImage().getCredit(), "<div width=\"100%\" class=\"bildquelle \">(Foto: ", ")</div>"));
                }
            }
        }
    }

    /**
     * Shown only when the article supports push, has a channel id, is pushable, the app supports
     * the news service, and the user is not yet subscribed to that channel.
     */
    private void appendPushToggle(TextArticle a, StringBuffer articleBody) {
        if (a.isPushEnabled() && CommonUtils.hasText(a.getPushChannelId()) && a.isPushable() && application.isNewsServiceSupported()) {
            PushConfig pushConfig = application.getApplicationConfig().getPushConfig();
            if (pushConfig != null) {
                Channel channel = pushConfig.getChannel(a.getPushChannelId());
                if (channel != null && !getApplication().getNewsPreferences().isChannelSubscribed(channel.getId())) {
                    float iconSize = dimenToDp(R.dimen.articlePushIconSize);
                    // togglePush first sends ntv:togglepush to the host, then swaps which of the
                    // two icons is visible. At first the disabled-push icon (id enable_push) is
                    // shown.
                    articleBody.append("<script type=\"text/javascript\">function togglePush() {" + "document.location.href='")
                            .append("ntv:togglepush")
                            .append("';" + "var disOption = document.getElementById('disable_push');" + "var enOption = document.getElementById('enable_push');" + "if(disOption.style.display == 'block') {" + "disOption.style.display = 'none';" + "enOption.style.display = 'block';" + "} else {" + "disOption.style.display = 'block';" + "enOption.style.display = 'none';" + "}} </script>")
                            .append("<div class=\"push_box\" onclick=\"togglePush(); return false;\">")
                            .append("<div style=\"float:left; padding: 5px;\"><img id=\"disable_push\" style=\"display:none;\" src=\"")
                            .append(drawableDataUri(R.drawable.article_enabled_push))
                            .append("\" width=\"")
                            .append(iconSize)
                            .append("\" /><img id=\"enable_push\" style=\"display:block;\" src=\"")
                            .append(drawableDataUri(R.drawable.article_disabled_push))
                            .append("\" width=\"")
                            .append(iconSize)
                            .append("\" /></div>")
                            .append("<div style=\"padding:5px;\">")
                            .append(getResources().getString(R.string.article_enable_push).replace("QQQCHANNELQQQ", channel.getLabel()))
                            .append("<br/>")
                            .append(getResources().getString(R.string.article_push_additional_info))
                            .append("</div>")
                            .append("</div>")
                            .append("<br/>");
                }
            }
        }
    }

    private NtvHandsetApplication getApplication() {
        return application;
    }

    /**
     * Adds a tappable audio bar linking to ntv:audio. Icon widths are converted from pixels to CSS
     * px; for example, 64 at density 3 gives about 21.33.
     */
    private void appendAudioLink(StringBuffer articleBody, AudioArticle audioArticle) {
        if (audioArticle == null) return;
        articleBody.append(HtmlElement.create("p").build());
        articleBody
                .append(
                        HtmlElement.create("a")
                                .attr("href", "ntv:audio")
                                .children(
                                        HtmlElement.create("div").attr("class", "audio_box")
                                                .children(
                                                        HtmlElement.create("img")
                                                                .attr("src", drawableDataUri(R.drawable.audio_bare_icon))
                                                                .numAttr("width", pxToDp(64))
                                                                .attr("style", "vertical-align:middle;").build(),
                                                        HtmlElement.create("span").attr("style", "vertical-align:middle;").children("|"),
                                                        HtmlElement.create("img")
                                                                .attr("src", drawableDataUri(R.drawable.media_play))
                                                                .numAttr("width", pxToDp(48))
                                                                .attr("style", "vertical-align:middle;").build(),
                                                        HtmlElement.create("span")
                                                                .attr("style", "vertical-align:middle;")
                                                                .children("Jetzt anhören")
                                                )
                                )
                );
    }

    /**
     * Uses the configured article URL when the article has an id, and falls back to its link URL
     * otherwise.
     */
    private String outbrainUrl(TextArticle article) {
        if (CommonUtils.hasText(article.getId())) {
            return application.getApplicationConfig().getArticleUrl(article.getId());
        } else {
            return article.getLinkUrl();
        }
    }

    /**
     * With an author article, the name becomes a link to ntv:author with a 1:1 thumbnail. Without
     * one, only the plain author name is shown, or nothing when the name is empty.
     */
    private StringBuffer appendAuthor(StringBuffer articleBody, TextArticle a) {
        Article authorArticle = a.getAuthorArticle();
        if (authorArticle != null) {
            articleBody.append("<div class=\"head_author\">");
            articleBody.append("<span class=\"author_text\"><a href=\"").append("ntv:author").append("\">");
            if (authorArticle.getImage() != null) {
                articleBody.append("<img src=\"");
                articleBody.append(Utils.calculateUrl(authorArticle.getImage(), AspectRatio.AR_1BY1, 120));
                articleBody.append("\"/>");
            }
            // The byline prefers the article's author name and falls back to the author article's
            // headline.
            articleBody.append(CommonUtils.orDefault(a.getAuthorName(), authorArticle.getHeadline()));
            articleBody.append("</a></span>");
            articleBody.append("</div>");
        } else {
            articleBody.append(wrapIfNotEmpty(a.getAuthorName(), "<div class=\"head_author author_text\">", "</div>"));
        }
        return articleBody;
    }

    /**
     * Picks a widget id string from fixed values. The flag comes from buildHtml's
     * hideLongcopyTootlbar argument. Progressive articles get one fixed id; otherwise the id
     * depends on outbrain compliance with tracking allowed, and on whether the device is a tablet.
     */
    private String outbrainWidgetId(TextArticle a, boolean show) {
        if (show) {
            if (ArticleHelper.isProgressive(a)) {
                return "CR_9";
            }
            if (a.getOutbrainType() == OutbrainType.COMPLIANT && PrivacyUtil.isTrackingAllowed(application)) {
                return DeviceUtil.isTablet(application) ? "AR_31" : "MB_11";
            } else {
                return DeviceUtil.isTablet(application) ? "AR_34" : "MB_14";
            }
        } else {
            return DeviceUtil.isTablet(application) ? "AR_39" : "MB_19";
        }
    }

    /**
     * Writes the head script that configures the ad client and declares the JS arrays and
     * functions that the body's ad slots and the read-more logic use. Nothing is written in
     * slow-network mode or when no ad has a banner id.
     */
    private StringBuffer appendAdScript(StringBuffer sb, TextArticle article) {
        if (application.isSlowNetworkMode()) return sb; // Ignore AdScript on slow network
        final List<Advertisement> advertisements = article.getAdvertisements();
        if (!hasAds(advertisements)) {
            return sb; // no advertisements for this article
        }

        // The zone is resolved in order: the first ad's own zone, then the rubric's ad zone for
        // the channel, then the lower-cased channel name.
        Rubric selectedRubric = application.getRubricProvider().findRubric(MenuItemType.SECTION, article.getChannel());
        Advertisement refAd = advertisements.get(0);
        String effectiveZone = refAd.getZone();
        if (effectiveZone == null) {
            if (selectedRubric != null && CommonUtils.hasText(selectedRubric.getAdZone())) {
                effectiveZone = selectedRubric.getAdZone();
            } else {
                effectiveZone = article.getChannel().toLowerCase();
            }
        }

        sb.append("<script type=\"text/javascript\"> var GujAd = GujAd || {}; GujAd.cmd = GujAd.cmd || []; GujAd.cmd.push(function () {\n" +
                "GujAd.getClient().setSiteType('");
        sb.append(DeviceUtil.isTablet(application) ? "androidtablet" : "androidphone");
        sb.append("'); ");
        // The zone is escaped for a JS string and the whole setZone call is left out when it is
        // empty.
        sb.append(wrapIfNotEmpty(jsString(effectiveZone), "GujAd.getClient().setZone('", "'); "));
        sb.append("GujAd.getClient().setIsIndexPage(false); ");
        sb.append("GujAd.getClient().setIDFA('");
        sb.append(advertisingId());
        sb.append("'); ");
        // Keywords are written as a JS array, ad keywords first and then tag names. For example,
        // keywords ["a"] and tags named "B" give ['a','B'].
        if (CommonUtils.hasItems(article.getTags()) || CommonUtils.hasItems(refAd.getKeywords())) {
            boolean isFirst = true;
            sb.append("GujAd.getClient().setKeywords([");
            for (String keyword : (List<String>) CommonUtils.nullToEmptyList(refAd.getKeywords())) {
                if (!isFirst) sb.append(',');
                else isFirst = false;
                sb.append('\'');
                sb.append(jsString(keyword));
                sb.append('\'');
            }
            for (Tag tag : article.getTags()) {
                if (!isFirst) sb.append(',');
                else isFirst = false;
                sb.append('\'');
                sb.append(jsString(tag.getName()));
                sb.append('\'');
            }
            sb.append("]); ");
        }
        // When tracking is not allowed, the client is also told that the user opted out.
        if (!PrivacyUtil.isTrackingAllowed(application)) {
            sb.append("GujAd.Privacy.isOptedOut();");
        }

        // prepareAdItems collects every banner_ad element. Those above the showMore button, plus
        // any already queued, load at once; the rest wait for loadAdsAfterShowMore, which showMore
        // calls.
        sb.append("}); \n" +
                "\n" +
                "var adItemsIDs = Array()\n" +
                "var adItemsIDs4PreLoad = Array()\n" +
                "var adItemsIDs4PostLoad = Array()\n" +
                "\n" +
                "function prepareAdItems() {\n" +
                "    var adItemsWithClassName = document.getElementsByClassName('banner_ad');\n" +
                "\n" +
                "    for (adItemWithClassName of adItemsWithClassName) {\n" +
                "        adItemsIDs.push(adItemWithClassName.id);\n" +
                "    }\n" +
                "\n" +
                "    var showMoreButton = document.getElementById('showMore');\n" +
                "    var moreButtonYPosition = showMoreButton.getBoundingClientRect().top;\n" +
                "    \n" +
                "    for (adItemID of adItemsIDs) {\n" +
                "      if(!adItemsIDs4PreLoad.includes(adItemID)) {\n" +
                "        var adItem = document.getElementById(adItemID)\n" +
                "        var adItemYPosition = adItem.getBoundingClientRect().top;\n" +
                "        if (adItemYPosition < moreButtonYPosition) {\n" +
                "              adItemsIDs4PreLoad.push(adItemID)\n" +
                "        } else {\n" +
                "            adItemsIDs4PostLoad.push(adItemID)\n" +
                "        }\n" +
                "      }\n" +
                "    }\n" +
                "\n" +
                "    loadVisibleAds();\n" +
                "}\n" +
                "\n" +
                "function loadVisibleAds() {\n" +
                "    if (GujAd !== undefined && GujAd.cmd !== undefined) {\n" +
                "        GujAd.cmd.push(function() {\n" +
                "            for (adItemID of adItemsIDs4PreLoad) {\n" +
                "                GujAd.push(adItemID);\n" +
                "            }\n" +
                "        }); \n" +
                "    }\n" +
                "}\n" +
                "\n" +
                "function loadAdsAfterShowMore() {\n" +
                "    if (GujAd !== undefined && GujAd.cmd !== undefined) {\n" +
                "        GujAd.cmd.push(function() {\n" +
                "            for (adItemID of adItemsIDs4PostLoad) {\n" +
                "                GujAd.push(adItemID);\n" +
                "            }\n" +
                "        }); \n" +
                "    }\n" +
                "}");
        sb.append("</script>");
        return sb;
    }

    /**
     * Prefers the live passed context's resources, so its configuration applies, and uses the
     * application's resources once it is gone.
     */
    private Resources getResources() {
        Context ctx = contextRef.get();
        return ctx != null ? ctx.getResources() : getContext().getResources();
    }

    /**
     * Writes a slot div whose class includes the id up to the last underscore; "ntv-banner_3"
     * gives the class ntv-banner. The inline script loads the ad at once only when the page has no
     * read-more button; otherwise prepareAdItems decides later.
     */
    private StringBuffer appendAdSlot(StringBuffer sb, final String bannerKind) {
        if (application.isSlowNetworkMode()) return sb; // Ignore AdSlot on slow network
        int dotPosition = bannerKind.lastIndexOf('_');
        String type = dotPosition > 0 ? bannerKind.substring(0, dotPosition) : bannerKind;
        sb.append("<div class=\"gujAd MoltenBundle banner_ad ").append(type).append("\" id=\"").append(bannerKind).append("\">");
        sb.append("<script type=\"text/javascript\">");
        // mayHaveReadMoreButton is the JS variable declared in the head script that buildHtml
        // writes, so slot scripts in the body see it when they run.
        sb.append(" if (!mayHaveReadMoreButton && GujAd !== undefined && GujAd.cmd !== undefined) { GujAd.cmd.push(function() { ");
        sb.append(" GujAd.push('").append(bannerKind).append("'); }); }");
        sb.append("</script>");
        sb.append("</div>");
        return sb;
    }

    /**
     * One private preferences file holds both the font size and the edge compensation flag.
     */
    private SharedPreferences getPreferences() {
        return getContext().getSharedPreferences("ArticleDisplayHelperSettings", Context.MODE_PRIVATE);
    }

    /**
     * Hides the default disclosure marker of summary elements, which the voice box uses.
     */
    private void appendSummaryStyle(StringBuffer sb) {
        sb.append("summary {list-style: none; }\n");
    }

    /**
     * Same approach as fontDataUri, but for SVG assets; returns null on read errors.
     */
    private String svgDataUri(String svgFilePath) {
        try {
            return "data:image/svg+xml;base64," + Base64.encodeToString(IoUtils.readBytes(getContext().getAssets().open(svgFilePath)), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Inserts each inline element after its anchor id in the already written page. Skipped in
     * slow-network mode, and elements without an anchor are ignored.
     */
    private void appendInlineElements(TextArticle a, int imageHeight, boolean enabled, StringBuffer articleBody) {
        if (application.isSlowNetworkMode()) return; // Ignore inline elements on slow network
        List<InlineElement> inlineElements = a.getInlineElements();
        if (inlineElements != null) {
            for (InlineElement element : inlineElements) {
                insertInlineElement(articleBody, element, imageHeight, enabled);
            }
        }

    }

    /**
     * Adds an empty div whose class matches one of the overlay rules from appendHead; that CSS
     * supplies the icon and its position.
     */
    private void appendOverlay(StringBuffer articleBody, String overlayAsset) {
        if (CommonUtils.hasText(overlayAsset)) {
            articleBody.append("<div class=\"");
            articleBody.append(overlayAsset);
            articleBody.append("\"></div>");
        }
    }

    /**
     * Maps the platform key to a button class name; any platform not listed here, such as TikTok,
     * gets an empty class.
     */
    private String consentButtonId(String platformKey) {
        if (platformKey == null) return "";
        switch (platformKey) {
            case "Telegram":
                return "telegramConsentButton";
            case "Facebook":
                return "facebookConsentButton";
            case "Youtube":
                return "youtubeConsentButton";
            case "Twitter":
                return "twitterConsentButton";
            case "Instagram":
                return "instagramConsentButton";
            default:
                return "";
        }
    }

    /**
     * getDimension returns pixels, so the values are divided by density to get CSS px. For
     * example, 96px at density 3 gives a 32px overlay. The top-teaser flag chooses between the
     * large and small size pair.
     */
    private StringBuffer appendOverlayStyle(String className, String overlayAsset, boolean topTeaser, int gravity, StringBuffer sb) {
        if (CommonUtils.hasText(overlayAsset)) {
            Resources resources = getResources();
            float widthDp;
            float heightDp;
            if (topTeaser) {
                widthDp = resources.getDimension(R.dimen.articleTopTeaserOverlayWidth);
                heightDp = resources.getDimension(R.dimen.articleTopTeaserOverlayHeight);
            } else {
                widthDp = resources.getDimension(R.dimen.articleTopTeaserSmallOverlayWidth);
                heightDp = resources.getDimension(R.dimen.articleTopTeaserSmallOverlayHeight);
            }
            return appendOverlayCss(className, overlayAsset, (int) (widthDp / getResources().getDisplayMetrics().density), (int) (heightDp / getResources().getDisplayMetrics().density), gravity, sb);
        } else return sb;
    }

    /**
     * A brand icon URI from the app config takes precedence; otherwise a bundled SVG for known
     * platforms is used, and null for any other platform.
     */
    private String socialIconUri(String platformKey) {
        if (platformKey == null) return null;
        String brandColorUri = application.getApplicationConfig().getSocialBrandColor(platformKey);
        if (brandColorUri != null) return brandColorUri;
        switch (platformKey) {
            case "Telegram":
                return svgDataUri("telegram_brandcolor.svg");
            case "Facebook":
                return svgDataUri("facebook_brandcolor.svg");
            case "Youtube":
                return svgDataUri("youtube_brandcolor.svg");
            case "Twitter":
                return svgDataUri("twitter_brandcolor.svg");
            case "Instagram":
                return svgDataUri("instagram_brandcolor.svg");
            case "TikTok":
                return svgDataUri("tiktok_brandcolor.svg");
            default:
                return null;
        }
    }

    /**
     * Writes an absolutely positioned CSS rule with the icon as a background. A zero width or
     * height leaves that size unset. Gravity bits set the edge the icon sits at, with a
     * default_padding margin.
     */
    private StringBuffer appendOverlayCss(String className, String overlayAsset, int width, int height, int gravity, StringBuffer sb) {
        if (CommonUtils.hasText(overlayAsset)) {
            float margin = dimenToDp(R.dimen.default_padding);
            sb.append(".");
            sb.append(className)
                    .append("{ display: block; -moz-box-sizing: border-box; box-sizing: border-box;\n")
                    .append(" background: url(")
                    .append(overlayAsset)
                    .append(") no-repeat;\n")
                    .append(" background-size: contain; ");
            if (width != 0) {
                sb.append("width: ").append(width)
                        .append("px; min-width: ").append(width)
                        .append("px; max-width: ").append(width).append("px; ");
            }
            if (height != 0) {
                sb.append("height: ").append(height)
                        .append("px; min-height: ").append(height)
                        .append("px; max-height:").append(height).append("px; ");
            }
            sb.append("position:absolute; ");
            switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.LEFT:
                    // Rounded to the nearest pixel; a margin of 5.33 gives left: 5px.
                    sb.append("left: ").append((int) (margin + 0.5)).append("px; "); // no correction for padding needed
                    break;
                case Gravity.RIGHT:
                    // Anchors to the right edge: left 100% minus margin and width. With margin
                    // 5.33 and width 32 that is margin-left -37px.
                    sb.append("left: 100%; margin-left: -").append((int) (margin + width + 0.5)).append("px; ");
                    break;
                case Gravity.CENTER_HORIZONTAL:
                    int halfWidth = width / 2;
                    // Centering moves the icon back by half its width; a width of 32 gives
                    // margin-left -16px.
                    sb.append("left: 50%; margin-left: -").append(halfWidth).append("px; ");
                    break;
            }
            switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.TOP:
                    sb.append("top: ").append((int) (margin + 0.5)).append("px; ");
                    break;
                case Gravity.BOTTOM:
                    // Anchors to the bottom edge in the same way as the right edge, using the
                    // height.
                    sb.append("top: 100%; margin-top: -").append((int) (margin + height + 0.5)).append("px;");
                    break;
                case Gravity.CENTER_VERTICAL:
                    int halfHeight = height / 2;
                    sb.append("top: 50%; margin-top: -").append(halfHeight).append("px; ");
                    break;
            }
            sb.append(";}\n");
        } else {
            // Without an asset, a rule hiding that class is written instead.
            sb.append(className).append("{display: none;}\n");
        }
        return sb;
    }

    private WindowManager getWindowManager() {
        return (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Story elements with null HTML are skipped. Each one is wrapped in a flow-root div with the
     * class storyelement, which insertReadMore counts. It gets a share button linking to
     * ntv:share:id when it has a share id.
     */
    private StringBuffer appendStoryElement(StoryElement storyElement, StringBuffer sb) {
        final String html = storyElement.getHtml();
        if (html != null) {
            sb.append("<div class=\"");
            sb.append("storyelement");
            sb.append("\" style=\"display:flow-root\">");
            if (CommonUtils.hasText(storyElement.getShareId())) {
                sb.append("<a class=\"floatbutton\" href=\"");
                sb.append("ntv:share");
                sb.append(':');
                sb.append(storyElement.getShareId());
                sb.append("\"><i class=\"material-icons floatcontent\">share</i></a>");
            }
            // CR and LF are flattened to spaces, as in the article body.
            sb.append(html.replace('\n', ' ').replace('\r', ' '));
            sb.append("</div><div class=\"clearFloats\"></div>");
        }
        return sb;
    }

    private boolean hasSocialLinks(AuthorBox authorBox) {
        return CommonUtils.hasEntries(authorBox.getSocialLinks());
    }

    /**
     * True as soon as one ad has a non-empty banner id; false for a null list or when no ad
     * qualifies.
     */
    private boolean hasAds(List<Advertisement> advertisements) {
        if (advertisements != null) {
            for (Advertisement ad : advertisements) {
                if (hasBannerId(ad)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Writes the head style blocks: the color variables and stylesheet, then the font size on
     * html, body and form elements, the content width and indent, overlay icons, the fade-in
     * animation and the icon font.
     */
    private void appendHead(TextArticle a, StringBuffer head, boolean bigCatDevice, boolean show) {
        Context context = contextRef.get();
        if (context == null) {
            context = getContext();
        }
        String fontStyle = "font-family: 'ntvCustom' !important;" +
                "font-size: " + this.fontSize + "px; ";
        // Turns the content max-width resource into CSS px for the .content rule.
        int maxTextWidth = (int) PixelUtil.toDisplayPixels(getResources().getDimension(R.dimen.content_max_width), context.getResources());
        int articleInset = calculateTextInset();
        head.append("<style type=\"text/css\">");
        appendCssVariables(a, head, context);
        head.append("</style>");
        // The --indent variable is used both for .content padding and for the negative margins of
        // .large_image, so full-bleed images cancel the padding exactly. The updateIndent JS
        // function changes it later.
        head.append("<style type=\"text/css\">:root { --indent: ");
        head.append(articleInset);
        head.append("px; }\n");
        head.append("html { ");
        head.append(fontStyle);
        head.append(" }\n");
        head.append("body { ");
        head.append(fontStyle);
        head.append(" }\n");
        head.append("table, select, input { ");
        head.append(fontStyle);
        head.append(" }\n");
        head.append(".content { margin: auto; max-width: ");
        head.append(maxTextWidth);
        head.append("px; padding: 0 var(--indent); margin-top: ");
        // show is buildHtml's inlineElementsClickable flag; it only picks a 5px or 6px top margin.
        head.append(show ? "5px; " : "6px; ");
        head.append("margin-bottom: 5px;}\n");
        head.append(".large_image { margin-right: calc(var(--indent) * -1); margin-left: calc(var(--indent) * -1);}\n");

        // Each overlay has a large and a small rule. Video, live, 360 and gallery icons sit
        // bottom-left; the zoom icon sits bottom-right.
        appendOverlayStyle("video_overlay", drawableDataUri(R.drawable.video_icon), true, Gravity.BOTTOM | Gravity.LEFT, head);
        appendOverlayStyle("video_overlay_small", drawableDataUri(R.drawable.video_icon), false, Gravity.BOTTOM | Gravity.LEFT, head);
        appendOverlayStyle("video_live_overlay", drawableDataUri(R.drawable.live_icon), true, Gravity.BOTTOM | Gravity.LEFT, head);
        appendOverlayStyle("video_live_overlay_small", drawableDataUri(R.drawable.live_icon), false, Gravity.BOTTOM | Gravity.LEFT, head);
        appendOverlayStyle("video_threesixty_overlay", drawableDataUri(R.drawable.video_threesixty), true, Gravity.BOTTOM | Gravity.LEFT, head);
        appendOverlayStyle("video_threesixty_overlay_small", drawableDataUri(R.drawable.video_threesixty), false, Gravity.BOTTOM | Gravity.LEFT, head);
        appendOverlayStyle("image_threesixty_overlay", drawableDataUri(R.drawable.image_threesixty_icon), true, Gravity.BOTTOM | Gravity.LEFT, head);
        appendOverlayStyle("image_threesixty_overlay_small", drawableDataUri(R.drawable.image_threesixty_icon), false, Gravity.BOTTOM | Gravity.LEFT, head);
        appendOverlayStyle("audio_overlay", drawableDataUri(R.drawable.image_gallery_icon), true, Gravity.BOTTOM | Gravity.LEFT, head);
        appendOverlayStyle("audio_overlay_small", drawableDataUri(R.drawable.image_gallery_icon), false, Gravity.BOTTOM | Gravity.LEFT, head);
        appendOverlayStyle("gallery_overlay", drawableDataUri(R.drawable.image_gallery_icon), true, Gravity.BOTTOM | Gravity.LEFT, head);
        appendOverlayStyle("gallery_overlay_small", drawableDataUri(R.drawable.image_gallery_icon), false, Gravity.BOTTOM | Gravity.LEFT, head);
        appendOverlayStyle("image_zoom_overlay", drawableDataUri(R.drawable.enlarge_image_icon), true, Gravity.BOTTOM | Gravity.RIGHT, head);
        appendOverlayStyle("image_zoom_overlay_small", drawableDataUri(R.drawable.enlarge_image_icon), false, Gravity.BOTTOM | Gravity.RIGHT, head);
        // Elements with fade_in start invisible, wait 200ms, then fade in over 300ms; forwards
        // keeps them at full opacity afterwards.
        head.append("@keyframes fade_in_animation {\n" +
                "  from {opacity: 0 }\n" +
                "  to {opacity: 1}\n" +
                "}\n" +
                "@-webkit-keyframes fade_in_animation {\n" +
                "  from {opacity: 0 }\n" +
                "  to {opacity: 1}\n" +
                "}\n" +
                ".fade_in {\n" +
                "  opacity: 0;\n" +
                "  animation-duration: 300ms;\n" +
                "  animation-timing-function: linear;\n" +
                "  animation-delay: 200ms;\n" +
                "  animation-direction: normal;\n" +
                "  animation-fill-mode: forwards;\n" +
                "  animation-iteration-count: 1;\n" +
                "  animation-name: fade_in_animation;\n" +
                "  -webkit-animation-duration: 300ms;\n" +
                "  -webkit-animation-timing-function: linear;\n" +
                "  -webkit-animation-delay: 200ms;\n" +
                "  -webkit-animation-direction: normal;\n" +
                "  -webkit-animation-fill-mode: forwards;\n" +
                "  -webkit-animation-iteration-count: 1;\n" +
                "  -webkit-animation-name: fade_in_animation; }\n");
        // The icon font is embedded as a data URI so the share ligature in story elements can
        // render without network access.
        head.append("@font-face {" +
                "     font-family: 'Material Icons';" +
                "     src: url(").append(fontDataUri("material_icons.woff2")).append(") format('woff2');" +
                "     font-weight: 400;" +
                "     font-style: normal; }" +
                ".material-icons {" +
                "   font-family: 'Material Icons';" +
                "   font-weight: normal;" +
                "   font-style: normal;" +
                "   font-size: 24px;" +
                "   line-height: 1;" +
                "   letter-spacing: normal;" +
                "   text-transform: none;" +
                "   display: inline-block;" +
                "   white-space: nowrap;" +
                "   word-wrap: normal;" +
                "   direction: ltr;" +
                "   -webkit-font-feature-settings: 'liga';" +
                "   -webkit-font-smoothing: antialiased; }\n");
        appendSummaryStyle(head);
        head.append("</style>");
    }

    /**
     * An ad only counts when it exists and has a non-empty banner id; all slot placement checks
     * use this.
     */
    private boolean hasBannerId(Advertisement ad) {
        return ad != null && CommonUtils.hasText(ad.getBannerId());
    }

    /**
     * Writes a themes list from the article's tags; tags without a link are skipped, but the aside
     * is still written when at least one tag exists.
     */
    private void appendThemes(TextArticle a, StringBuffer articleFoot) {
        List<Tag> tags = a.getTags();
        if (!tags.isEmpty()) {
            articleFoot.append("<aside class=\"article-themes\">"
                    + "<span class=\"header\">Themen</span><ul class=\"clearfix\">");
            for (Tag tag : tags) {
                if (CommonUtils.hasText(tag.getLink())) {
                    articleFoot.append("<li>").append("<a href=\"")
                            .append(tag.getLink())
                            .append("\">").append(tag.getName())
                            .append("</a></li>");
                }
            }
            articleFoot.append("</ul></aside>");
        }
    }

    /**
     * Adds an expandable voice-playback box with a note about the voice. Returns true whenever a
     * voice article exists, which stops appendArticleBody from also adding the audio link.
     */
    private boolean appendVoiceBox(StringBuffer articleBody, AudioArticle voiceArticle) {
        if (voiceArticle == null) return false;
        articleBody.append(HtmlElement.create("p").build());
        articleBody
                .append(
                        HtmlElement.create("div")
                                .attr("class", "audio_box")
                                .children(
                                        HtmlElement.create("details").attr("class", "voice_box")
                                                .children(
                                                        HtmlElement.create("summary")
                                                                .children(
                                                                        HtmlElement.create("div").attr("class", "voice_hint_playback idle").attr("id", "voice_playback_id")
                                                                                .children(
                                                                                        HtmlElement.create("a")
                                                                                                .attr("href", "ntv:voice")
                                                                                                .children("<svg width=\"20\" height=\"20\" viewBox=\"0 0 20 20\" fill=\"none\" style=\"vertical-align:middle; transform: translate(0px,-2px);\" xmlns=\"http://www.w3.org/2000/svg\">\n" +
                                                                                                        "<path d=\"M13.9216 20H15.3431C16.6176 20 18.3824 18.7654 18.3824 17.4321V16.2963L18.2843 15.7037C19.3627 14.0741 20 12.1481 20 10.0741C20 4.54321 15.5392 0 10 0C4.46078 0 0 4.54321 0 10.0741C0 12.0988 0.588235 13.9753 1.61765 15.5556L1.56863 16.0494V17.4321C1.56863 18.7654 3.08824 20 4.31373 20H5.98039V11.5556H4.31373C3.48039 11.5556 2.45098 12.0988 1.86275 12.8395C1.56863 12 1.42157 11.0617 1.42157 10.1235C1.47059 5.33333 5.29412 1.48148 10 1.48148C14.7059 1.48148 18.5294 5.33333 18.5294 10.0741C18.5294 11.2099 18.3333 12.2469 17.9412 13.2346L17.8922 12.9383C17.3529 12.0988 16.2745 11.5062 15.3431 11.5062H13.9216V20Z\" fill=\"currentColor\"/>\n" +
                                                                                                        "</svg>\n",
                                                                                                        "&nbsp;",
                                                                                                        HtmlElement.create("span").attr("class", "link").attr("id", "voice_playback_label").children("Artikel anhören"))
                                                                                ),
                                                                        HtmlElement.create("div").attr("class", "voice_hint_link").children("Hinweis zur Stimme"),
                                                                        HtmlElement.create("div").attr("class", "voice_chevron_collapsed").children("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"10\" height=\"10\" viewBox=\"0 0 20 20\" fill=\"none\" stroke=\"currentColor\" stroke-width=\"2\" stroke-linecap=\"round\" stroke-linejoin=\"round\" ><polyline points=\"4 7 10 13 16 7\"></polyline></svg>\n")
                                                                ),
                                                        HtmlElement.create("span")
                                                                .attr("class", "voice_hint_content")
                                                                .children(
                                                                        HtmlElement.create("p").children("Diese Audioversion wurde künstlich generiert. Mehr Informationen zu unserer Vorlesefunktion finden Sie ",
                                                                                HtmlElement.create("a").attr("href", "ntv://article?id=23249898").children("hier"), "."),
                                                                        HtmlElement.create("p").children("Wir freuen uns über ", HtmlElement.create("a").attr("href", "https://www.news.example/intern/kontakt/?feedback=audio").children("Ihr Feedback"), " zu diesem Angebot.")
                                                                )
                                                )
                                )
                );
        return true;
    }

    /**
     * Builds the slot in a scratch buffer and inserts it; in slow-network mode that buffer stays
     * empty, so nothing is inserted.
     */
    private StringBuffer insertAdAt(StringBuffer sb, int i, String myId) {
        sb.insert(i, appendAdSlot(new StringBuffer(256), myId));
        return sb;
    }

    /**
     * Uses the same anchor rule as insertAtElementId: insertion happens just past the '>' of the
     * tag carrying id="anchorId". Nothing happens when the id is empty or not found.
     */
    private void insertInlineElement(StringBuffer sb, InlineElement element, int imageHeight, boolean large) {
        String anchorId = element.getId();
        if (CommonUtils.isEmpty(anchorId)) {
            return;
        }
        int indexToInsert = sb.indexOf("id=\"" + anchorId + "\"");
        if (indexToInsert > 0) {
            indexToInsert = sb.indexOf(">", indexToInsert) + 1;
        }
        if (indexToInsert > 0) {
            sb.insert(indexToInsert, renderInlineElement(imageHeight, element, large));
        }
    }

    /**
     * Inserts the script tag as given; with data-wid auto, the script finds its own place at load
     * time.
     */
    private StringBuffer insertViralizeScript(StringBuffer sb, int indexToInsert) {
        return sb.insert(indexToInsert,
                "<script data-wid=\"auto\" type=\"text/javascript\" src=\"https://content.viralize.tv/display/?zid=VIRALIZE_ZONE_ID\"></script>");
    }

    /**
     * Maps use a 4:3 iframe and never the full-bleed box.
     */
    private StringBuffer appendMapEmbed(StringBuffer sb, int imageHeight, Article element, boolean full) {
        return appendIframeEmbed(sb, "four-to-three", element, false, full);
    }

    /**
     * With a push config, an article is breaking news when its push channel equals the breaking
     * channel. Without one, the channel, home section or subheadline must equal "breaking news",
     * ignoring case. Anything other than a PushedArticle is never breaking news.
     */
    private boolean isBreakingNews(Article article) {
        PushConfig pushConfig = application.getApplicationConfig().getPushConfig();
        return article instanceof PushedArticle && (pushConfig != null && pushConfig.getBreakingNewsChannelId().equals(((PushedArticle) article).getPushChannelId())
                || pushConfig == null && ("breaking news".equalsIgnoreCase(article.getChannel())
                || "breaking news".equalsIgnoreCase(article.getHomeSection())
                || "breaking news".equalsIgnoreCase(article.getSubHeadline())));
    }

    /**
     * Writes nothing when the link is empty. For ExternalContent without consent it writes the
     * consent placeholder instead of the iframe. The aspect class div and the stretcher wrapper
     * set the iframe's proportions.
     */
    private StringBuffer appendIframeEmbed(StringBuffer sb, String aspectClass, Article element, boolean fullBox, boolean full) {
        if (CommonUtils.hasText(element.getLinkUrl())) {
            if (element instanceof ExternalContent) {
                final ExternalContent externalContent = (ExternalContent) element;
                if (!PrivacyUtil.hasConsent(externalContent.getPlatform())) {
                    appendConsentPlaceholder(sb, externalContent);
                    return sb;
                }
            }
            if (fullBox) {
                sb.append("<div class=\"large_image\">");
            }
            sb.append("<div class=\"iframe-container\"><div class=\"");
            sb.append(aspectClass);
            sb.append("\"></div><div class=\"stretcher\"><div class=\"wrap\"><iframe allowfullscreen=\"allowfullscreen\" frameborder=\"0\" src=\"");
            sb.append(element.getLinkUrl());
            sb.append("\"></iframe></div></div></div>");
            if (fullBox) {
                sb.append("</div>");
            }
        }
        return sb;
    }

    /**
     * Writes a tappable teaser with an image, an optional overlay and the home section, date,
     * subheadline and headline. For live streams the date column and its clearFloats div are left
     * out, so the next "</div>" closes the home-section div instead.
     */
    private StringBuffer appendMediaTeaser(StringBuffer sb, int imageHeight, AspectRatio ratio, Article element, String contentLink, String overlayAsset, boolean large) {
        sb.append("<div class=\"inline_box_solid_media");
        if (large) {
            sb.append(" teaser_large large_image");
        }
        sb.append("\" onclick=\"document.location.href='");
        sb.append(contentLink);
        sb.append("';return false;\"><a href=\"");
        sb.append(contentLink);
        sb.append("\"> <div align=\"center\" style=\"position:relative; top:0px; left:0px;\">");
        sb.append("<img src=\"");
        // Uses the same size rule as the inline images: the argument is min(imageHeight * 4, 640).
        sb.append(Utils.calculateUrl(element.getImage(), ratio, Math.min(imageHeight * 4, 640)));
        sb.append("\" alt=\"\" class=\"valign_base bgImg\" width=\"100%\"/>");
        appendOverlay(sb, overlayAsset);
        sb.append("</div></a>");
        sb.append("<div class=\"teaser_info_padding\">");
        sb.append("<div class=\"teaser_info div_left uppercase\">");
        sb.append(element.getHomeSection());
        if (!ArticleHelper.isLiveStream(element)) {
            sb.append("</div> <div class=\"teaser_info div_right right\">");
            sb.append(element.getPubDate());
            sb.append("</div><div class=\"clearFloats\">");
        }
        sb.append("</div><div class=\"subheadline single_line_ellipsis\">");
        sb.append(element.getSubHeadline());
        sb.append("</div><div class=\"headline\">");
        sb.append(element.getHeadline());
        sb.append("</div></div></div>");
        return sb;
    }

    /**
     * Writes a compact text-only teaser; a media label such as VIDEO or LIVE is added only for the
     * types listed.
     */
    private StringBuffer appendLinkBox(StringBuffer sb, Article element, String contentLink, String overlayAsset) {
        sb.append("<div class=\"inline_box_solid");
        sb.append("\" onclick=\"document.location.href='");
        sb.append(contentLink);
        sb.append("';return false;\">");
        sb.append("<div class=\"teaser_info_more_padding\">");
        switch (element.getContentType()) {
            case VIDEO:
                sb.append("<div class=\"article__media_type\">VIDEO</div>");
                break;
            case STREAM_VIDEO:
            case STREAM_AUDIO:
                sb.append("<div class=\"article__media_type\">LIVE</div>");
                break;
            case VIDEO_360:
                sb.append("<div class=\"article__media_type\">360° VIDEO</div>");
                break;
            case IMAGE_GALLERY:
                sb.append("<div class=\"article__media_type\">BILDERSERIE</div>");
                break;
            case AUDIO:
                sb.append("<div class=\"article__media_type\">AUDIO</div>");
                break;
            default:
                break;
        }
        sb.append("<div class=\"subheadline single_line_ellipsis\">");
        sb.append(element.getSubHeadline());
        sb.append("</div><div class=\"headline\">");
        sb.append(element.getHeadline());
        sb.append("</div></div></div>");
        return sb;
    }

    private void insertAdBannerAt(final String bannerId, StringBuffer buffer, int indexToInsert) {
        insertAdAt(buffer, indexToInsert, bannerId);
    }

    /**
     * Writes an author card: a 1:1 image (left out when no URL results), the short copy linking to
     * the author, and social icons in a fixed order for each network present in the map.
     */
    private StringBuffer appendAuthorBox(StringBuffer sb, Article element, boolean full) {
        final String contentLink = "ntv:internal:" + element.getLinkUrl();
        sb.append("<div class=\"inline_box authorbox clearfix\">");
        sb.append(wrapIfNotEmpty(
                Utils.calculateUrl(element.getImage(), 1, 1, 158),
                "<a href=\"" + contentLink + "\" ><img src=\"", "\" alt=\"\"/></a>"));
        sb.append("<div class=\"authordetails\">");
        sb.append("<a href=\"");
        sb.append(contentLink);
        sb.append("\"><p>");
        sb.append(element.getShortCopy());
        sb.append("</p></a>");
        if (element instanceof AuthorBox) {
            AuthorBox authorBox = (AuthorBox) element;
            if (hasSocialLinks(authorBox)) {
                Map<AuthorBox.SocialNetwork, String> socialLinks = authorBox.getSocialLinks();
                sb.append("<center>");
                sb.append("<ul class=\"author-social-media clearfix\">");
                if (socialLinks.containsKey(AuthorBox.SocialNetwork.FACEBOOK)) {
                    sb.append("<li>");
                    sb.append("<a target=\"_blank\" href=\"");
                    sb.append(socialLinks.get(AuthorBox.SocialNetwork.FACEBOOK));
                    sb.append("\">");
                    sb.append("<img style=\"float: left;\" class=\"icon\" src=\"");
                    sb.append(drawableDataUri(R.drawable.social_facebook));
                    sb.append("\"/></a></li>");
                }
                if (socialLinks.containsKey(AuthorBox.SocialNetwork.INSTAGRAM)) {
                    sb.append("<li>");
                    sb.append("<a target=\"_blank\" href=\"");
                    sb.append(socialLinks.get(AuthorBox.SocialNetwork.INSTAGRAM));
                    sb.append("\">");
                    sb.append("<img style=\"float: left;\" class=\"icon\" src=\"");
                    sb.append(drawableDataUri(R.drawable.social_instagram));
                    sb.append("\"/></a></li>");
                }
                if (socialLinks.containsKey(AuthorBox.SocialNetwork.TWITTER)) {
                    sb.append("<li>");
                    sb.append("<a target=\"_blank\" href=\"");
                    sb.append(socialLinks.get(AuthorBox.SocialNetwork.TWITTER));
                    sb.append("\">");
                    sb.append("<img style=\"float: left;\" class=\"icon\" src=\"");
                    sb.append(drawableDataUri(R.drawable.social_twitter));
                    sb.append("\"/></a></li>");
                }
                if (socialLinks.containsKey(AuthorBox.SocialNetwork.PINTEREST)) {
                    sb.append("<li>");
                    sb.append("<a target=\"_blank\" href=\"");
                    sb.append(socialLinks.get(AuthorBox.SocialNetwork.PINTEREST));
                    sb.append("\">");
                    sb.append("<img style=\"float: left;\" class=\"icon\" src=\"");
                    sb.append(drawableDataUri(R.drawable.social_pinterest));
                    sb.append("\"/></a></li>");
                }
                if (socialLinks.containsKey(AuthorBox.SocialNetwork.LINKEDIN)) {
                    sb.append("<li>");
                    sb.append("<a target=\"_blank\" href=\"");
                    sb.append(socialLinks.get(AuthorBox.SocialNetwork.LINKEDIN));
                    sb.append("\">");
                    sb.append("<img style=\"float: left;\" class=\"icon\" src=\"");
                    sb.append(drawableDataUri(R.drawable.social_linkedin));
                    sb.append("\"/></a></li>");
                }
                if (socialLinks.containsKey(AuthorBox.SocialNetwork.HOMEPAGE)) {
                    sb.append("<li>");
                    sb.append("<a target=\"_blank\" href=\"");
                    sb.append(socialLinks.get(AuthorBox.SocialNetwork.HOMEPAGE));
                    sb.append("\">");
                    sb.append("<img style=\"float: left;\" class=\"icon\" src=\"");
                    sb.append(drawableDataUri(R.drawable.social_homepage));
                    sb.append("\"/></a></li>");
                }
                if (socialLinks.containsKey(AuthorBox.SocialNetwork.EMAIL)) {
                    sb.append("<li>");
                    // Email entries are prefixed with mailto: so the link opens a mail app instead
                    // of a page.
                    sb.append("<a target=\"_blank\" href=\"mailto:");
                    sb.append(socialLinks.get(AuthorBox.SocialNetwork.EMAIL));
                    sb.append("\">");
                    sb.append("<img style=\"float: left;\" class=\"icon\" src=\"");
                    sb.append(drawableDataUri(R.drawable.social_email));
                    sb.append("\"/></a></li>");
                }
                sb.append("</ul>");
                sb.append("</center>");
            }
        }
        sb.append("</div></div>");
        return sb;
    }

    /**
     * Stored or default size, raised to at least 10.
     */
    private void loadFontSize() {
        this.fontSize = Math.max(10, getPreferences().getInt("BasefontsizeSettings", defaultFontSize));
    }

    private StringBuffer appendStockChart(StringBuffer sb, int imageHeight, Article element, boolean fullBox, boolean full) {
        StockChartInfo stockChart = element.getStockChart();
        if (stockChart != null) {
            int chartWidth = imageHeight * 2;
            int chartHeight = imageHeight * 18 / 16;
            final String contentLink = CommonUtils.hasText(element.getLinkUrl()) ? element.getLinkUrl() : NtvUri.buildStockTickerUri(stockChart.getInstrumentId(), stockChart.getIsin(), stockChart.getArbitrageId());
            sb.append("<div onclick=\"document.location.href='");
            sb.append(contentLink);
            sb.append("';return false;\"><a href=\"");
            sb.append(contentLink);
            sb.append("\"><img src=\"");
            sb.append(stockChart.getChartUrl().replace("@width@", String.valueOf(chartWidth)).replace("@height@", String.valueOf(chartHeight)));
            sb.append("\" alt=\"\" class=\"valign_base bgImg\" width=\"100%\"/>");
            sb.append("</a>");
            sb.append(wrapIfNotEmpty(element.getHeadline(), "<span width=\"100%\" class=\"chart_title\">", "</span><br/>"));
            sb.append(wrapIfNotEmpty(stockChart.getCurrentValue(), "<span width=\"100%\" class=\"chart_value\">", "&nbsp;&nbsp;</span>"));
            if (CommonUtils.hasText(stockChart.getChange())) {
                // A leading '-' in the change text selects the red class; anything else is shown
                // green.
                String changeClass = stockChart.getChange().startsWith("-") ? "chart_value_red" : "chart_value_green";
                sb.append("<span width=\"100%\" class=\"");
                sb.append(changeClass);
                sb.append("\">");
                sb.append(stockChart.getChange());
                sb.append("%</span>");
            }
            sb.append("</br></div>");
        }
        return sb;
    }

    /**
     * Scales from the current fontSize and clamps to 10..30. For example, 16 at scale 1.3 gives
     * 20. It only pushes to the page when the result differs from the last pushed value; fontSize
     * itself is not changed.
     */
    public void scaleFontSize(WebView favoriteWebView, float scale) {
        int newSize = Math.min(30, Math.max(10, (int) (this.fontSize * scale)));
        if (Math.abs(newSize - this.storedFontSize) >= 1) {
            this.storedFontSize = newSize;
            this.evaluateScript(favoriteWebView, "setFontSize(\"" + this.storedFontSize + "px\")");
        }
    }

    public void applyFontSizeEnum(WebView favoriteWebView, FontSize requestedFontSize) {
        applyFontSize(favoriteWebView, fontSizePx(requestedFontSize));
    }

    /**
     * Flips the stored flag; the change takes effect the next time calculateTextInset runs, for
     * example through updateIndentInView.
     */
    public void toggleEdgeCompensation() {
        boolean oldValue = hasEdgeCompensation();
        getPreferences().edit().putBoolean("edge compensation", !oldValue).apply();
    }

    /**
     * Recomputes the inset and sets --indent in the loaded page.
     */
    public void updateIndentInView(WebView articleWebView) {
        evaluateScript(articleWebView, "updateIndent(\"" + calculateTextInset() + "px\")");
    }

    /**
     * Returns the whole HTML document. The flags decide inline element clickability (also the top
     * margin), the widget id choice, and all ads, consent scripts and read-more behavior. Head
     * scripts come first because body slot scripts use their variables.
     */
    public String buildHtml(TextArticle a, boolean inlineElementsClickable, boolean hideLongcopyTootlbar, boolean showAds) {
        int screensBeforeShowMore;
        int storyElementsBeforeShowMore;
        // Day, sport and stock summaries clip by story count and screen count from the config;
        // live tickers clip by screens only; everything else uses -1 for both, which turns
        // read-more off.
        if (ArticleHelper.isDaySummary(a)) {
            storyElementsBeforeShowMore = application.getApplicationConfig().getDaySummaryStoryCount();
            screensBeforeShowMore = application.getApplicationConfig().getDaySummaryScreenCount();
        } else if (ArticleHelper.isSportSummary(a)) {
            storyElementsBeforeShowMore = application.getApplicationConfig().getSportSummaryStoryCount();
            screensBeforeShowMore = application.getApplicationConfig().getSportSummaryScreenCount();
        } else if (ArticleHelper.isStockSummary(a)) {
            storyElementsBeforeShowMore = application.getApplicationConfig().getStockSummaryStoryCount();
            screensBeforeShowMore = application.getApplicationConfig().getStockSummaryScreenCount();
        } else if (ArticleHelper.isLiveTicker(a)) {
            screensBeforeShowMore = application.getApplicationConfig().getLiveTickerScreenCount();
            storyElementsBeforeShowMore = -1;
        } else {
            screensBeforeShowMore = -1;
            storyElementsBeforeShowMore = -1;
        }
        final boolean mayHaveReadMoreButton = screensBeforeShowMore >= 0 || storyElementsBeforeShowMore >= 0;

        boolean bigCatDevice = DeviceUtil.isTablet(getContext());

        final StringBuffer content = new StringBuffer(4096);
        content.append("<html xmlns='http://www.w3.org/1999/xhtml' xml:lang='de'><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />");
        content.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=3.0, user-scalable=yes\">");
        content.append("<title>");
        content.append(a.getHeadline());
        content.append("</title>");
        // Must come before the body, since appendArticleBody pushes into the arrays this script
        // declares.
        appendAdScript(content, a);

        appendHead(a, content, bigCatDevice, inlineElementsClickable);
        // With ads on, a consent-framework stub and the consent messaging config and script are
        // added before the page content.
        if (showAds) {
            content.append("<script type=\"text/javascript\">\n" +
                    "    !function () { var e = function () { var e, t = \"__tcfapiLocator\", a = [], n = window; for (; n;) { try { if (n.frames[t]) { e = n; break } } catch (e) { } if (n === window.top) break; n = n.parent } e || (!function e() { var a = n.document, r = !!n.frames[t]; if (!r) if (a.body) { var i = a.createElement(\"iframe\"); i.style.cssText = \"display:none\", i.name = t, a.body.appendChild(i) } else setTimeout(e, 5); return !r }(), n.__tcfapi = function () { for (var e, t = arguments.length, n = new Array(t), r = 0; r < t; r++)n[r] = arguments[r]; if (!n.length) return a; if (\"setGdprApplies\" === n[0]) n.length > 3 && 2 === parseInt(n[1], 10) && \"boolean\" == typeof n[3] && (e = n[3], \"function\" == typeof n[2] && n[2](\"set\", !0)); else if (\"ping\" === n[0]) { var i = { gdprApplies: e, cmpLoaded: !1, cmpStatus: \"stub\" }; \"function\" == typeof n[2] && n[2](i) } else a.push(n) }, n.addEventListener(\"message\", (function (e) { var t = \"string\" == typeof e.data, a = {}; try { a = t ? JSON.parse(e.data) : e.data } catch (e) { } var n = a.__tcfapiCall; n && window.__tcfapi(n.command, n.version, (function (a, r) { var i = { __tcfapiReturn: { returnValue: a, success: r, callId: n.callId } }; t && (i = JSON.stringify(i)), e.source.postMessage(i, \"*\") }), n.parameter) }), !1)) }; \"undefined\" != typeof module ? module.exports = e : e() }();\n" +
                    "</script>\n<script>\n" +
                    "        window._sp_ = {\n" +
                    "            config: {\n" +
                    "                accountId: ").append(getResources().getInteger(R.integer.sourcepoint_account_id)).append(",\n" +
                    "                propertyHref: '").append(getResources().getString(R.string.sourcepoint_property_href_webview)).append("',\n" +
                    "                baseEndpoint: 'https://sourcepoint.news.example'\n" +
                    "            }\n" +
                    "        }\n" +
                    "</script>\n" +
                    "<script src=\"https://sourcepoint.news.example/wrapperMessagingWithoutDetection.js\"></script>");
        }
        Advertisement topAd = null;
        Advertisement specialAd = null;
        Advertisement mid2Ad = null;
        Advertisement bottomAd = null;
        List<Advertisement> otherAds = null;
        Advertisement autoLoadedAd = null;
        // Ads are sorted into slots by name; if a slot name repeats, the last ad wins. Unnamed and
        // other slots go to otherAds. The first ad is kept as autoLoadedAd, whose blocked flag
        // controls the recommendation widget.
        if (showAds && !a.isAdsDisabled() && CommonUtils.hasItems(a.getAdvertisements())) {
            autoLoadedAd = a.getAdvertisements().get(0);
            for (Advertisement ad : a.getAdvertisements()) {
                String adSlot = CommonUtils.nullToEmpty(ad.getSlotName());
                switch (adSlot) {
                    case "top":
                        topAd = ad;
                        break;
                    case "special":
                        specialAd = ad;
                        break;
                    case "mid2":
                        mid2Ad = ad;
                        break;
                    case "bottom":
                        bottomAd = ad;
                        break;
                    default:
                        if (otherAds == null) {
                            otherAds = new ArrayList<>();
                        }
                        otherAds.add(ad);
                }
            }
        }

        // setFontSize sets the size on the root, body, tables, selects and inputs, then repeats
        // the same inside each iframe document.
        content.append("<script type=\"text/javascript\">");
        content.append("   function setFontSize(newSize) {");
        content.append("       setDocumentFontSize(document, newSize);");
        content.append("   }");
        content.append("    function setDocumentFontSize(theDocument, newSize) {");
        content.append("       theDocument.documentElement.style.fontSize = newSize;");
        content.append("       theDocument.body.style.fontSize = newSize;");
        content.append("       var elements = theDocument.getElementsByTagName(\"table\");");
        content.append("       for(var i = 0; i < elements.length; i++) {");
        content.append("         elements[i].style.fontSize = newSize;");
        content.append("       }");
        content.append("       elements = theDocument.getElementsByTagName(\"select\");");
        content.append("       for(var i = 0; i < elements.length; i++) {");
        content.append("         elements[i].style.fontSize = newSize;");
        content.append("       }");
        content.append("       elements = theDocument.getElementsByTagName(\"input\");");
        content.append("       for(var i = 0; i < elements.length; i++) {");
        content.append("         elements[i].style.fontSize = newSize;");
        content.append("       }");
        content.append("       elements = theDocument.getElementsByTagName(\"iFrame\");");
        content.append("       for(var i = 0; i < elements.length; i++) {");
        content.append("         var frameDoc = elements[i].contentDocument || elements[i].contentWindow.document;");
        content.append("         setDocumentFontSize(frameDoc, newSize);");
        content.append("       }");
        content.append("   }");
        content.append("");
        content.append("    var nextAlign;");
        content.append("   function recalculateWidth() { ").append(
                "}");
        content.append("");
        content.append("    function setInnerHtml(objectId, content) { ");
        content.append("     var element = document.getElementById(objectId);");
        content.append("     if(element) {");
        content.append("       element.innerHTML = content;");
        content.append("     }");
        content.append("   }");
        content.append("");
        content.append("    function updateIndent(indent) {");
        content.append("     document.documentElement.style.setProperty('--indent', indent);");
        content.append("   }");
        content.append("");
        // These JS values copy the Java thresholds; -1 turns that mode off, and
        // mayHaveReadMoreButton is recomputed the same way in JS.
        content.append("    var screensBeforeShowMore = ").append(screensBeforeShowMore).append(";");
        content.append("    var storyElementsBeforeShowMore = ").append(storyElementsBeforeShowMore).append(";");
        content.append("    var storyElementsAvailable = ").append(CommonUtils.nullToEmptyList(a.getStoryElements()).size()).append(";");
        content.append("    var mayHaveReadMoreButton = screensBeforeShowMore >= 0 || storyElementsBeforeShowMore >= 0;");
        content.append("");
        // The body of insertReadMore is only filled when ads are on; otherwise the function exists
        // but does nothing.
        content.append("    function insertReadMore(){ ");
        if (showAds && !a.isAdsDisabled()) {
            content.append("       var screenHeight = window.innerHeight;");
            content.append("        var mainContent = document.getElementById('").append("mainContent").append("');");
            // Story mode clips at the story whose index equals the threshold. With threshold 3 and
            // 5 stories, mainContent is cut at the top of the fourth story and the button is
            // added.
            content.append("        if(storyElementsBeforeShowMore > 0 && storyElementsBeforeShowMore < storyElementsAvailable) {");
            content.append("            var stories = mainContent.getElementsByClassName('").append("storyelement").append("');");
            content.append("            for(var i = 0; i < stories.length; i++) {");
            content.append("                var item = stories.item(i);");
            content.append("                if(i === storyElementsBeforeShowMore) {");
            content.append("                    mainContent.style.minHeight = Math.floor(item.offsetTop) + 'px';");
            content.append("                    mainContent.style.maxHeight = mainContent.style.minHeight;");
            content.append("                    mainContent.innerHTML += '<div class=\"read-more\" id=\"showMore\"><a href=\"#\" class=\"read-more-button\" onclick=\"return showMore();\">" +
                    "                                             <span class=\"read-more-button-content\">" + "Weiterlesen" + "</span><span class=\"read-more-button-chevron\"></span>" +
                    "                                             </a><div class=\"clearFloats\"></div></div>';");
            content.append("                    ntvApp.sendAnalyticsEvent('").append("Weiterlesen").append("', '").append("install").append("', '").append(jsString(a.getHeadline())).append("', screensBeforeShowMore.toString());" +
                    "                    break;" +
                    "                }" +
                    "            }" +
                    "        } else if(screensBeforeShowMore > 0 && mainContent.scrollHeight > (1+screensBeforeShowMore) * screenHeight) {" +
                    "            mainContent.style.minHeight = (screensBeforeShowMore * screenHeight) + 'px';" +
                    "            mainContent.style.maxHeight = mainContent.style.minHeight;");
            content.append("            mainContent.innerHTML += '<div class=\"read-more\" id=\"showMore\"><a href=\"#\" class=\"read-more-button\" onclick=\"return showMore();\">" +
                    "                                     <span class=\"read-more-button-content\">").append("Weiterlesen").append("</span><span class=\"read-more-button-chevron\"></span>" +
                    "                                     </a><div class=\"clearFloats\"></div></div>';");
            content.append("            ntvApp.sendAnalyticsEvent('").append("Weiterlesen").append("', '").append("install").append("', '").append(jsString(a.getHeadline())).append("', screensBeforeShowMore.toString());");
            content.append(" } ");
        }
        content.append("   }");
        content.append("");
        // Animates max-height to the full height, then after 1.5s removes the limit and hides the
        // button. It also loads the deferred ads and reports the click.
        content.append("    function showMore() {");
        content.append("        var mainContent = document.getElementById('").append("mainContent").append("');");
        content.append("        mainContent.style.webkitTransition = 'max-height 1s ease-in';");
        content.append("        mainContent.style.maxHeight = mainContent.scrollHeight + 'px';");
        content.append("        setTimeout(function() {");
        content.append("            document.getElementById('").append("mainContent").append("').style.maxHeight = null;");
        content.append("            document.getElementById('showMore').style.display = 'none';");
        content.append("        }, 1500);");
        content.append("        if (typeof loadAdsAfterShowMore === 'function') { loadAdsAfterShowMore(); }");
        content.append("        ntvApp.sendAnalyticsEvent('").append("Weiterlesen").append("', '").append("click").append("', '").append(jsString(a.getHeadline())).append("', screensBeforeShowMore.toString());");
        content.append("        return false;");
        content.append("    }");
        content.append("");
        // Runs insertReadMore before prepareAdItems, because the ad split measures the position of
        // the showMore button.
        content.append("    function initReadMore() {");
        content.append("      if(mayHaveReadMoreButton) {");
        content.append("        insertReadMore();");
        content.append("          prepareAdItems();");
        content.append("      }");
        content.append("    }");
        content.append(" </script>");
        content.append("</head>");

        content.append("<body leftmargin=\"0\" topmargin=\"0\" rightmargin=\"0\" bottommargin=\"0\" style=\"width: 100vw;\">");
        content.append("<div id=\"margin_workaround\" style=\"width: inherit;\">");
        // The body's image size argument is imageWidth, while inline elements below get
        // imageHeight.
        appendArticleBody(a, this.imageWidth, topAd, specialAd, mid2Ad, otherAds, showAds, content);
        // Runs after the body is complete so the anchor ids that inline elements look for already
        // exist.
        appendInlineElements(a, this.imageHeight, inlineElementsClickable, content);
        content.append("<div class=\"clearFloats\"></div>");

        // The recommendation widget needs ads on, an outbrain type other than NONE, the feature
        // enabled in config, a first ad that is not blocked, and an article that is not breaking
        // news.
        if (showAds && !a.isAdsDisabled()
                && a.getOutbrainType() != OutbrainType.NONE
                && application.getApplicationConfig().isOutbrainEnabled()
                && (autoLoadedAd == null || !autoLoadedAd.isBlocked())
                && !isBreakingNews(a)) {
            content.append("<div class=\"content\" id=\"").append("adFooter").append("\">");
            content.append("<div class=\"OUTBRAIN\" data-src=\"")
                    .append(outbrainUrl(a))
                    .append("\" data-widget-id=\"")
                    .append(outbrainWidgetId(a, hideLongcopyTootlbar))
                    .append("\" data-ob-installation-type=\"app_js_widget\"\n" +
                            "data-ob-user-id=\"").append(advertisingId())
                    .append("\" data-ob-app-ver=\"").append(application.getVersion().getName())
                    .append("\" data-ob-installation-key=\"").append(application.getApplicationConfig().getOutbrainInstallationKey())
                    .append("\"></div></div>");
            content.append("<script type=\"text/javascript\" async=\"async\"");
            content.append(" src=\"https://widgets.outbrain.com/outbrain.js\"></script>");
        }

        // The bottom ad is queued for preload and placed after the widget, outside mainContent, so
        // read-more clipping never hides it.
        if (showAds && !a.isAdsDisabled() && hasBannerId(bottomAd)) {
            content.append("<script type=\"text/javascript\">adItemsIDs4PreLoad.push('")
                    .append(bottomAd.getBannerId())
                    .append("')</script>");
            appendAdSlot(content, bottomAd.getBannerId());
        }
        content.append("<div class=\"content\">"); // for correct indent
        appendThemes(a, content);
        content.append("</div>");
        // Loads the tweet widget script, which renders the twitter-tweet blockquotes from
        // appendTwitter.
        content.append("<script async src=\"https://platform.twitter.com/widgets.js\" charset=\"utf-8\"></script>");
        content.append("<script async src=\"");
        content.append(application.getApplicationConfig().getExtraScriptUrl());
        content.append("\" charset=\"utf-8\"></script>");
        content.append("<script charset=\"utf-8\">\n  recalculateWidth();\n");
        // Read-more and ad splitting start at DOMContentLoaded, after all body elements exist.
        if (showAds && !a.isAdsDisabled()) {
            content.append("  window.addEventListener('DOMContentLoaded', initReadMore, false);\n  ");
        }
        content.append("</script></div>");
        if (showAds && !a.isAdsDisabled()) {
            // The extra script is added only when the page has no read-more button.
            if (application.getApplicationConfig().isEdiocaEnabled() && !mayHaveReadMoreButton) {
                content.append("<script type=\"text/javascript\" src=\"https://edioca.com/ntvscr\"></script>");
            }
            // Tells the ad client that all slots are declared, once the body has been written.
            content.append("<script type=\"text/javascript\"> if (GujAd !== undefined && GujAd.cmd !== undefined) {");
            content.append(" GujAd.cmd.push(function() { GujAd.finalize(); }); } </script>");
        }
        content.append("</body></html>");
        return content.toString();
    }


    /**
     * Lowers the size in steps of 2 as long as it is above 10, then pushes and saves the new size.
     */
    public void decreaseFontSize(WebView favoriteWebView) {
        if (this.fontSize > 10) {
            this.fontSize -= 2;
            this.applyFontSize(favoriteWebView, this.fontSize);
        }
    }

    /**
     * Appends ';' and runs the call in the page without a result callback. Every call also saves
     * the font size, including calls that only change the indent or width.
     */
    public synchronized void evaluateScript(WebView webView, String functionCall) {
        if (CommonUtils.hasText(functionCall)) {
            webView.evaluateJavascript(functionCall + ";", null);
        }
        this.saveFontSize();
    }

    /**
     * Returns the first FontSize, in enum declaration order, whose pixel size is at least the
     * current size; returns null when the current size is larger than all of them.
     */
    public FontSize currentFontSize() {
        for (FontSize fs : FontSize.values()) {
            if (fontSize <= fontSizePx(fs)) return fs;
        }
        return null;
    }

    /**
     * Sizes are offsets from the device default; with a default of 16, XLARGE is 24, LARGER 20,
     * LARGE 18 and SMALL 14.
     */
    public int fontSizePx(FontSize requestedFontSize) {
        switch (requestedFontSize) {
            case XLARGE:
                return this.defaultFontSize+8;
            case LARGER:
                return this.defaultFontSize+4;
            case LARGE:
                return this.defaultFontSize+2;
            case NORMAL:
                return this.defaultFontSize;
            case SMALL:
                return this.defaultFontSize-2;
            default:
                return this.defaultFontSize;
        }
    }

    /**
     * Raises the size in steps of 2 as long as it is below 30.
     */
    public void increaseFontSize(WebView favoriteWebView) {
        if (this.fontSize < 30) {
            this.fontSize += 2;
            this.applyFontSize(favoriteWebView, this.fontSize);
        }
    }

    /**
     * Looks up the longcopy WebView under root and updates its indent; does nothing when root or
     * the view is missing.
     */
    public void updateLongCopyIndent(View root) {
        if (root != null) {
            WebView articleWebView = root.findViewById(R.id.longcopy);
            if (articleWebView != null) {
                this.updateIndentInView(articleWebView);
            }
        }
    }

    /**
     * Makes the last pinch-scaled size the base size and saves it.
     */
    public void resetFontSize() {
        this.fontSize = this.storedFontSize;
        this.saveFontSize();
    }

    /**
     * Defaults to false when the flag was never stored.
     */
    public boolean hasEdgeCompensation() {
        return getPreferences().getBoolean("edge compensation", false);
    }

    /**
     * Calls the recalculateWidth function that buildHtml defines in the page head.
     */
    public void recalculateWidth2(WebView articleWebView) {
        evaluateScript(articleWebView, "recalculateWidth()");
    }
}
