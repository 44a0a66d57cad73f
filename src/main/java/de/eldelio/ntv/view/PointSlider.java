/*
 * Keeps a row of indicator views in step with the selected item of an AdapterView or a ViewPager.
 * The constructor finds both views under a parent and hooks selection callbacks; each selection
 * clears the selected state of the previous indicator, sets it on the new one, stores that
 * position in lastPos and notifies the listener when the position changed. Callers fill the row
 * with removePoints and addPoint, and the static getImageView methods build default indicator
 * images.
 */
package de.eldelio.ntv.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Zeigt unter einem ViewPager/AdapterView eine Reihe von Bildern an.
 *
 */
public class PointSlider 
{
	/**
	 * After construction exactly one of gallery and pager is set; the other stays null.
	 */
	private AdapterView gallery = null;
	private ViewPager pager = null;
	private ViewGroup pointGroup = null;
	private OnItemSelectedListener onItemSelectedListener = null;

	/**
	 * Index of the indicator currently marked selected; starts at the first one.
	 */
	private int lastPos = 0;
	
	public PointSlider(View parent, int idGallery, int idPoints)
	{
		View galleryView = parent.findViewById(idGallery);
		if (galleryView instanceof AdapterView)
		{
			gallery = (AdapterView) galleryView;
		}
		else if (galleryView instanceof ViewPager)
		{
			pager = (ViewPager) galleryView;
		}
		else
		{
			throw new IllegalArgumentException("idGallery mus reference an AdapterView or a ViewPager");
		}
		// May be null when idPoints is not found; onItemSelected checks for this.
		pointGroup = (ViewGroup) parent.findViewById(idPoints);

		if (gallery != null)
		{
			gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
			{	
				public void onItemSelected(AdapterView parent, View view, int pos, long id)
				{
					PointSlider.this.onItemSelected(pos);
				}
				public void onNothingSelected(AdapterView parent) 
				{
					// nothing
				}
			});
		}
		else if (pager != null)
		{
			pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
			{
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					PointSlider.this.onItemSelected(position);
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			// A new adapter may not fire onPageSelected, so the indicators are re-synced to the
			// pager's current item.
			pager.addOnAdapterChangeListener((viewPager, oldAdapter, newAdapter) -> {
				onItemSelected(viewPager.getCurrentItem());
			});
		}
	}
	
	private void onItemSelected(int pos)
	{
		// Positions past the last indicator are ignored, e.g. with 3 points a position of 3
		// changes nothing.
		if (pointGroup == null || pos >= pointGroup.getChildCount())
		{
			return;
		}
		pointGroup.getChildAt(lastPos).setSelected(false);
		pointGroup.getChildAt(pos).setSelected(true);
		// Only zero matters: reselecting the same position, for example after an adapter change,
		// does not notify the listener.
		int delta = lastPos - pos;
		lastPos = pos;
		
		if (delta!=0 && onItemSelectedListener!=null)
		{
			onItemSelectedListener.onItemSelected(this, pos);
		}
	}
	
	/**
	 * Alle Punkte entfernen
	 */
	public void removePoints()
	{
		pointGroup.removeAllViews();
		// Reset so the next selection does not clear the selected state at a stale index.
		lastPos = 0;
	}
	
	/**
	 * Einen Punkt hinzufuegen
	 */
	public void addPoint(View v)
	{
		pointGroup.addView(v);
	}
	
	/**
	 * Den mit dem idGallery uebergebenen Component zurueckgeben.
	 */
	public View getContentView()
	{
		return gallery != null ? gallery : pager;
	}
	
	/**
	 * Statische Hilfsmethode, welche einen neuen ImageView erstellt und diesen ntv Standard-konfiguriert zurueckgibt
	 */
	public static View getImageView(Context context, int drawable)
	{
		// Default padding of 10 pixels in total, split as 5 left and 5 right.
		return getImageView(context, drawable, 10f);
	}
	
	/**
	 * Statische Hilfsmethode, welche einen neuen ImageView erstellt und diesen ntv Standard-konfiguriert zurueckgibt
	 */
	public static View getImageView(Context context, int drawable, int padding)
	{
		// Here padding is a dimension resource id; getDimension turns it into pixels.
		return getImageView(context, drawable, context.getResources().getDimension(padding));
	}
	
	/**
	 * Statische Hilfsmethode, welche einen neuen ImageView erstellt und diesen ntv Standard-konfiguriert zurueckgibt
	 */
	public static View getImageView(Context context, int drawable, float padding)
	{
		ImageView v = new ImageView(context);
		v.setImageResource(drawable);
		v.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// Half the padding goes on each side, rounded, e.g. 7 gives round(3.5)=4 pixels left and
		// right.
		v.setPadding(Math.round(padding / 2f), 0, Math.round(padding / 2f), 0);
		// LinearLayout parameters with weight 0: width follows the image, height fills the row.
		v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.0F));
		return v;
	}
	
	/**
	 * Listener fuer onItemSelected
	 *
	 */
	public interface OnItemSelectedListener
	{
		void onItemSelected(PointSlider pointSlider, int pos);
	}
}
