package de.eldelio.ntv.ad;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

/**
 * Wraps MediaPlayer to track whether preparation and playback have finished, and lets start() be
 * called before preparation is done. The request is held until onPrepared runs.
 */
public class FlowAdMediaPlayer extends MediaPlayer {
	
	private boolean prepared = false;
	private boolean completed = false;
	private boolean shouldAutoStart = false;
	private OwnOnPreparedListener ownPrepListener = new OwnOnPreparedListener();
	private OwnOnCompletionListener ownCompleteListener = new OwnOnCompletionListener();

	public FlowAdMediaPlayer() {
		super();
		// The internal prepared listener is registered once, here, on the superclass. The
		// overridden setter only swaps the external listener, so the prepared flag is always
		// maintained.
		super.setOnPreparedListener(ownPrepListener);
	}
	
	/**
	 * See {@link MediaPlayer#setOnPreparedListener(OnPreparedListener)  } 
	 */
	@Override
	public void setOnPreparedListener(OnPreparedListener listener) {
		// Only stored. The internal listener forwards to it after marking the player prepared.
		// Null removes it.
		ownPrepListener.externalListener = listener;
	}
	
	/**
	 * See {@link MediaPlayer#setOnCompletionListener(OnCompletionListener)  } 
	 */
	@Override
	public void setOnCompletionListener(OnCompletionListener listener) {
		ownCompleteListener.externalListener = listener;
	}
	

	@Override
	public void start() throws IllegalStateException {
		//see isPrepared()
		if (prepared) {
			completed = false;
			super.start();
		}
		else {
			// Calling start before preparation never reaches MediaPlayer.start(). The request is
			// remembered and carried out at the end of onPrepared.
			shouldAutoStart = true;
		}
	}

	/**
	 * Check if the player is currently running and pause it.
	 */
	@Override
	public void pause() throws IllegalStateException {
		if (isPlaying()) {
			super.pause();
		}
		// Cleared even when not playing, so a pause during preparation cancels a pending auto
		// start.
		shouldAutoStart = false;
	}

	
	/**
	 * Check if the player is currently running and stop it.
	 * 
	 * After you call stop() you need to prepare the player again.
	 */
	@Override
	public void stop() throws IllegalStateException {
		if (isPlaying()) {
			super.stop();
		}
		shouldAutoStart = false;
	}

	
	
	/**
	 * See {@link MediaPlayer#prepare()}
	 */
	@Override
	public void prepare() throws IOException, IllegalStateException {
		prepared = false;
		completed = false;
		// The completion listener is detached until onPrepared attaches the internal one again.
		// The same pattern is used in prepareAsync, reset, release and setDataSource.
		super.setOnCompletionListener(null);
		super.prepare();
	}
	

	/**
	 * See {@link MediaPlayer#prepareAsync()}
	 */
	@Override
	public void prepareAsync() throws IllegalStateException {
		prepared = false;
		completed = false;
		super.setOnCompletionListener(null);
		super.prepareAsync();
	}	
	

    /**
     * See {@link MediaPlayer#reset()}
     */
	@Override
	public void reset() {
		completed = false;
		prepared = false;
		shouldAutoStart = false;
		super.setOnCompletionListener(null);
		super.reset();
	}
	

    /**
     * See {@link MediaPlayer#release()}
     */
	@Override
	public void release() {
		completed = false;
		prepared = false;
		shouldAutoStart = false;
		super.setOnCompletionListener(null);
		super.release();
	}
	
	
	
	/**
	 * This one will hide all problems in case it is called on a newly initialized player reference (illegal state).
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public boolean isPlaying() {
		// Returns false instead of throwing IllegalStateException. pause() and stop() rely on this
		// to run in any state.
		try {
			return super.isPlaying();
		}
		catch (IllegalStateException ise) {
			ise.printStackTrace();
		}
		return false;
	}

	
	
	/**
	 * Important:
	 * You must call this and check the result instead of using Mediaplayer isPlaying(), since the latter might 
	 * throw a IllegalStateException (Illegal State).
	 * 
	 * That happens when MediaPlayer#setDataSource() has been called but MediaPlayer#prepare is not finished yet.
	 * 
	 * @return <code>true</code>, if prepared, <code>false</code> if it was not prepared or something went wrong during prepare.
	 */
	public boolean isPrepared() {
		return prepared;
	}
	
	
	/**
	 * @return <code>true</code>, if currently completed playing the media source (OnCompletionListener was called).
	 */
	public boolean isCompleted() {
		return completed;
	}


