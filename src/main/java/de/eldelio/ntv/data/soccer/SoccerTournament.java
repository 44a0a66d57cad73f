/*
 * Collects a tournament's matchdays in insertion order and remembers the index of the one flagged
 * as current.
 */
package de.eldelio.ntv.data.soccer;

import de.eldelio.ntv.data.CacheableItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SoccerTournament extends CacheableItem implements Serializable
{
   private List<SoccerMatchDay> matchDays = new ArrayList<SoccerMatchDay>();
   /**
    * -1 means no current matchday has been added yet.
    */
   private int actualRound = -1;
   private long timeStamp = 0l;
   private String tournamentId;
   private String name;

   public int getActualRound()
   {
      return actualRound;
   }

   public void setActualRound(int actualRound)
   {
      this.actualRound = actualRound;
   }

   public void setTimeStamp(long timeStamp)
   {
      this.timeStamp = timeStamp;
   }

   public void addMatchDay(SoccerMatchDay matchDay)
   {
      // Uses the list size before adding, which is the new day's zero-based index: a current third
      // day gives 2. If several days are flagged current, the last one added wins.
      if (matchDay.isCurrentMatchday())
      {
         setActualRound(matchDays.size());
      }
      matchDays.add(matchDay);
   }

   public List<SoccerMatchDay> getMatchDays()
   {
      return matchDays;
   }
}
