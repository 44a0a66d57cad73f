/*
 * Shows five swipeable daily weather map images, titled with the weekday and date counted from
 * today. MapPageAdapter picks the map size whose diagonal is closest to the display's, builds one
 * URL per page from the WeatherRubric, and loads each image through an in-memory LRU cache,
 * falling back to FetchImageTask. Each page's scroll view reports its offset to
 * syncScrollPosition, which stores it, applies it to every live page and raises the tab strip
 * elevation, so all pages scroll in step. onViewCreated creates the adapter with the rubric from
 * the base class.
 */
package de.syvovio.weather;

import pixel.RubricPixelEvent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.Html;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.PagerAdapter;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.AppLocator;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.BitmapCallback;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.config.WeatherRubric;
import de.eldelio.ntv.tasks.FetchImageTask;
import de.eldelio.ntv.tracking.PixelBroker;
import de.eldelio.robotarms.android.widget.TabbedViewPager;
import de.syvovio.util.DateUtil;

import app.articlehtml.FeedUtils;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Date;

import app.util2.CommonUtils;

import actionbar.ActionBarTitles;

public class WeatherMapsFragment extends WeatherBaseFragment {
    private static final int MAX_POLLEN_DAYS = 5;
    private TabbedViewPager pager;

    private class MapPageAdapter extends PagerAdapter {
        /**
         * Number of pages, and of map URLs requested.
         */
        private final int PAGES = MAX_POLLEN_DAYS;
        /**
         * Candidate map sizes as width by height; only each candidate's diagonal length is
         * compared with the display diagonal.
         */
        private final PointF[] availableMapSizes = {
                new PointF(320, 379),
                new PointF(456, 541),
                new PointF(480, 569),
                new PointF(580, 688),
                new PointF(600, 711),
                new PointF(608, 721),
                new PointF(668, 792),
                new PointF(730, 865),
        };
        /**
         * Stays empty when the rubric is null, which makes getCount return 0 and the pager show no
         * pages.
         */
        private ArrayList<String> weatherMapUrls = new ArrayList<>(PAGES);
        /**
         * Live page holders keyed by position: filled in instantiateItem and cleared in
         * destroyItem, so scroll syncing reaches only attached pages.
         */
        private SparseArray<ViewHolder> activeViews = new SparseArray<>(PAGES);
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        /**
         * The cache budget is in kilobytes, one eighth of the maximum heap; a 256 MB heap gives
         * 262144 KB, and so a 32768 KB cache.
         */
        final int cacheSize = maxMemory / 8;
        private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Entry size in kilobytes to match the budget unit; a 730x865 bitmap at 4 bytes
                // per pixel has 2920 row bytes, and 2920 * 865 / 1024 gives 2466 KB.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
        /**
         * The map size stays 0 when there is no rubric; currentScrollPos is the offset shared by
         * all pages.
         */
        private int displayWidth = 0, weatherMapWidth = 0, weatherMapHeight = 0, currentScrollPos = 0;

        MapPageAdapter(Context context, WeatherRubric rubric) {
            super();
            if (rubric != null) {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = Objects.requireNonNull(wm).getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                displayWidth = size.x;
                // Starting at Float.MAX_VALUE lets the first candidate win at first, and the
                // strict comparison keeps the earlier candidate on ties. A 1080x1920 display has a
                // diagonal of about 2203, which is larger than every candidate, so the last size,
                // 730x865 with a diagonal of about 1132, is chosen.
                float diff = Float.MAX_VALUE;
                int bestMatchIndex = 0;
                float displaySize = PointF.length(size.x, size.y);
                for (int index = 0; index < availableMapSizes.length; index++) {
                    float calculatedDiff = Math.abs(displaySize - availableMapSizes[index].length());
                    if (calculatedDiff < diff) {
                        diff = calculatedDiff;
                        bestMatchIndex = index;
                    }
                }

                PointF bestMatch = availableMapSizes[bestMatchIndex];
                weatherMapWidth = (int) bestMatch.x;
                weatherMapHeight = (int) bestMatch.y;

                for (int i = 0; i < PAGES; i++) {
                    // The loop index is both the page position and the value passed to getMapUrl.
                    weatherMapUrls.add(rubric.getMapUrl(weatherMapWidth, weatherMapHeight, i));
                }
            }
        }

        /**
         * Shows the cached bitmap at once, or starts a fetch whose callback caches the result and
         * shows it only if the view still wants this URL.
         */
        private void loadMapImage(ImageView weatherMapView, String url, ProgressBar progressBar) {
            Bitmap bitmap = getFromInMemoryCache(url);
            if (bitmap == null) {
                // The placeholder is used only when nothing is shown yet, so a map that is already
                // visible stays on screen while a new one loads.
                if (weatherMapView.getDrawable() == null)
                    weatherMapView.setImageResource(R.drawable.map_placeholder);
                progressBar.setVisibility(View.VISIBLE);
                // The tag records the URL this view expects, so a late callback for another URL
                // does not overwrite it.
                weatherMapView.setTag(url);
                BitmapCallback task = b -> {
                    // The result is cached even when the view has moved on, so returning to the
                    // page hits the cache.
                    addImageToCache(url, b);
                    if (url.equals(weatherMapView.getTag())) {
                        weatherMapView.setImageBitmap(b);
                        progressBar.setVisibility(View.GONE);
                    }
                };
                NtvApplication app = AppLocator.getApplication(WeatherMapsFragment.this);
                // The task itself caches nothing, so this adapter's LRU cache is the only reuse of
                // fetched maps.
                new FetchImageTask(url, FetchImageTask.CachingStrategy.NONE, app.getApplicationContext()).execute(task);
            } else {
                weatherMapView.setImageBitmap(bitmap);
                progressBar.setVisibility(View.GONE);
            }
        }


