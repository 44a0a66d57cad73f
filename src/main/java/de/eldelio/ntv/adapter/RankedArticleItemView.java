/*
 * Binds article teasers into rows of a layout chosen by the caller, showing a rank, a subheadline
 * and a headline. createView inflates the layout and caches its text views in a ViewHolder tag,
 * and bind fills whichever of them the layout contains. The rank comes from the teaser itself when
 * it is a RankedArticleTeaser. Otherwise it is the teaser's 1-based position in the
 * SectionItemProvider's items, and -1 when neither applies.
 */
package de.eldelio.ntv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import de.syvovio.widget.AbstractAdapterItemView;
import android.widget.TextView;

import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.data.ArticleTeaser;
import de.eldelio.ntv.newsreader.lib.R;
import de.syvovio.model.RankedArticleTeaser;

public class RankedArticleItemView extends AbstractAdapterItemView<ArticleTeaser> {

   private final int layoutResId;
   private final SectionItemProvider sectionItemProvider;

   /**
    * Package-private shortcut that passes no click listener.
    */
   RankedArticleItemView(Context context, int layoutResId, SectionItemProvider sectionItemProvider) {
      this(context, layoutResId, null, sectionItemProvider);
   }

   public RankedArticleItemView(Context context, int layoutResId, OnItemClickListener onItemClickListener, SectionItemProvider sectionItemProvider) {
      super(context);
      setOnItemClickListener(onItemClickListener);
      this.layoutResId = layoutResId;
      this.sectionItemProvider = sectionItemProvider;
   }

   @Override
   public View createView(ViewGroup container) {
      View view = getLayoutInflater().inflate(layoutResId, container, false);
      view.setTag(new ViewHolder(view));
      ApplicationFont.applyFont(view);
      return view;
   }

   @Override
   public View bind(ArticleTeaser item, View convertView) {
      final ViewHolder vh = (ViewHolder) convertView.getTag();

      final TextView position = vh.position;
      if (position != null) {
         // Shows -1 when no rank can be found. It shows 0 when the provider's list lacks the item,
         // since indexOf returns -1 and one is added.
         position.setText(String.valueOf(findIndexOfArticle(item)));
      }

      final TextView subheadline = vh.subheadline;
      if (subheadline != null) {
         subheadline.setText(item.getSubHeadline());
      }

      final TextView headline = vh.headline;
      if (headline != null) {
         headline.setText(item.getHeadline());
      }

      return convertView;
   }

   @Override
   public boolean verifyView(View convertView) {
      return convertView != null && convertView.getTag() instanceof ViewHolder;
   }

   private int findIndexOfArticle(final ArticleTeaser item) {
      if (item instanceof RankedArticleTeaser) {
         return ((RankedArticleTeaser) item).getRank();
      }

      // fallback: 1-based position within the provider's section items
      if (sectionItemProvider != null) {
         try {
            // For example, the third item in the list has index 2 and shows rank 3. Any exception
            // from the provider is swallowed, and the method then returns -1.
            return sectionItemProvider.getSectionItems().indexOf(item) + 1;
         } catch (Exception e) {
            // ignore exceptions while accessing sectionitems
         }
      }

      return -1;
   }

   private static class ViewHolder {

      public TextView position;
      public TextView headline;
      public TextView subheadline;

      /**
       * A layout without one of these ids leaves that field null, and bind skips null fields.
       */
      ViewHolder(final View itemRootView) {
         position = (TextView) itemRootView.findViewById(R.id.position);
         headline = (TextView) itemRootView.findViewById(R.id.headline);
         subheadline = (TextView) itemRootView.findViewById(R.id.subheadline);
      }
   }

}
