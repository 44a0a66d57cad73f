/*
 * Renders soccer fixtures into a table container. For each group of games it adds a title row,
 * then one row per game with team names, logos, score and live indicator, each followed by a
 * divider. An optional row with matchday and standings links comes last. Every clickable row or
 * link carries a SoccerDataWrapper tag saying what to open (game, plan or table). One shared click
 * listener hands that tag to the item listener from the constructor. Team logos load
 * asynchronously through LogoLoader, and each logo URL is set as its view's tag so the callback
 * can find the ImageView again. setData is the entry point and rebuilds everything.
 */
package de.eldelio.ntv.screenadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.BitmapCallback;
import de.eldelio.ntv.data.soccer.GroupOfGames;
import de.eldelio.ntv.data.soccer.SoccerConference;
import de.eldelio.ntv.data.soccer.SoccerFixtures;
import de.eldelio.ntv.data.soccer.SoccerGame;
import de.eldelio.ntv.lib.res.R;
import de.eldelio.ntv.main.soccer.LogoLoader;
import de.eldelio.robotarms.util.TextUtil;

import java.io.Serializable;

public class SoccerScoresScreenAdapter extends ScreenAdapter
{
	public static enum SOCCER_VIEW
	{
		PLAN,
		TABLE,
		GAME
	}

	/**
	 * createWrapper fills every field. soccerGame is null for PLAN and TABLE entries and set only
	 * for GAME entries.
	 */
	public static class SoccerDataWrapper implements Serializable
	{
		public SoccerGame soccerGame;
		public SoccerFixtures soccerFixtures;
		public SOCCER_VIEW soccerView;
		public String league;
		public String url;
	}

