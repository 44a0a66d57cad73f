/*
 * Holds a feed's timestamp and its teaser entries in the order they were added. The entry list is
 * created only when the first entry is added, and toString puts each entry on its own line.
 */
package de.eldelio.ntv.rss.data;

import java.util.ArrayList;
import java.util.Date;

/**
 * Data representation for a general RSS-Feed.
 */
public class Feed {

    private ArrayList<TeaserInfo> entries = null;

    private Date timeStamp = null;

    public void setTimeStamp(Date timeStamp) {
        this.timeStamp = timeStamp;
    }

    public ArrayList<TeaserInfo> getEntries() {
        // Before any entry exists, a new empty list is returned and not stored, so adding to it
        // does not change the feed.
        if(entries == null){
            return new ArrayList<TeaserInfo>(0);
        }

        return entries;
    }

    public void addEntry(TeaserInfo entry) {
        if(this.entries== null){
            this.entries = new ArrayList<TeaserInfo>();
        }
        this.entries.add(entry);
    }

    @Override
    public String toString() {
        String entriesText = "";
        if(entries != null){
            for (int i = 0; i < entries.size(); i++) {
                entriesText+="\n" + entries.get(i).toString();
            }
        } else {
            entriesText += " null";
        }
        return "Feed{" +
                "timestamp=" + timeStamp +
                ", entries=" + entriesText +
                '}';
    }
}
