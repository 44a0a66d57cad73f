package de.eldelio.ntv.widget;

import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

/**
 * The rows of a widget's or an edge panel's list: subclasses give the count and the rows; one row
 * type, the default loading row, ids by position.
 */
public abstract class BaseRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory
{
   @Override
   public void onCreate()
   {
   }

   @Override
   public void onDataSetChanged()
   {
   }

   @Override
   public void onDestroy()
   {
   }

   @Override
   public RemoteViews getLoadingView()
   {
      return null;
   }

   @Override
   public int getViewTypeCount()
   {
      return 1;
   }

   @Override
   public long getItemId( final int position )
   {
      return position;
   }

   @Override
   public boolean hasStableIds()
   {
      return false;
   }
}