        final void addImageToCache(String cacheKey, Bitmap bitmap) {
            // Empty keys and null bitmaps are dropped, so a failed fetch leaves no cache entry.
            if (!CommonUtils.hasText(cacheKey) || bitmap == null)
                return;
            synchronized (cache) {
                cache.put(cacheKey, bitmap);
            }
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removing the holder stops syncScrollPosition from touching a detached page.
            activeViews.delete(position);
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return weatherMapUrls.size();
        }

        final Bitmap getFromInMemoryCache(String cacheKey) {
            Bitmap bitmap;
            synchronized (cache) {
                bitmap = cache.get(cacheKey);
            }
            if (bitmap == null) {
                cache.remove(cacheKey);
            }
            return bitmap;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Context app = AppLocator.getApplication(WeatherMapsFragment.this);
            DateUtil.Day day = new DateUtil.Day(new Date());

            // Advances from today one day per position; position 2, for example, titles the page
            // with the day after tomorrow.
            for (int i = 0; i < position; i++) {
                day = day.nextDay();
            }

            Date date = new Date(day.getStart());

            // Fills the weatherFormatDay resource with the full weekday name and a day.month date,
            // and the result is parsed as HTML so the resource can carry markup.
            String formatString = app.getString(R.string.weatherFormatDay,
                    CommonUtils.formatDateWith(date, "EEEE"), CommonUtils.formatDateWith(date, "dd.MM."));

            return Html.fromHtml(formatString);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ViewHolder holder = new ViewHolder(container, position);
            activeViews.put(position, holder);
            container.addView(holder.page);
            // Posted so the shared offset is applied again after layout, when the scroll view has
            // content; the call in the constructor can come before that.
            holder.page.post(() -> holder.setScrollPosition(currentScrollPos));
            return holder.page;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        private void syncScrollPosition(int currentScrollPos) {
            this.currentScrollPos = currentScrollPos;
            // Elevation follows the scroll distance but is capped at defaultElevation, so at
            // offset 0 the tab strip is flat.
            pager.setTabStripElevation(Math.min(Math.abs(currentScrollPos), getResources().getDimension(R.dimen.defaultElevation)));
            // Every live page, including the one that scrolled, is set to the new offset.
            for (int index = 0; index < activeViews.size(); index++) {
                activeViews.valueAt(index).setScrollPosition(currentScrollPos);
            }
        }

        /**
         * One inflated map page: its image, progress bar and scroll view, tied to a pager
         * position.
         */
        private class ViewHolder {
            final View page;
            public int position;
            ImageView weatherMapView;
            ProgressBar weatherProgressBar;
            final NestedScrollView scrollView;

            public ViewHolder(@NonNull ViewGroup container, int position) {
                this.page = LayoutInflater.from(container.getContext()).inflate(R.layout.page_weather_maps, container, false);
                this.page.setTag(this);
                this.position = position;
                this.weatherMapView = page.findViewById(R.id.weatherMap);
                this.weatherProgressBar = page.findViewById(R.id.weatherProgressBar);
                this.scrollView = page.findViewById(R.id.mainScroller);
                setScrollPosition(currentScrollPos);

                // A user scroll on any page drives the shared offset for all pages.
                scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> syncScrollPosition(scrollY));

                // The pager asks only for positions below getCount, which keeps this index within
                // the URL list.
                loadMapImage(weatherMapView, weatherMapUrls.get(position), weatherProgressBar);
            }

            void setScrollPosition(int newScrollPos) {
                scrollView.setScrollY(newScrollPos);
            }

        }

    }

    public WeatherMapsFragment() {

    }

    /**
     * Reports the app's WEATHER rubric with this fragment's arguments when one exists, and sets
     * the action bar title whether or not it was found.
     */
    @Override
    protected void doPiCall() {
        NtvApplication app = AppLocator.getApplication(this);
        Rubric r = app.getRubricProvider().getRubric(MenuItemType.WEATHER, null);

        if (r != null) {
            PixelBroker.send(new RubricPixelEvent(r, getArguments()), app);
        }

        ActionBarTitles.setTitle(FeedUtils.getTitle(r), requireActivity());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weather_maps, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager = view.findViewById(R.id.weatherMapsPager);
        // Starts flat; syncScrollPosition raises it once the pages scroll.
        pager.setTabStripElevation(0);
        // A null rubric from the base class yields an adapter with no pages.
        pager.setAdapter(new MapPageAdapter(requireContext(), getWeatherRubric()));
    }


}
