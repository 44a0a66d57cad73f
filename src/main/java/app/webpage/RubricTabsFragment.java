/*
 * Shows the subrubrics of a rubric as swipeable tabs in a TabbedViewPager, with one child fragment
 * per tab chosen through RubricFragmentResolver. onCreate reads the selected rubric from the
 * arguments or the saved state. It uses that rubric's own subitems as tabs when it has any or no
 * parent is found, and otherwise the parent's subitems. onCreateView attaches an adapter over that
 * list and, on a fresh start, posts the choice of the first visible tab. The adapter remembers the
 * current primary page, so refresh, back and scroll-to-top requests reach that page.
 * Quality-of-service hints arrive between onResume and onPause and switch tab mode on or off.
 */
package app.webpage;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.AppComponents;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.appframe.EmptyFragment;
import de.eldelio.ntv.appframe.NtvActionBarActivity;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.appframe.NavigationProvider;
import de.eldelio.ntv.appframe.RubricFragmentResolver;
import de.eldelio.ntv.appframe.ViewHelper;
import de.eldelio.ntv.data.config.MenuItem2;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.integration.QualityOfService;
import de.eldelio.ntv.main.BackNavigable;
import de.eldelio.ntv.main.FeedFragment2;
import de.eldelio.ntv.main.RubricFragment;
import de.eldelio.ntv.refresh.Refreshable;
import de.eldelio.ntv.tracking.PixelBroker;
import de.eldelio.robotarms.android.widget.TabbedViewPager;
import de.syvovio.weather.WeatherMicroFragment;

import java.util.Collections;
import java.util.List;

import logging.Logger;
import de.eldelio.ntv.integration.QualityOfServiceListener;
import de.eldelio.ntv.integration.QualityOfServiceMonitor;
import app.ui.DisplayUtils;
import app.util2.CommonUtils;

/**
 * Fragment, das die Subrubriken einer Rubrik als Tabs anzeigt.
 *
 */
public class RubricTabsFragment extends Fragment implements NavigationProvider, Refreshable, QualityOfServiceListener, BackNavigable {
    private static final String TAG = "n";
    /**
     * Rubric whose subitems form the tabs. It is the same object as selectedRubric unless the
     * selected rubric has no subitems and its parent was found.
     */
    private Rubric currentRubric;
    /**
     * Rubric the user asked for, taken from the arguments or the saved state. exhibit replaces it
     * with the list's own instance, and it is written back in onSaveInstanceState.
     */
    private Rubric selectedRubric;
    /**
     * Raw list whose elements are cast to Rubric. After onCreate it is an empty list when no
     * rubric was selected.
     */
    private List rubrics;
    /**
     * False while a slow network hides the tab strip and locks swiping. The page change listener
     * then keeps the pager on the last selected page.
     */
    private boolean tabModeEnabled = true;
    private TabbedViewPager viewPager;
    private float elevation;
    private RubricPagerAdapter pagerAdapter;

    /**
     * Wählt die Seite aus, die angezeigt werden soll
     */
    private void selectPendingPage() {
        // Ist Pending ausgewählt?
        if (currentRubric != selectedRubric) {
            preSelectPage(viewPager, rubrics, selectedRubric);
            return;
        }

        preSelectStartPage(viewPager, rubrics);
    }

