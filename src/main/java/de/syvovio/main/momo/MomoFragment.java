/*
 * Shows the sub-rubrics of a parent rubric as pages of a tabbed ViewPager, taking the rubric list,
 * the parent and the start rubric from a MomoViewModel created in onCreate before the view uses
 * it. Each page is a child fragment chosen per rubric, and the adapter tracks the current page so
 * that refresh requests and back presses reach it. After a fresh creation, the start rubric or the
 * start page is selected once layout has run. While resumed, the fragment listens for
 * quality-of-service hints and switches off swiping in slow-network conditions, by snapping the
 * pager back to the last selected page. Page changes are reported to a NavigationProvider activity
 * and sent as tracking pixels.
 */
package de.syvovio.main.momo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.AdBannerBinding;
import de.eldelio.ntv.appframe.AppComponents;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.appframe.FragmentRubricAssociator;
import de.eldelio.ntv.appframe.NavigationProvider;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.appframe.RubricIcons;
import de.eldelio.ntv.appframe.ViewHelper;
import de.eldelio.ntv.data.config.MenuItem2;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.integration.QualityOfService;
import de.eldelio.ntv.main.BackNavigable;
import de.eldelio.ntv.main.RubricFragment;
import de.eldelio.ntv.refresh.Refreshable;
import de.eldelio.ntv.tracking.PixelBroker;
import de.eldelio.robotarms.android.widget.TabbedViewPager;
import de.syvovio.weather.WeatherMicroFragment;

import java.util.List;

import de.eldelio.ntv.integration.QualityOfServiceListener;
import de.eldelio.ntv.integration.QualityOfServiceMonitor;

import logging.Logger;

import app.util2.LogUtil;

public class MomoFragment extends Fragment implements NavigationProvider, Refreshable, QualityOfServiceListener, BackNavigable {

    private static final String TAG = LogUtil.tagOf(MomoFragment.class);

    /**
     * While false, onPageScrolled pulls the pager back to the last selected page. This blocks
     * swiping even though setPagingEnabled(true) stays set.
     */
    private boolean isPagingEnabled = true;
    private static final String CATEGORY_MOMO_RUBRICS = "Navigation 2.Startseite";


    private MomoViewModel viewModel;

    private TabbedViewPager pager;
    private Rubric parentRubric;
    private SubmenuPagerAdapter adapter;

    /**
     * Selects, without animation, the page equal to preselect. The loop does not stop at a match,
     * so with duplicates the last matching index wins.
     */
    private void preSelectPage(ViewPager pager, List<Rubric> rubrics, Rubric preselect) {
        if (preselect == null || isRemoving()) {
            return;
        }
        for (int i = 0; i < rubrics.size(); ++i) {
            if(preselect.equals(rubrics.get(i))) {
                if (pager != null) {
                    pager.setCurrentItem(i, false); // pre-select, ohne animation
                }
            }
        }
    }

    /**
     * Selects the page flagged as start page. With several flagged pages, the last one wins.
     */
    private void preSelectStartPage(ViewPager pager, List<Rubric> rubrics) {
        if (pager == null || isRemoving()) {
            return;
        }
        for (int i = 0; i < rubrics.size(); ++i) {
            if(rubrics.get(i).isStartPage()) {
                pager.setCurrentItem(i, false); // pre-select, ohne animation
            }
        }
    }

    /**
     * Adds a WeatherMicroFragment when the view is created and none is restored, but only when the
     * parent rubric asks for micro shortcuts.
     */
    private void updateMicroShortcuts(View view) {
        View microShortcuts = view.findViewById(R.id.micro_shortcuts);

        if (microShortcuts != null) {
            microShortcuts.setVisibility(
                    parentRubric != null && parentRubric.showMicroShortcuts() ? View.VISIBLE : View.GONE);

            if (parentRubric != null && parentRubric.showMicroShortcuts()) {
                View weatherArea = microShortcuts.findViewById(R.id.weather_micro_fragment);

                // The lookup keeps a second weather fragment from being added when the child
                // fragment manager has already restored one after recreation.
                if (weatherArea != null && getChildFragmentManager().findFragmentById(R.id.weather_micro_fragment) == null) {
                    Context context = microShortcuts.getContext();
                    getChildFragmentManager().beginTransaction()
                            .add(R.id.weather_micro_fragment,
                                    Fragment.instantiate(context, WeatherMicroFragment.class.getName()))
                            .commit();
                }
            }
        }
    }

