/*
 * Builds the complete HTML document that an article WebView loads, and afterwards adjusts the
 * loaded page through JavaScript. composeWebText works out layout widths from the display and
 * writes the head: styles, consent and ad setup, and page helper scripts. It then writes the body
 * through addArticleContent. After that, banners and inline elements are spliced into the
 * already-built buffer by searching for id attributes, so each of those steps must run after the
 * markup it targets. The public font, indent and width methods call the JavaScript functions
 * defined in that head. They share baseFontSize with the generated CSS and persist it, together
 * with an edge-compensation flag, in one private SharedPreferences file.
 */
package de.eldelio.ntv.screenadapter;

import de.syvovio.repository.AdvertisingIdRepository;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import de.codeelements.util.AndroidVersion;
import de.eldelio.ntv.appframe.FontSize;
import de.eldelio.ntv.appframe.NightModeManager;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.appframe.NtvUri;
import de.eldelio.ntv.appframe.PrivacyCenter;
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
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.notification.Channel;
import de.eldelio.ntv.notification.NewsPreferences;
import de.eldelio.ntv.notification.PushSubscriptionManager;
import de.eldelio.ntv.notification.PushConfiguration;
import de.eldelio.ntv.styles.StyleSet;
import de.syvovio.util.AspectRatio;
import de.eldelio.ntv.util.TabletDetector;
import de.eldelio.ntv.util.Utils;
import de.eldelio.robotarms.graphics.ImageUtil;
import de.eldelio.robotarms.util.StandardUtil;
import de.eldelio.robotarms.util.StreamUtil;
import de.syvovio.util.ArticleHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ArticleDisplayHelper {

    /**
     * Id of the wrapper div opened right after the body tag and closed before the ad finalization
     * script; it inherits the body's 100vw width.
     */
    private static final String MARGIN_WORKAROUND_ID = "margin_workaround";
    /**
     * Id of the article's main div. The insertReadMore and showMore scripts look it up to clip and
     * expand it, so the value here and the markup written in addArticleContent must stay the same.
     */
    private static final String MAIN_CONTENT_ID = "mainContent";
    /**
     * Class given to each storyline tile by addStoryElement; insertReadMore counts elements with
     * this class to find the tile at which to clip.
     */
    private static final String STORYLINE_TILE = "storyelement";
    /**
     * Id of the footer container that holds the recommendation widget in composeWebText.
     */
    private static final String AD_FOOTER_ID = "adFooter";

    /**
     * Held weakly. Only addStyles and the consent configuration in composeWebText read it; other
     * resource lookups go through the current application instance.
     */
    private final WeakReference<Context> context;
    /**
     * Font size in CSS pixels that is written into the generated styles and persisted. It is
     * changed by setTextSize, increaseTextSize, decreaseTextSize and applyScaledFontSize.
     */
    private int baseFontSize;
    /**
     * Device default in density-independent units, fixed at construction; getTextSizePixel derives
     * every named size from it.
     */
    private final int defaultBaseFontSize;
    /**
     * Last size sent by scaleTextSize. It stays 0 until the first scaling call, so that first call
     * always differs by at least 1 and sends a size.
     */
    private int scaledFontSize = 0;
    /**
     * Buffer that calculateIndent refills from the default display on each call instead of
     * allocating a new one.
     */
    private DisplayMetrics displayMetrics = new DisplayMetrics();

    public ArticleDisplayHelper(final Context context) {
        this.context = new WeakReference<>(context);
        // Converts the text-size dimension from pixels to density-independent units, for example
        // 45 px at density 3.0 becomes 15. The tablet or phone dimension is chosen by
        // TabletDetector.
        defaultBaseFontSize = (int) (getResources()
                .getDimension(TabletDetector.isTablet(getApplicationContext()) ? R.dimen.textSizeBear : R.dimen.textSizeCat)
                / getResources().getDisplayMetrics().density);
        // Must follow the default calculation, because loadBaseFontSize falls back to
        // defaultBaseFontSize when nothing is stored.
        loadBaseFontSize();
    }

    /**
     * Returns the full page as one string. isSinglePane only changes the top margin of the content
     * and the width wrappers of inline elements. isTopArticle picks the footer widget id. When
     * showAds is false or the article suppresses ads, the consent scripts, ad slots, footer widget
     * and read-more logic are all left out.
     */
    public String composeWebText(TextArticle pArticle, final boolean isSinglePane, final boolean isTopArticle, final boolean showAds) {
        final int maxScreensBeforeShowMore;
        final int maxStoryElementsBeforeShowMore;
        // Picks the read-more limits by summary kind. A live ticker gets only a screen limit, and
        // any other article gets -1 for both, which the generated insertReadMore treats as "never
        // clip".
        if (ArticleHelper.isDaySummary(pArticle)) {
            maxScreensBeforeShowMore = NtvApplication.getCurrentApplication().getApplicationConfig().getDaySummaryPageLimit();
            maxStoryElementsBeforeShowMore = NtvApplication.getCurrentApplication().getApplicationConfig().getDaySummaryStoryLimit();
        } else if (ArticleHelper.isSportSummary(pArticle)) {
            maxScreensBeforeShowMore = NtvApplication.getCurrentApplication().getApplicationConfig().getSportSummaryPageLimit();
            maxStoryElementsBeforeShowMore = NtvApplication.getCurrentApplication().getApplicationConfig().getSportSummaryStoryLimit();
        } else if (ArticleHelper.isStockSummary(pArticle)) {
            maxScreensBeforeShowMore = NtvApplication.getCurrentApplication().getApplicationConfig().getStockSummaryPageLimit();
            maxStoryElementsBeforeShowMore = NtvApplication.getCurrentApplication().getApplicationConfig().getStockSummaryStoryLimit();
        } else if (ArticleHelper.isLiveTicker(pArticle)) {
            maxScreensBeforeShowMore = NtvApplication.getCurrentApplication().getApplicationConfig().getLiveTickerPageLimit();
            maxStoryElementsBeforeShowMore = -1;
        } else {
            maxScreensBeforeShowMore = -1;
            maxStoryElementsBeforeShowMore = -1;
        }
        // The next lines size the layout. A tablet at 1200x1920 px and density 2 gets max(1200,
        // 1920*2/3=1280)=1280 wide. A phone at 1080x1920 gets the short side, 1080.
        final boolean isTablet = TabletDetector.isTablet(getApplicationContext());
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        final int DEFAULT_TABLET_ARTICLE_WIDTH = 640;
        final int maxWebViewWidth =
                isTablet ? Math.max(Math.min(displaymetrics.heightPixels, displaymetrics.widthPixels),
                           Math.max(displaymetrics.heightPixels, displaymetrics.widthPixels) * 2 / 3)
                           : Math.min(displaymetrics.heightPixels, displaymetrics.widthPixels);
        // Four density-independent pixels expressed in real pixels; 12 at density 3.0.
        final int padding = (int)(4.0f * displaymetrics.density);
        final int slotWidth = maxWebViewWidth - padding;
        // Article image width is capped at 640. Continuing the tablet example: slot 1280-8=1272
        // gives imageWidth 640.
        final int imageWidth = Math.min(slotWidth, DEFAULT_TABLET_ARTICLE_WIDTH);
        // Width budget for inline elements. Tablet example: min(1280/4-8=312, 480)=312. Phone at
        // 1080 px and density 3: min(270-12=258, 480)=258.
        final int maxSideBarInlineWidth = Math.min((maxWebViewWidth / 4) - padding, DEFAULT_TABLET_ARTICLE_WIDTH * 3 / 4);
        // StringBuffer and not String, because fillBannerSlot and insertInlineElement later search
        // and insert into this same buffer.
        StringBuffer content = new StringBuffer(4096);
        content.append(
                "<html xmlns='http://www.w3.org/1999/xhtml' xml:lang='de'>" +
                        "<head>" +
                        "<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />"
        );
        // Only Android 4.4 and older get an explicit viewport meta tag that allows zooming up to
        // 3x.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            content.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=3.0, user-scalable=yes\">");
        }
        content.append("<title>");
        // The headline is written into the title as is, without HTML encoding.
        content.append(pArticle.getHeadline());
        content.append("</title>");
        // Styles come before any script so that the body content is styled as soon as it is
        // parsed.
        addStyles(pArticle, content, isTablet, isSinglePane);
        
        // consent management stub and Sourcepoint configuration for the embedded ads
		if (showAds && !pArticle.suppressAds()) {
            // The consent stub and its configuration are written only on Lollipop and later; older
            // devices get no consent scripts at all.
            if (AndroidVersion.isAtLeast(Build.VERSION_CODES.LOLLIPOP)){
                content.append("<script type=\"text/javascript\">\n");
                // Defines a __tcfapi function and a hidden locator iframe. Until a real consent
                // framework replaces it, ping calls answer with status "stub" and other commands
                // are queued.
                content.append("    !function () { var e = function () { var e, t = \"__tcfapiLocator\", a = [], n = window; for (; n;) { try { if (n.frames[t]) { e = n; break } } catch (e) { } if (n === window.top) break; n = n.parent } e || (!function e() { var a = n.document, r = !!n.frames[t]; if (!r) if (a.body) { var i = a.createElement(\"iframe\"); i.style.cssText = \"display:none\", i.name = t, a.body.appendChild(i) } else setTimeout(e, 5); return !r }(), n.__tcfapi = function () { for (var e, t = arguments.length, n = new Array(t), r = 0; r < t; r++)n[r] = arguments[r]; if (!n.length) return a; if (\"setGdprApplies\" === n[0]) n.length > 3 && 2 === parseInt(n[1], 10) && \"boolean\" == typeof n[3] && (e = n[3], \"function\" == typeof n[2] && n[2](\"set\", !0)); else if (\"ping\" === n[0]) { var i = { gdprApplies: e, cmpLoaded: !1, cmpStatus: \"stub\" }; \"function\" == typeof n[2] && n[2](i) } else a.push(n) }, n.addEventListener(\"message\", (function (e) { var t = \"string\" == typeof e.data, a = {}; try { a = t ? JSON.parse(e.data) : e.data } catch (e) { } var n = a.__tcfapiCall; n && window.__tcfapi(n.command, n.version, (function (a, r) { var i = { __tcfapiReturn: { returnValue: a, success: r, callId: n.callId } }; t && (i = JSON.stringify(i)), e.source.postMessage(i, \"*\") }), n.parameter) }), !1)) }; \"undefined\" != typeof module ? module.exports = e : e() }();\n");
                content.append("</script>\n"); 
                content.append("<script>\n");
                content.append("        window._sp_ = {\n");
                content.append("            config: {\n");
                // Account id and property address come from app resources via the weakly held
                // context.
                content.append("                accountId: ").append(context.get().getResources().getInteger(R.integer.sourcepoint_account_id)).append(",\n");
                content.append("                propertyHref: '").append(context.get().getResources().getString(R.string.sourcepoint_property_href_webview)).append("',\n");
                content.append("                baseEndpoint: 'https://sourcepoint.newsapp.example'\n");
                content.append("            }\n");
                content.append("        }\n");
                content.append("</script>\n");
                content.append("<script src=\"https://sourcepoint.newsapp.example/wrapperMessagingWithoutDetection.js\"></script>");
            }
        }	
        // These stay null unless ads are shown, so every later ad branch that checks for null or a
        // valid slot writes nothing.
        Advertisement adFirst = null;
        Advertisement adTop = null;
        Advertisement adSpecial = null;
        Advertisement adMidium2 = null;
        Advertisement adBottom = null;
        List<Advertisement> remainingAdvertisements = null;
        if(showAds && !pArticle.suppressAds()) {
            if (StandardUtil.hasContent(pArticle.getAds())) {
                // The first ad in the list, whatever its slot. Its blocked flag later decides
                // whether the footer widget may appear.
                adFirst = pArticle.getAds().get(0);
                for (Advertisement advertisement : pArticle.getAds()) {
                    // A missing slot name becomes "" and falls into the default branch. For named
                    // slots a later ad with the same name replaces an earlier one, while unnamed
                    // or other slots all go to the remaining list.
                    String slotName = StandardUtil.noNull(advertisement.getSlotName());
                    switch (slotName) {
                        case "top":
                            adTop = advertisement;
                            break;
                        case "mid2":
                            adMidium2 = advertisement;
                            break;
                        case "special":
                            adSpecial = advertisement;
                            break;
                        case "bottom":
                            adBottom = advertisement;
                            break;
                        default:
                            if (remainingAdvertisements == null)
                                remainingAdvertisements = new ArrayList<>();
                            remainingAdvertisements.add(advertisement);
                    }
                }
            }
            // Client setup must be written before any slot script pushes a banner id onto the
            // GujAd command queue.
            addBannerCode(content, pArticle);
        }

        // setFontSize is the entry point for scaleTextSize and setTextSize. It sets the size on
        // html, body, tables, selects and inputs, then recurses into each iframe's document.
        content.append(
                "<script type=\"text/javascript\">" +
                "   function setFontSize(newSize) {" +
                "       setDocumentFontSize(document, newSize);" +
                "   } " +
                "   function setDocumentFontSize(theDocument, newSize) {" +
                "       theDocument.documentElement.style.fontSize = newSize;" +
                "       theDocument.body.style.fontSize = newSize;" +
                "       var elements = theDocument.getElementsByTagName(\"table\");" +
                "       for(var i = 0; i < elements.length; i++) {" +
                "         elements[i].style.fontSize = newSize;" +
                "       }" +
                "       elements = theDocument.getElementsByTagName(\"select\");" +
                "       for(var i = 0; i < elements.length; i++) {" +
                "         elements[i].style.fontSize = newSize;" +
                "       }" +
                "       elements = theDocument.getElementsByTagName(\"input\");" +
                "       for(var i = 0; i < elements.length; i++) {" +
                "         elements[i].style.fontSize = newSize;" +
                "       }" +
                "       elements = theDocument.getElementsByTagName(\"iFrame\");" +
                "       for(var i = 0; i < elements.length; i++) {" +
                "         var frameDoc = elements[i].contentDocument || elements[i].contentWindow.document;" +
                "         setDocumentFontSize(frameDoc, newSize);" +
                "       }" +
                "   } "
        );

        // recalculateWidth is always defined, so Java callers never hit an undefined function.
        // Only before KitKat does it have a body: it sets the body width to the window width and,
        // debounced by 250 ms, repeats that and scrolls back to the left edge.
        content.append(
                "   var nextAlign;" +
                "   function recalculateWidth() { ");

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            content.append(
                "  document.body.style.width = window.innerWidth;" +
                        "       if(nextAlign != undefined) {" +
                        "          window.clearTimeout(nextAlign);" +
                        "         nextAlign = undefined;" +
                        "       }" +
                        "        nextAlign = window.setTimeout(function(){" +
                        "            document.body.style.width = window.innerWidth;" +
                        "           window.scrollBy(-window.pageXOffset, 0);" +
                        "        }, 250); "
            );
        }
        content.append("}");

        // Helper that fills an element by id; when the id is missing it does nothing.
        content.append(
                "    function setInnerHtml(objectId, content) {" +
                "      var element = document.getElementById(objectId);" +
                "     if(element) {" +
                "       element.innerHTML = content;" +
                "     }" +
                "   } "
        );

        // Sets the --indent CSS variable, which drives the padding of .content and the negative
        // side margins of .large_image, so a changed indent relayouts without reloading.
        content.append(
                "   function updateIndent(indent) {" +
                "     document.documentElement.style.setProperty('--indent', indent);" +
                "   } ");

        // Limits are baked into the page as numbers. storyElementsAvailable counts storyline
        // entries including story ads, and is 0 when there is no storyline.
        content.append("   var screensBeforeShowMore = ").append(maxScreensBeforeShowMore).append(";");
        content.append("    var storyElementsBeforeShowMore = ").append(maxStoryElementsBeforeShowMore).append(";");
        content.append("    var storyElementsAvailable = ").append(StandardUtil.noNull(pArticle.getStoryLine()).size()).append(";");
        // Without ads this function stays empty, and it is also not registered for the load event
        // further down.
        content.append("    function insertReadMore(){ ");
        if(showAds && !pArticle.suppressAds()){
        // The story limit wins when it is positive and smaller than the number of tiles: with
        // limit 5 and 12 tiles, the content is clipped at the top of the sixth tile. Otherwise,
        // with 3 screens of 800 px and content 4000 px high, 4000 > (1+3)*800 = 3200, so the
        // content is clipped to 2400 px. Both paths append the button and report an install event.
        content.append("       var screenHeight = window.innerHeight;" +
                "        var mainContent = document.getElementById('").append(MAIN_CONTENT_ID).append("');" +
                "        if(storyElementsBeforeShowMore > 0 && storyElementsBeforeShowMore < storyElementsAvailable) {"+
                "            var stories = mainContent.getElementsByClassName('").append(STORYLINE_TILE).append("');" +
                "            for(var i = 0; i < stories.length; i++) {" +
                "                var item = stories.item(i);" +
                "                if(i === storyElementsBeforeShowMore) {" +
                "                    mainContent.style.minHeight = Math.floor(item.offsetTop) + 'px';" +
                "                    mainContent.style.maxHeight = mainContent.style.minHeight;" +
                "                    mainContent.innerHTML += '<div class=\"read-more\" id=\"showMore\"><a href=\"#\" class=\"read-more-button\" onclick=\"return showMore();\">" +
                "                                             <span class=\"read-more-button-content\">Weiterlesen</span><span class=\"read-more-button-chevron\"></span>" +
                "                                             </a><div class=\"clearFloats\"></div></div>';" +
                "                    ntvApp.sendAnalyticsEvent('").append("Weiterlesen").append("', '").append("install").append("', '").append(escapeJsString(pArticle.getHeadline())).append("', screensBeforeShowMore.toString());" +
                "                    break;" +
                "                }" +
                "            }" +
                "        } else if(screensBeforeShowMore > 0 && mainContent.scrollHeight > (1+screensBeforeShowMore) * screenHeight) {" +
                "            mainContent.style.minHeight = (screensBeforeShowMore * screenHeight) + 'px';" +
                "            mainContent.style.maxHeight = mainContent.style.minHeight;" +
                "            mainContent.innerHTML += '<div class=\"read-more\" id=\"showMore\"><a href=\"#\" class=\"read-more-button\" onclick=\"return showMore();\">" +
                "                                     <span class=\"read-more-button-content\">Weiterlesen</span><span class=\"read-more-button-chevron\"></span>" +
                "                                     </a><div class=\"clearFloats\"></div></div>';" +
                "            ntvApp.sendAnalyticsEvent('").append("Weiterlesen").append("', '").append("install").append("', '").append(escapeJsString(pArticle.getHeadline())).append("', screensBeforeShowMore.toString());" +
                 "        } ");
               }
        // showMore animates max-height from the clipped value to the full scroll height over 1 s.
        // After 1.5 s it removes the limit and hides the button, so later-growing content such as
        // ads is not cut off.
        content.append(
                "   }" +
                "    function showMore() {" +
                "        var mainContent = document.getElementById('").append(MAIN_CONTENT_ID).append("');" +
                "        mainContent.style.webkitTransition = 'max-height 1s ease-in';" +
                "        mainContent.style.maxHeight = mainContent.scrollHeight + 'px';" +
                "        setTimeout(function() {" +
                "            document.getElementById('").append(MAIN_CONTENT_ID).append("').style.maxHeight = null;" +
                "            document.getElementById('showMore').style.display = 'none';" +
                "        }, 1500);" +
                "       ntvApp.sendAnalyticsEvent('").append("Weiterlesen").append("', '").append("click").append("', '").append(escapeJsString(pArticle.getHeadline())).append("', screensBeforeShowMore.toString());" +
                "        return false;" +
                "    } ");

        // The script block and head close here; body margins are zeroed so the content can span
        // the full viewport width.
        content.append(
                        "</script>" +
                        "</head>" +
                        "<body leftmargin=\"0\" topmargin=\"0\" rightmargin=\"0\" bottommargin=\"0\" style=\"width: 100vw;\">" +
                        "<div id=\"").append(MARGIN_WORKAROUND_ID).append("\" style=\"width: inherit;\">"
        );

        // The image width is passed as the article's width budget. Everything that
        // addArticleContent writes must already be in the buffer before inline elements and
        // banners are inserted by id.
        addArticleContent(pArticle, imageWidth, adTop, adSpecial, adMidium2, remainingAdvertisements, showAds, content);
        // Runs after the article body, because each inline element is inserted right after the
        // opening tag of the element carrying its id.
        addInlineElements(pArticle, maxSideBarInlineWidth, isSinglePane, content);
        content.append("<div class=\"clearFloats\"></div>");

        // The footer widget needs ads allowed, a widget type other than NONE, the config switch, a
        // first ad that is absent or not blocked, and an article that isBreakingNews does not
        // flag.
        if(showAds
                && !pArticle.suppressAds()
                && pArticle.getOutbrainType() != OutbrainType.NONE
                && NtvApplication.getCurrentApplication().getApplicationConfig().isOutbrainEnabled()
                && (adFirst == null || !adFirst.isBlocked())
                && !isBreakingNews(pArticle)) {
            // User id is the literal text "null" when tracking is off; see
            // getAdvertisingIdForOutbrain.
            content.append("<div class=\"content\" id=\"").append(AD_FOOTER_ID).append("\">" +
                    "<div class=\"OUTBRAIN\" data-src=\"").append(getOutBrainDataSrc(pArticle)).append("\" data-widget-id=\"").append(getOutbrainWidgetId(pArticle, isTopArticle)).append("\" " +
                    "data-ob-installation-type=\"app_js_widget\"\n" +
                    "data-ob-user-id=\"").append(getAdvertisingIdForOutbrain()).append("\" data-ob-app-ver=\"").append(NtvApplication.getCurrentApplication().getVersion().getName()).
                    append("\" data-ob-installation-key=\"").append(NtvApplication.getCurrentApplication().getApplicationConfig().getOutbrainParnterKey()).append("\"></div>" +
                    "</div>" +
                    "<script type=\"text/javascript\" async=\"async\" src=\"https://widgets.outbrain.com/outbrain.js\"></script>");
        }

        // The bottom banner sits after the footer widget and outside the main content, so
        // read-more clipping does not hide it.
        if(showAds && !pArticle.suppressAds() && isValidAdSlot(adBottom)) {
            addBannerSlot(content, adBottom.getBannerId());
        }

        // add additional java script content
        // source does not block on resource loading
        content.append("<script async src=\"https://platform.twitter.com/widgets.js\" charset=\"utf-8\"></script>");
        // Ad script address comes from the application config; it loads async like the tweet
        // script.
        content.append("<script async src=\"").append(NtvApplication.getCurrentApplication().getApplicationConfig().getArticleAdScriptUrl()).append("\" charset=\"utf-8\"></script>");
        // recalculateWidth runs once while parsing. insertReadMore waits for the load event, so
        // image heights are known before offsets and scroll heights are measured.
        content.append("<script charset=\"utf-8\">\n" +
                "  recalculateWidth();\n");
        if(showAds && !pArticle.suppressAds())
            content.append("  window.addEventListener('load', insertReadMore, false);\n  ");
        content.append("</script>");
        content.append("</div>");
        // Finalization is queued after every slot script above has pushed its banner id.
        if(showAds && !pArticle.suppressAds()) {
            if (NtvApplication.getCurrentApplication().getApplicationConfig().isAdDefendEnabled()) {
                content.append("<script type=\"text/javascript\" src=\"https://edioca.com/ntvscr\"></script>");
            }
            // The undefined checks let the page continue when the ad client never defined GujAd.
            content.append("<script type=\"text/javascript\"> if (GujAd !== undefined && GujAd.cmd !== undefined) { GujAd.cmd.push(function() { GujAd.finalize(); }); } </script>");
        }
        return content.append(
                "</body>" +
                "</html>"
        ).toString();
    }

    /**
     * With a push configuration, only a PushedArticle whose push service id equals the default
     * channel id counts. Without one, a PushedArticle counts when channel, home section or
     * subheadline equals "breaking news", ignoring case. Any other article type gives false.
     */
    private boolean isBreakingNews(Article article) {
        PushConfiguration pushConfiguration = NtvApplication.getCurrentApplication().getApplicationConfig().getPushConfiguration();
        return article instanceof PushedArticle &&
                (pushConfiguration != null && pushConfiguration.getDefaultChannelId().equals(((PushedArticle) article).getPushServiceId()) ||
                        (pushConfiguration == null && ("breaking news".equalsIgnoreCase(article.getChannel()) ||
                                "breaking news".equalsIgnoreCase(article.getHomeSection()) ||
                                "breaking news".equalsIgnoreCase(article.getSubHeadline()))));
    }

    /**
     * The widget source is the external article address built from the id, or the article's link
     * when the id is empty.
     */
    private String getOutBrainDataSrc(TextArticle pArticle) {
        if(StandardUtil.hasContent(pArticle.getId()))
            return NtvApplication.getCurrentApplication().getApplicationConfig().composeArticleExternalUrlPattern(pArticle.getId());
        else
            return pArticle.getLinkUrl();
    }

    /**
     * Returns the literal text "null" when ad tracking is off or the repository returns no id, so
     * the attribute is never empty.
     */
    private String getAdvertisingIdForOutbrain() {
        if(PrivacyCenter.isAdTrackingEnabled()) {
            return StandardUtil.noEmpty(AdvertisingIdRepository.INSTANCE.getAdvertisingId(NtvApplication.getCurrentApplication()), "null");
        } else {
            return "null";
        }
    }

	/**
	 * Top articles get one id if progressive, else one of four by tablet or phone and by whether
	 * the article is COMPLIANT with tracking enabled. Other articles get one id per device type.
	 */
	private String getOutbrainWidgetId(TextArticle pArticle, boolean isTopArticle) {
		if (isTopArticle) {
			if (ArticleHelper.isProgressive(pArticle)) {
				return "CR_9";
			} else {
				return pArticle.getOutbrainType() == OutbrainType.COMPLIANT && PrivacyCenter.isAdTrackingEnabled() ?
						(TabletDetector.isTablet() ? "AR_31" : "MB_11") :
						(TabletDetector.isTablet() ? "AR_34" : "MB_14");
			}
		} else {
			return TabletDetector.isTablet() ? "AR_39" : "MB_19";
		}
	}
    
    /**
     * maxWebViewWidth receives the capped image width from composeWebText. remainingAdvertisements
     * is null whenever ads are hidden, so the fill steps below then do nothing.
     */
    private void addArticleContent(final TextArticle pArticle, final int maxWebViewWidth, Advertisement adTop, Advertisement adSpecial, Advertisement adMidium2, List<Advertisement> remainingAdvertisements, final boolean showAds, final StringBuffer content) {

    	// Breaking-news pushes get a summary box and optionally a push-settings reminder above the
    	// main content div, so read-more clipping never hides them.
    	if (pArticle instanceof PushedArticle && ((PushedArticle) pArticle).isBreakingNews()) {
            if (StandardUtil.hasContent(pArticle.getLongCopy())) {
                PushedArticle bnArticle = (PushedArticle) pArticle;
                String shortCopy = StandardUtil.noNull(bnArticle.getOriginalShortCopy());
                // The box appears only when the long copy is more than 1.5 times the short copy:
                // short 100 chars and long 160 gives 160 > 150, so it is shown; long 140 is not.
                // An empty short copy yields nothing, and an empty headline drops the bold line.
                if (pArticle.getLongCopy().length() > (shortCopy.length() * 1.5)) {
                    content.append(createOptionalHtmlPart(
                            shortCopy, "<div class=\"breaking_news_box\"><p>" + createOptionalHtmlPart(
                                    bnArticle.getOriginalHeadline(), "<b>", "</b></p><p>"), "</p></div>")
                    );
                }
            }
            // The reminder is written when NewsPreferences allows it.
            if (NewsPreferences.getInstance().shouldShowBreakingNewsReminder(true)) {
                content.append(createBreakingNewsPushReminder());
            }
        }

        // The storyline variant adds a class for styling. The id stays the same, so the read-more
        // scripts work for both.
        if(pArticle.hasStoryLine()) {
            content.append("<div class=\"content storyline\" id=\"").append(MAIN_CONTENT_ID).append("\">");
        } else {
            content.append("<div class=\"content\" id=\"").append(MAIN_CONTENT_ID).append("\">");
        }
        // Read before the head is built; null is written as "" further down.
        String text = pArticle.getLongCopy();

        // A storyline has no top banner; the special banner below is added in both layouts.
        if(showAds && !pArticle.hasStoryLine() && isValidAdSlot(adTop)) {
        	addBannerSlot(content, adTop.getBannerId());
        }

        // Non-null only when ads are shown, but the banner id is not checked here, unlike the
        // other slots.
        if(adSpecial != null) {
            addBannerSlot(content, adSpecial.getBannerId());
        }

        // Articles in the today format skip the whole head block with date, subheadline, headline
        // and author.
        if (!pArticle.getCustomAttributes().hasTodayFormat()) {
	        content.append("<div class=\"article_head\" style=\"display:block;\">" +
	                "<div class=\"teaser_info\">");
	        
	        // The publish date is hidden for the "Der Tag" channel.
	        if (!"Der Tag".equals(pArticle.getChannel())) {
	        	content.append(pArticle.getPubDate());
	        }
	        // Closes the date div early and opens the hint div, which the closing tag written next
	        // then ends.
	        if(pArticle.isAdvertisement()) {
	            content.append("</div><div class=\"articleAdHint\">ANZEIGE");
	        }
	        // The headline link uses ntv:unhideexportmenu, which the host catches when the
	        // headline is tapped.
	        content.append(
	                "</div>" +
	                "<div class=\"subheadline\">").append(pArticle.getSubHeadline())
	                .append("</div>" +
	                		"<a class=\"concealed_link\" href=\"ntv:unhideexportmenu\"><div class=\"headline\">").append(pArticle.getHeadline()).append("</div></a>");
	        // The author line is written inside the head block, so articles in the today format
	        // show no author.
	        addAuthor(content, pArticle);
	        content.append("</div>");
        }
        
        if(pArticle.hasStoryLine()) {
            // add main content, all story elements; no divider follows a story ad
            boolean first = false;
            for(StoryElement curItem : pArticle.getStoryLine()) {
                // The flag is true once a regular tile has been written. The very first entry gets
                // no divider, an ad after a regular tile still gets one, and the tile right after
                // an ad gets none.
                if(first) {
                    content.append("<hr class=\"storydivider\"/><br/>");
                }
                first = true;
                if(curItem instanceof StoryAdElement) {
                    // Ad bodies go in raw, without the tile class, so insertReadMore does not
                    // count them as story tiles.
                    content.append(curItem.getBody());
                    first = false;
                    continue;
                }
                addStoryElement(curItem, content);
            }
        } else {
            // Non-storyline order: image, audio box, bold short copy, push option, long copy,
            // agency line.
            addArticleImage(pArticle, maxWebViewWidth, content);
            addAudioArticle(content, pArticle.getAudioArticle());
        	content.append(createOptionalHtmlPart(pArticle.getShortCopy(), "<p><b>", "</b></p>"));
        	addArticlePushOption(pArticle, content);
    		// Line breaks are replaced with spaces, so the copy stays on one line of HTML.
    		content.append(text != null ? text.replace('\n', ' ').replace('\r', ' ') : "");
    		content.append(createOptionalHtmlPart(pArticle.getAgency(), "<p class=\"artikelquelle\">", "</p>"));        	
        }

        // A mid1 ad fills the element with id "ntv-banner-2". It is also still in the remaining
        // list, so fillBannerSlots next looks for an element with id "mid1" as well.
        Advertisement adMidium1 = findAdBySlotName(remainingAdvertisements, "mid1");
        if(showAds && isValidAdSlot(adMidium1)) {
            fillBannerSlot(content, "ntv-banner-2", adMidium1.getBannerId());
        }
        // Each remaining ad is inserted into the element whose id equals its slot name; slots with
        // no such element in the body are silently skipped.
        fillBannerSlots(content, remainingAdvertisements);

        addTags(pArticle, content);

        // fill missing advertisement slots
        if(showAds && !pArticle.hasStoryLine() && isValidAdSlot(adMidium2)) {
        	addBannerSlot(content, adMidium2.getBannerId());
        }

        // Closes the main content div; tags and the mid2 banner stay inside it and are hidden
        // while the read-more clip is active.
        content.append("</div>");
    }

    /**
     * With an author relation, the byline becomes an ntv:author link with an optional square
     * image. Otherwise it is plain text, or nothing when the author is empty.
     */
    private StringBuffer addAuthor(StringBuffer content, final TextArticle article) {
        final Article authorRelation = article.getAuthorRelation();
        if(authorRelation != null) {
            content.append("<div class=\"head_author\">");
            content.append("<span class=\"author_text\">");
            content.append("<a href=\"").append("ntv:author").append("\">");
            if(authorRelation.getImage() != null) {
                // Requests the author image at 1:1 with size 120 through Utils.calculateUrl.
                content.append("<img src=\"").append(Utils.calculateUrl(authorRelation.getImage(), AspectRatio.AR_1BY1, 120)).append("\"/>");
            }
            // The article's author text wins; when it is empty, the related author article's
            // headline is used.
            content.append(StandardUtil.noEmpty(article.getAuthor(), authorRelation.getHeadline()));
            content.append("</a></span>");
            content.append("</div>");
        } else {
            content.append(createOptionalHtmlPart(article.getAuthor(), "<div class=\"head_author author_text\">", "</div>"));
        }
        return content;
    }

    /**
     * Case-insensitive match on slot name; a null or empty list or no match gives null.
     */
    private Advertisement findAdBySlotName(List<Advertisement> advertisements, String slotName) {
        if(StandardUtil.hasContent(advertisements)) {
            for(Advertisement ad : advertisements) {
                if(StandardUtil.noNull(ad.getSlotName()).equalsIgnoreCase(slotName)) {
                    return ad;
                }
            }
        }
        return null;
    }

    /**
     * A slot is usable only with a non-empty banner id; addBannerSlot relies on that to call
     * lastIndexOf.
     */
    private boolean isValidAdSlot(final Advertisement ad) {
        return ad != null && StandardUtil.hasContent(ad.getBannerId());
    }

    /**
     * True when at least one ad in a non-null list has a banner id; addBannerCode writes the
     * client setup only then.
     */
    private boolean hasValidAd(final List<Advertisement> ads) {
        if(ads != null) {
            for(Advertisement ad : ads) {
                if(isValidAdSlot(ad)) return true;
            }
        }
        return false;
    }

    /**
     * A null body writes nothing. An element with an id gets an ntv:share:<id> button. Line breaks
     * are flattened, and a clearing div follows each tile so floats do not leak into the next one.
     */
    private StringBuffer addStoryElement(final StoryElement item, final StringBuffer content) {
        String body = item.getBody();
        if(body != null) {
            content.append("<div class=\"").append(STORYLINE_TILE).append("\" style=\"display:flow-root\">");
            if(StandardUtil.hasContent(item.getId())) {
                content.append("<a class=\"floatbutton\" href=\"").append("ntv:share").append(':').append(item.getId()).append("\"><i class=\"material-icons floatcontent\">share</i></a>");
            }
            content.append(body.replace('\n', ' ').replace('\r', ' ')).append("</div><div class=\"clearFloats\"></div>");
        }
        return content;
    }

    private String createBreakingNewsPushReminder() {
        return "<div class=\"breaking_news_box\" style=\"display: flex; align-items: center;\" " +
                "onclick=\"document.location.href='ntv://pushsettings'\">" +
                "<img src=\""+ getImageResourceUrl(R.drawable.icon_push_settings) +"\" height=\"20px\" style=\"padding-right: 5px;\"/>" +
                getResources().getString(R.string.breaking_news_reminder_in_context) +
                "<img src=\""+getImageResourceUrl(R.drawable.chevron_dark)+"\" height=\"16px\"  style=\"padding-left: 7px; margin-left: auto;\"/>" +
                "</div>";
    }

    /**
     * Nothing is written without an audio article. The box links to the audio URL, and the icon
     * widths are converted from pixels to density-independent units because the page uses CSS
     * pixels.
     */
    private void addAudioArticle(StringBuffer content, final AudioArticle audioArticle) {
	    if(audioArticle == null) {
            return;
        }

        content.append(Html.tag("p").empty());

        content.append(Html.tag("a").attribute("href", audioArticle.getLinkUrl()).content(
                Html.tag("div").attribute("class", "audio_box").content(
                        Html.tag("img").attribute("src", getImageResourceUrl(R.drawable.audio_bare_icon)).attribute("width", getDensityAwareSize(64.0f)).attribute("style", "vertical-align:middle;").empty(),
                        Html.tag("span").attribute("style", "vertical-align:middle;").content("|"),
                        Html.tag("img").attribute("src", getImageResourceUrl(R.drawable.media_play)).attribute("width", getDensityAwareSize(48.0f)).attribute("style", "vertical-align:middle;").empty(),
                        Html.tag("span").attribute("style", "vertical-align:middle;").content("Jetzt anhören")
                )
        ));
    }

    /**
     * In slow network mode nothing is written, and insertBannerSlot then inserts an empty string.
     * The div gets the id and a class without the last underscore part, and its script queues the
     * id for GujAd.
     */
    private StringBuffer addBannerSlot(StringBuffer content, final String bannerId) {
        if (!NtvApplication.getCurrentApplication().isSlowNetworkMode()) {
            int dashIndex = bannerId.lastIndexOf('_');
            // Strips the suffix after the last underscore, so "slot_3" gets the class "slot". An
            // underscore at index 0 or none at all keeps the full id.
            String minimalBannerId = (dashIndex > 0) ? bannerId.substring(0, dashIndex) : bannerId;
            content.append("<div class=\"gujAd banner_ad ").append(minimalBannerId).append("\" id=\"").append(bannerId).append("\">" +
                    "<script type=\"text/javascript\"> if (GujAd !== undefined && GujAd.cmd !== undefined) { GujAd.cmd.push(function() { GujAd.push('").append(bannerId).append("'); }); }</script></div>");
        }
        return content;
    }

    /**
     * Null means ads are hidden or all ads had named slots; nothing is done then.
     */
    private StringBuffer fillBannerSlots(StringBuffer content, final List<Advertisement> remainingAdSlots) {
        if (remainingAdSlots != null) {
            for (Advertisement advertisement : remainingAdSlots) {
                fillBannerSlot(content, advertisement.getSlotName(), advertisement.getBannerId());
            }
        }
        return content;
    }

    /**
     * Searches the buffer built so far, so it only finds ids written earlier, and when an id
     * occurs more than once only the first occurrence is used.
     */
    private StringBuffer fillBannerSlot(StringBuffer content, final String slotName, final String bannerId) {
        // find the place where to insert the banner to fill the slot
        int start = content.indexOf("id=\"" + slotName + "\"");
        // Index 0 is treated as not found. A match is moved just past the closing '>' of its
        // opening tag, so the banner becomes the element's first child.
        if (start > 0) {
            start = content.indexOf(">", start) + 1;
        }
        if (start > 0) {
            insertBannerSlot(content, start, bannerId);
        }
        return content;
    }

    /**
     * Builds the banner in its own small buffer first, so it can be inserted at one position in
     * the middle of the page.
     */
    private StringBuffer insertBannerSlot(StringBuffer content, final int pos, final String bannerId) {
        final StringBuffer bannerString = addBannerSlot(new StringBuffer(256), bannerId);
        content.insert(pos, bannerString);
        return content;
    }

    /**
     * Writes the GujAd client setup once per page. It needs non-slow network mode and at least one
     * valid ad, otherwise nothing is written and slot pushes only queue.
     */
    private StringBuffer addBannerCode(StringBuffer content, final TextArticle article) {
        if(!NtvApplication.getCurrentApplication().isSlowNetworkMode()) {
            List<Advertisement> ads = article.getAds();
            if (hasValidAd(ads)) {
                Rubric articleRubric = NtvApplication.getCurrentApplication().getRubricProvider().getRubric(MenuItemType.SECTION, article.getChannel());
                // The first ad in the list supplies zone and keywords, even when its own banner id
                // is empty.
                Advertisement logicalAd = ads.get(0);
                String zone = logicalAd.getZone();
                // Zone fallback: the ad's zone, then the rubric's ad zone for the article's
                // channel, then the channel name in lower case.
                if(zone == null) {
                    if(articleRubric != null && StandardUtil.hasContent(articleRubric.getAdZone())) {
                        zone = articleRubric.getAdZone();
                    } else {
                        zone = article.getChannel().toLowerCase();
                    }
                }
                content.append("<script type=\"text/javascript\"> " +
                        "var GujAd = GujAd || {}; " +
                        "GujAd.cmd = GujAd.cmd || []; " +
                        "GujAd.cmd.push(function () {\n" +
                        "GujAd.getClient().setSiteType('").append(TabletDetector.isTablet() ? "androidtab" : "androidphone").append("'); ");
                // An empty zone skips the setZone call. The value is escaped, so quotes in a
                // channel name cannot break the script.
                content.append(createOptionalHtmlPart(escapeJsString(zone), "GujAd.getClient().setZone('", "'); "));
                content.append("GujAd.getClient().setIsIndexPage(false); ");
                // The advertising id is passed only when tracking is enabled, and opting out is
                // signalled below in the opposite case.
                if (PrivacyCenter.isAdTrackingEnabled()) {
                    content.append("GujAd.getClient().setIDFA('").append(AdvertisingIdRepository.INSTANCE.getAdvertisingId(NtvApplication.getCurrentApplication())).append("'); ");
                }
                // Ad keywords come first, then tag names, all quoted and comma-separated: keywords
                // [a] and tags [b, c] give ['a','b','c'].
                if(StandardUtil.hasContent(article.getTags()) || StandardUtil.hasContent(logicalAd.getKeywords())) {
                    content.append("GujAd.getClient().setKeywords([");
                    boolean first = true;
                    for(String curKeyword : StandardUtil.noNull(logicalAd.getKeywords())) {
                        if(!first) content.append(',');
                        content.append('\'').append(escapeJsString(curKeyword)).append('\'');
                        first = false;
                    }
                    for(Tag curTag : article.getTags()) {
                        if(!first) content.append(',');
                        content.append('\'').append(escapeJsString(curTag.getName())).append('\'');
                        first = false;
                    }
                    content.append("]); ");
                }

				if (!PrivacyCenter.isAdTrackingEnabled()) {
                    content.append("GujAd.Privacy.isOptedOut();");
				}

                content.append("});" +
                        " </script>");
            }
        }
        return content;
    }

    /**
     * Writes two style blocks: shared variables and asset CSS first, then rules from this class
     * that need runtime values, so the later block overrides the asset file.
     */
    private void addStyles(final TextArticle article, final StringBuffer content, final boolean isTablet, final boolean isSingleLayout) {
        Context context = this.context.get();
        final NightModeManager.UiNightMode nightMode = NightModeManager.UiNightMode.of(context);
        final boolean isNightMode = nightMode == NightModeManager.UiNightMode.YES;
        StyleSet.getInstance(context.getResources()).getStyle(article.getStyles());
    	// Every text container gets the current baseFontSize, so a rebuilt page shows the size
    	// last chosen by the user.
    	String fontStyle = "font-family: 'ntvCustom' !important;font-size: " + baseFontSize + "px; ";
        // getDimension returns pixels, and the value is written unchanged as CSS pixels.
        final int marginLRTextSize = (int) getResources().getDimension(R.dimen.marginLRTextArticle);
        // The indent goes into --indent, the same variable that the page's updateIndent later
        // changes.
        final int indent = calculateIndent();
        int accentColor = StyleSet.getInstance(context.getResources()).getStyle(article.getStyles()).getAccentColor(context);
        content.append(
        		"<style type=\"text/css\">"
        );
        createArticleStyles(article, content, context);
        content.append("</style>"); // placing article specific properties AFTER generic styles
        content.append(
                "<style type=\"text/css\">" +
                        ":root { --indent: ").append(indent).append("px; }\n" +
                        "html { ").append(fontStyle).append(" }\n" +
                        "body { ").append(fontStyle).append(" }\n" +
                        "table, select, input { ").append(fontStyle).append(" }\n" +
                        ".content { margin-right: ").append(marginLRTextSize).append("px; margin-left: ").append(marginLRTextSize).append("px; padding: 0 var(--indent); margin-top: ").append(isSingleLayout ? "5px; " : "6px; ").append("margin-bottom: 5px;}\n" +
                        ".large_image { margin-right: calc(var(--indent) * -1); margin-left: calc(var(--indent) * -1);}\n"
        );

        // Each overlay type gets a large and a small class; addOverlay and the inline builders
        // refer to these class names. Zoom icons sit bottom-right, all others bottom-left.
        addOverlayIconStyle("video_overlay", getImageResourceUrl(R.drawable.video_icon), true, Gravity.BOTTOM | Gravity.LEFT, content);
        addOverlayIconStyle("video_overlay_small", getImageResourceUrl(R.drawable.video_icon), false, Gravity.BOTTOM | Gravity.LEFT, content);

        addOverlayIconStyle("video_live_overlay", getImageResourceUrl(R.drawable.live_icon), true, Gravity.BOTTOM | Gravity.LEFT, content);
        addOverlayIconStyle("video_live_overlay_small", getImageResourceUrl(R.drawable.live_icon), false, Gravity.BOTTOM | Gravity.LEFT, content);

        addOverlayIconStyle("video_threesixty_overlay", getImageResourceUrl(R.drawable.video_threesixty), true, Gravity.BOTTOM | Gravity.LEFT, content);
        addOverlayIconStyle("video_threesixty_overlay_small", getImageResourceUrl(R.drawable.video_threesixty), false, Gravity.BOTTOM | Gravity.LEFT, content);
        addOverlayIconStyle("image_threesixty_overlay", getImageResourceUrl(R.drawable.image_threesixty_icon), true, Gravity.BOTTOM | Gravity.LEFT, content);
        addOverlayIconStyle("image_threesixty_overlay_small", getImageResourceUrl(R.drawable.image_threesixty_icon), false, Gravity.BOTTOM | Gravity.LEFT, content);

        addOverlayIconStyle("audio_overlay", getImageResourceUrl(R.drawable.image_gallery_icon), true, Gravity.BOTTOM | Gravity.LEFT, content);
        addOverlayIconStyle("audio_overlay_small", getImageResourceUrl(R.drawable.image_gallery_icon), false, Gravity.BOTTOM | Gravity.LEFT, content);
        
        addOverlayIconStyle("gallery_overlay", getImageResourceUrl(R.drawable.image_gallery_icon), true, Gravity.BOTTOM | Gravity.LEFT, content);
        addOverlayIconStyle("gallery_overlay_small", getImageResourceUrl(R.drawable.image_gallery_icon), false, Gravity.BOTTOM | Gravity.LEFT, content);

        addOverlayIconStyle("image_zoom_overlay", getImageResourceUrl(R.drawable.enlarge_image_icon), true, Gravity.BOTTOM | Gravity.RIGHT, content);
        addOverlayIconStyle("image_zoom_overlay_small", getImageResourceUrl(R.drawable.enlarge_image_icon), false, Gravity.BOTTOM | Gravity.RIGHT, content);

        // Images with class fade_in start invisible and fade in over 300 ms after 200 ms; the
        // webkit-prefixed copy is for older WebViews.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            content.append("@keyframes fade_in_animation {\n" +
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
        } else {
            content.append("fade_in { }\n");
        }


        // The icon font is embedded from assets as a data URL, so the share icon in story tiles
        // renders without network access.
        content.append(
                "@font-face { " +
                "    font-family: 'Material Icons'; " +
                "    src: url(").append(getFontResourceUrl("material_icons.woff2")).append(") format('woff2'); " +
                "    font-weight: 400; " +
                "    font-style: normal; }" +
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

        content.append("</style>");
    }

    public static void createArticleStyles(final TextArticle article, final StringBuffer content, final Context context) {
        // Exposes app colors and a scale of font sizes as CSS variables. The accent comes from the
        // article's style, or from a fixed color resource when the article is null, which callers
        // of this public method may pass.
        content.append(":root {" +
                "     --color-red-1: ").append(Utils.toHtmlColor(getColor(context, R.color.ntvRed1))).append(";\n" +
                "    --color-red-2: ").append(Utils.toHtmlColor(getColor(context, R.color.ntvRed2))).append(";\n" +
                "    --color-red-3: ").append(Utils.toHtmlColor(getColor(context, R.color.ntvRed3))).append(";\n" +
                "    --color-red-4: ").append(Utils.toHtmlColor(getColor(context, R.color.ntvRed4))).append(";\n\n" +

                "    --color-pure-white-1: ").append(Utils.toHtmlColor(getColor(context, R.color.ntvPureWhite1))).append(";\n" +
                "    --color-pure-white-2: ").append(Utils.toHtmlColor(getColor(context, R.color.ntvPureWhite2))).append(";\n\n" +

                "    --color-blue-black-1: ").append(Utils.toHtmlColor(getColor(context, R.color.ntvBlueBlack1))).append(";\n" +
                "    --color-blue-black-2: ").append(Utils.toHtmlColor(getColor(context, R.color.ntvBlueBlack2))).append(";\n\n" +

                "    --color-darker-grey: ").append(Utils.toHtmlColor(getColor(context, R.color.ntvDarkerGrey))).append(";\n" +
                "    --color-darker-grey-1: ").append(Utils.toHtmlColor(getColor(context, R.color.ntvDarkerGrey))).append(";\n" +
                "    --color-darker-grey-2: ").append(Utils.toHtmlColor(getColor(context, R.color.ntvDarkerGrey2))).append(";\n\n" +

                "    --color-dark-grey-1: ").append(Utils.toHtmlColor(getColor(context, R.color.ntvDarkGrey1))).append(";\n" +
                "    --color-dark-grey-2: ").append(Utils.toHtmlColor(getColor(context, R.color.ntvDarkGrey2))).append(";\n\n" +

                "    --color-grey-1: ").append(Utils.toHtmlColor(getColor(context, R.color.ntvGrey1))).append(";\n" +
                "    --color-grey-2: ").append(Utils.toHtmlColor(getColor(context, R.color.ntvGrey2))).append(";\n\n" +

                "    --color-light-grey-1: ").append(Utils.toHtmlColor(getColor(context, R.color.ntvLightGrey1))).append(";\n" +
                "    --color-light-grey-2: ").append(Utils.toHtmlColor(getColor(context, R.color.ntvLightGrey2))).append(";\n\n" +

                "    --color-lighter-grey: ").append(Utils.toHtmlColor(getColor(context, R.color.ntvLighterGrey))).append(";\n\n" +

                "    --color-grey-white-1: ").append(Utils.toHtmlColor(getColor(context, R.color.ntvGreyWhite1))).append(";\n" +
                "    --color-grey-white-2: ").append(Utils.toHtmlColor(getColor(context, R.color.ntvGreyWhite2))).append(";\n" +
                "    --color-grey-white-3: ").append(Utils.toHtmlColor(getColor(context, R.color.ntvGreyWhite3))).append(";\n\n" +

                "    --color-green: ").append(Utils.toHtmlColor(getColor(context, R.color.ntvGreen))).append(";\n\n" +

                "    --color-blue: ").append(Utils.toHtmlColor(getColor(context, R.color.ntvBlue))).append(";\n" +
                "    --color-accent: ").append(Utils.toHtmlColor(article != null ? StyleSet.getInstance(context.getResources()).getStyle(article.getStyles()).getAccentColor(context) : getColor(context, R.color.intention_ntvRedText))).append(";" +
                "     --color-on-accent: white; \n\n" +

                "    --color-read-more-fading-start: ").append(Utils.toCssRGBAColorFunction(getColor(context, R.color.ntvPureWhite2), 0 /* alpha */)).append("; \n" +
                "    --color-read-more-fading-end: ").append(Utils.toCssRGBAColorFunction(getColor(context, R.color.ntvPureWhite2), 255 /* alpha */)).append("; \n\n" +

                "    --color-bg: var(--color-pure-white-2);\n" +
                "    --color-primary: var(--color-blue-black-2);\n" +
                "    --color-blockheader: var(--color-dark-grey-2);\n" +
                "    --color-subheadline: var(--color-red-3);\n" +
                "    --color-headline: var(--color-blue-black-2);\n" +

                "\n\n" +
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
        // The asset CSS follows the variables it uses. If the asset cannot be read, the stack
        // trace is printed and the variables stand alone.
        try {
            content.append(StreamUtil.asString(context.getAssets().open("article_styles.css")));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the deprecated <code>Resources.getColor(int)</code>.
     */
    private static int getColor(Context c, int colorRes) {
        // Goes through the application resources of the given context without a theme.
        return c.getResources().getColor(colorRes);
    }

    /**
     * Converts the inset from pixels to density-independent units and adds the edge compensation
     * when enabled: 48 px at density 3 gives 16, plus 24 px / 3 = 8, so 24 in total.
     */
    private int calculateIndent() {
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int mainIndent = (int)(getResources().getDimension(R.dimen.articleTextInset) / displayMetrics.density);
        return mainIndent + (isEdgeCompensationEnabled() ? (int)(getResources().getDimension(R.dimen.samsung_edge_compensation) / displayMetrics.density) : 0);
    }

    /**
     * apply writes asynchronously; the in-memory field stays the source of truth.
     */
    private void saveBaseFontSize() {
        SharedPreferences.Editor storage = getSharedPreferences().edit();
        storage.putInt("BasefontsizeSettings", baseFontSize);
        storage.apply();
    }

    /**
     * Both the font size and the edge-compensation flag are kept in this one file.
     */
    private SharedPreferences getSharedPreferences() {
        return getApplicationContext().getSharedPreferences("ArticleDisplayHelperSettings", Context.MODE_PRIVATE);
    }

    private void loadBaseFontSize() {

        // Falls back to the device default when nothing is stored.
        baseFontSize = getSharedPreferences().getInt("BasefontsizeSettings", defaultBaseFontSize);
        // enforce the minimum font size
        baseFontSize = Math.max(10, baseFontSize);
    }

    /**
     * The push box needs a loaded article with a push service id, inline push enabled, push
     * support, a configuration, and a known channel.
     */
    private void addArticlePushOption(TextArticle pArticle, StringBuffer content) {
        if (pArticle.isLoaded() && StandardUtil.hasContent(pArticle.getPushServiceId()) && pArticle.isShowPushInline() && PushSubscriptionManager.isSupported()) {
            PushConfiguration pushConfiguration = NtvApplication.getCurrentApplication().getApplicationConfig().getPushConfiguration();
            if (pushConfiguration != null) {
                Channel pushChannel = pushConfiguration.getChannelById(pArticle.getPushServiceId());
                if (pushChannel != null) {
                    boolean receivePush = NewsPreferences.getInstance().userWants(pushChannel.getId());
                    // The box is written only when the user does not yet receive the channel, so
                    // inside it receivePush is false: the enable icon shows and the disable icon
                    // starts hidden.
                    if (!receivePush) {
	                    float iconSize = getDensityAwareSize(R.dimen.articlePushIconSize);
	                    content.append("<script type=\"text/javascript\">");
	                    // togglePush first tells the host via ntv:togglepush, then swaps the two
	                    // icons locally without reloading the page.
	                    content.append("function togglePush() {document.location.href='").append("ntv:togglepush").append("';");
	                    content.append("var disOption = document.getElementById('disable_push');var enOption = document.getElementById('enable_push');");
	                    content.append("if(disOption.style.display == 'block') {disOption.style.display = 'none';enOption.style.display = 'block';} else {disOption.style.display = 'block';enOption.style.display = 'none';}");
	                    content.append("} </script>");
	                    content.append("<div class=\"push_box\" onclick=\"togglePush(); return false;\">");
	                    content.append("<div style=\"float:left; padding: 5px;\">");
	
	                    content.append("<img id=\"disable_push\" style=\"display:").append(receivePush ? "block" : "none").append(";\" src=\"").append(getImageResourceUrl(R.drawable.article_enabled_push)).append("\" width=\"").append(iconSize).append("\" />");
	                    content.append("<img id=\"enable_push\" style=\"display:").append(receivePush ? "none" : "block").append(";\" src=\"").append(getImageResourceUrl(R.drawable.article_disabled_push)).append("\" width=\"").append(iconSize).append("\" />");
	                    content.append("</div>");
	
	
	                    String text = getResources().getString(R.string.article_enable_push);
	                    // The string resource holds the placeholder, which is replaced by the
	                    // channel label.
	                    text = text.replace("QQQCHANNELQQQ", pushChannel.getLabel());
	                    content.append("<div style=\"padding:5px;\">").append(text).append("<br/>").append(getResources().getString(R.string.article_push_additional_info)).append("</div>");
	                    content.append("</div><br/>");
	                }
                }
            }
        }
    }

    /**
     * Reads the dimension in pixels and converts it, for example 72 px at density 3 gives 24.
     */
    private float getDensityAwareSize(int dimensionId) {
        return getDensityAwareSize(getResources().getDimension(dimensionId));
    }

    private float getDensityAwareSize(float size) {
        return size / getResources().getDisplayMetrics().density;
    }

    /**
     * Nothing is shown in slow network mode. A linked top teaser replaces the article image, and
     * its content type picks the overlay icon; otherwise the zoom overlay is used.
     */
    private void addArticleImage(TextArticle pArticle, int maxWebViewWidth, StringBuffer content) {
        if (NtvApplication.getCurrentApplication().isSlowNetworkMode()) {
            return;
        }
        String src = null;
        Image image = null;
        String alignment = "image_zoom_overlay";
        String link = null;

        final Article topTeaser = pArticle.getLinkedTopTeaser();
        if (topTeaser != null) {
            image = topTeaser.getImage();
            link = topTeaser.getLinkUrl();
            // The overlay depends on the teaser type only when the teaser has a link; without one,
            // the zoom overlay remains.
            if (StandardUtil.hasContent(link)) {
                if (topTeaser instanceof VideoLiveArticle) {
                    alignment = "video_live_overlay";
                } else if(ContentTypeEnum.VIDEO.equals(topTeaser.getContentType())) {
                    alignment = "video_overlay";
                } else if(ContentTypeEnum.VIDEO_360.equals(topTeaser.getContentType())) {
                    alignment = "video_threesixty_overlay";
                } else if(ContentTypeEnum.AUDIO.equals(topTeaser.getContentType())) {
                    alignment = "audio_overlay";
                } else if(ContentTypeEnum.IMAGE_360.equals(topTeaser.getContentType())) {
                    alignment = "image_threesixty_overlay";
                } else if(ContentTypeEnum.IMAGE_GALLERY.equals(topTeaser.getContentType())) {
                    alignment = "gallery_overlay";
                }
            }
        }
        // When the teaser has no image, the article image is used, but the teaser frame and teaser
        // texts are still written.
        if (image == null) {
            image = pArticle.getImage();
        }

        if (image != null) {
            // Addresses starting with "img/" are used unchanged; others are requested at 16:9 with
            // the given width.
            if(image.getImageURL() != null && image.getImageURL().startsWith("img/")) {
                src = image.getImageURL();
            } else {
                src = Utils.calculateUrl(image, AspectRatio.AR_16BY9, maxWebViewWidth);
            }
        }

        // The placeholder is a data URL; if it cannot be made, createOptionalHtmlPart writes no
        // placeholder image.
        String placeHolder = getImageResourceUrl(R.drawable.placeholder16by9);

        if(src != null) {
            // A teaser link makes the tap send ntv:toplink; otherwise ntv:showimage opens the
            // image.
            boolean hasLinkedImage = StandardUtil.hasContent(link);
            if(topTeaser != null) {
                content.append("<div class=\"inline_box_solid teaser_large large_image\">");
            }
            content.append("<a href=\"").append(hasLinkedImage ? "ntv:toplink" : "ntv:showimage").append("\" >");
            // large_image is set here only without a teaser, because the teaser wrapper above
            // already carries it.
            content.append("<div align=\"center\" class=\"").append(topTeaser == null ? "large_image" : "").append("\" style=\"position:relative; top:0px; left:0px;\">");
            // The placeholder sets the box height in normal flow; the real image is laid
            // absolutely on top and fades in once loaded.
            content.append(createOptionalHtmlPart(placeHolder, "<img class=\"articleImage\" src=\"", "\" width=\"100%\" alt=\"\"/>"));

            content.append("<img class=\"articleImage fade_in\" src=\"")
                    .append(src)
                    .append("\" width=\"100%\" alt=\"\" style=\"position:absolute; top:0px; left:0px;\"/>");

            addOverlay(content, alignment);
            content.append("</div>");
            content.append("</a>");
            // A teaser shows section, date, subheadline and headline; otherwise the article
            // image's caption and credits follow, each only when non-empty.
            if(topTeaser != null) {
                content.append("<div class=\"teaser_info_padding\">");
                content.append("<div class=\"teaser_info div_left uppercase\">")
                        .append(topTeaser.getHomeSection())
                        .append("</div> <div class=\"teaser_info div_right right\">")
                        .append(topTeaser.getPubDate()).append("</div>")
                        .append("<div class=\"clearFloats\"></div>");
                content.append("<div class=\"subheadline single_line_ellipsis clear_floats\">").append(topTeaser.getSubHeadline()).append("</div>");
                content.append("<div class=\"headline\">").append(topTeaser.getHeadline()).append("</div>" +
                        "</div>" +
                        "</div>");
            } else if(pArticle.getImage() != null) {
                content.append(createOptionalHtmlPart(pArticle.getImage().getCaption(), "<div width=\"100%\" class=\"bildunterschrift\">", "</div>"));
                content.append(createOptionalHtmlPart(pArticle.getImage().getCredits(), "<div width=\"100%\" class=\"bildquelle \">(Foto: ", ")</div>"));
            }
        }
    }

    /**
     * An empty class name writes nothing, so callers can pass null for no overlay.
     */
    private void addOverlay(final StringBuffer content, final String alignment) {
        if(StandardUtil.hasContent(alignment)) {
            content.append("<div class=\"").append(alignment).append("\"></div>");
        }
    }

    /**
     * Renders the drawable to a PNG data URL. It returns null when no bitmap is produced or
     * compression fails, and callers check for content before writing it.
     */
    private String getImageResourceUrl(final int pImageResource) {
        Bitmap bitmap = ImageUtil.getBitmapFromDrawable(getApplicationContext(), pImageResource);
        if(bitmap != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
            }
        }
        return null;
    }

    /**
     * Reads a whole SVG asset into a base64 data URL; an unreadable asset gives null.
     */
    private String getSvgAssetUrl(final String assetFileReference) {
        try {
            return "data:image/svg+xml;base64," + Base64.encodeToString(StreamUtil.asByteArray(getApplicationContext().getAssets().open(assetFileReference)), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private String getFontResourceUrl(final String pFontAsset) {
        try {
            return "data:application/font-sfnt;Outlines=ttf;charset=utf-8;base64," + Base64.encodeToString(StreamUtil.asByteArray(getApplicationContext().getAssets().open(pFontAsset)), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Skipped in slow network mode. Each element is inserted where its id appears in the buffer,
     * so elements can nest into markup inserted before them.
     */
    private void addInlineElements(final TextArticle article, final int maxSideBarWebViewWidth, boolean isSingleScreen, final StringBuffer content) {
        if(!NtvApplication.getCurrentApplication().isSlowNetworkMode()) {
            List<InlineElement> inlineElements = article.getInlineElements();
            if (inlineElements != null) {
                for (InlineElement element : inlineElements) {
                    insertInlineElement(content, element, maxSideBarWebViewWidth, isSingleScreen);
                }
            }
        }
    }

    /**
     * A non-empty list always writes the header and list, even when no tag has a URL. Tag URLs and
     * names are HTML-encoded, unlike most other text on the page.
     */
    private void addTags(final TextArticle pArticle, final StringBuffer content) {
        final List<Tag> articleTags = pArticle.getTags();
        if (articleTags.size() > 0) {
            content.append("<aside class=\"article-themes\"><span class=\"header\">Themen</span><ul class=\"clearfix\">");
            for(Tag tag : articleTags) {
                if(StandardUtil.hasContent(tag.getUrl())) {
                    content.append("<li><a href=\""+TextUtils.htmlEncode(tag.getUrl())+"\">"+TextUtils.htmlEncode(StandardUtil.noNull(tag.getName()))+"</a></li>");
                }
            }
            content.append("</ul></aside>");
        }
    }

    /**
     * Sizes come from large or small dimensions and are converted to density-independent units.
     * Icons that could not be loaded produce no rule.
     */
    private StringBuffer addOverlayIconStyle(String className, String iconUrl, boolean isLargeImage, int gravity, StringBuffer content) {
        if(StandardUtil.hasContent(iconUrl)) {
            float width = getResources().getDimension(isLargeImage ? R.dimen.articleTopTeaserOverlayWidth : R.dimen.articleTopTeaserSmallOverlayWidth);
            float height = getResources().getDimension(isLargeImage ? R.dimen.articleTopTeaserOverlayHeight : R.dimen.articleTopTeaserSmallOverlayHeight);
            return addOverlayImageStyle(className, iconUrl, (int)(width / getResources().getDisplayMetrics().density), (int)(height / getResources().getDisplayMetrics().density), gravity, content);
        }
        return content;
    }

    /**
     * Positions the icon by gravity inside a relatively positioned box. For BOTTOM|LEFT with width
     * 40, height 30 and margin 8: left 8px, top 100% with margin-top -38px. RIGHT uses left 100%
     * with margin-left -48px.
     */
    private StringBuffer addOverlayImageStyle(String className, String overlayUrl, int width, int height, int gravity, StringBuffer content) {
        if(StandardUtil.hasContent(overlayUrl)) {
            final float margin = getDensityAwareSize(R.dimen.default_padding);
            content.append(".").append(className).append("{ " +
                    "display: block; " +
                    "-moz-box-sizing: border-box; " +
                    "box-sizing: border-box;\n" +
                    " background: url(").append(overlayUrl).append(") no-repeat;\n" +
                    " background-size: contain; ");
            if(width != 0) {
                content.append("width: ").append(width).append("px; min-width: ").append(width).append("px; max-width: ").append(width).append("px; ");
            }
            if(height != 0) {
                content.append("height: ").append(height).append("px; min-height: ").append(height).append("px; max-height:").append(height).append("px; ");
            }
            content.append("position:absolute; ");

            switch(gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.LEFT:
                    content.append("left: ").append((int)(margin + 0.5)).append("px; ");
                    break;
                case Gravity.CENTER_HORIZONTAL:
                    int halfWidth = width / 2;
                    content.append("left: 50%; margin-left: -").append(halfWidth).append("px; ");
                    break;
                case Gravity.RIGHT:
                    content.append("left: 100%; margin-left: -").append((int)(width + margin + 0.5)).append("px; ");
                    break;
            }

            switch(gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.TOP:
                    content.append("top: ").append((int)(margin + 0.5)).append("px; ");
                    break;
                case Gravity.CENTER_VERTICAL:
                    int halfHeight = height / 2;
                    content.append("top: 50%; margin-top: -").append(halfHeight).append("px; ");
                    break;
                case Gravity.BOTTOM:
                    content.append("top: 100%; margin-top: -").append((int)(height + margin + 0.5)).append("px;");
                    break;
            }

            content.append(";}\n");
        }
        else {
            // The rule is written without a leading dot.
            content.append(className).append("{display: none;}\n");
        }
        return content;
    }

    /**
     * These accessors use the current application, not the weakly held context, so they work after
     * the original context is gone.
     */
    private Context getApplicationContext() {
        return NtvApplication.getCurrentApplication().getApplicationContext();
    }

    private WindowManager getWindowManager() {
        return (WindowManager)NtvApplication.getCurrentApplication().getSystemService(Context.WINDOW_SERVICE);
    }

    private Resources getResources() {
        return NtvApplication.getCurrentApplication().getResources();
    }

    /**
     * An element without an id is skipped. Otherwise its HTML goes right after the opening tag of
     * the first element carrying that id, and nothing happens when no such element exists.
     */
    private void insertInlineElement(final StringBuffer content, final InlineElement element, final int maxWebViewWidth, boolean inSinglePane) {
        final String elementId = element.getId();
        if(StandardUtil.isEmpty(elementId)) {
            return;
        }
        // find the place where to insert the inline element
        int start = content.indexOf("id=\"" + elementId + "\"");
        if (start > 0) {
            start = content.indexOf(">", start) + 1;
        }
        if (start > 0) {
            content.insert(start, buildInlineElement(maxWebViewWidth, element, inSinglePane));
        }
    }

    /**
     * Builds one inline element: each inner item is rendered by content type, the result is framed
     * as a box when it counts as valid content, and the whole is wrapped by orientation. Without
     * inner items it returns "".
     */
    private String buildInlineElement(/* not final */ int maxWebViewWidth, final InlineElement element, boolean inSinglePane) {
        final StringBuffer inlineElement = new StringBuffer();
        final List<Article> innerElements = element.getElements();
        if(StandardUtil.hasContent(innerElements)) {
            InlineElement.Orientation orientation = element.getOrientation();
            if(orientation == null) {
            	orientation = InlineElement.Orientation.FULL;
            }

            boolean isRelatedArticleBox = "related".equals(element.getGroupType());

            // Large images apply when not in single pane or when the element spans full width.
            boolean largeImage = !inSinglePane || orientation == InlineElement.Orientation.FULL;

            // related or titled boxes, and boxes holding article teasers, get the inline box frame
            boolean hasValidContent = isRelatedArticleBox || StandardUtil.hasContent(element.getTitle());
            // The privacy link is needed when the element requires it or any inner item is
            // external content that requires it.
            boolean usePrivacyPolicy = element.isPrivacyPolicyRequired();
            for (Article curItem : innerElements) {
                if (!usePrivacyPolicy) {
                    usePrivacyPolicy = curItem instanceof ExternalContent && ((ExternalContent) curItem).isPrivacyPolicyRequired();
                }
                switch (curItem.getContentType()) {
                    case TEXT:
                        // Related boxes show compact text-only teasers; otherwise a full teaser
                        // with image is built, and that alone makes the box valid.
                        if (isRelatedArticleBox) {
                            buildInlineArticleCompact(inlineElement, curItem, "ntv:internal:" + curItem.getLinkUrl(), null);
                        } else {
                            buildInlineTextArticle(inlineElement, maxWebViewWidth, curItem, false, inSinglePane);
                            hasValidContent = true;
                        }
                        break;
                    case VIDEO:
                    case VIDEO_360:
                        if (isRelatedArticleBox) {
                            buildInlineArticleCompact(inlineElement, curItem, "ntv:internal:" + curItem.getLinkUrl(), null);
                        } else {
                            buildInlineVideo(inlineElement, maxWebViewWidth, curItem, false, inSinglePane);
                            hasValidContent = true;
                            // A bare "video" title is cleared on the element itself so it is not
                            // repeated as a header; the gallery case below does the same with
                            // "bilderserie".
                            if ("video".equalsIgnoreCase(element.getTitle())) {
                                element.setTitle("");
                            }
                        }
                        break;
                    case IMAGE_GALLERY:
                        if (isRelatedArticleBox) {
                            buildInlineArticleCompact(inlineElement, curItem, "ntv:internal:" + curItem.getLinkUrl(), null);
                        } else {
                            buildInlineGallery(inlineElement, maxWebViewWidth, curItem, false, inSinglePane);
                            hasValidContent = true;
                            if ("bilderserie".equalsIgnoreCase(element.getTitle())) {
                                element.setTitle("");
                            }
                        }
                        break;
                    case CHART:
                        buildInlineChart(inlineElement, maxWebViewWidth, curItem, largeImage, inSinglePane);
                        break;
                    case TWITTER:
                        buildInlineTwitter(inlineElement, maxWebViewWidth, curItem, inSinglePane);
                        break;
                    case YOUTUBE:
                        // The large-image class depends on hasValidContent at this point, so an
                        // item that follows a teaser in the same element is not enlarged.
                        buildYouTubeVideo(inlineElement, maxWebViewWidth, curItem, !hasValidContent && largeImage, inSinglePane);
                        break;
                    case MAP:
                        buildGoogleMap(inlineElement, maxWebViewWidth, curItem, inSinglePane);
                        break;
                    case IMAGE:
                    case IMAGE_360:
                        buildInlineImage(inlineElement, maxWebViewWidth, curItem, !hasValidContent && largeImage, inSinglePane);
                        break;
                    case INFOBOX:
                        buildInlineInfoBox(inlineElement, curItem, maxWebViewWidth, inSinglePane);
                        break;
                    case QUOTESBOX:
                        buildInlineQuoteBox(inlineElement, curItem, maxWebViewWidth, inSinglePane);
                        break;
                    case AUTHOR:
                        buildInlineAuthorBox(inlineElement, curItem, inSinglePane);
                        break;
                    // Embed code is inserted raw only when the vendor is enabled in the privacy
                    // center; otherwise a consent notice is shown.
                    case EMBEDDABLE:
                        if (curItem instanceof InlineEmbeddableContent) {
                            InlineEmbeddableContent contentCurItem = (InlineEmbeddableContent) curItem;
                            if (PrivacyCenter.isVendorEnabled(contentCurItem.getVendor())) {
                                inlineElement.append(contentCurItem.getEmbedCode());
                            } else {
                                buildSocialConsentInfo(inlineElement, contentCurItem);
                            }
                        }
                        break;
                }
            }
            // Valid content gets the inline_box frame with an optional title header. Content
            // without that status gets no frame but still receives the privacy link if needed.
            if (inlineElement.length() > 0 && hasValidContent) {
                inlineElement.insert(0, "<div class=\"inline_box\">" + (StandardUtil.hasContent(element.getTitle()) ? "<div class=\"inline_header\">" + element.getTitle() + "</div>" : ""));
                inlineElement.append("</div>");
                if (usePrivacyPolicy) {
                    inlineElement.append("<p class=\"inline_privacypolicy\"><a href=\"").append("ntv://privacypolicy").append("\">Datenschutz</a></p>");
                }
            } else if (inlineElement.length() > 0 && usePrivacyPolicy) {
                inlineElement.append("<p class=\"inline_privacypolicy\"><a href=\"").append("ntv://privacypolicy").append("\">Datenschutz</a></p>");
            }
        }
        if(inlineElement.length() > 0) {
            // The ad hint is placed above the element, outside any box frame.
            if(element.isAdvertisement()) {
                inlineElement.insert(0, "<div style=\"text-align: right;\"><span class=\"teaserAdHint\" style=\"right:0px;\">ANZEIGE</span></div>");
            }
            // In single pane, left and right elements float at 45% width next to the text, center
            // sits at 45% without floating, and full or missing orientation takes 100%.
            if (inSinglePane) {
                InlineElement.Orientation orientation = element.getOrientation();
                if(orientation == null) {
                	orientation = InlineElement.Orientation.FULL;
                }
                switch (orientation) {
                    case LEFT:
                        inlineElement.insert(0, "<div style=\"width:45%; clear: left; float:left; margin-right:5px; margin-bottom:5px;\">");
                        break;
                    case RIGHT:
                        inlineElement.insert(0, "<div style=\"width:45%; clear: right; float:right; margin-left:5px; margin-bottom:5px;\">");
                        break;
                    case CENTER:
                        inlineElement.insert(0, "<div style=\"width:45%; clear: both; float:none; margin-top:5px; margin-bottom:5px;\">");
                        break;
                    case FULL:
                    default:
                        inlineElement.insert(0, "<div style=\"width:100%; clear: both; float:none; margin-top:5px; margin-bottom:5px;\">");
                        break;
                }
            } else {
                // Outside single pane every element takes the full width.
                inlineElement.insert(0, "<div style=\"width:100%; float:none; margin-top:3px; margin-bottom:1px;\">");
            }
            inlineElement.append("</div>");
        }

        return inlineElement.toString();
    }

    /**
     * Links image and short copy to ntv:internal plus the item's link. Social icons follow only
     * for an AuthorBox that has links.
     */
    private StringBuffer buildInlineAuthorBox(final StringBuffer content, final Article curItem, boolean isSinglePane) {
        String link = "ntv:internal:" + curItem.getLinkUrl();
        content.append("<div class=\"inline_box authorbox clearfix\">");
        // Requests the author image at 1:1 with size 158; a null result drops the image link.
        String authorImage = Utils.calculateUrl(curItem.getImage(), 1, 1, 158);
        content.append(createOptionalHtmlPart(authorImage, "<a href=\"" + link + "\" ><img src=\"", "\" alt=\"\"/></a>"));

        content.append("<div class=\"authordetails\"><a href=\"").append(link).append("\">");
        content.append("<p>").append(curItem.getShortCopy()).append("</p>");
        content.append("</a>");

        if (curItem instanceof AuthorBox) {
            AuthorBox authorBox = (AuthorBox) curItem;
            if (hasSocialMediaProfile(authorBox)) {
                final Map<AuthorBox.SocialNetwork, String> socialLinks = authorBox.getSocialLinks();
                // Icons are written in a fixed order regardless of map order; email links use
                // mailto.
                content.append("<center><ul class=\"author-social-media clearfix\">");
                if (socialLinks.containsKey(AuthorBox.SocialNetwork.FACEBOOK)) {
                    content.append("<li><a target=\"_blank\" href=\"").append(socialLinks.get(AuthorBox.SocialNetwork.FACEBOOK)).append("\"><img style=\"float: left;\" class=\"icon\" src=\"").append(getImageResourceUrl(R.drawable.social_facebook)).append("\"/></a></li>");
                }
                if (socialLinks.containsKey(AuthorBox.SocialNetwork.INSTAGRAM)) {
                    content.append("<li><a target=\"_blank\" href=\"").append(socialLinks.get(AuthorBox.SocialNetwork.INSTAGRAM)).append("\"><img style=\"float: left;\" class=\"icon\" src=\"").append(getImageResourceUrl(R.drawable.social_instagram)).append("\"/></a></li>");
                }
                if (socialLinks.containsKey(AuthorBox.SocialNetwork.TWITTER)) {
                    content.append("<li><a target=\"_blank\" href=\"").append(socialLinks.get(AuthorBox.SocialNetwork.TWITTER)).append("\"><img style=\"float: left;\" class=\"icon\" src=\"").append(getImageResourceUrl(R.drawable.social_twitter)).append("\"/></a></li>");
                }
                if (socialLinks.containsKey(AuthorBox.SocialNetwork.PINTEREST)) {
                    content.append("<li><a target=\"_blank\" href=\"").append(socialLinks.get(AuthorBox.SocialNetwork.PINTEREST)).append("\"><img style=\"float: left;\" class=\"icon\" src=\"").append(getImageResourceUrl(R.drawable.social_pinterest)).append("\"/></a></li>");
                }
                if (socialLinks.containsKey(AuthorBox.SocialNetwork.LINKEDIN)) {
                    content.append("<li><a target=\"_blank\" href=\"").append(socialLinks.get(AuthorBox.SocialNetwork.LINKEDIN)).append("\"><img style=\"float: left;\" class=\"icon\" src=\"").append(getImageResourceUrl(R.drawable.social_linkedin)).append("\"/></a></li>");
                }
                if (socialLinks.containsKey(AuthorBox.SocialNetwork.HOMEPAGE)) {
                    content.append("<li><a target=\"_blank\" href=\"").append(socialLinks.get(AuthorBox.SocialNetwork.HOMEPAGE)).append("\"><img style=\"float: left;\" class=\"icon\" src=\"").append(getImageResourceUrl(R.drawable.social_homepage)).append("\"/></a></li>");
                }
                if (socialLinks.containsKey(AuthorBox.SocialNetwork.EMAIL)) {
                    content.append("<li><a target=\"_blank\" href=\"mailto:").append(socialLinks.get(AuthorBox.SocialNetwork.EMAIL)).append("\"><img style=\"float: left;\" class=\"icon\" src=\"").append(getImageResourceUrl(R.drawable.social_email)).append("\"/></a></li>");
                }
                content.append("</ul></center>");
            }
        }
        content.append("</div></div>");
        return content;
    }

    private boolean hasSocialMediaProfile(AuthorBox authorBox) {
        return StandardUtil.hasContent(authorBox.getSocialLinks());
    }

    /**
     * Headline as header, optional 16:9 image with credits, then the long copy written raw as
     * HTML.
     */
    private StringBuffer buildInlineInfoBox(final StringBuffer content, final Article curItem, final int maxWebViewWidth, boolean isSinglePane) {
        content.append("<div class=\"inline_box\"><div class=\"inline_header\">").append(curItem.getHeadline()).append("</div>");
        if (curItem.getImage() != null) {
            content.append("<div align=\"center\" ");
            // Image width is four times the budget, capped at 640: a 258 budget gives 1032, so 640
            // is used.
            content.append("style=\"position:relative; top:0px; left:0px;\"><img src=\"")
            .append(Utils.calculateUrl(curItem.getImage(), AspectRatio.AR_16BY9, Math.min(maxWebViewWidth * 4, 640)))
            .append("\" alt=\"\" class=\"valign_base bgImg\" width=\"100%\"/>");
            content.append("</div>");
            content.append(createOptionalHtmlPart(curItem.getImage().getCredits(), "<div width=\"100%\" class=\"bildquelle right infobox_credits\">(Foto: ", ")</div>"));
        }
        content.append("<div class=\"infobox_content\">").append(curItem.getLongCopy()).append("</div></div>");
        return content;
    }

    /**
     * Optional picture, the author as caption, the headline as the quote text, and photo credits
     * when there is an image.
     */
    private StringBuffer buildInlineQuoteBox(final StringBuffer content, final Article curItem, final int maxWebViewWidth, boolean isSinglePane) {
        content.append("<blockquote class=\"inline_quotebox\"> <figure>");
        String credits = null;
        if (curItem.getImage() != null) {
            content.append("<picture>");
            content.append("<img src=\"")
            .append(Utils.calculateUrl(curItem.getImage(), AspectRatio.AR_16BY9, Math.min(maxWebViewWidth * 4, 640)))
            .append("\" alt=\"\" class=\"valign_base bgImg\" width=\"100%\"/></picture>");
            credits = curItem.getImage().getCredits();
        }
        // Without an image the caption gets a class that keeps it from overlapping a picture that
        // is not there.
        content.append(createOptionalHtmlPart(curItem.getAuthor(), curItem.getImage() != null ? "<figcaption>" : "<figcaption class=\"nocaptionoverlap\">", "</figcaption>"));
        content.append("</figure><p class=\"quote\">")
        .append(curItem.getHeadline()).append("</p>");

        content.append(createOptionalHtmlPart(credits, "<div class=\"article__credit\">(Foto: ", ")</div>"));

        content.append("</blockquote>");
        return content;
    }

    /**
     * Text, gallery and video teasers share buildInlineArticle at 17:6 and differ only in the
     * overlay icon.
     */
    private StringBuffer buildInlineTextArticle(final StringBuffer content, final int maxWebViewWidth, final Article curItem, final boolean preventSizeIncrease, boolean isSinglePane) {
        String link = "ntv:internal:" + curItem.getLinkUrl();
        return buildInlineArticle(content, maxWebViewWidth, AspectRatio.AR_17BY6, curItem, link, null, preventSizeIncrease);
    }

    private StringBuffer buildInlineGallery(final StringBuffer content, final int maxWebViewWidth, final Article curItem, final boolean preventSizeIncrease, boolean isSinglePane) {
    	String link = "ntv:internal:" + curItem.getLinkUrl();	

        return buildInlineArticle(content, maxWebViewWidth, AspectRatio.AR_17BY6, curItem, link, "gallery_overlay", preventSizeIncrease);    	
    }

    private StringBuffer buildInlineVideo(final StringBuffer content, final int maxWebViewWidth, final Article curItem, final boolean preventSizeIncrease, boolean isSinglePane) {
        String link = "ntv:internal:" + curItem.getLinkUrl();
        // 360 videos get the 360 overlay, live videos the live overlay, and all others the plain
        // video overlay.
        return buildInlineArticle(content, maxWebViewWidth, AspectRatio.AR_17BY6, curItem, link,
                curItem.getContentType() == ContentTypeEnum.VIDEO_360 ? "video_threesixty_overlay" :
                        (curItem instanceof VideoLiveArticle ? "video_live_overlay" : "video_overlay"),
                preventSizeIncrease);
    }

    /**
     * Without vendor consent a notice is shown. Otherwise a tweet blockquote is written, which the
     * asynchronously loaded widgets script at the end of the page turns into an embed.
     */
    private StringBuffer buildInlineTwitter(StringBuffer content, int maxWebViewWidth, final Article curItem, boolean isSinglePane) {
        if (curItem instanceof ExternalContent && !PrivacyCenter.isVendorEnabled(((ExternalContent)curItem).getVendor())) {
            buildSocialConsentInfo(content, (ExternalContent) curItem);
            return content;
        } else {

            content.append("<div style=\"max-width: 100vw;\">");
            content.append("<blockquote class=\"twitter-tweet\"><a href=\"").append(curItem.getLinkUrl()).append("\"></a></blockquote>");
            content.append("</div>");
        }

        return content;
    }

    /**
     * Maps the four known vendor names to brand SVG assets; other names give null and the notice
     * shows no image.
     */
    private String getVendorImageUrl(String vendor) {
        if (vendor != null) {
            switch (vendor) {
                case "Facebook":
                    return getSvgAssetUrl("facebook_brandcolor.svg");
                case "Youtube":
                    return getSvgAssetUrl("youtube_brandcolor.svg");
                case "Twitter":
                    return getSvgAssetUrl("twitter_brandcolor.svg");
                case "Instagram":
                    return getSvgAssetUrl("instagram_brandcolor.svg");
            }
        }
        return null;
    }

    /**
     * Unknown vendors get an empty class, so the button keeps default styling.
     */
    private String getVendorButtonClass(String vendor) {
        if (vendor != null) {
            switch (vendor) {
                case "Facebook":
                    return "facebookConsentButton";
                case "Youtube":
                    return "youtubeConsentButton";
                case "Twitter":
                    return "twitterConsentButton";
                case "Instagram":
                    return "instagramConsentButton";
            }
        }
        return "";
    }

    /**
     * The display name from PrivacyCenter is used for the icon, the button class, the text and the
     * ntvApp.consentToSocialEmbed call.
     */
    private void buildSocialConsentInfo(StringBuffer content, ExternalContent curItem) {
        String vendor = PrivacyCenter.getVendorName(curItem.getVendor());
        String vendorImageUrl = getVendorImageUrl(vendor);
        content.append("<div class=\"social-embed-consent\">");
        content.append(createOptionalHtmlPart(vendorImageUrl, "<img src=\"", "\"/>"));
        content.append("           <strong>Empfohlener redaktioneller Inhalt</strong>\n" +
                "            <p>An dieser Stelle finden Sie einen relevanten Inhalt der externen Plattform ").append(vendor).append(", der den \n" +
                "            Artikel ergänzt. Im <a href=\"ntv://privacycenter\">Privacy Center</a> können Sie Ihre Einstellungen so \n" +
                "            anpassen, dass der Inhalt angezeigt wird.</p>\n" +
                "            <button class=\"").append(getVendorButtonClass(vendor)).append("\" onClick=\"ntvApp.consentToSocialEmbed('").append(vendor).append("');\">Inhalt von ").append(vendor).append(" anzeigen</button>");
        content.append("</div>");
    }

    /**
     * Video and map embeds differ only in the ratio class that sizes the frame.
     */
    private StringBuffer buildYouTubeVideo(StringBuffer content, int maxWebViewWidth, final Article curItem, final boolean preventSizeIncrease, boolean isSinglePane) {
        return buildIFrameContent(content, "sixteen-to-nine", curItem, preventSizeIncrease, isSinglePane);
    }

    private StringBuffer buildGoogleMap(StringBuffer content, int maxWebViewWidth, final Article curItem, boolean isSinglePane) {
        return buildIFrameContent(content, "four-to-three", curItem, false /*noSizeIncrease*/, isSinglePane);
    }

    /**
     * Items without a link write nothing. External items without vendor consent get the notice.
     * Otherwise the iframe sits in a ratio container, wrapped in large_image when
     * preventSizeIncrease is set.
     */
    private StringBuffer buildIFrameContent(StringBuffer content, String ratioClass, final Article curItem, final boolean preventSizeIncrease, boolean isSinglePane) {
        if(StandardUtil.hasContent(curItem.getLinkUrl())) {
            if (curItem instanceof ExternalContent && !PrivacyCenter.isVendorEnabled(((ExternalContent)curItem).getVendor())) {
                buildSocialConsentInfo(content, (ExternalContent) curItem);
                return content;
            }
            if(preventSizeIncrease) {
                content.append("<div class=\"large_image\">");
            }
            content.append("<div class=\"iframe-container\"><div class=\"").append(ratioClass).append("\"></div><div class=\"stretcher\"><div class=\"wrap\"><iframe allowfullscreen=\"allowfullscreen\" frameborder=\"0\" src=\"").append(curItem.getLinkUrl()).append("\"></iframe></div></div></div>");
            if(preventSizeIncrease) {
                content.append("</div>");
            }
        }
        return content;
    }

    /**
     * The link falls back to a stock detail address built from instrument id, ISIN and arbitrage
     * id. A null chart info writes nothing.
     */
    private StringBuffer buildInlineChart(StringBuffer content, int maxWebViewWidth, final Article curItem, boolean preventSizeGrowth, boolean isSinglePane) {
        final StockChartInfo chartInfo = curItem.getChartInfo();
        if(chartInfo != null) {
            // request the chart at double resolution
            int w = 2 * maxWebViewWidth;
            // Keeps 16:9: a 258 budget gives w 516 and h 516*9/16 = 290.
            int h = w * 9 / 16;
            String url;
            if(StandardUtil.hasContent(curItem.getLinkUrl())) {
            	url = curItem.getLinkUrl();
            } else {
                url = NtvUri.buildStockDetailUrl(chartInfo.getInstrumentId(), chartInfo.getIsin(), chartInfo.getArbitrageId());
            }

            content.append("<div onclick=\"document.location.href='").append(url).append("';return false;\">")
            .append("<a href=\"").append(url).append("\">");

            // Fills the width and height placeholders in the chart URL template.
            content.append("<img src=\"")
            .append(chartInfo.getChartUrl().replace("@width@", String.valueOf(w)).replace("@height@", String.valueOf(h)))
            .append("\" alt=\"\" class=\"valign_base bgImg\" width=\"100%\"/>");
            content.append("</a>");
            content.append(createOptionalHtmlPart(curItem.getHeadline(), "<span width=\"100%\" class=\"chart_title\">", "</span><br/>"));
            String value = chartInfo.getCurrentValue();
            content.append(createOptionalHtmlPart(value, "<span width=\"100%\" class=\"chart_value\">", "&nbsp;&nbsp;</span>"));
            if (StandardUtil.hasContent(chartInfo.getChangePercent())) {
            	String changePercent = chartInfo.getChangePercent();
            	// A leading minus marks a loss in red; anything else, including an unsigned zero,
            	// is green.
            	String className = changePercent.startsWith("-") ? "chart_value_red" : "chart_value_green";
            	content.append("<span width=\"100%\" class=\"").append(className).append("\">").append(changePercent).append("%</span>");
            }
            content.append("</br></div>");
        }
        return content;
    }

    /**
     * Taps go to ntv:showinlineimage or ntv:show360inlineimage plus the item id. Nothing is
     * written without an image.
     */
    private StringBuffer buildInlineImage(StringBuffer content, final int maxWebViewWidth, final Article curItem, final boolean preventSizeIncrease, boolean isSinglePane) {
        if(curItem.getImage() != null) {
            String prefix = curItem.getContentType() == ContentTypeEnum.IMAGE_360 ? "ntv:show360inlineimage:" : "ntv:showinlineimage:";
            content.append("<div onclick=\"document.location.href='");
            content.append(prefix);
            content.append(curItem.getId());
            content.append("';return false;\">");
            content.append("<a href=\"");
            content.append(prefix);
            content.append(curItem.getId());
            content.append("\"> ");
            content.append("<div align=\"center\" ");
            if(preventSizeIncrease) {
                content.append("class=\"large_image\" ");
            }
            content.append("style=\"position:relative; top:0px; left:0px;\"><img src=\"")
                    .append(Utils.calculateUrl(curItem.getImage(), AspectRatio.AR_16BY9, Math.min(maxWebViewWidth * 4, 640)))
                    .append("\" alt=\"\" class=\"valign_base bgImg\" width=\"100%\"/>");
            addOverlay(content, curItem.getContentType() == ContentTypeEnum.IMAGE_360 ? "image_threesixty_overlay" : "image_zoom_overlay");

            content.append("</div>");
            content.append("</a>");
            content.append(createOptionalHtmlPart(curItem.getImage().getCaption(), "<div width=\"100%\" class=\"bildunterschrift\">", "</div>"));
            content.append(createOptionalHtmlPart(curItem.getImage().getCredits(), "<div width=\"100%\" class=\"bildquelle\">(Foto: ", ")</div>"));
            content.append("</div>");
        }
        return content;
    }

    /**
     * A text-only teaser with a media label for video, 360 video, gallery and audio; other types
     * get no label.
     */
    private StringBuffer buildInlineArticleCompact(StringBuffer content, final Article article, final String link, final String mediaIcon) {
        content.append("<div class=\"inline_box_solid");

        content.append("\" onclick=\"document.location.href='").append(link).append("';return false;\">");

        content.append("<div class=\"teaser_info_more_padding\">");
        switch (article.getContentType()) {
            case VIDEO:
                content.append("<div class=\"article__media_type\">VIDEO</div>");
                break;
            case VIDEO_360:
                content.append("<div class=\"article__media_type\">360° VIDEO</div>");
                break;
            case IMAGE_GALLERY:
                content.append("<div class=\"article__media_type\">BILDERSERIE</div>");
                break;
            case AUDIO:
                content.append("<div class=\"article__media_type\">AUDIO</div>");
                break;
        }
        content.append("<div class=\"subheadline single_line_ellipsis\">").append(article.getSubHeadline())
               .append("</div><div class=\"headline\">").append(article.getHeadline()).append("</div>" +
                "</div>" +
                "</div>");
        return content;
    }

    /**
     * Shared by the teaser builders. preventSizeIncrease adds the large teaser classes. The image
     * goes through Utils.calculateUrl even when it is null.
     */
    private StringBuffer buildInlineArticle(StringBuffer content, final int maxWebViewWidth, final AspectRatio inPicturePictureAR, final Article article, final String link, final String mediaIcon, final boolean preventSizeIncrease) {
        content.append("<div class=\"inline_box_solid_media");

        if(preventSizeIncrease) {
            content.append(" teaser_large large_image");
        }

        content.append("\" onclick=\"document.location.href='").append(link).append("';return false;\">");
        content.append("<a href=\"").append(link).append("\">" +
                " <div align=\"center\" style=\"position:relative; top:0px; left:0px;\">");

        content.append("<img src=\"");
        content.append(Utils.calculateUrl(article.getImage(), inPicturePictureAR, Math.min(maxWebViewWidth * 4, 640))).append("\" alt=\"\" class=\"valign_base bgImg\" width=\"100%\"/>");

        addOverlay(content, mediaIcon);
        content.append("</div>" +
                "</a>");

        content.append("<div class=\"teaser_info_padding\">");
        content.append("<div class=\"teaser_info div_left uppercase\">")
                .append(article.getHomeSection())
                .append("</div> <div class=\"teaser_info div_right right\">")
                .append(article.getPubDate()).append("</div>")
                .append("<div class=\"clearFloats\"></div><div class=\"subheadline single_line_ellipsis\">").append(article.getSubHeadline())
                .append("</div><div class=\"headline\">").append(article.getHeadline()).append("</div>" +
                "</div>" +
                "</div>");
        return content;
    }

    /**
     * Wraps text only when it has content, so null or empty values never leave empty tags behind.
     */
    private String createOptionalHtmlPart(final CharSequence text, final String start, final String end) {
        return StandardUtil.hasContent(text) ? start + text + end : "";
    }

    // escapes text for use inside a single-quoted JavaScript string
    private static String escapeJsString(final String text) {
        return text == null ? null : text.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r").replace("<", "\\u003C").replace(">", "\\u003E");
    }

    /**
     * Commits the pinch preview size. Call it after scaleTextSize; otherwise the initial 0 becomes
     * the base size.
     */
    public void applyScaledFontSize() {
        baseFontSize = scaledFontSize;
        saveBaseFontSize();
    }

    /**
     * Previews a size without changing baseFontSize: base 16 with factor 1.3 gives 20, clamped to
     * 10..30. A script call happens only when the value differs from the last preview.
     */
    public void scaleTextSize(final WebView webView, float scaleFactor) {
        final int POINTS_MINIMUM = 10;
        final int POINTS_MAXIMUM = 30;
        int newTextSize = Math.min(POINTS_MAXIMUM, Math.max(POINTS_MINIMUM, (int) (baseFontSize * scaleFactor)));
        if(Math.abs(newTextSize - scaledFontSize) >= 1) {
            scaledFontSize = newTextSize;
            executeJavaScriptFunction(webView, "setFontSize(\"" + scaledFontSize + "px\")");
        }
    }

    /**
     * Recomputes the indent, including edge compensation, and applies it live through the page's
     * updateIndent.
     */
    public void updateIndent(final WebView webView) {
        executeJavaScriptFunction(webView, "updateIndent(\"" + calculateIndent() + "px\")");
    }

    /**
     * Maps the named size to pixels, applies it to the page and stores it.
     */
    public void setTextSize(final WebView webView, FontSize fontSize) {
        setTextSize(webView, getTextSizePixel(fontSize));

    }

    /**
     * Steps are relative to the device default: with default 15, SMALL 13, NORMAL 15, LARGE 17,
     * LARGER 19, XLARGE 23.
     */
    public int getTextSizePixel(FontSize fontSize) {
        switch (fontSize) {
            case SMALL:
                return defaultBaseFontSize - 2;
            default:
            case NORMAL:
                return defaultBaseFontSize;
            case LARGE:
                return defaultBaseFontSize + 2;
            case LARGER:
                return defaultBaseFontSize + 4;
            case XLARGE:
                return defaultBaseFontSize + 8;
        }
    }

    /**
     * Sets the field, updates the loaded page and persists, in that order.
     */
    private void setTextSize(final WebView webView, int size){
        baseFontSize = size;
        executeJavaScriptFunction(webView, "setFontSize(\"" + baseFontSize + "px\")");
        saveBaseFontSize();
    }

    /**
     * Returns the first constant in declaration order whose pixel size is at least baseFontSize,
     * and null when baseFontSize exceeds all of them.
     */
    public FontSize getNamedTextSize() {
        for(FontSize size : FontSize.values()) {
            if(baseFontSize <= getTextSizePixel(size)) {
                return size;
            }
        }
        return null;
    }

    /**
     * Steps by 2 while the size is below 30, so 16 becomes 18; it does not re-clamp, so 29 becomes
     * 31.
     */
    public void increaseTextSize(final WebView webView) {
        // Check max size
        int baseSize = baseFontSize;
        if (baseSize < 30) {
            baseSize += 2;
            baseFontSize = baseSize;
            setTextSize(webView, baseSize);
        }
    }

    /**
     * Steps down by 2 while the size is above 10, so 11 becomes 9.
     */
    public void decreaseTextSize(final WebView webView) {
        // Check min size
        int baseSize = baseFontSize;
        if (baseSize > 10) {
            baseSize -= 2;
            baseFontSize = baseSize;
            setTextSize(webView, baseSize);
        }
    }

    public void recalculateWidth(final WebView webView) {
        executeJavaScriptFunction(webView, "recalculateWidth()");
    }

    /**
     * Before KitKat the script is run through a javascript: URL, later through evaluateJavascript
     * without a result callback. Either way baseFontSize is saved after every call.
     */
    synchronized public void executeJavaScriptFunction(final WebView webView, String scriptFnc) {
        if(StandardUtil.hasContent(scriptFnc))
        {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                webView.loadUrl("javascript:" + scriptFnc.trim() + ";");
            else
                webView.evaluateJavascript(scriptFnc + ";", null);
        }
        saveBaseFontSize();
    }

    /**
     * Looks up the article WebView by its id and applies the current indent; a missing root view
     * or WebView is ignored.
     */
    public void applyEdgeCompensation(View rootView) {
        if(rootView != null){
            WebView webView = (WebView)rootView.findViewById(R.id.longcopy);
            if(webView != null) {
                updateIndent(webView);
            }
        }
    }

    /**
     * Defaults to off when the flag has never been stored.
     */
    public boolean isEdgeCompensationEnabled() {
        return getSharedPreferences().getBoolean("edge compensation", false);
    }

    /**
     * Flips only the stored flag. The visible indent changes on the next updateIndent,
     * applyEdgeCompensation or page rebuild.
     */
    public void toggleEdgeCompensation() {
        boolean edgeCompensationEnabled = !isEdgeCompensationEnabled();
        getSharedPreferences().edit().putBoolean("edge compensation", edgeCompensationEnabled).apply();
    }
}
