/*
 * Provides time constants, a Day value that spans from a calendar midnight to 24 hours later, and
 * helpers that split a millisecond count into hour and minute of day. Day orders and hashes by its
 * start. Its equals also accepts a Date or Long, which match when they fall inside the day.
 */
package de.syvovio.util;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {

	public static final String ARTICLE_DATE_FORMAT = "dd.MM.yyyy HH:mm";
	
	public static final long ONE_DAY_MILLIS = 24*60*60*1000;
	public static final long ONE_HOUR_MILLIS = 60*60*1000;
	public static final long ONE_MINUTE_MILLIS = 60*1000;

	public static class Day implements Comparable<Day> {

		private long start;

		private long end;
		
		private int timeZoneOffset = 0;

		public Day(long timeInMillis) {
			this(timeInMillis, TimeZone.getDefault());
		}

		public Day(Date d) {
			this(d.getTime(), TimeZone.getDefault());
		}

		public Day(Date d, TimeZone timeZone) {
			this(d.getTime(), timeZone);
		}

		/**
		 * Truncates the instant to midnight in the given zone, or in the default zone for null;
		 * end is always exactly 24 hours after that midnight.
		 */
		public Day(long timeInMillis, TimeZone timeZone) {
			Calendar c;

			if (timeZone != null) {
				c = Calendar.getInstance(timeZone);
			} else {
				c = Calendar.getInstance();
			}

			c.setTimeInMillis(timeInMillis);
			c.set( c.get(Calendar.YEAR),
				   c.get(Calendar.MONTH),
				   c.get(Calendar.DAY_OF_MONTH),
				   0, 0, 0);
			c.set(Calendar.MILLISECOND, 0);

			// The offset is taken at the original instant, not at the computed midnight.
			timeZoneOffset = c.getTimeZone().getOffset(timeInMillis);
			
			start = c.getTimeInMillis();
			end = start + ONE_DAY_MILLIS;
		}

		/**
		 * Returns time zone offset of the date this day was created from.
		 */
		public int getTimeZoneOffset() {
			return timeZoneOffset;
		}

		public Day nextDay() {
			// The new Day uses the default time zone regardless of the zone this one was built
			// with.
			return new Day(end);
		}

		@Override
		public int compareTo(Day another) {
			return Long.compare(this.start, another.start);
		}

		public boolean isStart(Date candidate) {
			return isStart(candidate.getTime());
		}

		public boolean isStart(long candidate) {
			return start == candidate;
		}

		public boolean isEnd(Date candidate) {
			return isEnd(candidate.getTime());
		}

		public boolean isEnd(long candidate) {
			return end == candidate;
		}

		public boolean contains(Date candidate) {
			return contains(candidate.getTime());
		}

		public boolean contains(long millis) {
			// Half-open range: the end instant belongs to the following day.
			return start <= millis && millis < end;
		}

		@Override
		public boolean equals(Object other) {
			boolean result = (other == this);
			if (!result && other instanceof Day) {
				result = this.start == ((Day) other).start;
			}
			else if (!result && other instanceof Date) {
				result = this.contains((Date) other);
			}
			else if (!result && other instanceof Long) {
				result = this.contains((Long) other);
			}
			return result;
		}

		@Override
		public int hashCode() {
			// Folds the long start into an int, so Days that are equal by start share a hash.
			return (int) (start ^ (start >>> 32));
		}

		public long getStart() {
			return start;
		}

		public long getEnd() {
			return end;
		}
	}
	
	public static int getHourOfDay(final long timeInMilliseconds) {
		return (int) (getTimeOfDayMillis(timeInMilliseconds) / ONE_HOUR_MILLIS);
	}

	public static int getMinute(final long timeInMilliseconds) {
		return (int) ((getTimeOfDayMillis(timeInMilliseconds) % ONE_HOUR_MILLIS) / ONE_MINUTE_MILLIS);
	}

	public static long getTimeOfDayMillis(final long timeInMilliseconds) {
		// Plain remainder of the epoch millisecond count, with no time zone applied: 90,000,000
		// gives 3,600,000, so getHourOfDay returns 1 and getMinute returns 0.
		return timeInMilliseconds % ONE_DAY_MILLIS;
	}
}
