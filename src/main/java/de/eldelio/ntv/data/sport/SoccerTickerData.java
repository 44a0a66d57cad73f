/*
 * Holds soccer ticker messages in arrival order, plus an optional date, and can travel either as a
 * Parcelable or through Java serialization. Writing and reading must use the same order: the
 * messages list first, then the date, and inside each Message the seven fields in one fixed order.
 * The Parcel constructors and the CREATOR fields rebuild both levels, with each Message read back
 * through Message.CREATOR.
 */
package de.eldelio.ntv.data.sport;

import android.os.Parcel;
import android.os.Parcelable;

import de.eldelio.ntv.data.soccer.TickerEventType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Container for Soccer Ticker data Grouped in Messages and an optional date
 *
 */
public class SoccerTickerData implements Parcelable, Serializable {

    /**
     * Created eagerly so that the list is never null, and so that readTypedList in the Parcel
     * constructor has a list to fill.
     */
    private List<Message> messages = new ArrayList<>();
    private String date = null;

    public SoccerTickerData() {}

    public SoccerTickerData(Parcel source) {
        // Must read in the same order as writeToParcel writes: messages first, then date.
        source.readTypedList(this.messages, Message.CREATOR);
        this.date = source.readString();
    }

    /**
     * Add a new message to the list
     */
    public void addMessage(Message message) {
        // Appends without checking for null or duplicates, so the order of calls is the order of
        // the list.
        this.messages.add(message);
    }

    public String getDate() {
        return date;
    }

    /** @return a list of all messages */
    public List<Message> getMessages() {
        // Returns the live list, so changes made by the caller show up in this object.
        return messages;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // If this order is changed, the Parcel constructor must change with it.
        dest.writeTypedList(messages);
        dest.writeString(date);

    }

    public static final Parcelable.Creator<SoccerTickerData> CREATOR = new Parcelable.Creator<SoccerTickerData>() {

        public SoccerTickerData createFromParcel(Parcel source) {
            return new SoccerTickerData(source);
        }

        public SoccerTickerData[] newArray(int size) {
            return new SoccerTickerData[size];
        }

    };

    /**
     * This class represents a message object with a type, time, minute, title,
     * headline, text and icon
     *
     */
    public static class Message implements Parcelable, Serializable {
        /**
         * Because writeParcelable requires a Parcelable, TickerEventType must implement
         * Parcelable, and it is read back with its own class loader.
         */
        private TickerEventType type = null;
        private String time = null;
        private String minute = null;
        private String title = null;
        private String headline = null;
        private String text = null;
        /**
         * Stays 0 unless setMessageIcon is called.
         */
        private int messageIcon = 0;

        public Message() {}

        /**
         * Reads type, time, minute, title, headline, text and messageIcon, exactly in the order
         * writeToParcel writes them.
         */
        public Message(Parcel source) {
            this.type = source.readParcelable(TickerEventType.class.getClassLoader());
            this.time = source.readString();
            this.minute = source.readString();
            this.title = source.readString();
            this.headline = source.readString();
            this.text = source.readString();
            this.messageIcon = source.readInt();
        }

        public String getHeadline() {
            return headline;
        }

        public int getMessageIcon() {
            return messageIcon;
        }

        public String getMinute() {
            return minute;
        }

        public String getText() {
            return text;
        }

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        public TickerEventType getType() {
            return type;
        }

        public void setHeadline(String headline) {
            this.headline = headline;
        }

        public void setMessageIcon(int messageIcon) {
            this.messageIcon = messageIcon;
        }

        public void setMinute(String minute) {
            this.minute = minute;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(TickerEventType type) {
            this.type = type;
        }

        public int describeContents() {
            return 0;
        }

        /**
         * Any new field has to be added here and in the Parcel constructor at the same position.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.type, flags);
            dest.writeString(this.time);
            dest.writeString(this.minute);
            dest.writeString(this.title);
            dest.writeString(this.headline);
            dest.writeString(this.text);
            dest.writeInt(this.messageIcon);
        }

        public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {

            public Message createFromParcel(Parcel source) {
                return new Message(source);
            }

            public Message[] newArray(int size) {
                return new Message[size];
            }

        };
    }

}