    /**
     * Compares with equals and does not stop at the first match, so with duplicates the last
     * matching tab is selected. With no match the pager stays where it is.
     */
    private void preSelectPage(ViewPager viewPager, List rubrics, Rubric pendingRubric) {

        // Sicherheitscheck
        if (pendingRubric == null || this.isRemoving()) {
            return;
        }

        for (int i = 0; i < rubrics.size(); i++) {
            if (pendingRubric.equals((Rubric) rubrics.get(i))) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(i, false);
                }
            }
        }
    }


    /**
     * Selects the last tab whose rubric is flagged as start page. If no rubric carries the flag,
     * the pager is left unchanged.
     */
    private void preSelectStartPage(ViewPager viewPager, List rubrics) {

        if (viewPager == null || this.isRemoving()) {
            return;
        }

        for (int i = 0; i < rubrics.size(); i++) {

            if (((Rubric) rubrics.get(i)).isStartPage()) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(i, false);
                }
            }
        }
    }

    /**
     * Shows the shortcut container only when the current rubric asks for it. The weather fragment
     * is added only if its slot exists and holds no fragment yet, so a recreated view does not get
     * a second instance.
     */
    private void updateMicroShortcuts(View view) {
        // binde Micro-Shortcuts
        View microShortcuts = view.findViewById(R.id.micro_shortcuts);
        if (microShortcuts != null) {
            boolean shortcutsShown = currentRubric != null && currentRubric.showMicroShortcuts();
            microShortcuts.setVisibility(shortcutsShown ? View.VISIBLE : View.GONE);
            if (shortcutsShown && microShortcuts.findViewById(R.id.weather_micro_fragment) != null
                    && getChildFragmentManager().findFragmentById(R.id.weather_micro_fragment) == null) {
                getChildFragmentManager().beginTransaction()
                        .add(R.id.weather_micro_fragment, Fragment.instantiate(microShortcuts.getContext(), WeatherMicroFragment.class.getName()))
                        .commit();
            }
        }
    }

    @Override
    public boolean exhibit(Rubric rubric, Bundle arguments) {

        if (viewPager == null || rubrics == null) {
            return false;
        }

        boolean exhibited = false;
        for (int i = 0; i < rubrics.size(); i++) {
            if (((Rubric) rubrics.get(i)).equals(rubric)) {
                // An equal but different instance means the request came from outside. Storing the
                // list's instance makes later reference checks and tracking use the tab's own
                // object.
                if (rubrics.get(i) != rubric) { // object identity comparison
                    Logger.log(TAG, "switched to '" + rubric.getName() + "' from external event");
                    selectedRubric = (Rubric) rubrics.get(i);
                } else {
                    Logger.log(TAG, "switched to '" + rubric.getName() + "' internally");
                }
                viewPager.setCurrentItem(i, true);
                exhibited = true;
                break;
            }
        }
        return exhibited;
    }

    @Override
    public boolean isRefreshable() {
        // Delegates to the adapter, which asks the currently shown page. It is false before the
        // view is created.
        return pagerAdapter != null && pagerAdapter.isRefreshable();
    }

    @Override
    public boolean onBackPressed() {
        if (pagerAdapter != null) {
            return pagerAdapter.onBackPressed();
        } else {
            // Without an adapter the interface's default behaviour decides.
            return BackNavigable.DefaultImpls.onBackPressed(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getActivity() instanceof NtvActionBarActivity &&
                ((NtvActionBarActivity) getActivity()).getSupportActionBar() != null) {
            // Uses the app bar's elevation when the host activity has a support action bar.
            // Otherwise it uses 4 dp converted to pixels.
            elevation = ViewCompat.getElevation(((NtvActionBarActivity) getActivity()).getAppBar());
            ViewCompat.setElevation(((NtvActionBarActivity) getActivity()).getAppBar(), elevation);
        } else {
            elevation = DisplayUtils.dpToPx(4, getResources());
        }
        // Arguments take priority. The saved state is read only when the arguments carry no
        // rubric.
        selectedRubric = Rubric.getFromBundle(getArguments());
        if (savedInstanceState != null && selectedRubric == null) {
            selectedRubric = Rubric.getFromBundle(savedInstanceState);
        }
        if (selectedRubric != null) {
            Rubric parentRubric = AppFrameAccess.getApplication(this).getRubricProvider().getRubricById(selectedRubric.getParentId());
            if (selectedRubric.hasSubitems() || parentRubric == null) {
                currentRubric = selectedRubric;
            } else {
                // Rubrik ohne eigene Subrubriken: die Tabs des Parents anzeigen
                currentRubric = parentRubric;
            }
            rubrics = CommonUtils.nullToEmptyList(currentRubric.getSubitems());
        } else {
            // Without a selected rubric there are no tabs, so getCount is 0 and onPageSelected,
            // which reads selectedRubric, is never reached.
            rubrics = Collections.emptyList();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tabbed_feed, container, false);
        viewPager = view.findViewById(R.id.pager);
        pagerAdapter = new RubricPagerAdapter(getChildFragmentManager(), rubrics);
        viewPager.setAdapter(pagerAdapter);
        // Swiping is locked only when the property is exactly the string "false". A missing
        // property leaves swiping enabled.
        viewPager.setSwipeLocked(currentRubric != null && "false".equals(currentRubric.getProperty("pageSwipe.enabled")));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Last page reported by onPageSelected, starting at 0. It is the target when tab mode
            // snaps the pager back.
            int selectedPage = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While tab mode is off, any scroll is answered by scrolling back to selectedPage,
                // so the user stays on the current tab.
                if (!tabModeEnabled) {
                    // Position fixieren!
                    viewPager.setCurrentItem(selectedPage, true);
                }
            }

            @Override
            public void onPageSelected(int position) {

                selectedPage = position;

                // Records the swipe with the selected rubric's name as source and the newly shown
                // tab's name as target.
                PixelBroker.trackEvent(
                        "Wischnavigation",
                        selectedRubric.getName(),
                        ((Rubric) rubrics.get(position)).getName(),
                        AppFrameAccess.getApplication(RubricTabsFragment.this)
                );

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });

        // Only on a fresh start; after a restore the pager keeps its own position. Posting defers
        // the selection until after onCreateView has returned.
        if (savedInstanceState == null) {
            new Handler().post(() -> selectPendingPage());
        }
        updateMicroShortcuts(view);
        ViewHelper.setUp(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that exhibit and onRefresh, which check for null, do nothing once the view is
        // gone.
        viewPager = null;
    }

    @Override
    public void onPause() {
        // Hints are received only while resumed, matching the registration in onResume.
        QualityOfServiceMonitor.getInstance().removeListener(this);
        super.onPause();
    }

    @Override
    public void onQualityOfServiceHint(QualityOfService qualityOfService) {
        Context context = getContext();
        // No context means the fragment is detached, so there is no application to ask.
        if (context == null) {
            return;
        }
        NtvApplication ntvApplication = AppComponents.getApplication(context);
        boolean appTabModeEnabled = !ntvApplication.isSlowNetworkMode();

        if (qualityOfService == QualityOfService.SLOW && appTabModeEnabled && !ntvApplication.isIgnoreSlowNetworkMode()) {
            if (tabModeEnabled) {
                Logger.log(TAG, "TabMode (initially) disabled");
                tabModeEnabled = false;
                viewPager.setTabStripVisibility(false);
                viewPager.setSwipeLocked(true);
            }

        } else if (tabModeEnabled && !appTabModeEnabled) {
            Logger.log(TAG, "TabMode disabled");
            tabModeEnabled = false;
            viewPager.setTabStripVisibility(false);
            viewPager.setSwipeLocked(true);

        } else if (!tabModeEnabled && appTabModeEnabled) {
            Logger.log(TAG, "TabMode enabled");
            tabModeEnabled = true;
            viewPager.setTabStripVisibility(true);
            viewPager.setSwipeLocked(false);

        }
    }

    /**
     * A refresh the user asked for.
     */
    @Override
    public void onRefresh() {
        onRefresh(true);
    }

    @Override
    public void onRefresh(boolean resetPosition) {
        // Re-evaluates tab mode from the monitor's current quality before refreshing.
        onQualityOfServiceHint(QualityOfServiceMonitor.getInstance().getQualityOfService());
        if (pagerAdapter != null) {
            // Jumps to the first tab only when asked to and when tabs exist.
            if (resetPosition && viewPager != null && pagerAdapter.getCount() != 0) {
                viewPager.setCurrentItem(0);
            }
            pagerAdapter.onRefresh(resetPosition);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        QualityOfServiceMonitor.getInstance().addListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (selectedRubric != null) {
            selectedRubric.putIntoBundle(outState);
        }
    }

    public void scrollToTop() {
        if (pagerAdapter != null) {
            pagerAdapter.scrollCurrentPageToTop();
        }
    }

    /**
     * Pager adapter over the tab list. It also tracks the primary page so the fragment can forward
     * refresh and back requests to it.
     */
    private class RubricPagerAdapter extends FragmentStatePagerAdapter implements Refreshable {

        private final List rubrics;
        private final RubricFragmentResolver pageResolver;
        private Refreshable currentPage;
        private BackNavigable currentBackNavigable;

        private final Handler handler;

        RubricPagerAdapter(FragmentManager fm, List rubrics) {
            super(fm);
            // requireContext needs the fragment to be attached, which holds when onCreateView
            // creates the adapter.
            this.pageResolver = new RubricFragmentResolver(requireContext());
            this.rubrics = rubrics;
            handler = new Handler(Looper.getMainLooper());
        }

        public void scrollCurrentPageToTop() {
            // Only FeedFragment2 pages can scroll to top; other pages ignore the request.
            if (currentPage instanceof FeedFragment2) {
                ((FeedFragment2) currentPage).scrollToTop();
            }
        }

        @Override
        public int getCount() {
            return rubrics.size();
        }

        @Override
        public Fragment getItem(int i) {
            Rubric rubric = (Rubric) rubrics.get(i);
            Bundle arguments = new Bundle();
            // Worked case: tabs A, B (start page), C. If the tabbed rubric itself was selected, A
            // and C get the skip argument and B does not. If child C was selected and the parent's
            // tabs are shown, A and B get it and C does not.
            if ((currentRubric != selectedRubric && !rubric.equals(selectedRubric)) ||
                    (currentRubric == selectedRubric && !rubric.isStartPage())) {
                RubricFragment.addSkipInterstitialArgument(arguments);
            }
            Class rubricFragmentClass = pageResolver.getFragmentClass(rubric, arguments, true);
            if (rubricFragmentClass == null) {
                // An unresolvable rubric still gets a page, so positions stay aligned with the
                // list.
                return new EmptyFragment();
            }
            return Fragment.instantiate(AppFrameAccess.getContext(RubricTabsFragment.this), rubricFragmentClass.getName(), arguments);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Elements are cast both to MenuItem2 here and to Rubric elsewhere, so each entry must
            // be both.
            return ((MenuItem2) rubrics.get(position)).getShortName();
        }

        @Override
        public boolean isRefreshable() {
            return currentPage != null && currentPage.isRefreshable();
        }

        public boolean onBackPressed() {
            return currentBackNavigable != null && currentBackNavigable.onBackPressed();
        }

        /**
         * A refresh the user asked for.
         */
        @Override
        public void onRefresh() {
            onRefresh(true);
        }

        @Override
        public void onRefresh(boolean resetPosition) {
            if (currentPage != null) {
                currentPage.onRefresh(resetPosition);
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // The ViewPager calls this for the visible page. A page that does not implement the
            // interface clears the field, so requests never reach a page that is no longer shown.
            currentPage = (object instanceof Refreshable) ? (Refreshable) object : null;
            currentBackNavigable = (object instanceof BackNavigable) ? (BackNavigable) object : null;
        }
    }
}
