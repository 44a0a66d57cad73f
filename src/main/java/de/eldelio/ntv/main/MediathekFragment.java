/*
 * Shows a feed as a tabbed pager with one page per section, each page a grid of article items
 * built by the inner adapter. showData passes the feed to the superclass and then to the pager
 * adapter, and may jump to the section named by the rubric's subname call parameter. Each page
 * adds a download-to-go listener to a list the fragment owns. notifyDataSetChanged walks that list
 * to redraw every live grid, and destroyItem takes each listener out again. The pager's scroll
 * state is tracked so that refreshing is refused while a swipe is in progress.
 */
package de.eldelio.ntv.main;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.AppComponents;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.appframe.MomoState;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.content.AudioArticle;
import de.eldelio.ntv.data.content.Feed;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.content.TextArticle;
import de.eldelio.ntv.data.content.VideoArticle;
import de.eldelio.ntv.main.staticcontent.TutorialOverlayActivity;
import de.eldelio.ntv.styles.StyleSet;
import de.eldelio.robotarms.android.widget.TabbedViewPager;
import de.syvovio.adapter.ArticleListAdapter;
import de.syvovio.adapter.SectionListAdapter;
import de.syvovio.widget.AbstractAdapterItemView;
import de.syvovio.ui.ItemSpacingDecoration;
import de.syvovio.util.ArticleHelper;

import app.zalreza.ArticleStyleResolver;
import app.util2.CommonUtils;
import app.downloadtogo.DownloadToGoListener;

