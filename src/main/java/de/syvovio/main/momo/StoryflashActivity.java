/*
 * Shows a swipeable pager of story-flash articles taken from the Section in the launching intent,
 * and opens it at the article passed alongside when that article is in the list. Whenever a story
 * becomes the current page, it is marked as read. This happens on opening, on a swipe, and in
 * nextStory and previousStory, which wrap around at the ends. Page impressions counted through
 * addPi are kept across instance-state restore. They are reported as one tracking event only when
 * the activity stops while finishing. The inner adapter owns the filtered story list that the
 * pager and the read-marking code both index into.
 */
package de.syvovio.main.momo;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.appframe.ArticleNavigator;
import de.eldelio.ntv.appframe.NtvActionBarActivity;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.content.ContentItem;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.content.StoryFlashArticle;
import de.eldelio.ntv.main.article.ArticleView;
import de.eldelio.ntv.tablet.MainActivity;
import de.eldelio.ntv.tracking.PixelBroker;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

import app.util2.CommonUtils;

public class StoryflashActivity extends NtvActionBarActivity implements ArticleView
{
	private ViewPager pager;
	/**
	 * Impression counter raised by addPi, saved under "storyPIs" and sent as the event label when
	 * the activity finishes.
	 */
	private int storyPis = 0;

	public void addPi()
	{
		storyPis++;
	}

	/**
	 * Moves one page forward with animation, and from the last page jumps back to page 0. With 3
	 * pages and current item 2, the check 2+1<3 fails, so it goes to 0. It then marks the newly
	 * current story as read.
	 */
	public void nextStory()
	{
		int currentItem = pager.getCurrentItem();
		PagerAdapter adapter = pager.getAdapter();
		if ( adapter != null && currentItem + 1 < adapter.getCount() )
		{
			currentItem++;
			pager.setCurrentItem( currentItem, true );
		}
		else
		{
			pager.setCurrentItem( 0, true );
			currentItem = 0;
		}

		// Read marking needs the adapter's pages list, which only StoryflashAdapter has.
		if ( adapter instanceof StoryflashAdapter )
		{
			StoryflashAdapter fragmentAdapter = (StoryflashAdapter) adapter;
			StoryFlashPreferences.setRead( fragmentAdapter.pages.get( currentItem ), this );
		}
	}

	public void onCloseClicked( View v )
	{
		finish();
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		setContentView( R.layout.activity_storyflash );
		setTitle( null );

		pager = findViewById( R.id.story_pager );

		Article story = (Article) getIntent().getSerializableExtra( "de.syvovio.INTENT_DATA_STORY" );
		Section listOfStories = (Section) getIntent().getSerializableExtra( "de.syvovio.INTENT_DATA_STORY_LIST" );
		// requireNonNull throws if the intent carries no story list, so the activity cannot start
		// without one.
		StoryflashAdapter adapter = new StoryflashAdapter( getSupportFragmentManager(), Objects.requireNonNull( listOfStories ) );
		pager.setAdapter( adapter );

		// Only a StoryFlashArticle is searched for. If it is absent or has no id, the pager stays
		// on page 0 and nothing is marked read here.
		if ( story instanceof StoryFlashArticle )
		{
			int pos = adapter.getPageIndex( story );
			if ( pos >= 0 )
			{
				pager.setCurrentItem( pos );
				// The page listener is added only after this positioning, so the initial story has
				// to be marked read explicitly.
				StoryFlashPreferences.setRead( story, this );
			}
		}

		pager.addOnPageChangeListener( new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged( int state )
			{
			}

			@Override
			public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels )
			{
			}

			@Override
			public void onPageSelected( int position )
			{
				StoryFlashPreferences.setRead( adapter.pages.get( position ), StoryflashActivity.this );
			}
		} );
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		// Handles both the platform home id and the app's own home id the same way.
		if ( item.getItemId() == android.R.id.home || item.getItemId() == R.id.home )
		{
			MainActivity.navigateHome( this );
			finish();
			return true;
		}

		return super.onOptionsItemSelected( item );
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState( Bundle savedInstanceState )
	{
		// Restores the counter before super so it matches what onSaveInstanceState stored.
		storyPis = savedInstanceState.getInt( "storyPIs", 0 );
		super.onRestoreInstanceState( savedInstanceState );
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState( Bundle outState )
	{
		outState.putInt( "storyPIs", storyPis );
		super.onSaveInstanceState( outState );
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		PixelBroker.onActivityStart( AppFrameAccess.fromContext( this ) );
	}

	@Override
	protected void onStop()
	{
		PixelBroker.onActivityStop( AppFrameAccess.fromContext( this ) );
		// The event is sent only when the activity is finishing, so a configuration change or
		// going to the background does not report a partial count.
		if ( isFinishing() )
		{
			PixelBroker.trackEvent( "2 Startseite", "gesamt-views", Integer.toString( storyPis ), AppFrameAccess.fromContext( this ) );
		}
		super.onStop();
	}

	@Override
	public void openArticle( Article article )
	{
        ArticleNavigator.openArticle( this, article, Rubric.getFromBundle( getIntent().getExtras() ) );
	}

	/**
	 * Mirror of nextStory: from page 0 it wraps to the last page. With 3 pages, current item 0
	 * becomes 2. With no adapter the pager is left unchanged.
	 */
	public void previousStory()
	{
		int currentItem = pager.getCurrentItem();
		PagerAdapter adapter = pager.getAdapter();
		if ( adapter != null && currentItem - 1 >= 0 )
		{
			currentItem--;
			pager.setCurrentItem( currentItem, true );
		}
		else if ( adapter != null )
		{
			currentItem = adapter.getCount() - 1;
			pager.setCurrentItem( currentItem, true );
		}
		if ( adapter instanceof StoryflashAdapter )
		{
			StoryflashAdapter momoAdapter = (StoryflashAdapter) adapter;
			StoryFlashPreferences.setRead( momoAdapter.pages.get( currentItem ), this );
		}
	}

	@Override
	public boolean isRefreshable()
	{
		return false;
	}

	@Override
	public void refresh( boolean userAction, boolean resetTab )
	{

	}

	/**
	 * Keeps only StoryFlashArticle items from the Section, in their original order, and skips
	 * other content items. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible story's
	 * fragment is resumed.
	 */
	private class StoryflashAdapter extends FragmentStatePagerAdapter
	{
		List<StoryFlashArticle> pages = new ArrayList<>();

		StoryflashAdapter( FragmentManager fm, Section items )
		{
			super( fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT );
			for ( ContentItem item : (List<ContentItem>) items.getItems() )
			{
				if ( item instanceof StoryFlashArticle )
				{
					pages.add( (StoryFlashArticle) item );
				}
			}
		}

		@Override
		public int getCount()
		{
			return pages.size();
		}

		@Override
		public Fragment getItem( int position )
		{
			// Compares the requested position with the pager's current item at creation time. A
			// page to the left of the current one is flagged as entered from the left.
			boolean comingFromLeft = position < pager.getCurrentItem();
			return StoryFragment.instantiate( pages.get( position ), comingFromLeft );
		}

		/**
		 * Linear search by id that returns the first matching index. It returns -1 when the
		 * article's id has no text or no page matches.
		 */
		private int getPageIndex( Article article )
		{
			if ( CommonUtils.hasText( article.getId() ) )
			{
				for ( int i = 0; i < pages.size(); i++ )
				{
					if ( article.getId().equals( pages.get( i ).getId() ) )
					{
						return i;
					}
				}
			}
			return -1;
		}

		@Override
		public CharSequence getPageTitle( int position )
		{
			return pages.get( position ).getHeadline();
		}
	}
}
