/*
 * Supplies the rows of a list home-screen widget from stored teasers. onDataSetChanged reloads the
 * widget's configuration by its id, reads that rubric's teasers in chronological order and keeps
 * at most maxTeasers that pass the content-type filter. getCount and getViewAt then serve that
 * list, building each row as a RemoteViews of the binder's layout in the given package. The
 * configuration is shared between the two steps: getViewAt reads it lazily and onDataSetChanged
 * replaces it, so rows are bound with the settings loaded at the last refresh. Until the first
 * refresh the list is null and getCount returns zero.
 */
package de.eldelio.ntv.widget;

import android.widget.RemoteViews;

import de.eldelio.ntv.accessories.TeaserRepository;
import de.eldelio.ntv.accessories.db.TeaserInfo;
import de.eldelio.ntv.data.content.ContentTypeEnum;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.widget.binder.TeaserRemoteViewsBinder;
import de.eldelio.ntv.widget.config.WidgetConfiguration;
import de.eldelio.ntv.widget.config.WidgetConfigurationRepository;
import de.eldelio.robotarms.util.StandardUtil;

import java.util.ArrayList;
import java.util.List;

class TeaserInfoViewsFactory extends BaseRemoteViewsFactory
{
   public static final String TAG = TeaserInfoViewsFactory.class.getSimpleName();

   private TeaserRemoteViewsBinder teaserRemoteViewsBinder;
   private int maxTeasers;

   private final String packageName;
   private final int appWidgetId;

   /**
    * Filtered teasers in chronological order; null until the first onDataSetChanged, then replaced
    * as a whole on each refresh.
    */
   private List<TeaserInfo> data;

   private WidgetConfiguration widgetConfiguration = null;

   TeaserInfoViewsFactory( TeaserRemoteViewsBinder teaserRemoteViewsBinder, int maxTeasers, final String packageName, final int appWidgetId )
   {
      this.teaserRemoteViewsBinder = teaserRemoteViewsBinder;
      this.maxTeasers = maxTeasers;
      this.appWidgetId = appWidgetId;
      Log.d( TAG, String.format( "Creating factory for widget %d", appWidgetId ) );
      this.packageName = packageName;

      // Without a binder, falls back to a text-only row: the widget_list_row layout, no image, no
      // media indicator, and hasTeaserImage returning false.
      if ( this.teaserRemoteViewsBinder == null )
      {
         this.teaserRemoteViewsBinder = new TeaserRemoteViewsBinder()
         {
            @Override
            public int getTeaserLayout()
            {
               return R.layout.widget_list_row;
            }

            @Override
            protected void bindTeaserImage( final RemoteViews itemViews, final TeaserInfo teaserInfo )
            {
               // no images in list widget
            }

            @Override
            protected void bindMediaIndicator( final RemoteViews itemViews, final TeaserInfo teaserInfo )
            {
               // no media indicator in list widget
            }

            @Override
            public boolean hasTeaserImage( final WidgetConfiguration widgetConfiguration )
            {
               return false;
            }
         };
      }
   }

   @Override
   public int getCount()
   {
      return data != null ? data.size() : 0;
   }

   @Override
   public RemoteViews getViewAt( final int position )
   {
      // Checks position against data with StandardUtil.isValidIndex; if the check fails, null is
      // returned instead of a row.
      if ( StandardUtil.isValidIndex( position, data ) )
      {
         WidgetConfiguration config = getWidgetConfiguration();
         TeaserInfo teaserInfo = data.get( position );

         RemoteViews row = new RemoteViews( packageName, teaserRemoteViewsBinder.getTeaserLayout() );
         teaserRemoteViewsBinder.bind( row, teaserInfo, config );
         return row;
      }
      return null;
   }

   private WidgetConfiguration getWidgetConfiguration()
   {
      // Loaded once on demand and then kept, so getViewAt does not query the repository for every
      // row; onDataSetChanged overwrites it.
      if ( widgetConfiguration == null )
      {
         widgetConfiguration = WidgetConfigurationRepository.get().loadWidgetConfiguration( appWidgetId );
      }
      return widgetConfiguration;
   }

   @Override
   public void onCreate()
   {
      super.onCreate();
      Log.d( TAG, "Created" );
   }

   @Override
   public void onDestroy()
   {
      super.onDestroy();
      Log.d( TAG, "Destroyed" );
   }

   @Override
   public void onDataSetChanged()
   {
      super.onDataSetChanged();

      // Reloaded on every refresh so that changed rubric or filter settings take effect before the
      // teasers are chosen.
      widgetConfiguration = WidgetConfigurationRepository.get().loadWidgetConfiguration( appWidgetId );

      List<TeaserInfo> teasersChronologically = TeaserRepository.get().getTeasersChronologically( widgetConfiguration.getRubricId() );

      ArrayList<TeaserInfo> filteredData = new ArrayList<>();
      int actSize = 0;

      for ( TeaserInfo teaserInfo : teasersChronologically )
      {
         // Only teasers that pass the filter count toward the limit, so with maxTeasers 10 the
         // loop may read more than 10 teasers; a maxTeasers of zero or less yields an empty list.
         if ( actSize >= maxTeasers )
         {
            break;
         }

         if ( passFilter( teaserInfo, widgetConfiguration ) )
         {
            filteredData.add( teaserInfo );
            actSize++;
         }
      }

      // Assigned only after the list is complete, so the field never holds a partly filled list.
      data = filteredData;
   }

   private boolean passFilter( final TeaserInfo teaserInfo, WidgetConfiguration widgetConfiguration )
   {
      // Text teasers always pass, videos and image galleries pass unless the configuration filters
      // them out, and any other content type is dropped.
      return ( teaserInfo.getType() == ContentTypeEnum.TEXT ) //
          || ( teaserInfo.getType() == ContentTypeEnum.VIDEO && !filterVideos(widgetConfiguration) )//
          || ( teaserInfo.getType() == ContentTypeEnum.IMAGE_GALLERY && !filterImageGalleries(widgetConfiguration) );
   }

   private boolean filterImageGalleries(WidgetConfiguration widgetConfiguration)
   {
      return widgetConfiguration.isFilterImageGalleries();
   }

   private boolean filterVideos(WidgetConfiguration widgetConfiguration)
   {
      return widgetConfiguration.isFilterVideos();
   }
}
