/*
 * Shows one story as a ViewPager of article pages, each with a slowly zooming background image,
 * and advances on its own. The story comes from the arguments; StoryViewModel loads its section,
 * and fillStoryPages builds the adapter from it. Each page selection runs animatePage: when the
 * zoom ends, a runnable moves to the next page, or asks the hosting StoryflashActivity for the
 * next story, once at least MIN_TIME_TO_NEXT_PAGE_MS have passed since the page started. Touches
 * pause and resume that timer through shared timing fields. Taps move between pages, an upward
 * swipe opens the current article and a downward swipe finishes the activity.
 */
package de.syvovio.main.momo;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.util2.ViewUtils;
import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.content.ContentItem;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.content.StoryFlashArticle;
import de.eldelio.ntv.main.article.ArticleView;
import de.eldelio.ntv.tracking.PixelBroker;
import de.eldelio.ntv.view.RemoteImageView;
import de.syvovio.components.ui.widget.PointSlider;
import de.syvovio.util.AspectRatio;
import de.syvovio.util.SimpleAnimationListener;
import de.syvovio.util.SimpleAnimatorListener;
import de.eldelio.ntv.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class StoryFragment extends Fragment {
    private static final String ARG_STORY = "ntv.StoryFragment.STORY";
    private static final String ARG_REVERSE = "ntv.StoryFragment.REVERSE";
    /**
     * Minimum time from the start of a page to auto-advance. If the zoom runs longer, the advance
     * follows right after the zoom ends.
     */
    private static final long MIN_TIME_TO_NEXT_PAGE_MS = 10000;
    /**
     * Given in dp and converted to pixels on each tap; taps this close to either screen edge are
     * ignored.
     */
    private static final int SAMSUNG_EDGE_DEADZONE = 20;

    private ViewPager pager;
    private View storyIconContainer;
    private TextView storyName;
    private RemoteImageView storyThumbnailImage;
    private View logo;
    private PointSlider pointSlider;

    private StoryViewModel viewModel;
    private PageAnimator animator = null;
    /**
     * Set when an article opens; blocks further swipe gestures until onResume clears it, so a long
     * scroll cannot open the article twice.
     */
    private boolean articleOpening = false;

    private StoryFlashArticle story = null;
    /**
     * When set, the pager starts on the last page instead of the first.
     */
    boolean reverse = false;

    /**
     * Wall-clock time at which the current page may advance.
     */
    private long timeNextPageExpectedAt = 0;
    /**
     * Milliseconds left until advance, captured by pauseAnimation and used by resumeAnimation.
     */
    private long timeRemainToTextPage = 0;
    /**
     * Pending auto-advance. It is non-null only between the end of a zoom and the moment it runs
     * or gets replaced.
     */
    private Runnable nextPageRunnable = null;
    /**
     * Once the zoom has ended, pause and resume no longer touch the animator.
     */
    private boolean animationComplete = false;
    private ViewPager.OnPageChangeListener pageChangeListener = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so each story fragment loads and holds its own section.
        viewModel = new ViewModelProvider(this).get(StoryViewModel.class);

        Bundle arguments = getArguments();
        if (arguments != null) {
            story = (StoryFlashArticle) arguments.getSerializable(ARG_STORY);
            viewModel.init(story);
            reverse = arguments.getBoolean(ARG_REVERSE, false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_story, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        articleOpening = false;

        PagerAdapter adapter = pager.getAdapter();
        // A filled adapter means the pages already exist, as when coming back from an opened
        // article. The first fill starts its own animation in fillStoryPages.
        if ((adapter instanceof StoryAdapter) && adapter.getCount() > 0) {
            // wir haben einen adapter, muessen also gerade resumed...
            pager.post(() -> {
                int currentItem = pager.getCurrentItem();
                animateLogo();
                animatePage(currentItem, pager.findViewWithTag(currentItem), adapter);
            });
        }
    }

    private void animateLogo() {
        // Runs only while the logo is shown. It fades the logo out after 2 s, then fades in the
        // story icon and title. Fill-after keeps the final alpha, and the views become VISIBLE as
        // their fade starts.
        if(ViewUtils.isVisible(logo)) {

            // Logo Ausblenden (fade out)
            Animation fadeOut = AnimationUtils.loadAnimation(requireContext(), R.anim.fade_out);
            fadeOut.setFillAfter(true);
            fadeOut.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {

                    logo.setVisibility(View.GONE);

                    // Titel einblenden (fade in)
                    Animation fadeIn = AnimationUtils.loadAnimation(requireContext(), R.anim.fade_in);
                    fadeIn.setFillAfter(true);
                    fadeIn.setAnimationListener(new SimpleAnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            storyIconContainer.setVisibility(View.VISIBLE);
                        }
                    });
                    storyIconContainer.startAnimation(fadeIn);

                    Animation storyNameFadeIn = AnimationUtils.loadAnimation(requireContext(), R.anim.fade_in);
                    storyNameFadeIn.setFillAfter(true);
                    storyNameFadeIn.setAnimationListener(new SimpleAnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            storyName.setVisibility(View.VISIBLE);
                        }
                    });
                    storyName.startAnimation(storyNameFadeIn);
                }
            });
            logo.postDelayed(() -> logo.startAnimation(fadeOut), 2_000);
        }
    }

    public static StoryFragment instantiate(StoryFlashArticle story, boolean reverse) {
        StoryFragment fragment = new StoryFragment();
        Bundle bundle = createArguments(story, reverse);

        fragment.setArguments(bundle);
        return fragment;
    }

    public static Bundle createArguments(StoryFlashArticle story, boolean reverse) {
        return createArguments(story, reverse, new Bundle());
    }

    public static Bundle createArguments(StoryFlashArticle story, boolean reverse, @Nullable Bundle bundle) {
        // A passed bundle keeps its other entries and gets both keys added or overwritten.
        if (bundle == null) {
            bundle = new Bundle();
        }

        Bundle finalBundle = bundle;
        finalBundle.putSerializable(ARG_STORY, story);
        finalBundle.putBoolean(ARG_REVERSE, reverse);
        return finalBundle;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pager = view.findViewById(R.id.story_pages);
        logo = view.findViewById(R.id.ntv_logo);
        storyIconContainer = view.findViewById(R.id.story_icon);
        storyThumbnailImage = storyIconContainer.findViewById(R.id.story_thumbnail);
        storyName = view.findViewById(R.id.title);
        // Page-indicator points live in the story root; StoryAdapter rebuilds them on each fill.
        pointSlider = new PointSlider(view.findViewById(R.id.story_root), R.id.story_pages, R.id.points);

        animator = new PageAnimator();

        // Bound to the view lifecycle, so sections arrive only while the view exists. Every new
        // emission rebuilds the pager.
        viewModel.getStoryItems().getLiveData().observe(getViewLifecycleOwner(), this::fillStoryPages );

        if (story != null) {
            // Square thumbnail for the story icon, at 120 in the size argument.
            storyThumbnailImage.load(Utils.calculateUrl(story.getImage(), AspectRatio.AR_1BY1, 120), true);
            storyName.setText(Html.fromHtml(story.getHeadline()));
        }

        final GestureDetectorCompat detector = new GestureDetectorCompat(requireContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(final MotionEvent event) {
                float touchXAsPx = event.getRawX();
                DisplayMetrics displayMetrics = requireContext().getResources().getDisplayMetrics();
                // Example: density 3 gives a 60 px dead zone.
                float deadzoneInPx = SAMSUNG_EDGE_DEADZONE * displayMetrics.density;

                // The back zone runs from the dead zone to width/2.7; everything from there to the
                // right dead zone goes forward. Example: width 1080 at density 3 makes taps at
                // 61–400 px go back and 401–1019 px go forward.
                if (touchXAsPx > deadzoneInPx && touchXAsPx <= displayMetrics.widthPixels / 2.7f) {
                    // Left side, means go backwards
                    int position = pager.getCurrentItem();
                    // On the first page, going back moves to the previous story through the
                    // activity.
                    if (position - 1 >= 0) {
                        pager.setCurrentItem(position - 1, true);
                    } else {
                        FragmentActivity activity = getActivity();
                        if (activity instanceof StoryflashActivity) {
                            ((StoryflashActivity) activity).previousStory();
                        }
                    }
                    PixelBroker.trackClickStoryflash("story", "manuell", "click-links", AppFrameAccess.getTrackingPage(StoryFragment.this));
                } else if (touchXAsPx < displayMetrics.widthPixels - deadzoneInPx && touchXAsPx > displayMetrics.widthPixels / 2.7f) {
                    // Right side, means go forwards
                    int position = pager.getCurrentItem();
                    // On the last page, or with no adapter, going forward moves to the next story.
                    if (pager.getAdapter() != null && position + 1 < pager.getAdapter().getCount()) {
                        pager.setCurrentItem(position + 1, true);
                    } else {
                        FragmentActivity activity = getActivity();
                        if (activity instanceof StoryflashActivity) {
                            ((StoryflashActivity) activity).nextStory();
                        }
                    }
                    PixelBroker.trackClickStoryflash("story", "manuell", "click-rechts", AppFrameAccess.getTrackingPage(StoryFragment.this));
                }
                return super.onSingleTapConfirmed(event);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Positive when the finger moved up.
                float deltaY = e1.getRawY() - e2.getRawY();
                Log.d("StoryFragment", "onScroll(" + e1 + ", " + e2 + "), articleOpening=" + articleOpening);
                // Needs more than 150 dp of upward travel, and more vertical than horizontal
                // movement. Example: at density 3 that is over 450 px upward. It opens the article
                // of the current page.
                if (!articleOpening && (deltaY / getResources().getDisplayMetrics().density) > 150 && (Math.abs(e1.getRawX() - e2.getRawX()) < deltaY)) {
                    // open current article
                    PagerAdapter adapter = pager.getAdapter();
                    if(adapter  instanceof StoryAdapter){
                        openArticle(((StoryAdapter) adapter).pages.get(pager.getCurrentItem()));
                        return true;
                    }
                } else if (!articleOpening && deltaY < 0 && (Math.abs(deltaY) / getResources().getDisplayMetrics().density) > 150 && (Math.abs(e1.getRawX() - e2.getRawX()) < Math.abs(deltaY))) {
                    requireActivity().finish();
                    return true;
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float deltaY = e1.getRawY() - e2.getRawY();
                Log.d("StoryFragment", "onFling(" + e1 + ", " + e2 + "), articleOpening=" + articleOpening);
                // A fling has no distance threshold: any fling that is mostly vertical opens the
                // article (up) or finishes the activity (down).
                if (!articleOpening && deltaY > 0 && (Math.abs(e1.getRawX() - e2.getRawX()) < deltaY)) {
                    PagerAdapter adapter = pager.getAdapter();
                    if(adapter  instanceof StoryAdapter){
                        openArticle(((StoryAdapter) adapter).pages.get(pager.getCurrentItem()));
                        return true;
                    }
                } else if (!articleOpening && deltaY < 0 && (Math.abs(e1.getRawX() - e2.getRawX()) < Math.abs(deltaY))) {
                    requireActivity().finish();
                    return true;
                }
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });
        // Touch-down freezes the zoom and the advance timer, and touch-up restarts them. Every
        // event is still passed on to the gesture detector.
        pager.setOnTouchListener((v, event) -> {
            Log.d("StoryFragment", "onTouch(" + event.getAction() + ")");
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                pauseAnimation();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                resumeAnimation();
            }
            return detector.onTouchEvent(event);
        });
    }

    private void fillStoryPages(Section section) {
        // Null or empty sections leave the current pager content as it is.
        if (section == null || section.isEmpty()) {
            // nothing to do...
            return;
        }

        final StoryAdapter adapter = new StoryAdapter(section);
        pager.setAdapter(adapter);
        // Reverse starts on the last page. max keeps the index at 0 when the section holds no
        // Article items.
        pager.setCurrentItem(reverse ? Math.max(adapter.getCount() - 1, 0):0, false);

        FragmentActivity activity = getActivity();
        if (activity instanceof StoryflashActivity) {
            ((StoryflashActivity) activity).addPi();
        }

        // Removes the listener from an earlier fill, so repeated emissions do not stack listeners.
        if (pageChangeListener != null) {
            pager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            // Last scroll state seen. A selection made while the pager is not idle counts as a
            // swipe for tracking.
            int state = 0;
            int prevPos = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                View view = pager.findViewWithTag(position);
                // While not resumed, onResume starts the animation later.
                if(isResumed()) {
                    animatePage(position, view, adapter);
                }
                if (state != ViewPager.SCROLL_STATE_IDLE && prevPos != position) {
                    // Direction comes from the previous position. Example: 2 → 3 is tracked as
                    // "swipe-links".
                    PixelBroker.trackClickStoryflash("story", "manuell", prevPos < position ? "swipe-links" : "swipe-rechts", AppFrameAccess.getTrackingPage(StoryFragment.this));
                }
                prevPos = position;
                FragmentActivity activity = getActivity();
                if (activity instanceof StoryflashActivity) {
                    ((StoryflashActivity) activity).addPi();
                }
            }

            @Override
            public void onPageScrollStateChanged(int newState) {
                state = newState;
            }
        };
        pager.addOnPageChangeListener(pageChangeListener);

        // The initial page animation is posted so the page view is laid out before findViewWithTag
        // runs.
        pager.post(() -> {
            if(isResumed()){
                animateLogo();
                int currentItem = pager.getCurrentItem();
                animatePage(currentItem, pager.findViewWithTag(currentItem), adapter);
            }
        });
    }

    private void pauseAnimation() {
        // Before the zoom ends, only the animator is paused; timeNextPageExpectedAt stays fixed
        // while it waits.
        if(!animationComplete) {
            animator.pause();
        }
        if(nextPageRunnable != null) {
            // Stores what is left of the minimum time and cancels the pending advance.
            timeRemainToTextPage = timeNextPageExpectedAt - System.currentTimeMillis();
            pager.removeCallbacks(nextPageRunnable);
        }
    }

    private void resumeAnimation() {
        if(!animationComplete) {
            animator.resume();
        }
        if(nextPageRunnable != null) {
            // Reschedules the advance with the time stored at pause, clamped at 0. Example: 3000
            // ms left at touch-down makes it fire 3 s after touch-up.
            timeNextPageExpectedAt = System.currentTimeMillis() + timeRemainToTextPage;
            pager.postDelayed(nextPageRunnable, Math.max(0,timeRemainToTextPage));
        }
    }

    private void animatePage(int currentPage, View pageView, PagerAdapter adapter) {
        // calculate until next page...
        timeNextPageExpectedAt = System.currentTimeMillis() + MIN_TIME_TO_NEXT_PAGE_MS;
        timeRemainToTextPage = MIN_TIME_TO_NEXT_PAGE_MS;
        animationComplete = false;

        if(nextPageRunnable != null) {
            pager.removeCallbacks(nextPageRunnable);
            nextPageRunnable = null;
        }
        // Posted so the page view passed in is attached before the zoom starts.
        pager.post(() -> animator.animatePage(pageView, new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animationComplete = true;

                if(nextPageRunnable != null) {
                    pager.removeCallbacks(nextPageRunnable);
                }
                // The runnable clears itself first, so a later pause or resume does not reschedule
                // an advance that already ran.
                nextPageRunnable = () -> {
                    nextPageRunnable = null;
                    // currentPage is captured per page. Past the last page the activity moves on
                    // to the next story.
                    if (currentPage + 1 < adapter.getCount()) {
                        pager.setCurrentItem(currentPage + 1, true);
                    } else {
                        FragmentActivity activity = getActivity();
                        if (activity instanceof StoryflashActivity) {
                            ((StoryflashActivity) activity).nextStory();
                        }
                    }
                    PixelBroker.trackClickStoryflash("story", "automatisch", null, AppFrameAccess.getTrackingPage(StoryFragment.this));
                };
                // The delay is what remains of the minimum time. Example: a 4 s zoom waits about 6
                // s more, and a 12 s zoom advances at once.
                pager.postDelayed(nextPageRunnable, Math.max(0, timeNextPageExpectedAt - System.currentTimeMillis()));
            }
        }));
    }

    private void openArticle(Article article) {
        FragmentActivity activity = getActivity();
        // Only activities implementing ArticleView can open articles. The flag is set before
        // opening, so gestures during the transition are ignored.
        if (activity instanceof ArticleView) {
            articleOpening = true;
            ((ArticleView) activity).openArticle(article);
        }
    }

    private class StoryAdapter extends PagerAdapter {

        List<Article> pages = new ArrayList<>();

        /**
         * Keeps only Article items and adds one indicator point for each, so points and pages stay
         * in step.
         */
        StoryAdapter(Section section) {
            pointSlider.removePoints();
            float pointWidth = getResources().getDimension(R.dimen.pointSliderPointStorySpace);
            for (ContentItem contentItem : section.getItems()) {
                if (contentItem instanceof Article) {
                    pages.add((Article) contentItem);
                    pointSlider.addPoint(PointSlider.getImageView(requireActivity(), R.drawable.pointslider_point_story, pointWidth));
                }
            }

        }
        
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, @NonNull Object object) {
            // The page view itself serves as the key object returned by instantiateItem.
            return object == view;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View pageView = getLayoutInflater().inflate(R.layout.page_storyflash, container, false);
            // The position tag lets findViewWithTag locate this page for animation.
            pageView.setTag(position);

            Article article = pages.get(position);
            RemoteImageView imageView = pageView.findViewById(R.id.background_image_view);
            imageView.load(Utils.calculateUrl(article.getImage(), AspectRatio.AR_3BY4, 1080), true);

            ((TextView) pageView.findViewById(R.id.subheadline)).setText(article.getSubHeadline());
            ((TextView) pageView.findViewById(R.id.headline)).setText(article.getHeadline());

            container.addView(pageView);
            return pageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Holds one zoom animator that is reused for every page, with a single current target.
     */
    private class PageAnimator {
        View animatedView = null;
        /**
         * Loaded when the class is created, so it needs an attached context; that is why it is
         * built in onViewCreated.
         */
        Animator zoom = AnimatorInflater.loadAnimator(requireContext(), R.animator.grow_slowly);
        private Animator.AnimatorListener listener = null;

        void animatePage(View pageView, Animator.AnimatorListener listener) {
            // Listeners are removed before cancel, because cancelling an Animator calls
            // onAnimationEnd, which would let the old page schedule an advance.
            zoom.removeAllListeners();
            this.listener = listener;

            zoom.cancel();
            if (animatedView != null) {
                animatedView = null;
            }
            if (pageView != null) {
                animatedView = pageView.findViewById(R.id.background_image_view);
            }

            // Without a page view or background image, no zoom starts and no listener fires, so
            // that page schedules no auto-advance.
            if(animatedView != null) {
                zoom.addListener(listener);
                zoom.setTarget(animatedView);
                zoom.start();
            }
        }

        void pause() {
            zoom.pause();
        }

        void resume() {
            zoom.resume();
        }
    }
}
