/*
 * Decides which fragment class shows a rubric and, as a side effect, writes the rubric, its feed
 * and extra keys into the caller's argument bundle. The rubric's item type selects the branch.
 * Feed-based types need a default feed from FeedSelector, and phones with sub-items may get a
 * tabbed or Momo layout. Stock, download, push-inbox and soccer-push types look at call
 * parameters, the single-pane flag or the existing arguments. A null result means no fragment
 * applies: the rubric has no default feed, or its type is not handled.
 */
package de.eldelio.ntv.appframe;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import de.eldelio.ntv.AdvertisableWebFragment;
import de.eldelio.ntv.NavigationalWebFragment;
import de.eldelio.ntv.TabbedRubricsFragment;
import de.eldelio.ntv.data.config.LayoutType;
import de.eldelio.ntv.data.config.MenuItemFeed;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.content.ContentTypeEnum;
import de.eldelio.ntv.main.AuthorFeedFragment;
import de.eldelio.ntv.main.BoxingFragment;
import de.eldelio.ntv.main.FeedFragment2;
import de.eldelio.ntv.main.FeedSelector;
import de.eldelio.ntv.main.MediathekFragment;
import de.eldelio.ntv.main.TVScheduleFragment;
import de.eldelio.ntv.main.downloadtogo.DownloadToGoFragment;
import de.eldelio.ntv.main.downloadtogo.DownloadToGoTabbedFragment;
import de.eldelio.ntv.main.inbox.PushInboxFragment;
import de.eldelio.ntv.main.interests.MyTopicsFragment;
import de.eldelio.ntv.main.preferences.FontSizePreferenceFragment;
import de.eldelio.ntv.main.preferences.MyTopicsPreferenceFragment;
import de.eldelio.ntv.main.preferences.NotificationPreferencesFragment;
import de.eldelio.ntv.main.preferences.NightModePreferencesFragment;
import de.eldelio.ntv.main.preferences.StartpagePreferenceFragment;
import de.eldelio.ntv.main.preferences.bravito.LeaguesPushFragment;
import de.eldelio.ntv.main.preferences.bravito.TeamPushFragment;
import de.eldelio.ntv.main.search.SearchFragment;
import de.eldelio.ntv.main.staticcontent.AboutFragment;
import de.eldelio.ntv.main.staticcontent.AppInfoFragment;
import de.eldelio.ntv.main.staticcontent.D2GHelpFragment;
import de.eldelio.ntv.main.staticcontent.FeedbackFragment;
import de.eldelio.ntv.main.staticcontent.ImpressumFragment;
import de.eldelio.ntv.main.staticcontent.NoAdsFragment;
import de.eldelio.ntv.main.staticcontent.PrivacyPolicyFragment;
import de.eldelio.ntv.main.staticcontent.PushHelpFragment;
import de.eldelio.ntv.main.staticcontent.TermsOfUseFragment;
import de.eldelio.ntv.main.stock.StockInstrumentFragment;
import de.eldelio.ntv.main.stock.StockListDetailsFragment;
import de.eldelio.ntv.main.stock.StockListFragment;
import de.eldelio.ntv.main.systemconfigurationissues.SystemConfigurationIssuesFragment;
import de.eldelio.ntv.util.TabletDetector;
import de.eldelio.robotarms.util.StandardUtil;
import de.syvovio.main.momo.MomoFragment;
import de.syvovio.main.regionalnews.RegionalNewsFragment;
import de.syvovio.main.regionalnews.RegionalNewsSettingsFragment;
import de.syvovio.weather.WeatherHostFragment;

import java.util.Map;

public class FragmentRubricAssociator
{
    public FragmentRubricAssociator()
    {
    }

