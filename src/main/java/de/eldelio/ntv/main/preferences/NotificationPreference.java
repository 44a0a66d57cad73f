/*
 * A list preference that lets the user pick a notification sound from the system ringtones,
 * optionally preceded by a custom entry, a default-tone entry and a silent entry, and that also
 * drives a separate on/off switch stored under its own key. The entries are rebuilt from
 * RingtoneManager each time the view is bound. The tapped sound is previewed while the dialog is
 * open, and the value is committed only when the dialog closes positively. The preview objects are
 * shared between playRingtone and stopPlayback, and the switch state is read from and written to
 * the SharedPreferences key given by the toggleKey attribute.
 */
package de.eldelio.ntv.main.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import de.eldelio.ntv.common.resources.R;
import de.eldelio.robotarms.util.StringUtil;

public class NotificationPreference extends ListPreference {

    /**
     * Carries the selected value across instance-state saves when the preference is not
     * persistent; onSaveInstanceState fills it and onRestoreInstanceState applies it.
     */
    private static class SavedState extends BaseSavedState {
        /**
         * Lets the framework rebuild the state from the parcel that writeToParcel produced.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Creator<NotificationPreference.SavedState>() {

            @Override
            public SavedState createFromParcel(final Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(final int size) {
                return new SavedState[size];
            }
        };

        String value;

        /**
         * Reads in the same order writeToParcel writes: the superclass state first, then value.
         */
        public SavedState(final Parcel source) {
            super(source);
            value = source.readString();
        }

        public SavedState(final Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(value);
        }
    }

    /**
     * The custom entry is listed first, and only when the title is non-empty and the uri is not
     * null.
     */
    private String customTitle = null;
    private String customUri = null;
    /**
     * SharedPreferences key for the on/off switch; when it is empty, the switch is neither
     * restored from nor written to any key.
     */
    private String toggleKey = null;
    private String summary = null;
    private TextView additionalInfoView = null;
    /**
     * Switch state used when nothing is stored.
     */
    private boolean toggleDefault = false;

    /**
     * Preview players; playRingtone leaves at most one of these set, and stopPlayback clears both.
     */
    private Ringtone ringtone = null;
    private MediaPlayer mediaPlayer = null;

    private CompoundButton toggleWidget = null;

    private int ringtoneType;
    private boolean showDefault;
    private boolean showSilent;

    /**
     * Index picked in the dialog; set when the dialog opens and on every tap, then read by
     * onDialogClosed, and -1 when the current value is not among the entries.
     */
    private int selectedIndex;

    public NotificationPreference(final Context context) {
        this(context, null);
    }