    /**
     * Rubrics are matched with equals(). A caller passing an equal but different instance is
     * treated as an external event, and the list's own instance becomes the new start rubric. The
     * list instance that onPageSelected hands out is logged as internal. Returns false before the
     * view exists or when no page matches.
     */
    @Override
    public boolean exhibit(Rubric rubric, Bundle arguments) {
        if (pager != null && viewModel != null && viewModel.getRubrics() != null) {
            List<Rubric> rubrics = viewModel.getRubrics();
            for (int pageIndex = 0; pageIndex < rubrics.size(); ++pageIndex) {
                if (rubrics.get(pageIndex).equals(rubric)) {
                    if (rubrics.get(pageIndex) != rubric) {
                        Logger.info(TAG, "switched to '" + rubric.getName() + "' from external event");
                        viewModel.setStartRubric(rubrics.get(pageIndex));
                    } else {
                        Logger.info(TAG, "switched to '" + rubric.getName() + "' internally");
                    }

                    pager.setCurrentItem(pageIndex, true);

                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isRefreshable() {
        return (adapter != null) && adapter.isRefreshable();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public boolean onBackPressed() {
        // The current page decides first. Before the adapter exists, the interface's default
        // behaviour is used.
        if (adapter != null) {
            return adapter.onBackPressed();
        } else {
            return BackNavigable.DefaultImpls.onBackPressed(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this fragment, so it survives recreation. Saved state is
        // applied only when init() from the arguments left no start rubric, so arguments take
        // precedence over restored state.
        this.viewModel = new ViewModelProvider(this).get(MomoViewModel.class);
        this.viewModel.init(getArguments());
        if (savedInstanceState != null && viewModel.getStartRubric() == null) {
            viewModel.onRestoreInstanceState(savedInstanceState);
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_momo, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the pager so later callbacks, such as exhibit(), refreshes and the scroll
        // listener, find no view to change.
        pager = null;
    }

    @Override
    public void onPause() {
        // Removed here and added again in onResume, so hints arrive only while the fragment is
        // resumed.
        QualityOfServiceMonitor.getInstance().removeListener(this);
        super.onPause();
    }

    @Override
    public void onQualityOfServiceHint(QualityOfService current) {
        NtvApplication application = AppComponents.applicationOf(getContext());
        if (application == null) {
            return;
        }

        // A SLOW hint disables swiping only while the app is neither in slow-network mode nor
        // ignoring it. Every other hint just follows the app's slow-network mode. Example: a SLOW
        // hint while the app ignores slow mode and is not in slow mode takes the else branch and
        // enables swiping again.
        if ((current == QualityOfService.SLOW) &&
                !application.isSlowNetworkMode() &&
                !application.isIgnoreSlowNetworkMode()) {
            if (isPagingEnabled) {
                Logger.info(TAG,"TabMode (initially) disabled");
                isPagingEnabled = false;
            }
        } else {
            if (isPagingEnabled && application.isSlowNetworkMode()) {
                Logger.info(TAG,"TabMode disabled");
                isPagingEnabled = false;
            } else if (!isPagingEnabled && !application.isSlowNetworkMode()) {
                Logger.info(TAG,"TabMode enabled");
                isPagingEnabled = true;
            }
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
    public void onRefresh(boolean force) {
        // Re-checks the current service quality first, so the swipe setting is up to date before
        // pages reload.
        onQualityOfServiceHint(QualityOfServiceMonitor.getInstance().getQualityOfService());
        if (adapter != null) {
            // A forced refresh also jumps back to the first page before refreshing the current
            // page.
            if (force && pager != null && adapter.getCount() != 0) {
                pager.setCurrentItem(0);
            }
            adapter.onRefresh(force);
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
        // The view model adds its own state, which onCreate restores.
        viewModel.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pager = view.findViewById(R.id.pager);

        FragmentManager fm = getChildFragmentManager();
        Rubric startRubric = viewModel.getStartRubric();

        this.parentRubric = viewModel.getParentRubric();
        final List<Rubric> rubrics = viewModel.getRubrics();
        this.adapter = new SubmenuPagerAdapter(fm, rubrics);
        pager.setAdapter(adapter);
        pager.setPagingEnabled(true);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // The last selected position, which the snap-back in onPageScrolled returns to. It
            // starts at the first page.
            int item = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (!isPagingEnabled && pager != null) {
                    pager.setCurrentItem(item, true);
                }
            }

            @Override
            public void onPageSelected(int position) {
                item = position;

                if (getActivity() instanceof NavigationProvider) {
                    ((NavigationProvider) getActivity()).exhibit(rubrics.get(position), null);
                }

                // Reports the move with the start rubric read at view creation and the newly
                // selected rubric.
                PixelBroker.F(CATEGORY_MOMO_RUBRICS, startRubric.getName(), rubrics.get(position).getName(), AppFrameAccess.appOf(MomoFragment.this));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });

        // Preselection runs only on a fresh creation; after recreation the pager keeps its
        // restored page. Posting defers it until after the current main-thread pass, once the
        // pager has its adapter and layout.
        if (savedInstanceState == null) {
            new Handler().post(() -> {
                // Identity comparison: when the start rubric is the parent itself, no sub-rubric
                // was requested, so the flagged start page is shown.
                if(parentRubric != startRubric) {
                    // preselect the start rubric
                    preSelectPage(pager, rubrics, startRubric);
                } else {
                    // preselect the start page
                    preSelectStartPage(pager, rubrics);
                }
            });

        }

        updateMicroShortcuts(view);
        ViewHelper.apply(view);
    }



    /**
     * Creates one child fragment per rubric. It remembers the page that is currently primary, so
     * refresh and back-press calls go only to that page.
     */
    private class SubmenuPagerAdapter extends FragmentPagerAdapter implements TabbedViewPager.TabIconProvider, Refreshable {
        private final List<Rubric> rubrics;
        private final Handler handler;
        private final FragmentRubricAssociator fragmentRubricAssociator;
        private Refreshable refrehsable;
        private BackNavigable handlesBackPressed;

        SubmenuPagerAdapter(FragmentManager fm, List<Rubric> rubrics) {
            super(fm);
            fragmentRubricAssociator = new FragmentRubricAssociator(requireContext());
            this.rubrics = rubrics;
            this.handler = new Handler(Looper.getMainLooper());
        }

        @Override
        public int getCount() {
            return rubrics.size();
        }

        @Override
        public Fragment getItem(int position) {
            final Rubric rubric = rubrics.get(position);
            final Bundle arguments = new Bundle();
            final Rubric bundeInitialRubric = MomoFragment.this.viewModel.getStartRubric();
            final Rubric parent = MomoFragment.this.viewModel.getParentRubric();
            // Every page except the one shown first gets the skip-interstitial argument. When the
            // parent is the start rubric, the exempt page is the start page; otherwise it is the
            // page equal to the start rubric. Example: parent P and start rubric S, a different
            // object, leave only the page equal to S without the argument.
            if (!(parent == bundeInitialRubric && rubric.isStartPage()
                    || parent != bundeInitialRubric && rubric.equals(bundeInitialRubric))) {
                RubricFragment.addSkipInterstitialArgument(arguments);
            }
            final Class<?> clz = fragmentRubricAssociator.fragmentClassFor(rubric, arguments, true);
            if (clz == null) {
                // A rubric with no fragment class gets an AdBannerBinding page, so the page count
                // still matches the rubric list.
                return new AdBannerBinding();
            }
            return Fragment.instantiate(AppFrameAccess.contextOf(MomoFragment.this), clz.getName(), arguments);
        }

        @Override
        public Drawable getPageIcon(int position) {
            // When RubricIcons reports a drawable, the adapter is notified so the tabs redraw with
            // the icon.
            RubricIcons.Callback cb = (rubric, drawable) -> notifyDataSetChanged();
            return RubricIcons.load(rubrics.get(position), cb, AppFrameAccess.contextOf(MomoFragment.this));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Requires every rubric in the list to be a MenuItem2; any other type throws
            // ClassCastException.
            return ((MenuItem2) rubrics.get(position)).getShortName();
        }

        @Override
        public boolean isRefreshable() {
            return refrehsable != null && refrehsable.isRefreshable();
        }

        public boolean onBackPressed() {
            return (handlesBackPressed != null) && handlesBackPressed.onBackPressed();
        }

        /**
         * A refresh the user asked for.
         */
        @Override
        public void onRefresh() {
            onRefresh(true);
        }

        @Override
        public void onRefresh(boolean force) {
            if (refrehsable != null) {
                refrehsable.onRefresh(force);
            }
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.setPrimaryItem(container, position, object);
            // A new primary page that does not implement an interface clears the matching target,
            // so refresh and back press become no-ops for it.
            this.refrehsable = (object instanceof Refreshable) ? ((Refreshable) object) : null;
            this.handlesBackPressed = (object instanceof BackNavigable) ? ((BackNavigable) object) : null;
        }
    }
}