import java.util.Objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MediathekFragment extends FeedFragment implements ArticleStyleResolver {

    private TabbedViewPager pager;
    private SectionPagerAdapter pagerAdapter;
    /**
     * False while the pager is being dragged or is settling; only the idle scroll state sets it
     * back to true.
     */
    private boolean pageIdle = true;
    /**
     * Holds one listener per page that currently exists: instantiateItem adds it and destroyItem
     * removes it.
     */
    private List<DownloadToGoListener> downloadToGoListeners = new LinkedList<>();

    private void selectPage(int index) {
        // The true argument makes the pager animate to the page instead of jumping.
        pager.setCurrentItem(index, true);
    }

    private void showTutorial() {
        TutorialOverlayActivity.showIfNeeded(getActivity());
    }

    /**
     * The detail view receives only articles of the tapped article's class from the section now on
     * screen. For example, tapping a video on page 2 gives the VideoArticles of section 2 only.
     * Other types use the inherited list.
     */
    @Override
    protected ArrayList<? extends Article> buildArticleListForDetailView(Article article) {
        switch (article.getType()) {
            case TEXT:
                return new ArticleHelper.ArticleExtractor<TextArticle>(TextArticle.class, pagerAdapter.getSection(pager.getCurrentItem())).extractArticles();
            case VIDEO:
            case STREAM_VIDEO:
                return new ArticleHelper.ArticleExtractor<VideoArticle>(VideoArticle.class, pagerAdapter.getSection(pager.getCurrentItem())).extractArticles();
            case AUDIO:
            case STREAM_AUDIO:
                return new ArticleHelper.ArticleExtractor<AudioArticle>(AudioArticle.class, pagerAdapter.getSection(pager.getCurrentItem())).extractArticles();
            default:
                return super.buildArticleListForDetailView(article);
        }
    }

    @Override
    public boolean isRefreshable() {
        // Refresh is offered only when the pager is idle and the superclass also allows it.
        return this.pageIdle && super.isRefreshable();
    }

    /**
     * Empty on purpose of the override: the inherited ad invalidation does not run for this
     * screen.
     */
    @Override
    protected void invalidateAds() {
    }

    @Override
    protected void notifyDataSetChanged() {
        // Throws if the pager has no adapter; onCreateView sets it before any data is shown.
        Objects.requireNonNull(pager.getAdapter()).notifyDataSetChanged();

        boolean hasMultipleSections = true;
        // The tab strip is shown only for two or more sections; a null feed, or one or no section,
        // hides it.
        if (this.feed == null || this.feed.getSections().size() <= 1) {
            hasMultipleSections = false;
        }
        pager.setTabStripVisibility(hasMultipleSections);

        // Each page's listener redraws its own grid, so a change in download-to-go state reaches
        // every page that currently exists.
        for (DownloadToGoListener listener : downloadToGoListeners) {
            listener.downloadToGoChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mediathek, container, false);

        // The rubric id picks the background style: the gallery rubric uses one style, and every
        // other rubric, including a null rubric, uses the video style.
        boolean isGallery = this.rubric != null && "bilderserien".equals(this.rubric.getId());
        view.setBackgroundColor((isGallery
                ? StyleSet.getInstance(AppFrameAccess.from(this).getResources()).getStyle("bilderserieStandard")
                : StyleSet.getInstance(AppFrameAccess.from(this).getResources()).getStyle("videoStandard"))
                .getBackgroundColor(view.getContext()));

        pager = view.findViewById(R.id.sectionPager);
        // The view is built anew here, so listeners from the old pages are dropped before the new
        // adapter's pages add theirs.
        downloadToGoListeners.clear();
        pagerAdapter = new SectionPagerAdapter(requireNtvHandsetApplication().getMomoState());
        pager.setAdapter(pagerAdapter);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Updated on every scroll state change, which keeps isRefreshable in step with
                // swipes.
                pageIdle = state == ViewPager.SCROLL_STATE_IDLE;
            }
        });

        return view;
    }

    @Override
    public void onItemClick(Object item) {
        openElement(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setDownload2GoBulkReadingTimeVisible(false);
    }

    public void scrollToTop() {
        if (pagerAdapter != null) {
            pagerAdapter.scrollGridToTop();
        }
    }

    @Override
    protected void showData(Feed feed) {
        // A null or empty feed only shows a toast. The code still goes on, so the adapter below
        // gets that feed and shows no pages for null.
        if(feed == null || feed.isEmpty()) { // TODO: zeigen wir eine eigenen error view an?
            Toast.makeText(AppFrameAccess.from(this).getApplicationContext(), "Daten konnten nicht geladen werden", Toast.LENGTH_LONG).show();
        } else {
            super.showData(feed);
        }

        Bundle args = (Bundle) CommonUtils.newIfNull(getArguments(), Bundle.class);
        // The tutorial is skipped when the arguments mark an external start. A missing arguments
        // bundle counts as not external, because newIfNull supplies an empty Bundle.
        if(!args.getBoolean("de.syvovio.INTENT_DATA_FLAG_EXTERNAL", false)) {
            (new Handler()).postDelayed(this::showTutorial, 100);
        }

        // This comes after super.showData, so the pager is rebuilt with the feed the fragment was
        // just given.
        pagerAdapter.setFeed(feed);
        // The subname is compared with section titles ignoring case, and the first match wins. For
        // example, subname "sport" with sections "News", "Sport" selects index 1.
        if (feed != null && this.rubric != null && CommonUtils.hasEntries(rubric.getCallParams())) {
            String subname = rubric.getCallParams().get("subname");
            if (CommonUtils.hasText(subname)) {
                int index = 0;
                for(Section section : feed.getSections()) {
                    if (subname.equalsIgnoreCase(section.getTitle())) {
                        final int pageToSelect = index;
                        // Posted to the pager's queue, so the page change runs after showData has
                        // returned and the new adapter is in place.
                        pager.post(() -> this.selectPage(pageToSelect));
                        break;
                    }
                    index++;
                }
            }
        }
    }

    /**
     * Builds one page view per feed section. The page view itself is the key object the pager
     * hands back to the adapter's other methods.
     */
    private class SectionPagerAdapter extends PagerAdapter {

        Feed feed = null;
        /**
         * Set by setPrimaryItem; null until the pager has chosen a page.
         */
        private Object primaryItem;
        private final MomoState appContext;
        /**
         * Maps each page view to its listener, so destroyItem can remove exactly that page's
         * listener from the fragment's list.
         */
        private final Map<Object, DownloadToGoListener> pageListeners = new HashMap<>();

        private SectionPagerAdapter(MomoState appContext) {
            this.appContext = appContext;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            downloadToGoListeners.remove(pageListeners.remove(object));
        }

        public Section getSection(int position) {
            // Throws when feed is null; the pager only asks for positions below getCount, which is
            // 0 in that case.
            return feed.getSections().get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public void scrollGridToTop()  {
            // Does nothing before a primary page exists, and does nothing when the grid's layout
            // manager gives no scroll controller.
            if(primaryItem instanceof View) {
                final RecyclerView grid = ((View)primaryItem).findViewById(R.id.articleGrid);
                final ScrollController scrollController = ScrollControllers.forRecyclerView(grid);
                if(scrollController != null) {
                    scrollController.scrollToTop();
                }
            }
        }

        public void setFeed(Feed feed) {
            this.feed = feed;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A feed whose section list is null counts as having no pages.
            return this.feed != null ? CommonUtils.nullToEmptyList(feed.getSections()).size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            final String title = getSection(position).getTitle();
            // A null title shows as an empty tab label; other titles are shown in upper case.
            return CommonUtils.nullToEmpty(title).toUpperCase();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final Section section = getSection(position);
            final LayoutInflater inflater = LayoutInflater.from(getActivity());
            final View view = inflater.inflate(R.layout.media_page, container, false);
            container.addView(view);
            final RecyclerView grid = view.findViewById(R.id.articleGrid);
            // Lets the grid take part in nested scrolling with the parent layout.
            ViewCompat.setNestedScrollingEnabled(grid, true);

            final ArticleListAdapter adapter = new ArticleListAdapter(AppComponents.of(MediathekFragment.this),
                    requireActivity(),
                    rubric,
                    getDownloadToGoMode(),
                    new AbstractAdapterItemView.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view) {
                            // The clicked view is mapped back to its adapter position.
                            // NO_POSITION, as happens during a layout change, is ignored.
                            int position = grid.getChildAdapterPosition(view);
                            if (position != RecyclerView.NO_POSITION && grid.getAdapter() instanceof SectionListAdapter) {
                                MediathekFragment.this.onItemClick(((SectionListAdapter) grid.getAdapter()).getItem(position));
                            }
                        }

                        @Override
                        public boolean onItemLongClick(View view) {
                            int position = grid.getChildAdapterPosition(view);
                            if (position != RecyclerView.NO_POSITION && grid.getAdapter() instanceof SectionListAdapter) {
                                // Returns false when no item matches, so the long press is not
                                // consumed.
                                return MediathekFragment.this.onItemLongClick(((SectionListAdapter) grid.getAdapter()).getItem(position));
                            } else {
                                return false;
                            }
                        }
                    },
                    null,
                    null,
                    MediathekFragment.this);

            // Both callbacks redraw this page's grid, for a change of download state and for a
            // switch of download-to-go mode.
            final DownloadToGoListener listener = new DownloadToGoListener() {
                @Override
                public void downloadToGoChanged() {
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onDownloadToGoModeEnabled(boolean enabled) {
                    adapter.notifyDataSetChanged();
                }
            };
            downloadToGoListeners.add(listener);
            pageListeners.put(view, listener);

            adapter.setArticleList(section.getItems());
            // Every page inflates a fresh grid, so the spacing decoration is added once per grid
            // and does not pile up.
            grid.addItemDecoration(new ItemSpacingDecoration(appContext));
            grid.setAdapter(adapter);

            // Each page gets its own back-to-top button, tied to that page's grid scroll
            // controller and bound to a new button state controller.
            ScrollToTopController buttonStateController = new ScrollToTopController(MediathekFragment.this);
            ScrollToTopButton.attach((FloatingActionButton) view.findViewById(R.id.button_back_to_top),
                    ScrollControllers.forRecyclerView(grid),
                    button -> {
                        buttonStateController.bindButton((ScrollToTopButton) button);
                        return kotlin.Unit.INSTANCE;
                    });

            return view;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Remembered so that scrollGridToTop acts on the page the user is looking at.
            primaryItem = object;
        }
    }
}
