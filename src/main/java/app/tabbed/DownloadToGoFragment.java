/*
 * Shows the download-to-go section as a pager with four TeaserFragment tabs: all content, text,
 * audio and image galleries. It registers with the hosting activity's download-to-go manager for
 * its whole lifetime. It tracks the visible tab as both the refresh target and the current page,
 * and forwards manager change events and refresh requests to that tab. The rubric comes from the
 * fragment arguments, or from the provider's DOWNLOAD entry when the arguments carry none. Its
 * call parameters choose which tab opens first.
 */
package app.tabbed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import actionbar.ActionBarTitles;
import app.articlehtml.FeedUtils;
import app.downloadtogo.DownloadToGoListener;
import app.downloadtogo.DownloadToGoManagerOwner;
import app.util2.CommonUtils;
import app.util2.LogUtil;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.appframe.ViewHelper;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.content.ContentTypeEnum;
import de.eldelio.ntv.main.RubricFragment;
import de.eldelio.ntv.refresh.Refreshable;
import de.eldelio.robotarms.android.widget.TabbedViewPager;

import java.util.Map;

/**
 * Download-To-Go-Rubrik mit Tabs fuer alle Inhalte, Texte, Audios und Galerien.
 */
public class DownloadToGoFragment extends RubricFragment implements DownloadToGoListener {

  private static final String TAG = LogUtil.tagFor(DownloadToGoFragment.class);

  /**
   * Set in onCreateView, so it is null before the view exists.
   */
  private TabbedViewPager viewPager;

  Rubric rubric;
  private Refreshable refreshTarget = null;
  /**
   * Tracks the pager's primary item only when that item is a TeaserFragment; manager events go to
   * it alone.
   */
  private TeaserFragment currentPage = null;

  public DownloadToGoFragment() {
    super(true);
  }

  @Override
  public void downloadToGoChanged() {
    if (currentPage != null) {
      // Both flags are false because the tab refreshes on a data change, with neither a visibility
      // change nor a user action behind it.
      currentPage.onMaybeForceRefresh(false, false);
    }
  }

  @Override
  public boolean isRefreshable() {
    // Refreshability is delegated to the visible tab and is false until setPrimaryItem has
    // supplied one.
    return refreshTarget != null && refreshTarget.isRefreshable();
  }

  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // onCreate runs first, so the rubric is already resolved here, including the DOWNLOAD
    // fallback.
    ActionBarTitles.update(FeedUtils.forRubric(rubric), requireActivity());
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setRetainInstance(true);
    setHasOptionsMenu(true);
    rubric = Rubric.getFromBundle(getArguments());
    if (rubric == null) {
      // This fallback covers arguments that carry no rubric, so the action bar title and the tab
      // selection still have a rubric to work from.
      rubric = AppFrameAccess.from(this).getRubricProvider().getRubric(MenuItemType.DOWNLOAD, null);
    }

    final FragmentActivity activity = getActivity();
    // The listener is registered only when the activity owns a manager. onDestroy removes it under
    // the same check, so the two calls always pair up.
    if (activity instanceof DownloadToGoManagerOwner) {
      ((DownloadToGoManagerOwner) activity).getDownloadToGoManager().addListener(this);
    }
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.fragment_d2g_tabbed, container, false);
    viewPager = (TabbedViewPager) view.findViewById(R.id.pager);

    final FragmentManager fm = getChildFragmentManager();

    // The same style string is passed to all four tabs.
    String teaserStyle = getArguments().getString("DTGF_ARG_TEASER_STYLE");

    viewPager.setAdapter(new FragmentPagerAdapter(fm, 1) {

      @Override
      public int getCount() {
        return 4;
      }

      @Override
      public Fragment getItem(final int position) {
        switch (position) {
          default: {
            // Position 0, and any position outside 1 to 3, gets an unfiltered tab with a null
            // content type.
            return Fragment.instantiate(getActivity(), TeaserFragment.class.getName(), TeaserFragment.newInstance(null, null, teaserStyle));
          }
          case 1: {
            return Fragment.instantiate(getActivity(), TeaserFragment.class.getName(),
                TeaserFragment.newInstance(null, ContentTypeEnum.TEXT, teaserStyle));
          }
          case 2: {
            return Fragment.instantiate(getActivity(), TeaserFragment.class.getName(),
                TeaserFragment.newInstance(null, ContentTypeEnum.AUDIO, teaserStyle));
          }
          case 3: {
            return Fragment.instantiate(getActivity(), TeaserFragment.class.getName(),
                TeaserFragment.newInstance(null, ContentTypeEnum.IMAGE_GALLERY, teaserStyle));
          }
        }
      }

      @Override
      public CharSequence getPageTitle(final int position) {
        // Titles follow the same position mapping as getItem, so position 0 and any unknown
        // position are labelled as all content.
        switch (position) {
          default: {
            return getString(R.string.d2g_filter_all);
          }
          case 1: {
            return getString(R.string.d2g_filter_text);
          }
          case 2: {
            return getString(R.string.d2g_filter_audio);
          }
          case 3: {
            return getString(R.string.d2g_filter_galleries);
          }
        }
      }

      @Override
      public void setPrimaryItem(final ViewGroup container, final int position, final Object object) {
        super.setPrimaryItem(container, position, object);

        // Cleared to null when the primary item is not Refreshable, so isRefreshable and
        // onMaybeForceRefresh then do nothing.
        refreshTarget = (object instanceof Refreshable) ? (Refreshable) object : null;

        // The pager calls this method again for the same item, so the guard lets only a real tab
        // switch trigger a refresh.
        if (object != currentPage) {
          currentPage = (object instanceof TeaserFragment) ? (TeaserFragment) object : null;
          DownloadToGoFragment.this.downloadToGoChanged();
        }
      }

    });

    // Select the initial tab from the rubric's "page" call parameter.
    if (rubric != null) {
      final Map<String, String> params = rubric.getCallParams();
      if (CommonUtils.hasEntries(params)) {
        // A missing page parameter becomes an empty string, and lowercasing makes the literal
        // "text" and "artikel" checks case-insensitive.
        final String pageName = CommonUtils.nullToEmpty(params.get("page")).toLowerCase();
        final ContentTypeEnum contentType = ContentTypeEnum.getByName(pageName);
        if (contentType == ContentTypeEnum.AUDIO) {
          viewPager.setCurrentItem(2);
        } else if (contentType == ContentTypeEnum.IMAGE_GALLERY) {
          viewPager.setCurrentItem(3);
        } else if (contentType == ContentTypeEnum.TEXT || ("text".equals(pageName) || "artikel".equals(pageName))) {
          viewPager.setCurrentItem(1);
        }
      }
    }

    ViewHelper.prepare(view);

    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    final FragmentActivity activity = getActivity();
    if (activity instanceof DownloadToGoManagerOwner) {
      ((DownloadToGoManagerOwner) activity).getDownloadToGoManager().removeListener(this);
    }
  }

  @Override
  public void onDownloadToGoModeEnabled(final boolean active) {
    if (currentPage != null) {
      currentPage.onMaybeForceRefresh(false, false);
    }
  }

  @Override
  protected void onMaybeForceRefresh(final boolean visibility, final boolean userTriggered) {
    if (refreshTarget != null) {
      // The visibility flag is ignored; only userTriggered reaches the visible tab.
      refreshTarget.onRefresh(userTriggered);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
  }
}
