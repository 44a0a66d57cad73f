package de.eldelio.ntv.downloadtogo;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.data.Article;
import app.webpage.HostCallbacks;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The download-to-go mode of a host: while it is enabled, the lists offer to download or delete
 * each article. It tracks the downloads and deletions it started and tells its listeners about
 * every change of the stored articles.
 */
public class DownloadToGoMode implements DownloadToGoManager.DownloadToGoListener
{
	/**
	 * What the list offers for an article: an option to tap, or the progress of a running task.
	 */
	public enum DownloadToGoState
	{
		OPTION_DOWNLOAD,
		OPTION_DELETE,
		PROGRESS_DOWNLOADING,
		PROGRESS_DELETING;

		public boolean isOption()
		{
			return this == OPTION_DOWNLOAD || this == OPTION_DELETE;
		}

		public boolean isProgress()
		{
			return this == PROGRESS_DOWNLOADING || this == PROGRESS_DELETING;
		}
	}

	public final DownloadToGoManager downloadToGoManager;
	/** Shows what the downloads and deletions started here come to. */
	private final HostCallbacks host;

	private final Set<DownloadToGoModeListener> listeners = new LinkedHashSet<>();
	/** Running tasks by article link, with the state they stand for. */
	private final Map<String, DownloadToGoManager.DownloadToGoTask> tasks = new HashMap<>();
	private final Map<String, DownloadToGoState> taskStates = new HashMap<>();
	private boolean enabled = false;

	public DownloadToGoMode(final DownloadToGoManager downloadToGoManager, final HostCallbacks host)
	{
		this.downloadToGoManager = downloadToGoManager;
		this.host = host;
		downloadToGoManager.addListener(this);
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * Listeners hear only of real changes.
	 */
	public void setEnabled(final boolean enabled)
	{
		if (this.enabled != enabled)
		{
			this.enabled = enabled;
			for (final DownloadToGoModeListener listener : listeners.toArray(new DownloadToGoModeListener[0]))
			{
				listener.onDownloadToGoModeEnabled(enabled);
			}
		}
	}

	public void addListener(final DownloadToGoModeListener listener)
	{
		listeners.add(listener);
	}

	public void removeListener(final DownloadToGoModeListener listener)
	{
		listeners.remove(listener);
	}

	public DownloadToGoState getState(final Article article)
	{
		final DownloadToGoState running = taskStates.get(article.getLinkUrl());
		if (running != null)
		{
			return running;
		}
		return downloadToGoManager.isArticleSaved(article.getLinkUrl()) ? DownloadToGoState.OPTION_DELETE : DownloadToGoState.OPTION_DOWNLOAD;
	}

	/**
	 * Stores the article for offline reading, unless it is stored or being stored already.
	 */
	public void download(final Article article)
	{
		if (getState(article) == DownloadToGoState.OPTION_DOWNLOAD)
		{
			start(article, downloadToGoManager.new SaveArticleCallback(article), DownloadToGoState.PROGRESS_DOWNLOADING);
		}
	}

	public void saveArticle(final Article article)
	{
		download(article);
	}

	public void delete(final Article article)
	{
		if (getState(article) == DownloadToGoState.OPTION_DELETE)
		{
			start(article, downloadToGoManager.new DeleteArticleCallback(article), DownloadToGoState.PROGRESS_DELETING);
		}
	}

	/**
	 * What a tap on the article's download button does: download, delete, or cancel the running
	 * download. A running deletion is not interrupted.
	 */
	public void downloadOrDeleteOrCancel(final Article article)
	{
		switch (getState(article))
		{
			case OPTION_DOWNLOAD:
				download(article);
				break;
			case OPTION_DELETE:
				delete(article);
				break;
			case PROGRESS_DOWNLOADING:
				cancel(article);
				break;
			default:
				break;
		}
	}

	public void downloadOrCancel(final Article article)
	{
		if (getState(article) == DownloadToGoState.PROGRESS_DOWNLOADING)
		{
			cancel(article);
		}
		else
		{
			download(article);
		}
	}

	public void cancel(final Article article)
	{
		final String url = article.getLinkUrl();
		final DownloadToGoManager.DownloadToGoTask task = tasks.remove(url);
		taskStates.remove(url);
		if (task != null)
		{
			task.cancel(true);
		}
		downloadToGoChanged();
	}

	/**
	 * The download-to-go item of the options menu switches the mode.
	 *
	 * @return true when the item was handled
	 */
	public boolean handleMenuItem(final int itemId)
	{
		if (itemId == R.id.d2gMode)
		{
			setEnabled(!enabled);
			return true;
		}
		return false;
	}

	public boolean onOptionsItemSelected(final int itemId)
	{
		return handleMenuItem(itemId);
	}

	@Override
	public void downloadToGoChanged()
	{
		for (final DownloadToGoModeListener listener : listeners.toArray(new DownloadToGoModeListener[0]))
		{
			listener.downloadToGoChanged();
		}
	}

	private void start(final Article article, final DownloadToGoManager.DownloadToGoCallback callback, final DownloadToGoState state)
	{
		final String url = article.getLinkUrl();
		final DownloadToGoManager.DownloadToGoTask task = new DownloadToGoManager.DownloadToGoTask(downloadToGoManager, callback, host)
		{
			@Override
			protected void onPostExecute(final Result response)
			{
				// Done before the manager tells the listeners, so they see the final state.
				if (tasks.get(url) == this)
				{
					tasks.remove(url);
					taskStates.remove(url);
				}
				super.onPostExecute(response);
			}
		};
		tasks.put(url, task);
		taskStates.put(url, state);
		task.start();
	}
}
