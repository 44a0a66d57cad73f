/*
 * Carries ticker data: a date string and an ordered list of messages. Each message has an event
 * type, time, minute, title, headline, text and an int icon value. Messages are appended through
 * addMessage, and the whole structure crosses component boundaries as a Parcelable or is
 * serialized. The outer Parcel constructor reads the message list before the date, and each
 * Message reads its type through the Parcelable machinery before its strings and icon.
 */
package de.eldelio.ntv.data.soccer;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SoccerTickerData implements Parcelable, Serializable
{
   private List<Message> messages = new ArrayList<Message>();
   private String date = null;

   public SoccerTickerData() {}

   /**
    * readTypedList fills the messages list created by the field initializer, which Java runs
    * before this body, instead of assigning a new list.
    */
   public SoccerTickerData(Parcel source)
   {
      source.readTypedList(messages, Message.CREATOR);
      date = source.readString();
   }

   public void addMessage(Message message)
   {
      messages.add(message);
   }

   @Override
   public int describeContents()
   {
      return 0;
   }

   public String getDate()
   {
      return date;
   }

   /**
    * Returns the live list rather than a copy, so a caller's changes reach later parceling.
    */
   public List<Message> getMessages()
   {
      return messages;
   }

   public void setDate(String date)
   {
      this.date = date;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags)
   {
      dest.writeTypedList(messages);
      dest.writeString(date);
   }

   public static final Parcelable.Creator<SoccerTickerData> CREATOR =
       new Parcelable.Creator<SoccerTickerData>() {

         @Override
         public SoccerTickerData createFromParcel(Parcel source)
         {
            return new SoccerTickerData(source);
         }

         @Override
         public SoccerTickerData[] newArray(int size)
         {
            return new SoccerTickerData[size];
         }

      };

   /**
    * A single ticker entry; every field is optional and starts as null or 0.
    */
   public static class Message implements Parcelable, Serializable
   {
      /**
       * Null until setType is called; writeParcelable and readParcelable carry a null type through
       * the Parcel as null.
       */
      private TickerEventType type = null;
      private String time = null;
      private String minute = null;
      private String title = null;
      private String headline = null;
      private String text = null;
      private int messageIcon = 0;

      @Override
      public int describeContents()
      {
         return 0;
      }

      public String getHeadline()
      {
         return headline;
      }

      public int getMessageIcon()
      {
         return messageIcon;
      }

      public String getMinute()
      {
         return minute;
      }

      public String getText()
      {
         return text;
      }

      public String getTime()
      {
         return time;
      }

      public String getTitle()
      {
         return title;
      }

      public TickerEventType getType()
      {
         return type;
      }

      public void setHeadline(String headline)
      {
         this.headline = headline;
      }

      public void setMessageIcon(int messageIcon)
      {
         this.messageIcon = messageIcon;
      }

      public void setMinute(String minute)
      {
         this.minute = minute;
      }

      public void setText(String text)
      {
         this.text = text;
      }

      public void setTime(String time)
      {
         this.time = time;
      }

      public void setTitle(String title)
      {
         this.title = title;
      }

      public void setType(TickerEventType type)
      {
         this.type = type;
      }

      @Override
      public void writeToParcel(Parcel dest, int flags)
      {
         // writeParcelable records the class name before the code, so TickerEventType must stay
         // loadable by the class loader used in the Parcel constructor.
         dest.writeParcelable(type, flags);
         dest.writeString(time);
         dest.writeString(minute);
         dest.writeString(title);
         dest.writeString(headline);
         dest.writeString(text);
         dest.writeInt(messageIcon);
      }

      public Message() {}

      /**
       * Reads type, time, minute, title, headline, text and icon in the same order writeToParcel
       * writes them. The class loader lets readParcelable find TickerEventType.CREATOR.
       */
      public Message(Parcel source)
      {
         this.type = source.readParcelable(TickerEventType.class.getClassLoader());
         this.time = source.readString();
         this.minute = source.readString();
         this.title = source.readString();
         this.headline = source.readString();
         this.text = source.readString();
         this.messageIcon = source.readInt();
      }

      public static final Parcelable.Creator<Message> CREATOR =
          new Parcelable.Creator<Message>() {

            @Override
            public Message createFromParcel(Parcel source)
            {
               return new Message(source);
            }

            @Override
            public Message[] newArray(int size)
            {
               return new Message[size];
            }

         };
   }
}
