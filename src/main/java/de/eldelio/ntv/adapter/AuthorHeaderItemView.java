/*
 * Author header row that shows the author's portrait and keeps bitmaps in a static soft-reference
 * cache keyed by image URL. On a miss it shows a placeholder and fetches a square image sized from
 * the screen width. The URL is stored as a tag on the ImageView so that a download finishing after
 * the view was rebound to another author does not replace that author's image. An author without
 * an image gets the placeholder and a hidden portrait area.
 */
package de.eldelio.ntv.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.ImageLoadingCallback;
import de.eldelio.ntv.data.content.AuthorBox;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.tasks.FetchImageTask;
import de.eldelio.robotarms.util.Views;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

public class AuthorHeaderItemView extends AuthorItemView
{
	private static Hashtable<String, SoftReference<Bitmap>> knownAuthorImages = new Hashtable<String, SoftReference<Bitmap>>();

	public AuthorHeaderItemView(Context context)
	{
		super(context, R.layout.item_author_head, null);
	}

	@Override
	protected void setPortrait(final ViewHolder holder, final AuthorBox author)
	{
		View portrait = holder.portrait;
		// Only an ImageView portrait is handled; any other view type is left unchanged.
		if(portrait instanceof ImageView)
		{
			final ImageView imagePortrait = (ImageView)portrait;

			if(author.getImage() != null)
			{
				final String imageUrl = author.getImage().getImageURL();

				Views.setGone(holder.portraitArea, false);

				// The tag is set before the cache lookup so the async callback can check whether
				// this view still shows the same URL.
				imagePortrait.setTag(R.id.tag_image_url, imageUrl);

				SoftReference<Bitmap> ref = knownAuthorImages.get(imageUrl);
				Bitmap cached = ref != null ? ref.get() : null;
				if (cached != null) {
					imagePortrait.setImageBitmap(cached);
				}
				else {
					DisplayMetrics metrics = new DisplayMetrics();
					WindowManager wmgr = (WindowManager) NtvApplication.getCurrentApplication().getSystemService(Context.WINDOW_SERVICE);
					Display d = wmgr.getDefaultDisplay();
					d.getMetrics(metrics);

					float scale = metrics.density;

					// Geschätzte Breite für das Portrait
					int width = Math.min(480, metrics.widthPixels / 3); // 480 als praktisches Maximum

					imagePortrait.setImageResource(R.drawable.image_placeholder_portrait);

					FetchImageTask fitask = new FetchImageTask(author.getImage(), 1, 1, (int)(width * scale), FetchImageTask.CachingStrategy.NONE, false);
					fitask.execute(new ImageLoadingCallback() {
						@Override
						public void imageLoaded(Bitmap bitmap) {
							if (bitmap != null) {
								// Cached even when the view has moved on, so the next bind for
								// this URL is a hit.
								knownAuthorImages.put(imageUrl, new SoftReference<Bitmap>(bitmap));

								if(imageUrl.equals(imagePortrait.getTag(R.id.tag_image_url)))
									imagePortrait.setImageBitmap(bitmap);
							}
						}
					});
				}
			}
			else
			{
				// The placeholder is also reset so a recycled view does not keep a previous
				// author's portrait while its area is hidden.
				imagePortrait.setImageResource(R.drawable.image_placeholder_portrait);
				Views.setGone(holder.portraitArea, true);
			}
		}
	}
}
