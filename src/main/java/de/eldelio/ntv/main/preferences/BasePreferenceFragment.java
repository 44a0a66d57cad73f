/*
 * Lays out settings pages on a shared skeleton layout. Subclasses supply their preferences through
 * createPreferences, while this class reads a Rubric from the fragment arguments. When a rubric is
 * present, it sends a tracking pixel, sets the action bar title and writes the rubric name into
 * the section header; otherwise the header is hidden. The preference list built by the library is
 * inserted into the skeleton's container. Preference groups loaded through
 * addPreferencesFromResource lose their icon gutter. A subclass that needs the rubric early
 * overrides onRubricReady, which runs as soon as the rubric has been read in onCreate.
 */
package de.eldelio.ntv.main.preferences;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import actionbar.ActionBarTitles;
import callbacks.AppAction;
import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.AppComponents;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.appframe.NtvHandsetApplication;
import de.eldelio.ntv.appframe.ViewHelper;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.tracking.PixelBroker;
import app.articlehtml.FeedUtils;
import pixel.RubricArguments;
import pixel.RubricPixelEvent;
import app.util2.CommonUtils;

/**
 * A base class for other Preference Fragments. This prepares common parts like
 * the title, tracking and the section header.
 */

public abstract class BasePreferenceFragment extends PreferenceFragmentCompat {
    private Rubric rubric = null;

    /**
     * Subclasses may return another layout. onCreateView looks in it for R.id.section_header and
     * R.id.preference_container and copes with either one being absent.
     */
    protected int getSkeletonLayoutId() {
        return R.layout.fragment_preference_skeleton;
    }

    protected Context getAppContext() {
        return AppFrameAccess.from(this);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The rootKey handed in by the library is not forwarded, so a subclass that wants a
        // sub-screen must read the root from its own arguments.
        createPreferences(savedInstanceState);
    }

    protected abstract void createPreferences(Bundle savedInstanceState);

    /**
     * Hook for subclasses, called from onCreate right after the rubric has been read. The default
     * does nothing.
     */
    protected void onRubricReady() {
        return;
    }

    protected NtvHandsetApplication resolveNtvApplication(AppAction action) {
        return AppComponents.resolveApplication(getContext(), action);
    }

    protected Rubric getRubric() {
        return rubric;
    }

    @Nullable
    protected String getTitle() {
        // Null when the arguments carried no rubric; BasePushPreferencesFragment then leaves the
        // activity title unchanged.
        return rubric != null ? rubric.getPageTitle() : null;
    }

    @Override
    public void onCreate(Bundle arguments) {
        // PreferenceFragmentCompat.onCreate calls onCreatePreferences, so createPreferences runs
        // here, before the rubric below is read, and getRubric() still returns null inside it. The
        // Bundle passed in is the saved state; the rubric comes from getArguments().
        super.onCreate(arguments);
        rubric = Rubric.getFromBundle(getArguments());
        onRubricReady();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup baseView = (ViewGroup) inflater.inflate(getSkeletonLayoutId(),
                container, false);
        View sectionView = baseView.findViewById(R.id.section_header);

        if (rubric != null) {
            PixelBroker.send(new RubricPixelEvent(rubric, RubricArguments.fromArguments(getArguments())),
                    AppFrameAccess.tracker(this));
            ActionBarTitles.apply(FeedUtils.feedFor(rubric), requireActivity());
            if (sectionView != null) {
                TextView textView = sectionView.findViewById(android.R.id.title);
                textView.setText(rubric.getName().toUpperCase());
            }
        } else if (sectionView != null) {
            sectionView.setVisibility(View.GONE);
        }

        // Falls back to the skeleton root itself when the layout has no preference_container, so
        // the list always has a parent to be added to.
        View content = (View) CommonUtils.coalesce(baseView.findViewById(R.id.preference_container), baseView);
        // super builds its list layout against baseView without attaching it, so the result is
        // added to the chosen container by hand.
        final View preferences = super.onCreateView(inflater, baseView, savedInstanceState);
        ((ViewGroup) content).addView(preferences);
        ViewHelper.prepare(baseView);
        return baseView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * After the superclass call, icon space is cleared recursively from the preference screen down.
     */
    @Override
    public void addPreferencesFromResource(int preferencesResId) {
        super.addPreferencesFromResource(preferencesResId);
        removeIconSpace(getPreferenceScreen());
    }

    /**
     * Only PreferenceGroup instances get setIconSpaceReserved(false) and are descended into; a
     * plain preference ends the recursion. For a screen holding one category with two switches,
     * the screen and the category are visited, and each switch is reached as a leaf.
     */
    private void removeIconSpace(Preference prefs) {
        if(prefs instanceof PreferenceGroup) {
            prefs.setIconSpaceReserved(false);
            for(int count = 0; count < ((PreferenceGroup) prefs).getPreferenceCount(); count++) {
                removeIconSpace(((PreferenceGroup) prefs).getPreference(count));
            }
        }
    }
}
