/*
 * Shows one Section, fetched from a SectionProvider on every call, as list rows: an optional title
 * or header row followed by content rows. Ticker, slider, follow-us and link-button sections get a
 * single content row drawn by one of ten own item views. All other sections hand their rows to a
 * wrapped ArticleListAdapter. View type numbers put the article adapter's types first and the own
 * item views after them, offset by its type count. Change notifications from the article adapter
 * are passed on, so the list refreshes when either adapter changes.
 */
package de.eldelio.ntv.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import de.syvovio.widget.AdapterItemView;
import android.widget.BaseAdapter;

import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.content.LinkButton;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.content.Section.Type;
import de.eldelio.ntv.data.content.SectionItem;
import de.eldelio.ntv.downloadtogo.DownloadToGoMode;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.refresh.AutoRefresherPool;
import de.eldelio.ntv.screenadapter.AbstractTableScreenAdapter;
import de.eldelio.ntv.screenadapter.SportTickerScreenAdapter;
import de.eldelio.robotarms.util.StandardUtil;
import de.syvovio.weather.WeatherTickerItemView;

import java.util.List;

@Deprecated
public class SectionAdapter extends BaseAdapter implements SectionItemProvider {

	private final SectionTitleItemView sectionTitleViewType;
	private final SectionHeaderItemView sectionHeaderViewType;
	private final StockTickerItemView stockTickerViewType;
	private final WeatherTickerItemView weatherTickerViewType;
	private final NewsTickerItemView newsTickerItemView;
	private final StoryFlashItemView storyFlashItemView;
	private final VideoTickerItemView videoTickerItemView;
	private final TeaserSliderItemView teaserSliderItemView;
	private final FollowUsItemView followUsItemView;
	private final LinkButtonItemView linkButtonItemView;

	/**
	 * The order of this array fixes the view type numbers: index i becomes
	 * articleListAdapter.getViewTypeCount() + i in indexOf, and getView subtracts that offset to
	 * find the item view again.
	 */
	private final AdapterItemView<Section>[] viewTypes;
	private final ArticleListAdapter articleListAdapter;
	/**
	 * Asked for the section on each call instead of holding a copy, so counts and view types
	 * follow whatever section the provider currently returns.
	 */
	private final SectionProvider sectionProvider;

