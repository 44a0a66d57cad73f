package app.tabbed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.CommonUtils;
import app.zalreza.ArticleStyleResolver;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.ArticleNavigator;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.appframe.NtvHandsetApplication;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.content.ContentTypeEnum;
import de.eldelio.ntv.data.content.Feed;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.downloadtogo.CorruptedD2GHintItem;
import de.eldelio.ntv.downloadtogo.DownloadToGoManager;
import de.eldelio.ntv.downloadtogo.DownloadToGoMode;
import de.eldelio.ntv.main.RubricFragment;
import de.eldelio.ntv.styles.StyleSet;
import de.syvovio.adapter.FeedAdapter;
import de.syvovio.widget.AbstractAdapterItemView;
import downloadmode.DownloadToGoProvider;

import java.util.List;

/**
 * One list of the download-to-go rubric: the stored articles, all of them or those of one content
 * type, newest first. When stored files could not be read, a hint on top offers to restore them.
 * In the host's download-to-go mode (the menu's item or a long press switches it on) each article
 * offers to be deleted.
 */
public class TeaserFragment extends RubricFragment implements DownloadToGoManager.DownloadToGoListener, ArticleStyleResolver {

  static final String ARG_CONTENT_TYPE = "DTGF_ARG_CONTENT_TYPE";
  static final String ARG_TEASER_STYLE = "DTGF_ARG_TEASER_STYLE";

  private ContentTypeEnum contentType;
  private FeedAdapter adapter;

  /**
   * @param args        arguments to add to, or null for new ones
   * @param contentType the content type to list, or null for all
   * @param teaserStyle the style every teaser is shown in, or null for their own
   * @return the arguments of the fragment
   */
  public static Bundle newInstance(Bundle args, final ContentTypeEnum contentType, final String teaserStyle) {
    if (args == null) {
      args = new Bundle();
    }
    args.putSerializable(ARG_CONTENT_TYPE, contentType);
    args.putString(ARG_TEASER_STYLE, teaserStyle);
    return args;
  }

  public TeaserFragment() {
    super(true);
  }

  /**
   * The app's stored articles; the pager may ask a page to load before the page is attached.
   */
  private DownloadToGoManager getDownloadToGoManager() {
    return ((NtvHandsetApplication) NtvApplication.getCurrentApplication()).getDownloadToGo();
  }

  /**
   * The download-to-go mode of the host, or null when it has none.
   */
  private DownloadToGoMode getMode() {
    return getActivity() instanceof DownloadToGoProvider ? ((DownloadToGoProvider) getActivity()).getMode() : null;
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    contentType = getArguments() != null ? (ContentTypeEnum) getArguments().getSerializable(ARG_CONTENT_TYPE) : null;
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.fragment_feed, container, false);
    final RecyclerView listView = view.findViewById(R.id.articleList);
    listView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));

    final NtvHandsetApplication app = requireNtvHandsetApplication();
    adapter = new FeedAdapter(app, requireContext(), rubric, null, getMode(), new AbstractAdapterItemView.OnItemClickListener() {
      @Override
      public void onItemClick(final View itemView) {
        final int position = listView.getChildAdapterPosition(itemView);
        if (position != RecyclerView.NO_POSITION) {
          TeaserFragment.this.onItemClick(adapter.getItem(position));
        }
      }

      @Override
      public boolean onItemLongClick(final View itemView) {
        final DownloadToGoMode mode = getMode();
        if (mode != null) {
          mode.setEnabled(true);
          adapter.notifyDataSetChanged();
        }
        return mode != null;
      }
    }, null, null, this);
    final String teaserStyle = getArguments() != null ? getArguments().getString(ARG_TEASER_STYLE) : null;
    if (CommonUtils.hasText(teaserStyle)) {
      adapter.setForcedTeaserStyle(StyleSet.getInstance(getResources()).getStyle(teaserStyle));
    }
    listView.setAdapter(adapter);
    return view;
  }

  /**
   * Every page the pager keeps started follows the stored articles, not only the one on screen.
   */
  @Override
  public void onStart() {
    super.onStart();
    getDownloadToGoManager().addListener(this);
    load(false);
  }

  @Override
  public void onStop() {
    super.onStop();
    getDownloadToGoManager().removeListener(this);
  }

  @Override
  public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.feed, menu);
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    final DownloadToGoMode mode = getMode();
    if (mode != null && mode.handleMenuItem(item.getItemId())) {
      // the articles show or hide their delete buttons
      adapter.notifyDataSetChanged();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean isRefreshable() {
    return true;
  }

  @Override
  protected void onMaybeForceRefresh(final boolean dataMayComeFromCache, final boolean configHasChanged) {
    load(true);
  }

  @Override
  public void downloadToGoChanged() {
    if (getActivity() != null) {
      requireActivity().runOnUiThread(() -> load(false));
    }
  }

  /**
   * The hint restores the unreadable articles; any other entry opens.
   */
  @Override
  public void onItemClick(final Object item) {
    if (item instanceof CorruptedD2GHintItem) {
      final DownloadToGoManager manager = getDownloadToGoManager();
      new DownloadToGoManager.DownloadToGoTask(manager, manager.new RestoreAllCallback(), null).start();
    } else if (item != null) {
      ArticleNavigator.open(requireActivity(), item, rubric);
    }
  }

  /**
   * @param reload true to read the stored articles again from storage
   */
  private void load(final boolean reload) {
    final DownloadToGoManager manager = getDownloadToGoManager();
    new DownloadToGoManager.SortedArticlesTask(manager, reload) {
      @Override
      protected void onSuccess(final Object result) {
        if (adapter != null) {
          adapter.setFeed(createFeed((List<Article>) result, manager.hasPendingArticles()));
        }
      }
    }.start();
  }

  private Feed createFeed(final List<Article> articles, final boolean hasCorruptedFiles) {
    final Section section = new Section(Section.Type.DEFAULT);
    section.setShowHeader(false);
    if (hasCorruptedFiles) {
      section.addSectionItem(new CorruptedD2GHintItem());
    }
    for (final Article article : articles) {
      if (contentType == null || contentType == article.getContentType()) {
        section.addSectionItem(article);
      }
    }
    final Feed feed = new Feed(MenuItemType.DOWNLOAD);
    feed.addSection(section);
    return feed;
  }
}
