/*
 * Holds the line-ups of one match: for each side a team name, short name, coach and an ordered
 * list of formation parts, each part a title paired with a players string. The setters and
 * addGuestTeamPart/addHomeTeamPart fill it, and it moves between Android components as a
 * Parcelable or through Java serialization. The Parcel constructor and writeToParcel share one
 * fixed field order, guest side first and home side second. Each side's parts travel as a typed
 * list rebuilt through FormationPart.CREATOR.
 */
package de.eldelio.ntv.data.soccer;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SoccerMatchFormations implements Parcelable, Serializable
{
   private String guestTeamName = null;
   private String guestTeamShortName = null;
   private String guestTeamCoach = null;

   /**
    * Starts empty and grows in the order addGuestTeamPart is called, and parceling keeps that
    * order.
    */
   private List<FormationPart> guestTeamFormation = new ArrayList<FormationPart>();

   private String homeTeamName = null;
   private String homeTeamShortName = null;
   private String homeTeamCoach = null;

   private List<FormationPart> homeTeamFormation = new ArrayList<FormationPart>();

   public SoccerMatchFormations()
   {

   }

   /**
    * Reads in exactly the order writeToParcel writes: three guest strings, guest parts, three home
    * strings, home parts. Changing one side without the other shifts every later read.
    */
   private SoccerMatchFormations(Parcel source)
   {
      guestTeamName = source.readString();
      guestTeamShortName = source.readString();
      guestTeamCoach = source.readString();

      // createTypedArrayList rebuilds a fresh list from the count and entries that writeTypedList
      // wrote, replacing the default empty list.
      guestTeamFormation = source.createTypedArrayList(FormationPart.CREATOR);

      homeTeamName = source.readString();
      homeTeamShortName = source.readString();
      homeTeamCoach = source.readString();

      homeTeamFormation = source.createTypedArrayList(FormationPart.CREATOR);
   }

   /**
    * Appends without checking for an existing title, so the same part added twice appears twice.
    */
   public void addGuestTeamPart(String partTitle, String players)
   {
      guestTeamFormation.add(new FormationPart(partTitle, players));
   }

   public void addHomeTeamPart(String partTitle, String players)
   {
      homeTeamFormation.add(new FormationPart(partTitle, players));
   }

   @Override
   public int describeContents()
   {
      return 0;
   }

   public String getGuestTeamCoach()
   {
      return guestTeamCoach;
   }

   /**
    * Returns the live list rather than a copy, so a caller's changes show up in later parceling
    * and serialization.
    */
   public List<FormationPart> getGuestTeamFormation()
   {
      return guestTeamFormation;
   }

   public String getGuestTeamName()
   {
      return guestTeamName;
   }

   public String getGuestTeamShortName()
   {
      return guestTeamShortName;
   }

   public String getHomeTeamCoach()
   {
      return homeTeamCoach;
   }

   public List<FormationPart> getHomeTeamFormation()
   {
      return homeTeamFormation;
   }

   public String getHomeTeamName()
   {
      return homeTeamName;
   }

   public String getHomeTeamShortName()
   {
      return homeTeamShortName;
   }

   public void setGuestTeamCoach(String guestTeamCoach)
   {
      this.guestTeamCoach = guestTeamCoach;
   }

   public void setGuestTeamName(String guestTeamName)
   {
      this.guestTeamName = guestTeamName;
   }

   public void setGuestTeamShortName(String guestTeamShortName)
   {
      this.guestTeamShortName = guestTeamShortName;
   }

   public void setHomeTeamCoach(String homeTeamCoach)
   {
      this.homeTeamCoach = homeTeamCoach;
   }

   public void setHomeTeamName(String homeTeamName)
   {
      this.homeTeamName = homeTeamName;
   }

   public void setHomeTeamShortName(String homeTeamShortName)
   {
      this.homeTeamShortName = homeTeamShortName;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags)
   {
      dest.writeString(guestTeamName);
      dest.writeString(guestTeamShortName);
      dest.writeString(guestTeamCoach);

      dest.writeTypedList(guestTeamFormation);

      dest.writeString(homeTeamName);
      dest.writeString(homeTeamShortName);
      dest.writeString(homeTeamCoach);

      dest.writeTypedList(homeTeamFormation);
   }

   public static Parcelable.Creator<SoccerMatchFormations> CREATOR = new Parcelable.Creator<SoccerMatchFormations>() {

      @Override
      public SoccerMatchFormations createFromParcel(Parcel source)
      {
         return new SoccerMatchFormations(source);
      }

      @Override
      public SoccerMatchFormations[] newArray(int size)
      {
         return new SoccerMatchFormations[size];
      }
   };

   /**
    * One labelled group of a line-up; players is kept as a single string and is never split here.
    */
   public static class FormationPart implements Parcelable, Serializable
   {
      private String partName;
      private String partPlayers;

      /**
       * Package-private, so code outside this package cannot construct parts directly.
       */
      FormationPart(String partName, String partPlayers)
      {
         this.partName = partName;
         this.partPlayers = partPlayers;
      }

      /**
       * Reads name before players, the order writeToParcel writes them.
       */
      private FormationPart(Parcel source)
      {
         partName = source.readString();
         partPlayers = source.readString();
      }

      @Override
      public int describeContents()
      {
         return 0;
      }

      public String getPartName()
      {
         return partName;
      }

      public String getPartPlayers()
      {
         return partPlayers;
      }

      @Override
      public void writeToParcel(Parcel dest, int flags)
      {
         dest.writeString(partName);
         dest.writeString(partPlayers);
      }

      public static Parcelable.Creator<FormationPart> CREATOR =
          new Parcelable.Creator<FormationPart>() {

            @Override
            public FormationPart createFromParcel(Parcel source)
            {
               return new FormationPart(source);
            }

            @Override
            public FormationPart[] newArray(int size)
            {
               return new FormationPart[size];
            }

         };

   }
}