	public SectionAdapter(Context context,
					  final Rubric rubric,
					  final SectionProvider provider,
					  DownloadToGoMode downloadToGoMode,
					  AbstractTableScreenAdapter.TableRowSelectionListener<SportTickerScreenAdapter.SportsDataWrapper> tableRowSelectionListener,
					  AutoRefresherPool autoRefresherPool,
					  final OnSubItemClickListener subItemClickHandler) {
		super();

		this.sectionProvider = provider;
		// The article adapter gets this adapter as its SectionItemProvider, so it reads its items
		// through getSectionItems.
		this.articleListAdapter = new ArticleListAdapter(context, rubric, this, downloadToGoMode,
				provider, autoRefresherPool, tableRowSelectionListener, subItemClickHandler);

		// Without this relay, a list bound to this adapter would not redraw when only the article
		// rows change.
		this.articleListAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				SectionAdapter.this.notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				SectionAdapter.this.notifyDataSetInvalidated();
			}
		});

		sectionTitleViewType = new SectionTitleItemView(context, subItemClickHandler);
		sectionHeaderViewType = new SectionHeaderItemView(context);
		stockTickerViewType = new StockTickerItemView(context);
		// The weather ticker gets this adapter's notifyDataSetChanged as a callback, so it can
		// make the whole list refresh.
		weatherTickerViewType = new WeatherTickerItemView(context, this::notifyDataSetChanged);
		newsTickerItemView = new NewsTickerItemView(context, subItemClickHandler);
		storyFlashItemView = new StoryFlashItemView(context, subItemClickHandler);
		videoTickerItemView = new VideoTickerItemView(context, subItemClickHandler);
		teaserSliderItemView = new TeaserSliderItemView(context, subItemClickHandler);
		followUsItemView = new FollowUsItemView(context);
		linkButtonItemView = new LinkButtonItemView(context);
		this.viewTypes = new AdapterItemView[] {
				sectionTitleViewType,
				sectionHeaderViewType,
				stockTickerViewType,
				weatherTickerViewType,
				newsTickerItemView,
				storyFlashItemView,
				videoTickerItemView,
				teaserSliderItemView,
				followUsItemView,
				linkButtonItemView
		};
	}

	@Override
	public int getCount() {
		// No section means an empty list; the counting helpers below call getSection() methods
		// without checking for null again.
		if (getSection() == null) {
			return 0;
		}
		// Example: a plain article section with 5 articles and a non-empty title gives 5 content
		// rows + 1 title row = 6 rows.
		return getContentCount() + getTitleCount();
	}

	private int getContentCount() {
		int result = 0;
		// These four kinds collapse into one content row, which is dropped when the section has no
		// content.
		if(isNewsTicker() || isTeaserSlider() || isVideoTicker() || isStoryFlash()) {
			result = isEmpty(getSection()) ? 0 : 1;
		}else if(isStockTicker()) {
			result = 1;
		}else if(isFollowUs()) {
			result = 1;
		}else if (isLinkButton()) {
			result = 1;
		}else if(isWeatherTicker()) {
			result = 1;
		}else {
			// A plain article section gets one row per article adapter item.
			result = articleListAdapter.getCount();
		}

		return result;
	}

	private boolean isEmpty(Section section) {
		// A weather ticker never counts as empty, so its row keeps full height in getView whatever
		// its content.
		if(isWeatherTicker()) {
			return false;
		}
		return section == null || section.isEmpty();
	}

	private int getTitleCount() {
		int result = 0;

		final Section section = getSection();
		// showHeader false removes the title row for every kind of section.
		if (section != null && !section.showHeader()) {
			return 0;
		}

		// Order matters: a header object wins over every kind-specific rule below.
		if (section != null && section.getHeader() != null) {
			result = 1;
		} else if (isStockTicker() && StandardUtil.hasContent(section.getTitle())) {
			result = 1;
		} else if (isLiveticker()) {
			result = 0;
		} else if (isVideoTicker()) {
			// A video ticker shows a title only when its content row exists, so an empty video
			// ticker has 0 rows in total.
			result = Math.min(getContentCount(), 1);
		} else if (isLinkButton()) {
			result = 0;
		} else if (isWeatherTicker()) {
			result = 1;
		} else {
			// Other sections need at least one article and a non-empty title.
			if (articleListAdapter.getCount() > 0 && StandardUtil.hasContent(section.getTitle())) {
				result = 1;
			}
		}
		return result;
	}

	/**
	 * Shifts past the title row; a negative result marks the title row itself. Example with one
	 * title row: position 0 gives -1, position 3 gives 2.
	 */
	private int getContentPosition(int position) {
		return position-getTitleCount();
	}

	@Override
	public Object getItem(final int position) {
		final int contentPosition = getContentPosition(position);
		
		// Title rows and the single row of a stock ticker, weather ticker or teaser slider return
		// the section itself instead of an article item.
		if (contentPosition >= 0 && !isStockTicker() && !isWeatherTicker() && !isTeaserSlider()) {
			return articleListAdapter.getItem(contentPosition);
		} else {
			return getSection();
		}
	}

	@Override
	public long getItemId(final int position) {
		final int titleCount = getTitleCount();
		// Only rows whose view type belongs to the article adapter take its ID. The title row and
		// the own item view rows all return the section's hashCode, so they share one ID.
		if (position >= titleCount && getSection().getType() != null && getItemViewType(position) < articleListAdapter.getViewTypeCount()) {
			return articleListAdapter.getItemId(position-titleCount);
		} else {
			return getSection().hashCode();
		}
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// A negative result means an article row; otherwise it indexes viewTypes. Example: an
		// article adapter with 3 types and a stock ticker type of 5 give index 2.
		final int itemViewType = this.getItemViewType(position) - articleListAdapter.getViewTypeCount();
		if (itemViewType >= 0) {
			// A recycled view is reused only if it carries this item view's holder; otherwise a
			// new one is inflated.
			if (!viewTypes[itemViewType].verifyView(convertView)) {
				convertView = viewTypes[itemViewType].createView(parent);
			}
			// With no content rows, the title row is hidden as well.
			convertView.setVisibility(getContentCount() == 0 ? View.GONE : View.VISIBLE);

			ViewGroup.LayoutParams params = convertView.getLayoutParams();
			if(params != null) {
				// An empty section shrinks the row to a height of 1 px; otherwise the row wraps
				// its content.
				params.height = isEmpty(getSection()) ? 1 : ViewGroup.LayoutParams.WRAP_CONTENT;
				
				convertView.setLayoutParams(params);
			}
			
			return viewTypes[itemViewType].bind(this.getSection(), convertView);
		} else {
			convertView = this.articleListAdapter.getView(position - getTitleCount(), convertView, parent);

			// The article adapter may return null, so a hidden empty view stands in for the row.
			if(convertView == null) {
				convertView = new View(parent.getContext());
				convertView.setVisibility(View.GONE);
			}

			View divider = convertView.findViewById(R.id.item_divider);
			if(divider != null) {
				// The divider on the list's last row is made INVISIBLE, which keeps its space; all
				// other rows show it.
				divider.setVisibility(position == this.getCount()-1 ? View.INVISIBLE : View.VISIBLE);
			}

			return convertView;
		}
	}

	@Override
	public int getViewTypeCount() {
		return this.articleListAdapter.getViewTypeCount() + viewTypes.length;
	}

	@Override
	public int getItemViewType(final int position) {
		final int titleCount = getTitleCount();
		if (position < titleCount) {
			// Mirrors the check order in getTitleCount: a header object selects the header view,
			// otherwise the plain title view is used.
			if(getSection() != null && getSection().getHeader() != null) {
				return indexOf(sectionHeaderViewType);
			}else{
				return indexOf(sectionTitleViewType);
			}
		} else {
			// Stocks are checked before any type, so a section carrying stocks always renders as a
			// stock ticker, whatever its type.
			if (isStockTicker()) {
				return indexOf(stockTickerViewType);
			} else if (isWeatherTicker()) {
				return indexOf(weatherTickerViewType);
			} else if (isNewsTicker()) {
				return indexOf(newsTickerItemView);
			} else if (isStoryFlash()) {
				return indexOf(storyFlashItemView);
			} else if (isVideoTicker()) {
				return indexOf(videoTickerItemView);
			} else if (isTeaserSlider()) {
				return indexOf(teaserSliderItemView);
			} else if (isFollowUs()){
				return indexOf(followUsItemView);
			} else if (isLinkButton()) {
				return indexOf(linkButtonItemView);
			} else {
			    // Article rows keep the article adapter's own type numbers, which lie below the
			    // offset of the own item views.
			    return this.articleListAdapter.getItemViewType(position - titleCount);
			}
		}
	}

	private boolean isLinkButton() {
		return getSection() instanceof LinkButton;
	}

	private boolean isFollowUs() {
		return Type.FOLLOW_US_CONTAINER.equals(this.getSection().getType());
	}

	private boolean isTeaserSlider() {
		return Type.TEASER_SLIDER.equals(this.getSection().getType());
	}

	private boolean isNewsTicker() {
		return Type.NEWS_TICKER.equals(this.getSection().getType());
	}

	private boolean isStoryFlash() {
		return Type.STORY_FLASH.equals(this.getSection().getType());
	}

	private boolean isVideoTicker() {
		return Type.VIDEO_TICKER.equals(this.getSection().getType());
	}

	private boolean isStockTicker() {
		return getSection() != null && getSection().getStocks() != null;
	}

	private boolean isWeatherTicker() {
		return getSection() != null && getSection().getType() == Type.WEATHER_TICKER;
	}

	/**
	 * A live ticker is recognised only by its title text, ignoring case.
	 */
	private boolean isLiveticker() {
		return getSection() != null && "LIVETICKER".equalsIgnoreCase(getSection().getTitle());
	}

	private int indexOf(final AdapterItemView<Section> viewType) {
		for (int i = 0; i < viewTypes.length; i++) {
			if (viewType == viewTypes[i]) {
				return this.articleListAdapter.getViewTypeCount() + i;
			}
		}
		// Every caller passes a member of viewTypes, so the -1 fallback is not reached from the
		// calls shown.
		return -1;
	}

	@Override
	public List<SectionItem> getSectionItems() {
		return this.getSection().getSectionItems();
	}
	
	private Section getSection() {
		return sectionProvider.getSection();
	}

	@Override
	public boolean isEnabled(final int position) {
		final int contentPosition = getContentPosition(position);

		// Here the news ticker is excluded rather than the teaser slider, unlike getItem. The
		// title row and the single row of a stock, weather or news ticker are enabled only when
		// the section's URL is an HTTP URL.
		if (contentPosition >= 0 && !isStockTicker() && !isWeatherTicker() && !isNewsTicker()) {
			return articleListAdapter.isEnabled(contentPosition);
		} else {
			return SectionTitleItemView.isHeaderClickable(getSection());
		}
	}

}
