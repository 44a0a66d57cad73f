/*
 * Fills a section's title row with the upper-cased title, the section's effective style colours,
 * an advertising hint and an optional action icon. A chevron appears only when the section links
 * to an HTTP URL. For sports sections whose sport supports push, the icon opens the soccer push
 * settings, and only for soccer. For regional news sections it opens the regional news settings
 * rubric; otherwise the icon is hidden. SectionAdapter also calls isHeaderClickable to decide
 * whether title rows are enabled.
 */
package de.eldelio.ntv.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import de.syvovio.widget.AbstractAdapterItemView;
import android.widget.ImageView;
import android.widget.TextView;

import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.appframe.ClickTargets;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.content.Section.Type;
import de.eldelio.ntv.data.content.SportsSection;
import de.eldelio.ntv.data.sport.Sports;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.appframe.AppLocator;
import de.eldelio.ntv.styles.Style;
import de.eldelio.ntv.styles.StyleSet;
import de.eldelio.ntv.util.HttpUtil;
import de.eldelio.robotarms.graphics.ImageUtil;
import de.eldelio.robotarms.util.StandardUtil;
import de.eldelio.robotarms.util.Views;

public class SectionTitleItemView extends AbstractAdapterItemView<Section> {

	private final OnSubItemClickListener subItemClickHandler;

	/**
	 * Package-private constructor without an item click listener; SectionAdapter uses it.
	 */
	SectionTitleItemView(Context context, OnSubItemClickListener subItemClickHandler) {
		this(context, null, subItemClickHandler);
	}
	
	public SectionTitleItemView(final Context context, final OnItemClickListener clickListener, OnSubItemClickListener subItemClickHandler) {
		super(context);
		this.setOnItemClickListener(clickListener);
        this.subItemClickHandler = subItemClickHandler;
	}
	
	@Override
	public View createView(final ViewGroup viewGroup) {
		// As in SectionHeaderItemView, the holder tag lets bind and verifyView recognise rows made
		// here.
		final View item = this.getLayoutInflater().inflate(R.layout.list_header, viewGroup, false);
        item.setTag(new ViewHolder(item));
        ApplicationFont.applyFont(item);
		return item;
	}

	@Override
	public View bind(final Section section, final View view) {
		final ViewHolder holder = (ViewHolder)view.getTag();
		
		if(holder != null) {
            // The style is looked up on each bind, since each section can carry its own effective
            // style.
            Style style = StyleSet.getInstance(view.getResources()).getStyle(section.getEffectiveStyle());
			// noNull makes a missing title show as empty text.
			holder.textView.setText(StandardUtil.noNull(section.getTitle()).toUpperCase());

			// Layouts without a hint icon only switch the chevron.
			if (holder.hintIcon != null){
			    if (section instanceof SportsSection &&
                        AppLocator.fromContext(getContext()).getSportsPushManager().supportsPush(((SportsSection)section).getSport())) {
			        final Sports sport = ((SportsSection)section).getSport();

                    holder.hintIcon.setImageDrawable(ImageUtil.getTintedDrawable(getContext(),
                            R.drawable.push_button, style.getHeaderForegroundColor(view.getContext())));
                    holder.hintIcon.setVisibility(View.VISIBLE);
                    // Only soccer reacts to a click; other push-capable sports show the icon, but
                    // a click does nothing.
                    holder.hintIcon.setOnClickListener(v -> {
                        if(sport == Sports.SOCCER) {
                            subItemClickHandler.onItemClick(AppLocator.fromContext(getContext()).getSportsPushManager().getSoccerSettingsRubric());
                        }
                    });
                    // The push icon takes the chevron's place, so the chevron is hidden even if
                    // the section has a URL.
                    Views.setGone(holder.chevron);
                } else if (section.getType() == Type.REGIONAL_NEWS) {

                    holder.hintIcon.setImageDrawable(ImageUtil.getTintedDrawable(getContext(),
                            R.drawable.ic_subsettings, style.getHeaderForegroundColor(view.getContext())));
                    // The settings rubric is looked up on each bind; if none is configured, the
                    // icon is hidden.
                    Rubric rubric = NtvApplication.getCurrentApplication().getRubricProvider().getRubric(MenuItemType.REGIONEWS_SETTINGS, null);
			        holder.hintIcon.setVisibility((rubric == null) ? View.GONE : View.VISIBLE);
			        holder.hintIcon.setOnClickListener(v -> {
                        Bundle argumentBundle = new Bundle();
                        // The click target receives IS_SUB_NAV_LEVEL set to true in its argument
                        // bundle.
                        argumentBundle.putBoolean("Bundle.IS_SUB_NAV_LEVEL", true);
                        ClickTargets.invokeClickTarget(getContext(), rubric, null, argumentBundle);
                    });
			        Views.setGone(holder.chevron, !isHeaderClickable(section));
                } else {
                    // The icon is hidden and made non-clickable so that a recycled row no longer
                    // shows or reacts to an earlier push or settings icon.
                    holder.hintIcon.setImageDrawable(ImageUtil.getTintedDrawable(getContext(),
                            R.drawable.chevron_dark, style.getHeaderForegroundColor(view.getContext())));
                    holder.hintIcon.setClickable(false);
                    holder.hintIcon.setVisibility(View.GONE);
                    Views.setGone(holder.chevron, !isHeaderClickable(section));
                }
            }else {
                Views.setGone(holder.chevron, !isHeaderClickable(section));
            }

			// Colours and the chevron tint are set on every bind, replacing values left from a
			// recycled row's earlier section.
			holder.header.setBackgroundColor(style.getHeaderBackgroundColor(view.getContext()));
			holder.textView.setTextColor(style.getHeaderForegroundColor(view.getContext()));
			if (holder.chevron != null){
			    holder.chevron.setImageDrawable(ImageUtil.getTintedDrawable(getContext(),
                        R.drawable.chevron_dark, style.getHeaderForegroundColor(view.getContext())));
            }

			// The ad hint shows only for advertising sections.
			Views.setGone(holder.adHint, !section.isAdvertising());
		}
		
		return view;
	}

	public static boolean isHeaderClickable(final Section section) {
		final String url = section.getUrl();
		// Both checks must pass: the URL must have content and be an HTTP URL.
		return StandardUtil.hasContent(url) && HttpUtil.isHttpUrl(url);
	}

	@Override
	public boolean verifyView(final View view) {
		return view != null && view.getTag() instanceof ViewHolder;
	}


	/**
	 * Caches the child view lookups made once per inflated row; bind checks hintIcon and chevron
	 * for null before using them.
	 */
	protected static class ViewHolder {
		private ImageView hintIcon;
		private ImageView chevron;
		private View header;
		private TextView textView;
		private View adHint;

		public ViewHolder(final View view) {
			this.hintIcon = (ImageView) view.findViewById(R.id.hint_icon);
			this.chevron = (ImageView) view.findViewById(R.id.chevron);
			this.header = view.findViewById(R.id.listSectionHeader);
			this.textView = (TextView) view.findViewById(R.id.titleText);
			this.adHint = view.findViewById(R.id.adHint);
		}
	}
}
