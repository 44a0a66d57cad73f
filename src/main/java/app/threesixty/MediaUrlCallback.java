/*
 * Receives the media URL from the playability check. With a non-blank URL it builds the reporter
 * before the player, so player status callbacks find a reporter, then attaches the player to the
 * view and starts playback. A blank URL or an error only refreshes the article text.
 */
package app.threesixty;

import android.net.Uri;

import app.util2.CommonUtils;

import vrplayer.PlayerFactory;

import callable.loader.ResultCallback2;

class MediaUrlCallback implements ResultCallback2 {
	
	final ArticleLoadCallback callback;
	
	MediaUrlCallback(ArticleLoadCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void onSuccess(Object result) {
		this.onMediaUrlLoaded((String) result);
	}
	
	public void onMediaUrlLoaded(String mediaUrl) {
		final ThreeSixtyFragment f = this.callback.fragment;
		if (CommonUtils.hasText(mediaUrl)) {
			f.mediaUrl = mediaUrl;
			f.reporter = f.createReporter(this.callback.application, f.article, mediaUrl, this.callback.startType);
			f.updateChromeVisibility();
			f.mediaPlayer = PlayerFactory.createPlayer(f.getActivity(), Uri.parse(mediaUrl), f);
			f.player.attach(f.mediaPlayer);
			f.player.setNavigationMode(f.navigationMode);
			f.mediaPlayer.play();
		} else {
			f.updateInfo();
		}
	}
	
	@Override
	public void onError(Exception error) {
		this.callback.fragment.updateInfo();
	}
}
