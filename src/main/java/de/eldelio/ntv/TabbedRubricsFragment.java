/*
 * Shows the sibling subsections of a rubric as swipeable tabs, with one child fragment per rubric.
 * onCreate resolves the start rubric from the arguments or the saved state; if that rubric has no
 * subitems it climbs to the parent, whose subitems become the page list. onCreateView wires that
 * list into a state pager adapter and, on a fresh start, posts the selection of the initial page.
 * Page changes are reported to an exhibiting activity and tracked, and exhibit lets callers switch
 * pages by rubric. Quality-of-service hints, received between onResume and onPause, hide the tabs
 * and lock swiping on slow connections, while refresh calls go to the current primary page.
 */
package de.eldelio.ntv;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import de.codeelements.util.Dimensions;
import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.appframe.ErrorFragment;
import de.eldelio.ntv.appframe.FragmentRubricAssociator;
import de.eldelio.ntv.appframe.NtvActionBarActivity;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.appframe.NtvHandsetApplication;
import de.eldelio.ntv.appframe.RubricExhibitor;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.integration.QualityOfService;
import de.eldelio.ntv.integration.QualityOfServiceListener;
import de.eldelio.ntv.integration.QualityOfServiceMonitor;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.main.BaseFragment;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.refresh.Refreshable;
import de.eldelio.ntv.tracking.PixelBroker;
import de.eldelio.robotarms.android.widget.TabbedViewPager;
import de.eldelio.robotarms.util.StandardUtil;
import de.syvovio.weather.WeatherMicroFragment;

import java.util.Collections;
import java.util.List;

