/*
 * Wraps an integer event code as an enum-like type with three shared constants. Lookups return a
 * constant for a known code and a fresh instance otherwise, and equality rests on the code alone.
 */
package de.eldelio.ntv.data.soccer;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class TickerEventType implements Parcelable, Serializable
{
   public static final TickerEventType GOAL = new TickerEventType(1);
   public static final TickerEventType CARD = new TickerEventType(23);
   public static final TickerEventType SUBSTITUTION = new TickerEventType(26);

   private int code;
   /**
    * Declared after the constants so they already exist when this array is filled; moving it above
    * them would store nulls.
    */
   private static final TickerEventType[] values = new TickerEventType[] {GOAL, CARD, SUBSTITUTION};

   public TickerEventType(int code)
   {
      this.code = code;
   }

   private TickerEventType(Parcel source)
   {
      code = source.readInt();
   }

   /**
    * Unknown codes yield a new instance on every call, and a Parcel round trip also creates a new
    * instance. Compare with equals rather than ==.
    */
   public static TickerEventType getByValue(int code)
   {
      for (int i = 0; i < values.length; i++)
      {
         if (values[i].code == code)
         {
            return values[i];
         }
      }
      return new TickerEventType(code);
   }

   /**
    * Integer.parseInt throws NumberFormatException for null or non-numeric text.
    */
   public static TickerEventType getByValue(String strcode)
   {
      return getByValue(Integer.parseInt(strcode));
   }

   /**
    * Returns the internal array itself, so writes into it change later getByValue lookups.
    */
   public static TickerEventType[] values()
   {
      return values;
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
      if (!(o instanceof TickerEventType)) return false;

      TickerEventType that = (TickerEventType) o;

      if (code != that.code) return false;

      return true;
   }

   @Override
   public int hashCode()
   {
      return code;
   }

   public int getValue()
   {
      return code;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags)
   {
      dest.writeInt(code);
   }

   public static final Parcelable.Creator<TickerEventType> CREATOR = new Parcelable.Creator<TickerEventType>() {

      @Override
      public TickerEventType createFromParcel(Parcel source)
      {
         return new TickerEventType(source);
      }

      @Override
      public TickerEventType[] newArray(int size)
      {
         return new TickerEventType[size];
      }

   };
}