	/**
	 * Shared by game rows and by the matchday and standings links. It casts the view's tag, so
	 * every view it is attached to must carry a SoccerDataWrapper tag. With no listener, clicks
	 * are ignored.
	 */
	private final OnClickListener clickListener = new OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			if(listener!= null)
			{
				listener.onItemClick((SoccerDataWrapper)view.getTag());
			}
		}
	};

	/**
	 * Resolved once in the constructor from the application resources: liveColor for live scores,
	 * greyColor otherwise.
	 */
	private final int liveColor;
	private final int greyColor;
	
	ItemClickSupport.OnItemClickListener<SoccerDataWrapper> listener;

	public SoccerScoresScreenAdapter(final Context context, final View container, final ItemClickSupport.OnItemClickListener<SoccerDataWrapper> listener)
	{
		super(context, container);
		this.liveColor = NtvApplication.getInstance().getResources().getColor(R.color.ntvRed);
		this.greyColor = NtvApplication.getInstance().getResources().getColor(R.color.DarkGrey);
		this.listener = listener;
	}	
	
	
	private SoccerDataWrapper createWrapper(final SoccerGame game, final SOCCER_VIEW view, final String league, final String url)
	{
		SoccerDataWrapper w = new SoccerDataWrapper();
		w.soccerGame = game;
		// Every wrapper references the whole fixture set from getData(), not just the clicked
		// game.
		w.soccerFixtures = (SoccerFixtures)getData();
		w.soccerView = view;
		w.league = league;
		w.url = url;
		return w;
	}

	private CharSequence formatScore(final SoccerGame game)
	{
		// Example: score "2:1" with half-time "(1:0)" gives a bold "2:1" followed by " (1:0)"
		// inside one colored span. A null or empty half-time adds nothing after the bold score.
		String text = game.isLive() ? "<span style=\"color:#830009\">" : "<span style=\"color:#333333\">";
		text += "<b>" + game.getScore() + "</b>";
		if(game.getScoreHalfTime() != null && game.getScoreHalfTime().length() > 0)
		{
			text += " " + game.getScoreHalfTime();
		}
		text += "</span>";
		return Html.fromHtml(text);
	}

	private View createDividerView()
	{
		// attachToRoot is true, so inflating already appends the divider to the container, and the
		// returned view is the container itself. The row factories below inflate with no parent
		// and are added explicitly with addView.
		return getInflater().inflate(R.layout.item_divider, getContainer(), true);
	}

	private View createTimeRowView()
	{
		return getInflater().inflate(R.layout.table_row_soccer_scores_time, null);
	}

	private View createScoreRowView()
	{
		return getInflater().inflate(R.layout.table_row_soccer_score, null);
	}

	private View createMatchdayRowView()
	{
		return getInflater().inflate(R.layout.table_row_matchday_and_standing, null);
	}

	/**
	 * Clears and rebuilds the container on every call. The empty checks use getData(), while the
	 * rows come from fixtures.
	 */
	protected void showFixtures (final SoccerFixtures fixtures)
	{
		getContainer().removeAllViews ();
		
		// Null data shows getEmptyMessage(); a fixture set with no groups shows the text from
		// getEmptyMessageResId() instead.
		if (getData() == null) {
			TextView emptyView = (TextView)getInflater().inflate(R.layout.list_item_empty_message, null);
			emptyView.setText(getEmptyMessage());
			getContainer().addView(emptyView);
			return ;
		}

		if (((SoccerFixtures)getData()).getGroupsOfGames() == null || ((SoccerFixtures)getData()).getGroupsOfGames().size() < 1) {
			TextView emptyView = (TextView)getInflater().inflate(R.layout.list_item_empty_message, null);
			emptyView.setText(getEmptyMessageResId());
			getContainer().addView(emptyView);
			return ;
		}

		View v;
		TextView view;
		View scoreView;
		View logoView;


		// Makes sure column 3 of the table container is expanded before rows are added.
		if(getContainer().isColumnCollapsed(3))
		{
			getContainer().setColumnCollapsed(3, false);
		}

		// there may be liveGames, which we would like to highlight with an indicator
		boolean liveGamesInList = false;
		for (GroupOfGames group : fixtures.getGroupsOfGames())
		{
			v = createTimeRowView();
			view = (TextView)v.findViewById(R.id.matchTime);

			// prefix the title with the description if there is one
			if (TextUtil.isNotEmpty(group.getDescription())) {
				view.setText(group.getDescription() + " " + group.getTitle());
			} else {
				view.setText(group.getTitle());
			}

			getContainer().addView(v);
			createDividerView();

			//traverse list of games for a matchday
			for (final SoccerGame game : group.getGames())
			{
				v = createScoreRowView();
				// A conference entry hides the home name, both logos and the score, and shows only
				// the conference label in the guest-name slot. INVISIBLE keeps their space, so the
				// columns stay aligned with normal rows.
				if(game instanceof SoccerConference)
				{
					v.findViewById(R.id.nameHomeTeam).setVisibility(View.INVISIBLE);;
					v.findViewById(R.id.logoHomeTeam).setVisibility(View.INVISIBLE);;
					v.findViewById(R.id.score).setVisibility(View.INVISIBLE);
					v.findViewById(R.id.logoGuestTeam).setVisibility(View.INVISIBLE);;
					
					view = (TextView)v.findViewById(R.id.nameGuestTeam);
					view.setText(R.string.conference);
					
				} else {
					
					// home team
					view = (TextView)v.findViewById(R.id.nameHomeTeam);
					view.setText(game.getHomeTeam().getShortName());

					logoView = v.findViewById(R.id.logoHomeTeam);
					// The home logo is requested only for a non-empty URL; otherwise the ImageView
					// keeps what the layout gives it.
					if (!TextUtils.isEmpty(game.getHomeTeam().getMediumLogoUrl()))
					{
						// set the tag for re-use
						logoView.setTag(game.getHomeTeam().getMediumLogoUrl());
						// The drawable returned now is shown at once. When the callback fires, the
						// ImageView is looked up again by its URL tag, and if no view with that
						// tag is in the container any more, the bitmap is dropped.
						Drawable drawable = LogoLoader.get(getContext()).getLogo(game.getHomeTeam().getMediumLogoUrl(), new BitmapCallback() {
							@Override
							public void onBitmapLoaded(Bitmap bitmap)
							{
								// apply the icon
								ImageView logoView = (ImageView)getContainer().findViewWithTag(game.getHomeTeam().getMediumLogoUrl());
								if (logoView != null)
									logoView.setImageBitmap(bitmap);
							}
						});
						((ImageView)logoView).setImageDrawable(drawable);
					}					

					scoreView = v.findViewById(R.id.score);
					((TextView)scoreView).setText(formatScore(game));
					((TextView)scoreView).setTextColor(game.isLive() ? liveColor : greyColor);

					// guest team
					view = (TextView)v.findViewById(R.id.nameGuestTeam);
					view.setText(game.getGuestTeam().getShortName());

					logoView = v.findViewById(R.id.logoGuestTeam);

					// set the tag for re-use
					logoView.setTag(game.getGuestTeam().getMediumLogoUrl());
					Drawable drawable = LogoLoader.get(getContext()).getLogo(game.getGuestTeam().getMediumLogoUrl(), new BitmapCallback() {
						@Override
						public void onBitmapLoaded(Bitmap bitmap)
						{
							// apply the icon
							ImageView logoView = (ImageView)getContainer().findViewWithTag(game.getGuestTeam().getMediumLogoUrl());
							if (logoView != null)
								logoView.setImageBitmap(bitmap);
						}
					});
					((ImageView)logoView).setImageDrawable(drawable);

				}

				// set game as live
				v.findViewById(R.id.liveIndicator).setVisibility(game.isLive() ? View.VISIBLE : View.INVISIBLE);
				if(game.isLive())
				{
					liveGamesInList = true;
				} 

				// add onClick Tag
				v.setFocusable(true);
				// Every game row gets a GAME wrapper, with the group description as league and the
				// matchday URL as url, even when the row is not clickable.
				v.setTag(createWrapper(game, SOCCER_VIEW.GAME, group.getDescription(), group.getMatchdayUrl()));

				// A row is clickable only when the game has a non-empty ticker URL; otherwise its
				// chevron is hidden so it does not look tappable.
				if(game.getTickerUrl() != null && game.getTickerUrl().length() > 0)
				{
					v.setClickable(true);
					v.setOnClickListener(clickListener);
				}
				else
				{
					v.setClickable(false);
					View chevron = v.findViewById(R.id.chevron);
					chevron.setVisibility(View.INVISIBLE);
				}

				// add the row to the container and also add a divider
				getContainer().addView(v);
				createDividerView();
			}

			//////////////////////////////////////////////////////////////////////////
			// generic item for all groups: the matchDay and standings URLs if available //
			//////////////////////////////////////////////////////////////////////////
			if (TextUtil.isNotEmpty(group.getMatchdayUrl()) || TextUtil.isNotEmpty(group.getStandingUrl())) {
				// Added only when at least one of the two URLs exists. The missing link is set to
				// GONE, so it takes no space in the row.
				View vManual = createMatchdayRowView();
				
				View viewMatchDay = vManual.findViewById(R.id.matchDay); 
				if (TextUtil.isNotEmpty(group.getMatchdayUrl()))
				{
					viewMatchDay.setTag (createWrapper(null, SOCCER_VIEW.PLAN, group.getDescription(), group.getMatchdayUrl()));
					// Delegates to the shared clickListener, which reads this view's PLAN wrapper
					// and passes it on.
					viewMatchDay.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(final View view)
						{
							clickListener.onClick(view);
						}
					});
				}
				else {
					viewMatchDay.setVisibility (View.GONE);
				}
				
				View viewStanding = vManual.findViewById(R.id.standings);

				if (TextUtil.isNotEmpty(group.getStandingUrl())) {
					viewStanding.setTag(createWrapper(null, SOCCER_VIEW.TABLE, group.getDescription(), group.getStandingUrl()));

					viewStanding.setOnClickListener( new OnClickListener() {
						@Override
						public void onClick(final View view) {
							clickListener.onClick(view);
						}
					});
				} else {
					viewStanding.setVisibility(View.GONE);
				}

				getContainer ().addView (vManual);
			}
		}		
	}

	@Override
	protected void setData(final Object data)
	{
		// The data must be a SoccerFixtures or null; any other type makes the cast throw a
		// ClassCastException.
		showFixtures((SoccerFixtures)data);
	}

	@Override
	protected int getEmptyMessageResId()
	{
		return R.string.soccerNoMatchDayData;
	}
}
