/*
 * Supplies a list adapter over the Article entries of a Section and builds one ticker row per
 * article. setItems must run first: it keeps the section for style validation and reduces its
 * items to Articles, and getCount, getItem and getView all index that filtered list. Each row
 * shows a tinted content-type icon, and its date line, subheadline and headline take their colors
 * from the article's style. Flags on the article show or hide the ad, update and audio hints.
 */
package de.eldelio.ntv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.content.ContentTypeEnum;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.content.SectionItem;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.newsreader.lib.databinding.ListItemChannelTickerBinding;
import de.eldelio.ntv.styles.Style;
import de.eldelio.ntv.styles.StyleSet;
import de.eldelio.robotarms.graphics.ImageUtil;
import de.eldelio.robotarms.util.StandardUtil;
import de.syvovio.util.ArticleHelper;

import java.util.ArrayList;
import java.util.List;

public class NewsTickerAdapter extends BaseAdapter {

   /**
    * Holds only the Article items of the last section passed to setItems. Other SectionItem kinds
    * are skipped, so positions here need not match positions in the section's own item list.
    */
   protected final List<Article> channelItems = new ArrayList<Article>();
   private Context context;
   /**
    * Kept so getView can validate each article's style against its section; it stays null until
    * setItems runs.
    */
   private Section section;

   public NewsTickerAdapter(Context c) {

      super();
      this.context = c;
   }

   /**
    * Replaces the list rather than appending to it. A null getSectionItems would throw in the
    * for-each loop, and NewsTickerItemView.bind checks for null before calling this.
    */
   public void setItems(Section section) {

      this.section = section;
      channelItems.clear();
      for (SectionItem si : section.getSectionItems()) {
         if (si instanceof Article) {
            channelItems.add((Article) si);
         }
      }
   }

   public int getCount() {

      return channelItems.size();
   }

   public Object getItem(int position) {

      return channelItems.get(position);
   }

   public long getItemId(int position) {

      // The position doubles as the id, so ids are not tied to articles across setItems calls.
      return position;
   }

   public int getItemViewType(int position) {

      return 0;
   }

   public View getView(int position, final View convertView, final ViewGroup parent) {

      final Context context = parent.getContext();
      final ListItemChannelTickerBinding binding;
      // A recycled row is rebound through its binding. Only freshly inflated rows get the
      // application font, because a recycled row already received it when it was inflated.
      if (convertView != null) {
         binding = ListItemChannelTickerBinding.bind(convertView);
      } else {
         LayoutInflater inflater = LayoutInflater.from(this.context);
         binding = ListItemChannelTickerBinding.inflate(inflater, parent, false);
         ApplicationFont.applyFont(binding.getRoot());
      }

      final Article ressort = channelItems.get(position);

      // tickerType icon
      // video,audio,video_360, image_gallery
      final ImageView typeIcon = binding.typeIcon;
      // Video and special video share one icon. Each recognised type gets its drawable tinted with
      // the same icon tint color, and any other type hides the icon with GONE so it takes no space
      // in the row.
      if (ContentTypeEnum.VIDEO.equals(ressort.getContentType()) || ContentTypeEnum.SPECIAL_VIDEO.equals(ressort.getContentType())) {

         typeIcon.setImageDrawable(ImageUtil.getTintedDrawable(this.context, R.drawable.video_icon_simple, this.context.getResources()
                  .getColor(R.color.intention_iconTint)));
         typeIcon.setVisibility(View.VISIBLE);

      } else if (ContentTypeEnum.VIDEO_360.equals(ressort.getContentType())) {

         typeIcon.setImageDrawable(ImageUtil.getTintedDrawable(this.context, R.drawable.video_threesixty_icon_simple, this.context.getResources()
                  .getColor(R.color.intention_iconTint)));
         typeIcon.setVisibility(View.VISIBLE);
      } else if (ContentTypeEnum.IMAGE_GALLERY.equals(ressort.getContentType())) {

         typeIcon.setImageDrawable(ImageUtil.getTintedDrawable(this.context, R.drawable.image_gallery_icon_simple, this.context.getResources()
                  .getColor(R.color.intention_iconTint)));
         typeIcon.setVisibility(View.VISIBLE);
      } else if (ContentTypeEnum.AUDIO.equals(ressort.getContentType())) {

         typeIcon.setImageDrawable(ImageUtil.getTintedDrawable(this.context, R.drawable.audio_icon_simple, this.context.getResources()
                  .getColor(R.color.intention_iconTint)));
         typeIcon.setVisibility(View.VISIBLE);
      } else {
         typeIcon.setVisibility(View.GONE);
      }

      // styles
      ArticleHelper.validateStyle(section, ressort);
      // These names are read after validateStyle has run. The Style resolved from them supplies
      // every text color set below.
      final String stylenames = ressort.getStyles();
      final Style s = StyleSet.getInstance(context.getResources()).getStyle(stylenames);

      final TextView rubric = binding.date;
      // Each view is null-checked, so layouts that lack some of these views still bind.
      if (rubric != null) {
         // Upper-casing uses the default locale.
         rubric.setText(ressort.getTimeAndChannel().toUpperCase());
         rubric.setTextColor(s.getRubricColor(context));
      }

      final TextView subheadline = binding.subheadline;
      if (subheadline != null) {
         subheadline.setText(StandardUtil.noNull(ressort.getSubHeadline()));
         subheadline.setTextColor(s.getSubheadlineColor(context));
      }
      final TextView headline = binding.headline;
      if (headline != null) {
         headline.setText(StandardUtil.noNull(ressort.getHeadline()));
         headline.setTextColor(s.getHeadlineColor(context));
      }

      final TextView adHint = binding.adHint;
      if (adHint != null) {
         adHint.setVisibility(ressort.isAdvertisement() ? View.VISIBLE : View.GONE);
      }

      if (binding.updateHint != null) {
         // The update hint container is shown when either the update text or the audio indicator
         // applies. For example, an article that is not updated but has audio gives false | true =
         // true, so the container stays visible.
         boolean showTheSeparator = false; // by default the separator is hidden

         if (binding.updateHintText != null) {
            showTheSeparator |= ressort.isUpdated();
            binding.updateHintText.setVisibility(ressort.isUpdated() ? View.VISIBLE : View.GONE);
         }

         if (binding.audioIndicator != null) {
            showTheSeparator |= ressort.hasAudioFeature();
         }

         // The container's visibility is only set when the separator view exists in this layout.
         // Otherwise it keeps whatever state it was inflated or recycled with.
         if (binding.updateHintSeparator != null) {
            binding.updateHint.setVisibility(showTheSeparator ? View.VISIBLE : View.GONE);
         }
      }

      // The audio indicator is an included layout, so its visibility is set on that layout's root.
      if (binding.audioIndicator != null) {
         binding.audioIndicator.getRoot().setVisibility(ressort.hasAudioFeature() ? View.VISIBLE : View.GONE);
      }
      return binding.getRoot();
   }

   public int getViewTypeCount() {

      return 1;
   }
}
