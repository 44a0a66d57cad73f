/*
 * Represents one row of a league table: rank, team names, games played, score, difference and
 * points as display strings, plus a background color and team icon URLs. buildIconUrls derives the
 * icon URLs from base URLs and the icon name, and getIconUrl picks the medium or large one by
 * screen density.
 */
package de.eldelio.ntv.data.soccer;

import android.text.TextUtils;
import android.util.DisplayMetrics;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.CacheableItem;

import java.io.Serializable;

public class SoccerRank extends CacheableItem implements Serializable
{
   private String rank = null;
   private String teamName = null;
   private String shortName = null;
   private String teamIconName = null;
   private String smallTeamIconUrl = null;
   private String mediumTeamIconUrl = null;
   private String largeTeamIconUrl = null;
   private String gamesPlayed = null;
   private String score = null;
   private String difference;
   private String points = null;
   private int backgroundColor;

   /**
    * @return the backgroundColor
    */
   public int getBackgroundColor()
   {
      return backgroundColor;
   }

   /**
    * @return the rank
    */
   public String getRank()
   {
      return rank;
   }

   /**
    * @param backgroundColor the backgroundColor to set
    */
   public void setBackgroundColor(final int backgroundColor)
   {
      this.backgroundColor = backgroundColor;
   }

   /**
    * @param rank the rank to set
    */
   public void setRank(final String rank)
   {
      this.rank = rank;
   }

   public void setTeamShortName(final String shortName)
   {
      this.shortName = shortName;
   }

   public void setTeamName(final String name)
   {
      this.teamName = name;
   }

   public void setTeamIconName(final String iconName)
   {
      this.teamIconName = iconName;
   }

   /**
    * Fills each icon URL at most once: a size is set only while it is still null and only when its
    * base is non-empty, so later calls never overwrite it. Call setTeamIconName first, because
    * Java string concatenation appends the text null when teamIconName is null. Example: base
    * logos/m/ with icon name a.png gives logos/m/a.png.
    */
   public void buildIconUrls(final String smallUrl, final String mediumUrl, final String largeUrl)
   {
      if (smallTeamIconUrl == null && !TextUtils.isEmpty(smallUrl))
      {
         smallTeamIconUrl = smallUrl + teamIconName;
      }
      if (mediumTeamIconUrl == null && !TextUtils.isEmpty(mediumUrl))
      {
         mediumTeamIconUrl = mediumUrl + teamIconName;
      }
      if (largeTeamIconUrl == null && !TextUtils.isEmpty(largeUrl))
      {
         largeTeamIconUrl = largeUrl + teamIconName;
      }
   }

   /**
    * Falls back to the medium URL, which may still be null if buildIconUrls had no medium base.
    * Above DENSITY_HIGH (240 dpi) a non-empty large URL wins: a 320 dpi screen gets large, a 240
    * dpi screen gets medium.
    */
   public String getIconUrl()
   {
      String result = mediumTeamIconUrl;

      final DisplayMetrics metrics =
          NtvApplication.getContext().getResources().getDisplayMetrics();
      if (metrics.densityDpi > DisplayMetrics.DENSITY_HIGH
          && !TextUtils.isEmpty(largeTeamIconUrl))
      {
         result = largeTeamIconUrl;
      }

      return result;
   }

   public void setPoints(final String points)
   {
      this.points = points;
   }

   public void setGamesPlayed(final String gamesPlayed)
   {
      this.gamesPlayed = gamesPlayed;
   }

   public String getGamesPlayed()
   {
      return gamesPlayed;
   }

   public String getPoints()
   {
      return points;
   }

   public void setScore(final String score)
   {
      this.score = score;
   }

   public String getScore()
   {
      return score;
   }

   public String getShortName()
   {
      return shortName;
   }

   public String getDifference()
   {
      return difference;
   }

   public void setDifference(final String difference)
   {
      this.difference = difference;
   }

   /**
    * Covers only rank, team name and short name; SoccerTable.addRank logs this text.
    */
   @Override
   public String toString()
   {
      StringBuilder sb = new StringBuilder();
      sb.append("SoccerRank{");
      sb.append("rank=");
      sb.append(rank);
      sb.append(", teamname='");
      sb.append(teamName);
      sb.append("', shortname='");
      sb.append(shortName);
      sb.append("}");

      return sb.toString();
   }
}
