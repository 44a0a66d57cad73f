package de.eldelio.ntv.widget.binder;

import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.accessories.db.TeaserInfo;
import de.eldelio.ntv.appframe.LinkTarget;
import de.eldelio.ntv.widget.config.WidgetConfiguration;

/**
 * Fills a widget row with a teaser: its texts, its image and media indicator where the layout
 * has them, and the article link that a tap on the row opens.
 */
public abstract class TeaserRemoteViewsBinder
{
   public abstract int getTeaserLayout();

   protected abstract void bindTeaserImage( RemoteViews itemViews, TeaserInfo teaserInfo );

   protected abstract void bindMediaIndicator( RemoteViews itemViews, TeaserInfo teaserInfo );

   public boolean hasTeaserImage( final WidgetConfiguration widgetConfiguration )
   {
      return widgetConfiguration.isShowTeaserImages();
   }

   public void bind( final RemoteViews itemViews, final TeaserInfo teaserInfo, final WidgetConfiguration widgetConfiguration )
   {
      itemViews.setTextViewText( R.id.subheadline, teaserInfo.getSubHeadline() );
      itemViews.setTextViewText( R.id.headline, teaserInfo.getHeadline() );
      if ( hasTeaserImage( widgetConfiguration ) )
      {
         bindTeaserImage( itemViews, teaserInfo );
      }
      bindMediaIndicator( itemViews, teaserInfo );
      // The article's web address and the app's own link to it, which ExternalLinkReceiver opens;
      // the widget's click template supplies the rest.
      if ( teaserInfo.getLinkUrl() != null )
      {
         itemViews.setOnClickFillInIntent( R.id.widget_row, new Intent().setData( Uri.parse( teaserInfo.getLinkUrl() ) )
               .putExtra( "de.syvovio.INTENT_DATA_ARTICLE_APP_URL", LinkTarget.buildArticleUri( teaserInfo.getId() ).toString() ) );
      }
   }
}
