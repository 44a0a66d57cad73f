/*
 * A titled list of SoccerRank rows. Ranks are appended in order and each is logged at debug level,
 * and buildIconUrls forwards the base URLs to every row.
 */
package de.eldelio.ntv.data.soccer;

import android.util.Log;

import app.util2.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SoccerTable implements Serializable
{
   private static final String logTag = LogUtil.makeLogTag(SoccerTable.class);

   private List<SoccerRank> ranks = new ArrayList<SoccerRank>();
   private String title;

   public SoccerTable()
   {
   }

   public List<SoccerRank> getRanks()
   {
      return ranks;
   }

   public void addRank(SoccerRank rank)
   {
      // Calls rank.toString(), so a null rank throws here before anything is added.
      Log.d(logTag, "SoccerTable.addRank: " + rank.toString());
      ranks.add(rank);
   }

   public void setTitle(String title)
   {
      this.title = title;
   }

   /**
    * Reaches only ranks already added. Rows added afterwards keep null icon URLs unless this is
    * called again, and a repeat call leaves already-built URLs untouched.
    */
   public void buildIconUrls(final String smallUrl, final String mediumUrl, final String largeUrl)
   {
      for (final SoccerRank rank : ranks)
      {
         rank.buildIconUrls(smallUrl, mediumUrl, largeUrl);
      }
   }

   public String getTitle()
   {
      return title;
   }

   @Override
   public String toString()
   {
      StringBuilder sb = new StringBuilder();
      sb.append("SoccerTable{");
      sb.append("title='");
      sb.append(title);
      sb.append("'}");

      return sb.toString();
   }
}
