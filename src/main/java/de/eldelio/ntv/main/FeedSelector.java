/*
 * Picks the feeds a rubric shows by layout: the default feed is the first one whose layout is not
 * RIGHT, taken from the MoMo feeds when MoMo applies and otherwise from the regular feeds. The
 * additional feed is the first RIGHT regular feed.
 */
package de.eldelio.ntv.main;

import de.eldelio.ntv.appframe.MomoState;
import de.eldelio.ntv.data.config.MenuItemFeed;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.robotarms.util.StandardUtil;

import java.util.List;

public class FeedSelector {

   public static final FeedSelector INSTANCE = new FeedSelector();

   public MenuItemFeed getDefault(final Rubric rubric) {
      MenuItemFeed result = null;
      // MoMo applies when it is enabled, supported and not forced to "classicLayout", or whenever
      // forcedLayout is "momoLayout", even with MoMo disabled.
      if ((MomoState.getInstance().isMomoEnabled() && rubric.supportsMomo() && !"classicLayout".equals(StandardUtil.noNull(rubric.getCallParams()).get("forcedLayout")))
            || "momoLayout".equals(StandardUtil.noNull(rubric.getCallParams()).get("forcedLayout"))) {
         // Auswahl auf MoMo-Feeds beschränken
         result = findDefault(StandardUtil.noNull(rubric.getMoMoFeeds()));
      }
      // ohne passenden MoMo-Feed wird aus den regulären Feeds gewählt
      return result == null ? findDefault(rubric.getFeeds()) : result;
   }

   /**
    * Returns null for an empty list or when every feed is RIGHT.
    */
   private MenuItemFeed findDefault(final List<MenuItemFeed> feeds) {
      for (final MenuItemFeed mif : feeds) {
         switch (mif.getFeedLayout()) {
         case RIGHT:
            break;
         default:
            return mif;
         }
      }
      return null;
   }

   /**
    * Searches only regular feeds, never MoMo feeds; returns null without a RIGHT feed.
    */
   public MenuItemFeed getAdditional(final Rubric rubric) {
      for (final MenuItemFeed mif : rubric.getFeeds()) {
         switch (mif.getFeedLayout()) {
         case RIGHT:
            return mif;
         default:
            // next
         }
      }
      return null;
   }

}
