/*
 * Preference that stores a daily time window as two minute-of-day values and lets the user pick
 * each end in a TimePickerDialog. The window lives in a TimeRange and is persisted as the string
 * "start:end"; each setter refreshes the time views, persists and notifies. Every bind sets the
 * label texts, hooks the two rows to open the picker, and keeps the two time TextViews for later
 * refreshes. When the preference is not persistent, the values instead travel in a SavedState
 * parcel across save and restore. TimeRange can also test whether a moment lies inside the window,
 * including windows that cross midnight.
 */
package de.eldelio.robotarms.preference;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import java.util.Calendar;
import java.util.Date;

import zc.PreferenceIds;
import zc.PreferenceLayouts;
import zc.PreferenceStyleable;
import zc.StyleRes;

public class TimeRangePreference extends Preference implements View.OnClickListener {
    private static final String TAG = TimeRangePreference.class.getSimpleName();
    /**
     * Starts as 0 to 0 and is changed in place; one instance is shared by the setters, the picker
     * and persistence.
     */
    private final TimeRange window = new TimeRange(0, 0);
    private CharSequence startLabel;
    private CharSequence endLabel;

    public TimeRangePreference(Context context) {
        this(context, null);
    }

    public TimeRangePreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeRangePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initAttributes(context, attrs, defStyle, StyleRes.DEFAULT_STYLE);
    }

    public TimeRangePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The fields are written directly, so unlike the setters nothing is persisted, redrawn or
     * notified here.
     */
    public TimeRangePreference(Context context, int startTime, int endTime) {
        this(context);
        this.window.startMinutes = startTime;
        this.window.endMinutes = endTime;
    }

    public int getEndMinutes() {
        return this.window.endMinutes;
    }

    public int getStartMinutes() {
        return this.window.startMinutes;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        this.bindViews(holder.itemView);
    }

    /**
     * Order matters: views show the value first, then it is stored as "start:end", then listeners
     * of the preference hear of the change. The value is not range-checked.
     */
    public void setEndMinutes(int value) {
        this.window.endMinutes = value;
        this.updateTimeViews();
        this.persistWindow();
        this.notifyChanged();
    }

    public void setStartMinutes(int value) {
        this.window.startMinutes = value;
        this.updateTimeViews();
        this.persistWindow();
        this.notifyChanged();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The exact class is required, not a subclass. Any other state goes to the superclass
        // unchanged.
        if (state != null && state.getClass().equals(SavedState.class)) {
            TimeRangePreference.SavedState myState = (TimeRangePreference.SavedState)state;
            super.onRestoreInstanceState(myState.getSuperState());
            // Restoring through the setters also persists the values again and notifies the
            // preference.
            this.setStartMinutes(myState.startTime);
            this.setEndMinutes(myState.endTime);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // A persistent preference gets its values back from storage, so only the superclass state
        // is saved.
        if (this.isPersistent()) {
            return superState;
        } else {
            TimeRangePreference.SavedState myState = new TimeRangePreference.SavedState(superState);
            myState.startTime = this.getStartMinutes();
            myState.endTime = this.getEndMinutes();
            return myState;
        }
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // True reads the stored string into the window. False writes the current window, either
        // 0:0 or the constructor's values.
        if (restorePersistedValue) {
            this.restoreFromDefault();
        } else {
            this.persistWindow();
        }

    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            // The two row ids map to tab 1 for the start time and tab 2 for the end time.
            if (PreferenceIds.START_ROW == view.getId()) {
                this.showTimePicker(1);
            } else if (PreferenceIds.END_ROW == view.getId()) {
                this.showTimePicker(2);
            }

        }
    }

    /**
     * A negative value gives an empty string. Otherwise 605 gives hour 10 and minute 5, shown in
     * the device's time format, such as 10:05 or with AM or PM. The date part of the calendar is
     * today's, but only the time reaches the text.
     */
    private static String formatMinutes(Context context, int minutes) {
        if (minutes < 0) {
            return "";
        } else {
            int hour = minutes / 60;
            int minute = minutes % 60;
            Calendar cal = Calendar.getInstance();
            cal.set(11, hour);
            cal.set(12, minute);
            Date date = cal.getTime();
            return DateFormat.getTimeFormat(context).format(date);
        }
    }

    private void bindViews(View view) {
        TextView labelView = (TextView)view.findViewById(PreferenceIds.START_LABEL);
        if (labelView != null) {
            labelView.setText(this.startLabel);
        }

        labelView = (TextView)view.findViewById(PreferenceIds.END_LABEL);
        if (labelView != null) {
            labelView.setText(this.endLabel);
        }

        View row = view.findViewById(PreferenceIds.START_ROW);
        // Only LinearLayout rows get the click listener. The instanceof test already rules out
        // null.
        if (row != null && row instanceof LinearLayout) {
            row.setOnClickListener(this);
        }

        row = view.findViewById(PreferenceIds.END_ROW);
        if (row != null && row instanceof LinearLayout) {
            row.setOnClickListener(this);
        }

        // The views from the latest bind are cached. Before the first bind they are null, so the
        // setters then only persist and notify.
        this.startTimeView = (TextView)view.findViewById(PreferenceIds.START_TIME);
        this.endTimeView = (TextView)view.findViewById(PreferenceIds.END_TIME);
        this.updateTimeViews();
    }

    private TextView startTimeView;
    private TextView endTimeView;

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The preference row itself takes no clicks; only the start and end rows open pickers.
        this.setSelectable(false);
        TypedArray arr = context.obtainStyledAttributes(attrs, PreferenceStyleable.TIME_RANGE_PREFERENCE, defStyleAttr, defStyleRes);
        this.startLabel = arr.getText(PreferenceStyleable.START_TEXT);
        this.endLabel = arr.getText(PreferenceStyleable.END_TEXT);
        arr.recycle();
        this.setLayoutResource(PreferenceLayouts.LAYOUT);
    }

    private void persistWindow() {
        // A start of 480 and an end of 1020 are stored as "480:1020".
        this.persistString(this.window.toValueString());
    }

    private void restoreFromDefault() {
        // If nothing is stored, the default ":" splits into no parts, so parseValue sets both ends
        // to 0.
        String def = this.getPersistedString(":");
        this.window.parseValue(def);
    }

    private void showTimePicker(final int currentTab) {
        int startMinutes;
        // Tab 1 edits the start; any other tab edits the end.
        if (currentTab == 1) {
            startMinutes = this.window.startMinutes;
        } else {
            startMinutes = this.window.endMinutes;
        }

        int startHour;
        int startMinute;
        // A negative stored value opens the picker at the current time instead.
        if (startMinutes < 0) {
            Calendar picker = Calendar.getInstance();
            startHour = picker.get(Calendar.HOUR_OF_DAY);
            startMinute = picker.get(Calendar.MINUTE);
        } else {
            startHour = startMinutes / 60;
            startMinute = startMinutes % 60;
        }

        Context context = this.getContext();
        TimePickerDialog timePicker = new TimePickerDialog(context, StyleRes.TIME_PICKER_THEME, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker picker, int hour, int minutes) {
                // 9:30 becomes 9 * 60 + 30 = 570.
                int min = hour * 60 + minutes;
                if (currentTab == 1) {
                    TimeRangePreference.this.setStartMinutes(min);
                } else {
                    TimeRangePreference.this.setEndMinutes(min);
                }

                // The change listener receives the new "start:end" string only after the value has
                // already been stored.
                TimeRangePreference.this.callChangeListener(TimeRangePreference.this.window.toValueString());
            }
        }, startHour, startMinute, DateFormat.is24HourFormat(context));
        timePicker.show();
    }

    private void updateTimeViews() {
        if (this.startTimeView != null) {
            this.startTimeView.setText(formatMinutes(this.getContext(), this.window.startMinutes));
        }

        if (this.endTimeView != null) {
            this.endTimeView.setText(formatMinutes(this.getContext(), this.window.endMinutes));
        }

    }

    /**
     * Used only when the preference is not persistent; it carries both minute values next to the
     * superclass state.
     */
    private static class SavedState extends Preference.BaseSavedState {
        public int startTime;
        public int endTime;
        public static final Parcelable.Creator<TimeRangePreference.SavedState> CREATOR = new Parcelable.Creator<TimeRangePreference.SavedState>() {
            @Override
            public TimeRangePreference.SavedState createFromParcel(Parcel in) {
                return new TimeRangePreference.SavedState(in);
            }

            @Override
            public TimeRangePreference.SavedState[] newArray(int size) {
                return new TimeRangePreference.SavedState[size];
            }
        };

        /**
         * Fields are read in the order writeToParcel writes them, start then end. Changing either
         * side alone would mix up the values.
         */
        public SavedState(Parcel source) {
            super(source);
            this.startTime = source.readInt();
            this.endTime = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.startTime);
            dest.writeInt(this.endTime);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }
    }

    /**
     * Holds a start and an end as minutes since midnight. A start greater than the end means the
     * window crosses midnight.
     */
    public static class TimeRange {
        private int startMinutes = 0;
        private int endMinutes = 0;

        public TimeRange(int start, int end) {
            this.startMinutes = start;
            this.endMinutes = end;
        }

        public TimeRange(String anyValue) {
            this.parseValue(anyValue);
        }

        private void parseValue(String value) {
            // "480:1020" gives 480 and 1020. Fewer than two parts or a non-number gives 0 and 0,
            // and parts after the second are ignored.
            String[] parts = value.split(":");
            if (parts != null && parts.length > 1) {
                try {
                    this.startMinutes = Integer.parseInt(parts[0]);
                    this.endMinutes = Integer.parseInt(parts[1]);
                } catch (Exception e) {
                    this.startMinutes = 0;
                    this.endMinutes = 0;
                }
            } else {
                this.startMinutes = 0;
                this.endMinutes = 0;
            }

        }

        public boolean contains(Date date) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Minute of day: 23:30 gives 1410.
            int time = cal.get(11) * 60 + cal.get(12);
            // The end is exclusive. For 1320 to 360 (22:00 to 06:00), 1410 and 300 are inside and
            // 720 is not.
            if (this.startMinutes <= this.endMinutes) {
                return time >= this.startMinutes && time < this.endMinutes;
            } else {
                return time >= this.startMinutes || time < this.endMinutes;
            }
        }

        /**
         * Returns the start time on the date's day, or on the day before if that moment has not
         * yet been reached. With a start of 1320, 10:00 gives yesterday at 22:00. Seconds and
         * milliseconds come from the input date.
         */
        public Date getLastStart(Date date) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int currTime = cal.get(11) * 60 + cal.get(12);
            cal.set(11, this.startMinutes / 60);
            cal.set(12, this.startMinutes % 60);
            if (currTime < this.startMinutes) {
                cal.add(Calendar.DAY_OF_YEAR, -1);
            }

            return cal.getTime();
        }

        /**
         * Returns the end time on the date's day, or on the next day once that time has passed.
         * With an end of 360, 07:00 gives tomorrow at 06:00, while exactly 06:00 gives today.
         */
        public Date getNextEnd(Date date) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int currTime = cal.get(11) * 60 + cal.get(12);
            cal.set(11, this.endMinutes / 60);
            cal.set(12, this.endMinutes % 60);
            if (currTime > this.endMinutes) {
                cal.add(Calendar.DAY_OF_YEAR, 1);
            }

            return cal.getTime();
        }

        /**
         * Equal start and end count as not valid. In that case contains() is always false.
         */
        public boolean isValid() {
            return this.startMinutes != this.endMinutes;
        }

        public String toDisplayString(Context context) {
            // 480 and 1020 are shown as the start and end formatted in the device's time format,
            // joined by " - ".
            return formatMinutes(context, this.startMinutes) + " - " + formatMinutes(context, this.endMinutes);
        }

        public String toValueString() {
            return this.startMinutes + ":" + this.endMinutes;
        }
    }
}
