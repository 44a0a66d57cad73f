/*
 * Handles the result of the article fetch that the fragment's loadArticle starts. It stores the
 * loaded video article on the fragment, sends the article pixel and sets the action bar title once
 * per fragment, then starts a playability check whose result goes to MediaUrlCallback. Its fields
 * give MediaUrlCallback the fragment, application and start type it needs to build the reporter
 * and player.
 */
package app.threesixty;

import pixel.ArticlePixel;
import pixel.RubricArguments;

import app.articlehtml.FeedUtils;

import article.loader.VideoPlayabilityChecker;

import de.eldelio.ntv.appframe.AppComponents;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.content.VideoArticle;
import de.eldelio.ntv.mediareporting.PlaybackReporter;
import de.eldelio.ntv.tracking.PixelBroker;

import callable.loader.CallableLoaderCallbacks;
import callable.loader.ResultCallback2;

import actionbar.ActionBarTitles;

class ArticleLoadCallback implements ResultCallback2 {
	final ThreeSixtyFragment fragment;
	final NtvApplication application;
	final PlaybackReporter.StartType startType;
	
	ArticleLoadCallback(ThreeSixtyFragment fragment, NtvApplication application, PlaybackReporter.StartType startType) {
		this.fragment = fragment;
		this.application = application;
		this.startType = startType;
	}
	
	@Override
	public void onSuccess(Object result) {
		this.onArticleLoaded((VideoArticle) result);
	}
	
	public void onArticleLoaded(VideoArticle article) {
		this.fragment.article = article;
		// The reported flag lives on the fragment, so a reload through loadArticle stores the new
		// article but sends no second pixel or title.
		if (!this.fragment.reported) {
			PixelBroker.send(new ArticlePixel(this.fragment.article, RubricArguments.from(this.fragment.getArguments())), this.application);
			ActionBarTitles.apply(FeedUtils.createTitle(this.fragment.article, this.fragment.rubric, AppComponents.of(this.fragment)), this.fragment.requireActivity());
			this.fragment.reported = true;
		}
		
		final ResultCallback2 callback = new MediaUrlCallback(this);
		// Restarting under a fixed loader id discards an earlier check still running under that
		// id, so only the newest article's result reaches MediaUrlCallback.
		this.fragment.getLoaderManager().restartLoader(21546, null, new CallableLoaderCallbacks(this.fragment.getActivity(), new VideoPlayabilityChecker(this.application, this.fragment.article), callback));
	}
	
	@Override
	public void onError(Exception error) {
		// On failure the fragment shows the text of the article it already holds.
		error.printStackTrace();
		this.fragment.updateInfo();
	}
}