    public FragmentRubricAssociator(Context context)
    {
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public Class<? extends Fragment> fragmentClassFor(Rubric rubric, Bundle args, boolean singlePaneMode)
    {
        // The rubric goes into args before the switch, so the bundle is filled even when the
        // method ends up returning null.
        rubric.putIntoBundle(args);
        switch (rubric.getItemType())
        {
            case EXTERNAL:
                return NavigationalWebFragment.class;
            case SOCCER_TICKER:
            case EXTERNAL_SPORT:
                return AdvertisableWebFragment.class;
            case START_PAGE:
            case SECTION:
            {
                // Start page and section rubrics without a default feed return null below.
                MenuItemFeed feed = FeedSelector.INSTANCE.getDefault(rubric);
                if (feed != null)
                {
                    feed.putIntoBundle(args);
                    // A media layout takes precedence over the tablet and sub-item checks.
                    if ( LayoutType.MEDIA.equals(rubric.getLayoutType()) )
                    {
                        return MediathekFragment.class;
                    }
                    else if ( !TabletDetector.isTablet() && rubric.hasSubitems() )
                    {
                        Class<? extends Fragment> fragmentClass = TabbedRubricsFragment.class;
                        Map<String, String> callParams = rubric.getCallParams();
                        // A missing call-parameter map is treated like an absent "forcedLayout".
                        String forcedLayout = callParams != null ? callParams.get("forcedLayout") : null;
                        // Momo is chosen only for rubrics that support it: with no forcedLayout it
                        // follows the global Momo switch, and with forcedLayout "momoLayout" it is
                        // forced on. Any other forcedLayout value keeps the tabbed fragment.
                        if (rubric.supportsMomo())
                        {
                            if (StandardUtil.isEmpty(forcedLayout))
                            {
                                if (MomoState.getInstance().isMomoEnabled())
                                {
                                    fragmentClass = MomoFragment.class;
                                }
                            }
                            else if ("momoLayout".equals(forcedLayout))
                            {
                                fragmentClass = MomoFragment.class;
                            }
                        }
                        return fragmentClass;
                    }
                    return FeedFragment2.class;
                }
                return null;
            }
            case REGIONAL_NEWS:
            {
                // Regional news uses the same rule as authors: write the default feed into args,
                // or return null when the rubric has none.
                MenuItemFeed feed = FeedSelector.INSTANCE.getDefault(rubric);
                if (feed != null)
                {
                    feed.putIntoBundle(args);
                    return RegionalNewsFragment.class;
                }
                return null;
            }
            case AUTHOR:
            {
                MenuItemFeed feed = FeedSelector.INSTANCE.getDefault(rubric);
                if (feed != null)
                {
                    feed.putIntoBundle(args);
                    return AuthorFeedFragment.class;
                }
                return null;
            }
            case STOCK_TICKER:
            {
                // Arguments already set up for the list-details fragment win over the rubric's
                // call parameters.
                if (StockListDetailsFragment.isApplicableArguments(args))
                    return StockListDetailsFragment.class;

                if (StandardUtil.isEmpty(rubric.getCallParams()))
                {
                    return StockListFragment.class;
                }
                else
                {
                    String id = rubric.getCallParams().get("instrumentId");
                    String arbitrageid = rubric.getCallParams().get("arbitrageId");
                    String isin = rubric.getCallParams().get("isin");
                    // An instrument needs "instrumentId"; "arbitrageId" and "isin" are copied
                    // under their SIF__ keys only when non-empty. Parameters without an id fall
                    // back to the list.
                    if (StandardUtil.hasContent(id))
                    {
                        args.putString("SIF__ID", id);
                        if (StandardUtil.hasContent(arbitrageid))
                            args.putString("SIF__ARBID", arbitrageid);
                        if (StandardUtil.hasContent(isin))
                            args.putString("SIF__ISIN", isin);
                        return StockInstrumentFragment.class;
                    }
                    else
                    {
                        return StockListFragment.class;
                    }
                }
            }
            case WEATHER:
                return WeatherHostFragment.class;
            case BOXING_TICKER:
                return BoxingFragment.class;
            case TV_SCHEDULE:
                return TVScheduleFragment.class;
            case MY_TOPICS:
                return MyTopicsFragment.class;
            case DOWNLOAD:
                // Single-pane mode, whether requested by the caller or by the rubric, gets the
                // tabbed download view; otherwise args are set for text content with the teaser
                // style string.
                if (singlePaneMode || rubric.isSinglePane())
                {
                    return DownloadToGoTabbedFragment.class;
                }
                else
                {
                    DownloadToGoFragment.addArgs(args, ContentTypeEnum.TEXT, "QQQ__teaser__light__");
                    return DownloadToGoFragment.class;
                }
            case PUSH_INBOX:
                ((NtvHandsetApplication) NtvApplication.getCurrentApplication()).getRecentPushMessageRepository().recordInvocation(args);
                return PushInboxFragment.class;
            case SEARCH:
                return SearchFragment.class;
            // static apps
            case IMPRESSUM:
                return ImpressumFragment.class;
            case NOADS:
                return NoAdsFragment.class;
            case ABOUT:
                return AboutFragment.class;
            case FEEDBACK:
                return FeedbackFragment.class;
            case TERMS_OF_USE:
                return TermsOfUseFragment.class;
            case PRIVACY_POLICY:
                return PrivacyPolicyFragment.class;
            case D2GOHELP:
                return D2GHelpFragment.class;
            case PUSH_HELP:
                return PushHelpFragment.class;
            case INFO:
                return AppInfoFragment.class;
            case STARTPAGE_SETTINGS:
                return StartpagePreferenceFragment.class;
            case PUSH_SETTINGS:
                return NotificationPreferencesFragment.class;
            case MYTOPICS_SETTINGS:
                return MyTopicsPreferenceFragment.class;
            case REGIONEWS_SETTINGS:
                return RegionalNewsSettingsFragment.class;
            case NIGHT_MODE_SETTINGS:
                return NightModePreferencesFragment.class;
            case FONT_SIZE_SETTINGS:
                return FontSizePreferenceFragment.class;
            case SYSTEM_CONFIGURATION_ISSUES:
                return SystemConfigurationIssuesFragment.class;
            case SOCCER_PUSH_SETTINGS:
                // Arguments that satisfy the team-push requirements open team settings; anything
                // else opens the league list.
                if (TeamPushFragment.argsMeetRequirements(args))
                    return TeamPushFragment.class;
                else
                    return LeaguesPushFragment.class;
            // Item types without a case leave the switch and return null.
            default:
                break;
        }

        return null;
    }
}