    /**
     * Reads ringtoneType (default TYPE_RINGTONE), showDefault and showSilent (both default true)
     * and toggleKey from the XML attributes, then recycles the TypedArray.
     */
    public NotificationPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        setLayoutResource(R.layout.notification_preference);
        setWidgetLayoutResource(R.layout.on_off_preference_part);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NotificationPreference, 0, 0);
        this.ringtoneType = a.getInt(R.styleable.NotificationPreference_ringtoneType, RingtoneManager.TYPE_RINGTONE);
        this.showDefault = a.getBoolean(R.styleable.NotificationPreference_showDefault, true);
        this.showSilent = a.getBoolean(R.styleable.NotificationPreference_showSilent, true);
        this.toggleKey = a.getString(R.styleable.NotificationPreference_toggleKey);
        a.recycle();
    }

    /**
     * Writes asynchronously where apply exists and falls back to the synchronous commit otherwise.
     */
    private void saveEditor(final SharedPreferences.Editor editor) {
        try {
            editor.apply();
        } catch (AbstractMethodError e) {
            // apply() is not available on every platform version
            editor.commit();
        }
    }

    /**
     * Stops any earlier preview, then tries a Ringtone for the URI and, if none can be made, a
     * MediaPlayer on the ring stream; the silent entry's empty string plays nothing.
     */
    private void playRingtone(final String uriString) {
        stopPlayback();
        if (StringUtil.isNotEmpty(uriString)) {
            final Uri uri = Uri.parse(uriString);
            ringtone = RingtoneManager.getRingtone(getContext(), uri);
            if (ringtone != null) {
                ringtone.play();
            } else {
                mediaPlayer = MediaPlayer.create(getContext(), uri);
                if (mediaPlayer == null) {
                    return;
                }
                // Frees the player once it finishes; the identity check avoids clearing the field
                // when it already points to a newer preview's player.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(final MediaPlayer mediaPlayer) {
                        mediaPlayer.release();
                        if (NotificationPreference.this.mediaPlayer == mediaPlayer) {
                            NotificationPreference.this.mediaPlayer = null;
                        }
                    }
                });
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);

                mediaPlayer.start();
            }
        }
    }

    /**
     * Builds parallel entries and entryValues arrays with the optional fixed items first, then one
     * item per system ringtone. Example: with 5 ringtones and custom, default and silent all
     * shown, num is 8, the fixed items take indexes 0 to 2, and ringtone k lands at index k + 3.
     */
    private void populateRingtones() {
        int offset = 0;

        final RingtoneManager mgr = new RingtoneManager(getContext());
        mgr.setType(ringtoneType);
        final Cursor c = mgr.getCursor();
        c.moveToFirst();

        int num = c.getCount();
        final boolean showCustom = StringUtil.isNotEmpty(customTitle) && customUri != null;

        if (showCustom) {
            num++;
        }
        if (showDefault) {
            num++;
        }
        if (showSilent) {
            num++;
        }

        final CharSequence[] entries = new CharSequence[num];
        final CharSequence[] entryValues = new CharSequence[num];

        if (showCustom) {
            entries[0] = customTitle;
            entryValues[0] = customUri;
            offset = 1;
        }

        if (showDefault) {
            entries[offset] = "Standard-Benachrichtigungston";
            entryValues[offset] = RingtoneManager.getDefaultUri(ringtoneType).toString();
            offset++;
        }

        if (showSilent) {
            entries[offset] = "Lautlos";
            // Silence is stored as an empty string, which describeRingtone and playRingtone both
            // treat as no sound.
            entryValues[offset] = "";
            offset++;
        }

        // offset now equals the number of fixed items, so i - offset is the cursor position
        // belonging to entry i; column 1 supplies the title.
        for (int i = offset; i < num; i++) {
            entries[i] = c.getString(1);
            entryValues[i] = mgr.getRingtoneUri(i - offset).toString();
            c.moveToNext();
        }
        c.close();

        setEntries(entries);
        setEntryValues(entryValues);
    }

    private int indexOfCurrentValue() {
        return findIndexOfValue(getValue());
    }

    /**
     * getPersistedBoolean reads this preference's own key, where ListPreference stores the
     * ringtone URI as a string, so a ClassCastException falls back to toggleDefault.
     */
    private boolean persistedToggle() {
        try {
            return getPersistedBoolean(toggleDefault);
        } catch (final ClassCastException e) {
            return toggleDefault;
        }
    }

    /**
     * Does nothing until a bound view has supplied the info TextView.
     */
    private void updateSummary() {
        if (additionalInfoView != null) {
            summary = "Ton: " + describeRingtone();
            additionalInfoView.setText(StringUtil.toDisplayText(summary));
            additionalInfoView.setVisibility(StringUtil.isNotEmpty(summary) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Clearing both references lets the next playRingtone start without a leftover player.
     */
    private void stopPlayback() {
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
        ringtone = null;

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        mediaPlayer = null;
    }

    /**
     * When prefs are available and toggleKey is set, the value stored under toggleKey overrides
     * the state from persistedToggle.
     */
    public void syncToggleState() {
        updateSummary();
        if (toggleWidget != null) {
            toggleWidget.setChecked(persistedToggle());
            final SharedPreferences prefs = getSharedPreferences();
            if (prefs != null && StringUtil.isNotEmpty(toggleKey)) {
                toggleWidget.setChecked(prefs.getBoolean(toggleKey, toggleDefault));
            }
        }
    }

    public void setRingtoneType(final int type) {
        ringtoneType = type;
    }

    /**
     * Takes effect the next time populateRingtones runs, which happens on each bind.
     */
    public void setCustomRingtone(final String title, final String uri) {
        this.customTitle = title;
        this.customUri = uri;
    }

    public void setToggleDefault(final boolean onOff) {
        this.toggleDefault = onOff;
    }

    /**
     * Empty value gives the silent label, a system default URI gives the default label, and
     * otherwise the matching list title is used; a null value or a value not found in the list
     * also gives the default label.
     */
    public String describeRingtone() {
        final String ringtoneUri = getValue();
        if (ringtoneUri != null) {
            if (ringtoneUri.isEmpty()) {
                return getContext().getString(R.string.label_ringtone_silent);
            } else if (RingtoneManager.isDefault(Uri.parse(ringtoneUri))) {
                return getContext().getString(R.string.label_ringtone_default);
            } else if (getEntry() != null) {
                return getEntry().toString();
            }
        }

        return getContext().getString(R.string.label_ringtone_default);
    }

    @Override
    protected void onBindView(final View view) {
        // Entries are rebuilt before the base binding so that the list and getEntry reflect the
        // current ringtone set.
        populateRingtones();

        super.onBindView(view);

        this.additionalInfoView = (TextView) view.findViewById(R.id.additionalInfo);
        updateSummary();

        this.toggleWidget = (CompoundButton) view.findViewById(R.id.onoffWidget);
        if (toggleWidget != null) {
            this.toggleWidget.setChecked(persistedToggle());
            final SharedPreferences prefs = getSharedPreferences();
            if (prefs != null && StringUtil.isNotEmpty(toggleKey)) {
                toggleWidget.setChecked(prefs.getBoolean(toggleKey, toggleDefault));
            }

            toggleWidget.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // The widget has already flipped its checked state when the click arrives, so
                    // isChecked gives the new value.
                    final boolean newValue = toggleWidget.isChecked();
                    // change the widget's state back if the value
                    // could not be stored:
                    if (!persistBoolean(newValue)) {
                        toggleWidget.setChecked(!newValue);
                    }
                }
            });

            // A larger area forwards taps to the switch, which then runs the listener above.
            final View toggleClickArea = view.findViewById(R.id.onoffClickArea);
            if (toggleClickArea != null) {
                toggleClickArea.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        toggleWidget.performClick();
                    }
                });
            }
        }

        updateSummary();
    }

    /**
     * Stops the preview on both OK and Cancel, then commits only on OK, only when selectedIndex is
     * 0 or more, and only if the change listener accepts the value.
     */
    @Override
    protected void onDialogClosed(final boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        stopPlayback();

        if (positiveResult && selectedIndex >= 0 && getEntryValues() != null) {
            final String value = getEntryValues()[selectedIndex].toString();
            if (callChangeListener(value)) {
                setValue(value);
            }
        }
    }

    @Override
    protected Object onGetDefaultValue(final TypedArray a, final int index) {
        return a.getString(index);
    }

    /**
     * Single-choice items preview on tap instead of closing the dialog; it closes through the OK
     * and Cancel buttons, whose clicks go to this preference as the listener.
     */
    @Override
    protected void onPrepareDialogBuilder(final AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        // A value not found gives -1, so no item starts checked.
        selectedIndex = indexOfCurrentValue();

        builder.setSingleChoiceItems(getEntries(), selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                NotificationPreference.this.selectedIndex = which;
                final String value = getEntryValues()[which].toString();
                try {
                    NotificationPreference.this.playRingtone(value);
                } catch (final IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });

        builder.setPositiveButton(getContext().getString(R.string.ok), this);
        builder.setNegativeButton(getContext().getString(R.string.cancel), this);
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        // Only a SavedState written by this class carries a value; any other state goes straight
        // to the base class.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        final SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        setValue(myState.value);
    }

    @Override
    protected Parcelable onSaveInstanceState() {

        final Parcelable superState = super.onSaveInstanceState();
        // A persistent preference reloads its value from SharedPreferences, so the value is not
        // added to the saved state.
        if (isPersistent()) {
            // No need to save instance state since it's persistent
            return superState;
        }

        final SavedState myState = new SavedState(superState);
        myState.value = getValue();
        return myState;
    }

    @Override
    protected void onSetInitialValue(final boolean restoreValue, final Object defaultValue) {
        // Restores the persisted string, falling back to the current value, or else uses the XML
        // default that onGetDefaultValue read as a string.
        setValue(restoreValue ? getPersistedString(getValue()) : (String) defaultValue);
    }

    @Override
    protected boolean persistBoolean(final boolean value) {
        if (getSharedPreferences() != null && StringUtil.isNotEmpty(toggleKey)) {
            final SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putBoolean(toggleKey, value);
            saveEditor(editor);
            return true;
        }
        return false;
    }

}
