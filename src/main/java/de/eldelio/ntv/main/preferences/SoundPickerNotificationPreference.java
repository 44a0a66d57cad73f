/*
 * Combines an on/off switch in the row with a dialog for choosing a sound. The row's switch writes
 * its checked state straight to storage. Helper opens the dialog in place of the fragment's
 * default one. The dialog lists the optional breaking news sound and then the system sounds of the
 * configured ringtone type, plays each sound tapped, and on confirm passes its URI to setSound,
 * which stores it and redraws the row. The setters for type and breaking news must run before the
 * dialog is built, because it reads them then.
 */
package de.eldelio.ntv.main.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.DialogPreference;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceViewHolder;

import java.util.ArrayList;
import java.util.List;

import de.eldelio.lit.ntv.android.R;

/**
 * A push channel's row before Android O: the switch subscribes the channel, a tap on the row
 * picks the channel's notification sound, stored as a URI under the preference's key.
 */
public class SoundPickerNotificationPreference extends DialogPreference {

    /** The tag PreferenceFragmentCompat gives its preference dialogs; it shows no second one. */
    private static final String DIALOG_TAG = "androidx.preference.PreferenceFragment.DIALOG";

    /**
     * Which system sounds the dialog lists; notification sounds unless set otherwise.
     */
    private int ringtoneType = RingtoneManager.TYPE_NOTIFICATION;
    private boolean breakingNews = false;
    private String breakingNewsSoundLabel;
    private String breakingNewsSoundUri;
    /**
     * Cached copy of the stored URI; null until onSetInitialValue or setSound runs.
     */
    private String sound;

    public SoundPickerNotificationPreference(Context context) {
        super(context);
        setWidgetLayoutResource(R.layout.on_off_preference_part);
    }

    public void setRingtoneType(int ringtoneType) {
        this.ringtoneType = ringtoneType;
    }

    public void setBreakingNews(boolean breakingNews) {
        this.breakingNews = breakingNews;
    }

    /** The app's own breaking news sound, offered first in the breaking news channel's list. */
    public void setBreakingNewsSound(String label, String uri) {
        this.breakingNewsSoundLabel = label;
        this.breakingNewsSoundUri = uri;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
        persistString(sound);
        notifyChanged();
    }

    /** Reads the stored sound and the subscription again. */
    public void reloadSound() {
        // The cached value serves as the fallback, so it stays unchanged when nothing is stored.
        sound = getPersistedString(sound);
        notifyChanged();
    }

    @Override
    protected Object onGetDefaultValue(@NonNull TypedArray a, int index) {
        // android:defaultValue is read as a string, matching the string the sound is stored as.
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        // A stored value wins over the XML default.
        sound = getPersistedString((String) defaultValue);
    }

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        final CompoundButton toggle = (CompoundButton) holder.findViewById(R.id.onoffWidget);
        if (toggle != null) {
            // The listener is dropped before setChecked; otherwise, on a recycled row, the
            // previous bind's listener would fire and write this state into that preference.
            toggle.setOnCheckedChangeListener(null);
            // Unchecked when nothing is stored.
            toggle.setChecked(getPersistedBoolean(false));
            toggle.setOnCheckedChangeListener((button, checked) -> persistBoolean(checked));
        }
    }

    /**
     * Shows the sound picker of a preference in place of the fragment's own preference dialog.
     */
    public static class Helper {
        public static void attach(PreferenceFragmentCompat fragment, String key) {
            // If a dialog with this tag is already there, for instance after a quick double tap,
            // no second one opens.
            if (fragment.getParentFragmentManager().findFragmentByTag(DIALOG_TAG) != null) {
                return;
            }
            final SoundPickerDialogFragment dialog = SoundPickerDialogFragment.newInstance(key);
            // PreferenceDialogFragmentCompat finds its preference through the target fragment and
            // the key in its arguments, so this link is needed before it is shown.
            dialog.setTargetFragment(fragment, 0);
            // showNow commits at once, so a second call right after already finds the tag.
            dialog.showNow(fragment.getParentFragmentManager(), DIALOG_TAG);
        }
    }

    /**
     * The sounds of the ringtone type, with the breaking news sound first where there is one.
     */
    public static class SoundPickerDialogFragment extends PreferenceDialogFragmentCompat {
        /**
         * Parallel to the dialog's title list: row i plays and stores uris.get(i).
         */
        private final List<String> uris = new ArrayList<>();
        /**
         * -1 means no row is checked.
         */
        private int selected = -1;

        static SoundPickerDialogFragment newInstance(String key) {
            final SoundPickerDialogFragment fragment = new SoundPickerDialogFragment();
            final Bundle args = new Bundle(1);
            args.putString(ARG_KEY, key);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        protected void onPrepareDialogBuilder(@NonNull AlertDialog.Builder builder) {
            super.onPrepareDialogBuilder(builder);
            final SoundPickerNotificationPreference preference = (SoundPickerNotificationPreference) getPreference();
            final List<String> titles = new ArrayList<>();
            // The breaking news sound takes row 0, shifting every system sound down by one.
            if (preference.breakingNews && preference.breakingNewsSoundUri != null) {
                titles.add(preference.breakingNewsSoundLabel);
                uris.add(preference.breakingNewsSoundUri);
            }
            final RingtoneManager ringtoneManager = new RingtoneManager(requireContext());
            ringtoneManager.setType(preference.ringtoneType);
            final Cursor cursor = ringtoneManager.getCursor();
            while (cursor.moveToNext()) {
                titles.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
                // The URI is taken for the cursor's current row, keeping uris aligned with titles.
                uris.add(ringtoneManager.getRingtoneUri(cursor.getPosition()).toString());
            }
            // Plain string equality: a stored sound missing from the list, or null, gives -1, so
            // no row is checked, and confirming without a tap leaves the stored sound as it is.
            selected = uris.indexOf(preference.getSound());
            builder.setSingleChoiceItems(titles.toArray(new CharSequence[0]), selected, (dialog, which) -> {
                selected = which;
                final Ringtone ringtone = RingtoneManager.getRingtone(requireContext(), Uri.parse(uris.get(which)));
                if (ringtone != null) {
                    ringtone.play();
                }
            });
        }

        @Override
        public void onDialogClosed(boolean positiveResult) {
            // Cancelling, or confirming with no row chosen, leaves the stored sound untouched.
            if (positiveResult && selected >= 0) {
                ((SoundPickerNotificationPreference) getPreference()).setSound(uris.get(selected));
            }
        }
    }
}
