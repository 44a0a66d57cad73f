/*
 * Shows the live ticker for one soccer match or conference: a header flipper with score, teams and
 * logos, above a four-tab pager of message lists (all, goals, cards) and a formations list.
 * onCreate takes the game from saved state or fragment arguments, and onCreateView binds the
 * views, builds the adapters and renders it through showGame. loadTicker fetches and parses the
 * ticker URL in a BackgroundTask, merges the result into the held game and redraws. onResume
 * schedules a forced loadTicker every 45 seconds on the application's shared scheduled executor,
 * and onPause cancels it. The adapters exist only after onCreateView, so the show and update
 * methods need the view to be built first.
 */
package de.eldelio.ntv.main.soccer;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import de.eldelio.ntv.adapter.MatchFormationsAdapter;
import de.eldelio.ntv.adapter.MessagesAdapter;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.net.UrlRequest;
import de.eldelio.ntv.data.BitmapCallback;
import de.eldelio.ntv.data.soccer.SoccerConference;
import de.eldelio.ntv.data.soccer.SoccerGame;
import de.eldelio.ntv.data.soccer.SoccerMatchFormations;
import de.eldelio.ntv.data.soccer.SoccerTeam;
import de.eldelio.ntv.data.soccer.SoccerTickerData;
import de.eldelio.ntv.data.soccer.SoccerTickerData.Message;
import de.eldelio.ntv.data.soccer.TickerEventType;
import de.eldelio.ntv.main.MainActivityCallback;
import de.eldelio.ntv.resources.app.R;
import de.eldelio.ntv.tasks.BackgroundTask;
import de.eldelio.ntv.xmlparser.soccer.FormationsParser;
import de.eldelio.ntv.xmlparser.soccer.GameParser;
import app.util2.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SoccerMatchTickerFragment extends Fragment
{
	private static final String logTag = LogUtil.getLogTag(SoccerMatchTickerFragment.class);

	/**
	 * Tab titles in pager order; index i labels the page backed by pageAdapters.get(i).
	 */
	private static final String[] tabTitles = { "Alles", "Tore", "Karten", "Aufstellung" };

	/** decides in which direction the arrows will be shown */
	public static enum ARROW_VISIBILITY { BOTH, LEFT, RIGHT };

	/**
	 * Receives clicks on the two header arrows; while no listener is set, updateArrowVisibility
	 * hides both arrows.
	 */
	public interface ArrowListener
	{
		void onRightArrowClick();
		void onLeftArrowClick();
	}

	/**
	 * Called after each successful ticker fetch with the game held before the fetch, which was
	 * updated in place, or null if no game was held.
	 */
	public interface GameListener
	{
		void onGameUpdated(SoccerGame game);
	}

	/**
	 * Both colors are read from resources in onCreateView; getScoreColor uses the first for live
	 * games and the second otherwise.
	 */
	private int liveColor;
	private int finishedColor;

	/**
	 * One adapter per pager tab, created in onCreateView and null before it.
	 */
	private MessagesAdapter allEventsAdapter;
	private MessagesAdapter goalsAdapter;
	private MessagesAdapter cardsAdapter;
	private MatchFormationsAdapter formationsAdapter;
	private ArrowListener arrowListener = null;
	private GameListener gameListener;

	private ViewFlipper infoFlipper;
	private View infoLiveIndicator;

	/**
	 * Which arrows may show; null hides both, and it is stored under the bundle key
	 * "matchPageArrows".
	 */
	private ARROW_VISIBILITY arrowVisibility;

	private SoccerGame game;

	private TextView matchTimeView;
	private View liveIndicator;
	private TextView scoreView;
	private TextView halfTimeScoreView;
	private TextView homeTeamNameView;
	private ImageView homeLogoView;
	private TextView guestTeamNameView;
	private ImageView guestLogoView;

	/**
	 * List index equals pager position: 0 all, 1 goals, 2 cards, 3 formations.
	 */
	private List<BaseAdapter> pageAdapters = new ArrayList<BaseAdapter>();

	/**
	 * refreshTask is built in onCreate; refreshFuture holds its schedule so stopAutoRefresh can
	 * cancel it, and is null while nothing is scheduled.
	 */
	private Runnable refreshTask;
	private ScheduledFuture<?> refreshFuture;

	/**
	 * Returns null if either argument is null, otherwise the messages whose type equals eventType,
	 * in their original order. The capacity is only a first guess: 35 messages start a list of
	 * capacity 3 that grows as needed.
	 */
	private List<Message> filterMessages(List<Message> messages, TickerEventType eventType)
	{
		List<Message> filteredMessages = null;
		if ( (eventType != null) && (messages != null) )
		{
			filteredMessages = new ArrayList<SoccerTickerData.Message>(messages.size() / 10);
			for ( Message message : messages )
			{
				if ( eventType.equals(message.getType()) )
				{
					filteredMessages.add(message);
				}
			}
		}
		return filteredMessages;
	}

	/**
	 * Cancels with interruption allowed and always returns null, so a caller can cancel and clear
	 * its field in one assignment.
	 */
	private ScheduledFuture<?> cancelFuture(ScheduledFuture<?> future)
	{
		if ( future != null )
		{
			future.cancel(true);
		}
		return null;
	}

	/**
	 * Uses the same keys that onSaveInstanceState writes, so fragment arguments can be built the
	 * same way; a null bundle leaves both fields as they are.
	 */
	private void restoreState(Bundle savedInstanceState)
	{
		if ( savedInstanceState != null )
		{
			SoccerGame savedSoccerGame = savedInstanceState.getParcelable("matchPageSoccerGame");
			arrowVisibility = (ARROW_VISIBILITY) savedInstanceState.getSerializable("matchPageArrows");
			setGame(savedSoccerGame);
		}
	}

	/**
	 * The right arrow shows only for BOTH or RIGHT and the left only for BOTH or LEFT, each also
	 * needing a listener. INVISIBLE keeps the arrow's space in the layout.
	 */
	private void updateArrowVisibility(View rightArrow, View leftArrow)
	{
		if ( (arrowVisibility == null) || (arrowVisibility == ARROW_VISIBILITY.LEFT) || (arrowListener == null) )
		{
			rightArrow.setVisibility(View.INVISIBLE);
		}
		else
		{
			rightArrow.setVisibility(View.VISIBLE);
		}
		if ( (arrowVisibility == null) || (arrowVisibility == ARROW_VISIBILITY.RIGHT) || (arrowListener == null) )
		{
			leftArrow.setVisibility(View.INVISIBLE);
		}
		else
		{
			leftArrow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Flipper child 2 is the conference bar; unlike the match header, its live indicator is
	 * removed from layout with GONE when not live.
	 */
	private void showConference(SoccerConference conference)
	{
		infoLiveIndicator.setVisibility(conference.isLive() ? View.VISIBLE : View.GONE);
		infoFlipper.setDisplayedChild(2);
		updateTickerData(conference);
	}

	/**
	 * The conference check comes first because a SoccerConference is also a SoccerGame; a null
	 * game only empties the lists and leaves the header as it was.
	 */
	private synchronized void showGame(SoccerGame game)
	{
		if ( game == null )
		{
			clearGame();
		}
		else
		{
			if ( game instanceof SoccerConference )
			{
				showConference((SoccerConference) game);
			}
			else
			{
				fillGameDetails(game);
			}
		}
	}

	/**
	 * Reports loading under this class's canonical name as key; nothing happens when the activity
	 * is not a MainActivityCallback, including when the fragment is detached and getActivity
	 * returns null.
	 */
	private void setLoading(boolean isLoading)
	{
		if ( getActivity() instanceof MainActivityCallback )
		{
			((MainActivityCallback) getActivity()).showProgress(SoccerMatchTickerFragment.class.getCanonicalName(), isLoading);
		}
	}

	/**
	 * Fills match header child 1. The logo drawable from SoccerLogos is set at once; the callback
	 * only requests a layout of the team name when onBitmapLoaded fires. The half-time score is
	 * shown only when non-empty and takes the same live or finished color as the main score.
	 */
	private void fillGameDetails(final SoccerGame game)
	{
		matchTimeView.setText(game.getDate());
		if ( game.isLive() )
		{
			liveIndicator.setVisibility(View.VISIBLE);
		}
		else
		{
			liveIndicator.setVisibility(View.INVISIBLE);
		}

		scoreView.setText(game.getScore());
		scoreView.setTextColor(getScoreColor(game));
		if ( (game.getScoreHalfTime() != null) && (game.getScoreHalfTime().length() > 0) )
		{
			halfTimeScoreView.setText(game.getScoreHalfTime());
			halfTimeScoreView.setTextColor(getScoreColor(game));
			halfTimeScoreView.setVisibility(View.VISIBLE);
		}
		else
		{
			halfTimeScoreView.setVisibility(View.GONE);
		}

		SoccerTeam team = game.getHomeTeam();
		if ( team != null )
		{
			homeTeamNameView.setText(game.getHomeTeam().getName());
			if ( team.getLargeLogoUrl() != null )
			{
				homeLogoView.setImageDrawable(SoccerLogos.getInstance(getActivity()).getIcon(team.getLargeLogoUrl(), new BitmapCallback()
				{
					@Override
					public void onBitmapLoaded(Bitmap bitmap)
					{
						homeTeamNameView.requestLayout();
					}
				}));
			}
		}

		team = game.getGuestTeam();
		if ( team != null )
		{
			guestTeamNameView.setText(game.getGuestTeam().getName());
			if ( team.getLargeLogoUrl() != null )
			{
				guestLogoView.setImageDrawable(SoccerLogos.getInstance(getActivity()).getIcon(team.getLargeLogoUrl(), new BitmapCallback()
				{
					@Override
					public void onBitmapLoaded(Bitmap bitmap)
					{
						guestTeamNameView.requestLayout();
					}
				}));
			}
		}

		infoFlipper.setDisplayedChild(1);
		updateTickerData(game);

		// getView is null before onCreateView returns, as during the showGame call inside it, so
		// the relayout is skipped then.
		View view = getView();
		if ( view != null )
		{
			view.requestLayout();
		}
	}

	/**
	 * With no ticker messages the three lists are reset and loadTicker(false) is tried, which
	 * fetches only when the game has no ticker data at all. Formations are fetched separately and
	 * stored on the game, so later calls reuse them without another request.
	 */
	private void updateTickerData(final SoccerGame game)
	{
		SoccerTickerData tickerData = game.getTickerData();

		if ( (tickerData == null) || (tickerData.getMessages() == null) )
		{
			allEventsAdapter.reset();
			goalsAdapter.reset();
			cardsAdapter.reset();

			if ( game.getTickerUrl() != null )
			{
				loadTicker(false);
			}
			else
			{
				allEventsAdapter.setLoading(false);
				goalsAdapter.setLoading(false);
				cardsAdapter.setLoading(false);
			}
		}
		else
		{
			allEventsAdapter.setMessages(tickerData.getMessages());
			goalsAdapter.setMessages(filterMessages(tickerData.getMessages(), TickerEventType.GOAL));
			cardsAdapter.setMessages(filterMessages(tickerData.getMessages(), TickerEventType.CARD));
		}

		// Formations are independent of the ticker data; a failed fetch only logs and leaves the
		// list reset.
		if ( game.getMatchFormations() == null )
		{
			formationsAdapter.reset();

			if ( game.getFormationUrl() != null )
			{
				new BackgroundTask<SoccerMatchFormations>(
					new UrlRequest<SoccerMatchFormations>(
						new FormationsParser(), game.getFormationUrl()
					)
				)
				{
					public void onSuccess(final SoccerMatchFormations matchFormations)
					{
						game.setMatchFormations(matchFormations);
						formationsAdapter.setFormations(matchFormations);
					}

					@Override
					public void onError(Throwable exception)
					{
						Log.e(logTag, "could not fetch soccer match formations", exception);
					}
				}.start();
			}
		}
		else
		{
			formationsAdapter.setFormations(game.getMatchFormations());
		}
	}

	private int getScoreColor(SoccerGame game)
	{
		return game.isLive() ? liveColor : finishedColor;
	}

	/**
	 * Does nothing before the view exists; onCreateView then applies the current listener and
	 * visibility itself.
	 */
	private void updateArrows()
	{
		View view = getView();
		if ( view != null )
		{
			updateArrowVisibility(view.findViewById(R.id.rightArrow), view.findViewById(R.id.leftArrow));
		}
	}

	private void clearGame()
	{
		allEventsAdapter.setMessages(null);
		cardsAdapter.setMessages(null);
		goalsAdapter.setMessages(null);
		formationsAdapter.reset();
	}

	/**
	 * The initial delay of 0 makes the first forced fetch run as soon as the fragment resumes,
	 * then every 45 seconds.
	 */
	public void startAutoRefresh()
	{
		refreshFuture = NtvApplication.getInstance()
				.getScheduledExecutor()
				.scheduleAtFixedRate(refreshTask, 0, 45, TimeUnit.SECONDS);
	}

	/**
	 * Only stores the game; the display changes at the next showGame, for example from
	 * onCreateView or a ticker fetch.
	 */
	public void setGame(SoccerGame game)
	{
		this.game = game;
	}

	public void setArrowListener(ArrowListener arrowListener)
	{
		this.arrowListener = arrowListener;
		updateArrows();
	}

	public void setGameListener(final GameListener gameListener)
	{
		this.gameListener = gameListener;
	}

	/**
	 * Fetches only when a game with a ticker URL is held and either forceUpdate is set or no
	 * ticker data is present. Example: forceUpdate false with ticker data already present returns
	 * without any request.
	 */
	public void loadTicker(boolean forceUpdate)
	{
		if ( (game != null) && (game.getTickerUrl() != null) && (forceUpdate || (game.getTickerData() == null)) )
		{
			setLoading(true);
			new BackgroundTask<SoccerGame>(
				new UrlRequest<SoccerGame>(
					new GameParser(getActivity()), game.getTickerUrl()
				)
			)
			{
				public void onSuccess(SoccerGame fetchedGame)
				{
					try
					{
						// A null result changes nothing, and the finally block still clears the
						// loading indicator.
						if ( fetchedGame != null ) {
							SoccerGame currentGame = getGame();
							if (currentGame == null)
							{
								SoccerMatchTickerFragment.this.setGame(fetchedGame);
								showGame(fetchedGame);
							} else
							{
								// An existing game is merged in place, so its identity stays the
								// same for the listener and for saved state.
								currentGame.updateFrom(fetchedGame);
							}
							if (gameListener != null)
							{
								gameListener.onGameUpdated(currentGame);
							}

							// The three lists are filled from the fetched copy rather than from
							// the merged game.
							allEventsAdapter.setMessages(fetchedGame.getTickerData().getMessages());
							goalsAdapter.setMessages(filterMessages(fetchedGame.getTickerData().getMessages(),
									TickerEventType.GOAL));
							cardsAdapter.setMessages(filterMessages(fetchedGame.getTickerData().getMessages(),
									TickerEventType.CARD));

							showGame(currentGame);
						}
					}
					finally
					{
						setLoading(false);
					}
				}

				@Override
				public void onError(Throwable exception)
				{
					Log.e(logTag, "could not fetch soccer ticker messages", exception);
					setLoading(false);
				}
			}.start();
			// Logged when the task starts, not when it finishes.
			Log.d(logTag, "loading match messages");
		}
	}

	/**
	 * After cancelling, purge drops cancelled tasks from the shared executor's queue so they are
	 * not kept there.
	 */
	public void stopAutoRefresh()
	{
		ScheduledThreadPoolExecutor refrService = NtvApplication.getInstance().getScheduledExecutor();
		refreshFuture = cancelFuture(refreshFuture);
		refrService.purge();
	}

	public SoccerGame getGame()
	{
		return game;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Each run forces a reload, since the ticker data is already present after the first
		// fetch.
		refreshTask = new Runnable()
		{
			@Override
			public void run()
			{
				Log.d(logTag, "auto refresh match");
				loadTicker(true);
			}
		};
		super.onCreate(savedInstanceState);
		// Saved state wins over arguments; with neither bundle, game and arrowVisibility stay
		// null.
		if ( savedInstanceState != null )
		{
			restoreState(savedInstanceState);
		}
		else
		{
			restoreState(getArguments());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.soccer_match_ticker_page, container, false);

		liveColor = getActivity().getResources().getColor(R.color.ntvRed);
		finishedColor = getActivity().getResources().getColor(R.color.DarkGrey);

		allEventsAdapter = new MessagesAdapter(getActivity());
		goalsAdapter = new MessagesAdapter(getActivity());
		cardsAdapter = new MessagesAdapter(getActivity());
		formationsAdapter = new MatchFormationsAdapter(getActivity());

		// The explicit indices must match tabTitles and the fixed count of 4 in
		// DetailsPagerAdapter.
		pageAdapters.add(0, allEventsAdapter);
		pageAdapters.add(1, goalsAdapter);
		pageAdapters.add(2, cardsAdapter);
		pageAdapters.add(3, formationsAdapter);

		infoFlipper = (ViewFlipper) view.findViewById(R.id.infoBar);

		// Relies on the layout's flipper order: child 1 is the match header and child 2 the
		// conference bar.
		infoLiveIndicator = infoFlipper.getChildAt(2).findViewById(R.id.liveIndicator);

		final View rightArrowView = view.findViewById(R.id.rightArrow);
		rightArrowView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The listener is read at click time, so one set after the view was built still
				// receives clicks.
				if ( arrowListener != null )
				{
					arrowListener.onRightArrowClick();
				}
			}
		});

		final View leftArrowView = view.findViewById(R.id.leftArrow);
		leftArrowView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if ( arrowListener != null )
				{
					arrowListener.onLeftArrowClick();
				}
			}
		});

		ViewGroup detailsView = (ViewGroup) infoFlipper.getChildAt(1);
		matchTimeView = (TextView) detailsView.findViewById(R.id.matchTime);
		liveIndicator = detailsView.findViewById(R.id.liveIndicator);
		scoreView = (TextView) detailsView.findViewById(R.id.score);
		halfTimeScoreView = (TextView) detailsView.findViewById(R.id.score2);
		homeTeamNameView = (TextView) detailsView.findViewById(R.id.nameHomeTeam);
		homeLogoView = (ImageView) detailsView.findViewById(R.id.logoHomeTeam);
		guestTeamNameView = (TextView) detailsView.findViewById(R.id.nameGuestTeam);
		guestLogoView = (ImageView) detailsView.findViewById(R.id.logoGuestTeam);

		// Runs only after all header views and adapters are bound, because showGame writes to
		// both.
		showGame(game);
		updateArrowVisibility(rightArrowView, leftArrowView);

		ViewPager pager = (ViewPager) view.findViewById(R.id.detailsPager);
		PagerAdapter adapter = new DetailsPagerAdapter();
		pager.setAdapter(adapter);

		PagerTabStrip tabStrip = (PagerTabStrip) pager.findViewById(R.id.pager_title_strip);
		tabStrip.setDrawFullUnderline(true);
		tabStrip.setTabIndicatorColorResource(R.color.ntvRed);

		return view;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		stopAutoRefresh();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		startAutoRefresh();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Same keys that restoreState reads back in onCreate.
		outState.putParcelable("matchPageSoccerGame", game);
		outState.putSerializable("matchPageArrows", arrowVisibility);
	}

	/**
	 * Each page is a new ListView around the adapter kept in pageAdapters, so data survives pages
	 * being destroyed and recreated; the view itself is the page key.
	 */
	private class DetailsPagerAdapter extends PagerAdapter
	{
		@Override
		public int getCount()
		{
			return 4;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			// Positions past the title array fall back to "Page " plus the position.
			return (position < tabTitles.length) ? tabTitles[position] : "Page " + position;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			ListView list = new ListView(getActivity());

			list.setAdapter(pageAdapters.get(position));
			container.addView(list);
			return list;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View) object);
		}
	}
}
