/*
 * Describes one team: short name, name, id, logo file name and three logo URLs for small, medium
 * and large sizes. The build methods derive each URL from a base template, and the small and
 * medium getters pick a larger URL on denser screens. Teams compare equal by name, or by short
 * name when the name is empty. They travel between components as a Parcelable in a fixed field
 * order.
 */
package de.eldelio.ntv.data.soccer;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.robotarms.util.StringUtils;

import java.io.Serializable;

public class SoccerTeam implements Parcelable, Serializable
{

   private String shortName = null;
   private String name = null;
   private String teamId = null;
   private String logoName = null;

   private String smallLogoUrl = null;
   private String mediumLogoUrl = null;
   private String largeLogoUrl = null;

   public SoccerTeam()
   {

   }

   private SoccerTeam(Parcel source)
   {
      shortName = source.readString();
      name = source.readString();
      teamId = source.readString();
      logoName = source.readString();
      smallLogoUrl = source.readString();
      mediumLogoUrl = source.readString();
      largeLogoUrl = source.readString();
   }

   /**
    * Replaces the %team_id% placeholder with the id, then appends the logo name. With id 42 and
    * logo name a.png, base logos/%team_id%/ becomes logos/42/a.png; with the id only it becomes
    * logos/42/. With the logo name only, the name is appended to the unreplaced base, and with
    * neither the field stays as it was. urlBase must not be null when an id is set, since replace
    * is called on it.
    */
   public void buildLargeLogoUrl(final String urlBase)
   {
      String largeUrl = urlBase;
      if (StringUtils.isNotEmpty(this.teamId))
      {
         largeUrl = urlBase.replace("%team_id%", this.teamId);
         this.largeLogoUrl = largeUrl;
      }
      if (StringUtils.isNotEmpty(this.logoName)) this.largeLogoUrl = largeUrl + this.logoName;
   }

   /**
    * Same steps as buildLargeLogoUrl, writing mediumLogoUrl.
    */
   public void buildMediumLogoUrl(final String urlBase)
   {
      String mediumUrl = urlBase;
      if (StringUtils.isNotEmpty(this.teamId))
      {
         mediumUrl = urlBase.replace("%team_id%", this.teamId);
         this.mediumLogoUrl = mediumUrl;
      }
      if (StringUtils.isNotEmpty(this.logoName)) this.mediumLogoUrl = mediumUrl + this.logoName;
   }

   /**
    * Same steps as buildLargeLogoUrl, writing smallLogoUrl.
    */
   public void buildSmallLogoUrl(final String urlBase)
   {
      String smallUrl = urlBase;
      if (StringUtils.isNotEmpty(this.teamId))
      {
         smallUrl = urlBase.replace("%team_id%", this.teamId);
         this.smallLogoUrl = smallUrl;
      }
      if (StringUtils.isNotEmpty(this.logoName)) this.smallLogoUrl = smallUrl + this.logoName;
   }

   @Override
   public int describeContents()
   {
      return 0;
   }

   @Override
   public boolean equals(Object o)
   {
      if (this == o) return true;
      if (!(o instanceof SoccerTeam)) return false;

      SoccerTeam team = (SoccerTeam) o;
      // equal names mean the same team;
      // a team without a name is compared by its short name
      if (StringUtils.nullToEmpty(this.name).equals(team.name)
          || (StringUtils.isEmpty(this.name) && StringUtils.nullToEmpty(this.shortName).equals(
              team.shortName)))
         return true;

      return false;
   }

   /**
    * Depends on name alone, so changing the name of a team kept in a HashSet or used as a HashMap
    * key leaves the entry under its old hash.
    */
   @Override
   public int hashCode()
   {
      return StringUtils.nullToEmpty(this.name).hashCode();
   }

   public String getLargeLogoUrl()
   {
      return largeLogoUrl;
   }

   public String getLogoName()
   {
      return logoName;
   }

   /**
    * Above DENSITY_HIGH (240 dpi), returns the large URL instead of the medium one when a large
    * URL exists. Otherwise returns the stored medium URL, which may be null.
    */
   public String getMediumLogoUrl()
   {
      String result = mediumLogoUrl;

      final DisplayMetrics metrics =
          NtvApplication.getContext().getResources().getDisplayMetrics();
      if (metrics.densityDpi > DisplayMetrics.DENSITY_HIGH
          && !TextUtils.isEmpty(largeLogoUrl))
      {
         result = largeLogoUrl;
      }

      return result;
   }

   public String getName()
   {
      return name;
   }

   public String getShortName()
   {
      return shortName;
   }

   /**
    * Chooses by density: above DENSITY_XHIGH (320 dpi) with a large URL gives large; from
    * DENSITY_HIGH (240 dpi) up with a medium URL gives medium; anything else gives small. So 480
    * dpi gives large, 320 and 240 dpi give medium, and 160 dpi gives small. A 480 dpi screen
    * without a large URL falls through to medium.
    */
   public String getSmallLogoUrl()
   {
      String result = smallLogoUrl;

      final DisplayMetrics metrics =
          NtvApplication.getContext().getResources().getDisplayMetrics();
      if (metrics.densityDpi > DisplayMetrics.DENSITY_XHIGH
          && !TextUtils.isEmpty(largeLogoUrl))
      {
         result = largeLogoUrl;
      }
      else if (metrics.densityDpi >= DisplayMetrics.DENSITY_HIGH
               && !TextUtils.isEmpty(mediumLogoUrl))
      {
         result = mediumLogoUrl;
      }

      return result;
   }

   public String getTeamId()
   {
      return teamId;
   }

   public void setLogoName(String logoName)
   {
      this.logoName = logoName;
   }

   public void setName(String name)
   {
      this.name = name;
   }

   public void setShortName(String shortName)
   {
      this.shortName = shortName;
   }

   public void setTeamId(String teamId)
   {
      this.teamId = teamId;
   }

   @Override
   public String toString()
   {
      StringBuilder sb = new StringBuilder();
      sb.append("SoccerTeam{");
      sb.append("shortName='");
      sb.append(shortName);
      sb.append("', name=");
      sb.append(name);
      sb.append("}");

      return sb.toString();
   }

   /**
    * Field order must match the Parcel constructor: short name, name, id, logo name, then the
    * small, medium and large URLs.
    */
   @Override
   public void writeToParcel(Parcel dest, int flags)
   {
      dest.writeString(shortName);
      dest.writeString(name);
      dest.writeString(teamId);
      dest.writeString(logoName);
      dest.writeString(smallLogoUrl);
      dest.writeString(mediumLogoUrl);
      dest.writeString(largeLogoUrl);
   }

   public static final Parcelable.Creator<SoccerTeam> CREATOR =
       new Parcelable.Creator<SoccerTeam>() {

         @Override
         public SoccerTeam createFromParcel(Parcel source)
         {
            return new SoccerTeam(source);
         }

         @Override
         public SoccerTeam[] newArray(int size)
         {
            return new SoccerTeam[size];
         }

      };

}
