/*
 * Builds and binds a news ticker for a Section that rotates sideways on its own. createView
 * inflates the layout and wraps its gallery in a ViewHolder, and bind fills that holder with a
 * fresh NewsTickerAdapter, indicator points and an auto-slide task. The ViewHolder owns the
 * scheduled future. Attaching to a window or lifting a finger starts auto-sliding, and detaching
 * or pressing down stops it. A background executor periodically posts the rotate runnable to the
 * UI thread, and clicks are mapped back into the article range before reaching the
 * OnSubItemClickListener.
 */
package de.eldelio.ntv.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import de.syvovio.widget.AbstractAdapterItemView;
import android.widget.AdapterView;

import com.jms.InfiniteGallery;

import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.view.PointSlider;
import de.eldelio.ntv.view.TouchInterceptor;
import de.eldelio.robotarms.util.Tag;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NewsTickerItemView extends AbstractAdapterItemView<Section> {

   private static final String TAG = Tag.of(NewsTickerItemView.class);
   /**
    * May be null, in which case item clicks are ignored.
    */
   private OnSubItemClickListener itemClickHandler;

   public NewsTickerItemView(Context context, OnSubItemClickListener itemClickHandler) {
      super(context);
      this.itemClickHandler = itemClickHandler;
   }

   @Override
   public View createView(ViewGroup container) {
      View view = getLayoutInflater().inflate(R.layout.section_content_newsticker, container, false);
      ViewHolder vh = new ViewHolder((AdapterView) view.findViewById(R.id.gallery));
      view.setTag(vh);
      // Ties the slide timer to window attachment, so a detached row has no rotation scheduled.
      view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

         @Override
         public void onViewAttachedToWindow(View v) {
            vh.startAutoSlide(6L);
         }

         @Override
         public void onViewDetachedFromWindow(View v) {
            vh.stopAutoSlide();
         }
      });

      // Only when the root is a TouchInterceptor are touches above or below the gallery routed to
      // the gallery.
      if (view instanceof TouchInterceptor) {

         class TouchInterceptHandler implements TouchInterceptor.OnInterceptTouchHandler, TouchInterceptor.OnTouchEventHandler {

            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
               // The InfiniteGallery does not inherit from ViewPager.
               if (!(vh.gallery.getTop() > ev.getY()) && !(vh.gallery.getBottom() < ev.getY())) {
                  // return false if the touch-event is in the range of the InfiniteGallery.
                  intercepted = false;
                  // Inside the gallery's vertical band the children receive the event directly.
                  // For example, with gallery top 100 and bottom 400, y 250 passes through, while
                  // y 50 or y 450 is intercepted.
                  return false;
               }
               intercepted = true;
               return true;
            }

            /**
             * Remembers the last intercept decision, so onTouchEvent only forwards events that
             * were intercepted.
             */
            boolean intercepted = false;

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
               if (!intercepted) {
                  return false;
               }
               // Intercepted events from outside the gallery's band are handed to the gallery, so
               // swipes there still move it.
               return vh.gallery.onTouchEvent(ev);
            }
         }
         TouchInterceptHandler th = new TouchInterceptHandler();
         TouchInterceptor ti = (TouchInterceptor) view;
         ti.setOnInterceptTouchEventHandler(th);
         ti.setOnTouchEventHandler(th);
      }

      ApplicationFont.applyFont(view);
      return view;
   }

   @Override
   public View bind(Section item, View convertView) {
      // Relies on the ViewHolder tag that createView sets; verifyView reports whether a view
      // carries one.
      final ViewHolder vh = (ViewHolder) convertView.getTag();
      final Section section = item;
      final Context context = getContext();

      // A new adapter is built on every bind. When getSectionItems is null, setItems is skipped
      // and the adapter stays empty.
      vh.adapter = new NewsTickerAdapter(context);
      if (section.getSectionItems() != null) {
         vh.adapter.setItems(section);
      }

      vh.pointSlider = new PointSlider(convertView.findViewById(R.id.pointSlider), R.id.gallery, R.id.wrapper);
      vh.gallery.setAdapter(vh.adapter);
      vh.gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Maps the gallery's raw position into the article range; for example, position 7 with
            // 3 articles gives 1.
            position = position % vh.adapter.getCount();
            // The range check keeps a negative raw position away from getItem, because a Java
            // remainder keeps the sign of the dividend.
            if (itemClickHandler != null && vh.adapter != null && position >= 0 && position < vh.adapter.getCount()) {
               final Object item = vh.adapter.getItem(position);
               if (item != null) {
                  itemClickHandler.onItemClick(item);
               }
            }
         }
      });

      vh.gallery.setOnTouchListener(new View.OnTouchListener() {

         @Override
         public boolean onTouch(View v, MotionEvent event) {
            // Returns false so the gallery still handles the touch itself. Only the slide timer
            // reacts: it pauses on press and restarts with a six-second delay on release or
            // cancel.
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
               vh.stopAutoSlide();
               break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
               vh.startAutoSlide(6);
               break;
            }
            return false;
         }
      });

      // On a recycled holder this cancels the timer from the previous bind. The new runnable is
      // assigned further down, so the startAutoSlide call at the end can schedule a fresh future.
      if (vh.autoSlideRunnable != null) {
         vh.autoSlideRunnable = null;
         vh.stopAutoSlide();

      }

      // Clears the points from the previous bind so their count matches the new adapter.
      vh.pointSlider.removePoints();

      // One point per gallery item, counted from the adapter.
      for (int i = 0; i < vh.adapter.getCount(); i++) {
         vh.pointSlider.addPoint(PointSlider.getImageView(context, R.drawable.pointslider_point, context.getResources().getDimension(
                  R.dimen.pointSliderPointSpace)));
      }

      // Runs on the UI thread through post. It checks visibility again because the post may arrive
      // after the gallery was hidden, and it casts the gallery to InfiniteGallery to rotate it one
      // step right.
      vh.autoSlideRunnable = new Runnable() {

         @Override
         public void run() {
            // maybe something has changed in the meantime so check everything again
            if (vh.gallery != null && vh.gallery.isShown()) {
               ((InfiniteGallery) vh.gallery).rotate(InfiniteGallery.Direction.RIGHT);
            }
         }
      };

      // Starts after six seconds. startAutoSlide does nothing with fewer than two articles or
      // while an earlier future is still pending.
      vh.startAutoSlide(6L);

      return convertView;
   }

   @Override
   public boolean verifyView(View convertView) {
      return convertView != null && convertView.getTag() instanceof ViewHolder;
   }

   /**
    * Per-row state shared by the listeners, the click handler and the timer. The gallery is fixed
    * when the holder is created; the other fields are replaced on each bind.
    */
   private static class ViewHolder {

      private NewsTickerAdapter adapter;
      private PointSlider pointSlider;
      private final AdapterView gallery;
      private ScheduledFuture<?> scheduledFuture = null;
      private Runnable autoSlideRunnable = null;

      public ViewHolder(final AdapterView gallery) {
         this.gallery = gallery;
      }

      /**
       * Keeps at most one live future: with a pending future, a null runnable or fewer than two
       * articles the call has no effect. If onViewAttachedToWindow calls this before any bind,
       * autoSlideRunnable is still null, so the check stops before adapter is read. The task first
       * fires after initialDelay seconds and then every six seconds on the application's executor.
       */
      public void startAutoSlide(final long initialDelay) {
         // autorefresh if enabled
         if (autoSlideRunnable != null && adapter.getCount() > 1 && (scheduledFuture == null || scheduledFuture.isDone()) // prevent illegal multiple calls
         ) {

            Log.v(TAG, "triggering auto refresh");
            final ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = NtvApplication.getCurrentApplication().getScheduledThreadPoolExecutor();
            scheduledFuture = scheduledThreadPoolExecutor.scheduleAtFixedRate(() -> {
               // maybe something has changed in the meantime
               if (autoSlideRunnable != null && pointSlider != null) {
                  final View contentView = pointSlider.getContentView();
                  if (contentView != null && contentView.isShown()) {
                     // The rotation is handed to the view's UI thread through post rather than run
                     // on the executor thread.
                     contentView.post(autoSlideRunnable);
                  }
               }
            }, initialDelay, 6, TimeUnit.SECONDS);
         }
      }

      public void stopAutoSlide() {
         Log.v(TAG, "cancelling auto refresh");
         if (scheduledFuture != null) {
            // cancel(true) may also interrupt a tick in progress. Nulling the handle lets the next
            // startAutoSlide schedule a new future.
            scheduledFuture.cancel(true);
            scheduledFuture = null;
         } else {
            Log.v(TAG, "could not cancel because handle is null");
         }
      }
   }
}