	/**
	 * Set the completed state and prepared state to false since you call this.
	 * Also clear the internal completion listener.
	 * 
	 * See {@link MediaPlayer#setDataSource(Context, Uri)  } 
	 */
	@Override
	public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException,
			IllegalStateException {
		prepared = false;
		completed = false;
		shouldAutoStart = false;
		super.setOnCompletionListener(null);
		super.setDataSource(context, uri);
	}

	@Override
	public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException,
			IllegalStateException {
		prepared = false;
		completed = false;
		shouldAutoStart = false;
		super.setOnCompletionListener(null);
		super.setDataSource(context, uri, headers);
	}
	
	
	/**
	 * Set the completed and prepared state to false since you call this.
	 * 
	 * See {@link MediaPlayer#setDataSource(String)  } 
	 */
	@Override
	public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException,
			IllegalStateException {
		prepared = false;
		completed = false;
		shouldAutoStart = false;
		super.setOnCompletionListener(null);
		super.setDataSource(path);
	}


	
	/**
	 * Set the completed and prepared state to false since you call this.

	 * See {@link MediaPlayer#setDataSource(FileDescriptor)  } 
	 */
	@Override
	public void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException, IllegalStateException {
		prepared = false;
		completed = false;
		shouldAutoStart = false;
		super.setOnCompletionListener(null);
		super.setDataSource(fd);
	}

	
	/**
	 * Set the completed and prepared state to false since you call this.
	 * 
	 * See {@link MediaPlayer#setDataSource(FileDescriptor)  } 
	 */

	@Override
	public void setDataSource(FileDescriptor fd, long offset, long length) throws IOException, IllegalArgumentException, IllegalStateException {
		prepared = false;
		completed = false;
		shouldAutoStart = false;
		super.setOnCompletionListener(null);
		super.setDataSource(fd, offset, length);
	}
	
	
	
	/**
	 * See {@link MediaPlayer#getDuration()}
	 * 
	 * This will catch illegal states and return 0 instead (if it is illegal State to call it).
	 */
	@Override
	public int getDuration() {
		// Catches every Throwable, not only illegal states. Callers get 0 as duration when it is
		// unavailable.
		try {
			return super.getDuration();
		}
		catch (Throwable mpe) {
			mpe.printStackTrace();
		}
		return 0;
	}
	
	
	/**
	 * Listener itf wrapper for our oncompletion listener.
	 */
	private class OwnOnCompletionListener implements OnCompletionListener {
		OnCompletionListener externalListener = null;
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Set before forwarding, so the external listener already sees isCompleted() as true.
			completed = true;
			if (externalListener != null) externalListener.onCompletion(mp);
		}
	}
	
	
	/**
	 * Listener itf wrapper for our onprepared listener.
	 */
	private class OwnOnPreparedListener implements OnPreparedListener {
		OnPreparedListener externalListener = null;
		
		@Override
		public void onPrepared(MediaPlayer mp) {
			// Set first, so the external listener can call isPrepared() or start() and have them
			// take effect immediately.
			prepared = true;
			
			if (externalListener != null) externalListener.onPrepared(mp);
			
			// The completion listener is attached only after preparation. The external prepared
			// listener runs before this.
			setSuperOnCompletionListener(ownCompleteListener);
			
			if (shouldAutoStart) {
				// Cleared before calling start(). With prepared now true, start() goes straight to
				// MediaPlayer.start().
				shouldAutoStart = false;
				start();
			}

		}
	}
	
	
	/**
	 * just for use inside the class.
	 * @param l
	 */
	private void setSuperOnCompletionListener(OnCompletionListener l) {
		// Needed because the overridden setOnCompletionListener only stores the external listener.
		// This reaches MediaPlayer itself.
		super.setOnCompletionListener(l);
	}
}
