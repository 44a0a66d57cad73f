/*
 * Groups the league tables of one standings document in insertion order, together with a document
 * timestamp.
 */
package de.eldelio.ntv.data.soccer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SoccerStandings implements Serializable
{
   private List<SoccerTable> tables = new ArrayList<SoccerTable>();
   /**
    * Stays 0 until setDocumentTimeStamp is called.
    */
   private long documentTimeStamp = 0l;

   /**
    * Returns the live list, so additions made through it bypass addTable.
    */
   public List<SoccerTable> getTables()
   {
      return tables;
   }

   public void setDocumentTimeStamp(long documentTimeStamp)
   {
      this.documentTimeStamp = documentTimeStamp;
   }

   public void addTable(SoccerTable table)
   {
      tables.add(table);
   }

   public long getDocumentTimeStamp()
   {
      return documentTimeStamp;
   }
}