public class TabbedRubricsFragment extends Fragment implements RubricExhibitor, Refreshable,
    QualityOfServiceListener {

  private static final String TAG = TabbedRubricsFragment.class.getSimpleName();
  /**
   * The requested rubric; exhibit may replace it with the equal instance held in the page list.
   */
  private Rubric startRubric;
  private List<Rubric> rubrics;
  private SubmenuPagerAdapter adapter;
  private TabbedViewPager pager;
  /**
   * Identical to startRubric when that rubric has subitems or no parent; later identity
   * comparisons rely on this to tell which page to preselect.
   */
  private Rubric parentRubric;
  /**
   * False while the slow-connection mode is active; onPageScrolled then snaps every scroll back to
   * the last selected page.
   */
  private boolean isPagingEnabled = true;
  private float maxElevation;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    // With an app bar present, its current elevation is read and applied again; otherwise the
    // value falls back to 4dp converted to pixels.
    if (getActivity() instanceof  NtvActionBarActivity && ((NtvActionBarActivity)getActivity()).getSupportActionBar() != null) {
      maxElevation = ViewCompat.getElevation(((NtvActionBarActivity) getActivity()).getAppBar());
      ViewCompat.setElevation(((NtvActionBarActivity) getActivity()).getAppBar(), maxElevation);
    } else {
      maxElevation = Dimensions.convertDpToPx(4);
    }

    startRubric = Rubric.getFromBundle(getArguments());
    // The arguments take precedence; the saved state is consulted only when they carry no rubric.
    if (savedInstanceState != null && startRubric == null) {
      startRubric = Rubric.getFromBundle(savedInstanceState);
    }
    if (startRubric != null) {
      Rubric tmpParent = startRubric;
      Rubric parent = tmpParent.getParent();
      // Example: a leaf rubric Football with parent Sport yields Sport's subitems as tabs, so
      // parentRubric is Sport and differs from startRubric; a rubric with subitems shows its own
      // children.
      if (tmpParent.hasSubitems() == false && parent != null) {
        tmpParent = parent;
      }
      parentRubric = tmpParent;
      rubrics = StandardUtil.noNull(tmpParent.getSubitems());
    } else {
      // Without any rubric the pager gets an empty page list.
      rubrics = Collections.emptyList();
    }
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
      Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_tabbed_feed, container, false);

    pager = rootView.findViewById(R.id.pager);
    FragmentManager fragmentManager;
    // From API 17 the pages are nested in the child fragment manager; older versions use the
    // enclosing manager.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      fragmentManager = getChildFragmentManager();
    } else {
      fragmentManager = requireFragmentManager();
    }
    adapter = new SubmenuPagerAdapter(fragmentManager, rubrics);
    pager.setAdapter(adapter);
    // Swiping is locked only when the parent's property is exactly the string "false"; a missing
    // property keeps swiping on.
    pager.disablePageSwipe(parentRubric != null && "false".equals(parentRubric.getProperty("pageSwipe.enabled")));
    pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      // Remembers the last selected position so that onPageScrolled can return to it while paging
      // is disabled.
      int item = 0;

      @Override
      public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);
      }

      @Override public void onPageSelected(int position) {
        this.item = position;
        if (getActivity() instanceof RubricExhibitor) {
          ((RubricExhibitor) getActivity()).exhibit(rubrics.get(position), null);
        }
        // Event label pairs the starting rubric's name with the name of the page swiped to.
        PixelBroker.sendGoogleAnalyticsEvent("Wischnavigation",
            startRubric.getName(),
            rubrics.get(position).getName());
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (!isPagingEnabled) {
          pager.setCurrentItem(item, true);
        }
      }
    });

    if (savedInstanceState == null) {
      // Runs as a posted task after this method returns; it is skipped on restore so that a
      // restored page is not overridden.
      new Handler().post(() -> {
        // Identity check: different objects mean the start rubric was a leaf, so its own page is
        // chosen; otherwise the page flagged as start page is chosen.
        if (parentRubric != startRubric) {
          preSelectPage(pager, rubrics, startRubric);
        } else {
          preSelectStartPage(pager, rubrics);
        }
      });
    }
    updateMicroShortcuts(rootView);
    ApplicationFont.applyFont(rootView);
    return rootView;
  }

  private void updateMicroShortcuts(final View rootView) {
    final View microShortcuts = rootView.findViewById(R.id.micro_shortcuts);
    if (microShortcuts != null) {
      // Both the visibility and the weather fragment depend on the parent rubric's
      // showMicroShortcuts flag.
      microShortcuts.setVisibility(parentRubric != null && parentRubric.showMicroShortcuts() ? View.VISIBLE : View.GONE);
      if (parentRubric != null && parentRubric.showMicroShortcuts()) {
        final int container = R.id.weather_micro_fragment;
        // The fragment is added only if the container exists in the layout and holds nothing yet,
        // so recreating the view adds no duplicate.
        if (microShortcuts.findViewById(container) != null
            && getChildFragmentManager().findFragmentById(container) == null) {
          getChildFragmentManager()
              .beginTransaction()
              .add(container, Fragment.instantiate(microShortcuts.getContext(), WeatherMicroFragment.class.getName()))
              .commit();
        }
      }
    }
  }

  @Override public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);

    // Only the start rubric is saved; onCreate derives the parent and the page list from it again.
    if (startRubric != null) {
      startRubric.putIntoBundle(outState);
    }
  }

  @Override public void onResume() {
    super.onResume();
    // Registration is paired with onPause, so hints arrive only while resumed.
    QualityOfServiceMonitor.getInstance().addListener(this);
  }

  @Override public void onPause() {
    QualityOfServiceMonitor.getInstance().removeListener(this);
    super.onPause();
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Cleared so that exhibit and the posted preselection do nothing once the view is gone.
    pager = null;
  }

  private void preSelectStartPage(final TabbedViewPager pager, final List<Rubric> rubrics) {
    if (pager != null && !isRemoving()) {
      // The loop does not break, so when several rubrics are flagged, the last one wins.
      for (int i = 0; i < rubrics.size(); i++) {
        Rubric arubric = rubrics.get(i);
        if (arubric.isStartPage()) {
          pager.setCurrentItem(i, false);
        }
      }
    }
  }

  private void preSelectPage(final TabbedViewPager pager, final List<Rubric> allDisplayedRubrics,
      Rubric prominentRubric) {
    if (prominentRubric != null && !isRemoving()) {
      for (int i = 0; i < allDisplayedRubrics.size(); i++) {
        Rubric unprominentRubric = allDisplayedRubrics.get(i);
        // Matches by equals rather than identity; as above, the last match wins.
        if (prominentRubric.equals(unprominentRubric) && pager != null) {
          pager.setCurrentItem(i, false);
        }
      }
    }
  }

  @Override public boolean exhibit(final Rubric rubric, final Bundle context) {
    if (pager != null && rubrics != null) {
      for (int i = 0; i < rubrics.size(); i++) {
        // An equal but different instance means the request came from outside; startRubric then
        // takes the list's own instance. Returns false when no page matches or the view is gone.
        if (rubrics.get(i).equals(rubric)) {
          if (rubrics.get(i) != rubric) {
            Log.d(TAG, "switched to '" + rubric.getName() + "' from external event");
            startRubric = rubrics.get(i);
          } else {
            Log.d(TAG, "switched to '" + rubric.getName() + "' internally");
          }
          pager.setCurrentItem(i, true);
          return true;
        }
      }
    }
    return false;
  }

  @Override public boolean isRefreshable() {
    // True only while the current primary page is itself refreshable.
    return adapter != null && adapter.isRefreshable();
  }

  @Override public void onRefresh() {
    // Re-evaluates the paging mode with the current quality before refreshing the page.
    onQualityOfServiceHint(QualityOfServiceMonitor.getInstance().getQualityOfService());
    if (adapter != null) {
      adapter.onRefresh();
    }
  }

  @Override public void onQualityOfServiceHint(final QualityOfService qos) {
    // a slow connection disables paging, unless slow network mode is already active or ignored
    if (qos == QualityOfService.SLOW && !NtvApplication.getCurrentApplication().isSlowNetworkMode()
        && !NtvHandsetApplication.getCurrentApplication().isIgnoreSlowNetworkMode()) {
      // Guarded so the switch happens once. Example: SLOW with the ignore flag set and slow mode
      // off falls through to the last branch and re-enables paging.
      if (isPagingEnabled) {
        Log.d(TAG, "TabMode (initially) disabled");
        isPagingEnabled = false;
        pager.setTabStripVisibility(false);
        pager.disablePageSwipe(true);
      }
    }
    else if (isPagingEnabled && NtvApplication.getCurrentApplication().isSlowNetworkMode()) {
      Log.d(TAG, "TabMode disabled");
      isPagingEnabled = false;
      pager.setTabStripVisibility(false);
      pager.disablePageSwipe(true);
    }
    else if (!isPagingEnabled && !NtvApplication.getCurrentApplication().isSlowNetworkMode()) {
      Log.d(TAG, "TabMode enabled");
      isPagingEnabled = true;
      pager.setTabStripVisibility(true);
      pager.disablePageSwipe(false);
    }
  }

  /**
   * Creates one page fragment per rubric and tracks the primary page for refresh forwarding.
   */
  private class SubmenuPagerAdapter extends FragmentStatePagerAdapter implements Refreshable {

    private final List<Rubric> rubrics;
    private final FragmentRubricAssociator fragmentRubricAssociator = new FragmentRubricAssociator();

    SubmenuPagerAdapter(final FragmentManager fm, final List<Rubric> rubrics) {

      super(fm);
      this.rubrics = rubrics;
      final Handler handler = new Handler(Looper.getMainLooper());
    }

    @Override public Fragment getItem(final int position) {

      Rubric rubric = rubrics.get(position);

      final Bundle arguments = new Bundle();
      // Only the initially selected page keeps the interstitial: the leaf start rubric in the
      // first case, or a page flagged as start page in the second.
      if ((parentRubric != startRubric && !rubric.equals(startRubric)) ||
          (parentRubric == startRubric && !rubric.isStartPage())) {
        // skip the interstitial on every page except the one initially selected
        BaseFragment.addSkipInterstitialArgument(arguments);
      }
      // A rubric with no associated fragment class gets an ErrorFragment page instead.
      Class<?> clazz = fragmentRubricAssociator.fragmentClassFor(rubric, arguments, true);

      return (clazz == null) ?
          new ErrorFragment() :
          Fragment.instantiate(NtvApplication.getAppContext(), clazz.getName(), arguments);
    }

    @Override
    public int getCount() {

      return rubrics.size();
    }

    @Override
    public CharSequence getPageTitle(final int position) {

      // The rubric's short name serves as the tab title.
      return rubrics.get(position).getShortName();
    }

    private Refreshable primaryRefreshable;

    @Override
    public void setPrimaryItem(final ViewGroup container, final int position, final Object object) {

      super.setPrimaryItem(container, position, object);
      // Updated on every primary change; a page that is not Refreshable clears it, making refresh
      // a no-op.
      primaryRefreshable = (object instanceof Refreshable)? (Refreshable) object : null;
    }

    @Override public boolean isRefreshable() {

      return (primaryRefreshable != null && primaryRefreshable.isRefreshable());
    }

    @Override public void onRefresh() {

      if (primaryRefreshable != null) {
        primaryRefreshable.onRefresh();
      }
    }
  }
}
