/*
 * Turns a list of values into one-line text rows on top of ListDelegateAdapter, with one layout
 * for the closed item and another for drop-down entries. Items reach the base class through a
 * ListProvider. Each layout is wrapped in its own DefaultViewType, which inflates the layout, tags
 * the view with a holder that finds the TextView once, and on bind writes the item's text into it.
 */
package de.eldelio.ntv.adapter.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import de.syvovio.widget.AdapterItemView;
import de.syvovio.widget.AdapterItemViewHolder;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.util.adapter.ListDelegateAdapter;

import java.util.Arrays;
import java.util.List;

public class ArrayAdapter<T> extends ListDelegateAdapter<T> {

	public ArrayAdapter(List<T> items, int itemLayout, int dropDownItemLayout) {
		this(new DefaultProvider<T>(items), new DefaultViewType<T>(itemLayout), new DefaultViewType<T>(dropDownItemLayout));
	}

	public ArrayAdapter(ListProvider<T> listProvider, AdapterItemView<T> viewType, AdapterItemView<T> dropDownViewType) {
		super(listProvider, viewType, dropDownViewType);
	}

	/**
	 * Loads a text array resource. getTextArray keeps any styling, and Arrays.asList wraps the
	 * array as a fixed-size list, so the provider's list cannot grow or shrink.
	 */
	public static ArrayAdapter<CharSequence> createFromResource(Context context, int arrayId, int itemLayout, int dropDownItemLayout) {
		CharSequence[] array = context.getResources().getTextArray(arrayId);
		return new ArrayAdapter<CharSequence>(Arrays.asList(array), itemLayout, dropDownItemLayout);
	}

	static class DefaultViewType<T> implements AdapterItemView<T> {

		private static class ViewHolder {
			final TextView text;

			public ViewHolder(final View view) {
				// A layout whose root is itself a TextView is used directly. Otherwise the child
				// with id text is looked up, and the field stays null if there is none.
				if (view instanceof TextView) {
					text = (TextView) view;
				} else {
					text = (TextView) view.findViewById(R.id.text);
				}
			}
		}

		private int layout;

		public DefaultViewType(int layout) {
			this.layout = layout;
		}

		@Override
		public View createView(ViewGroup parent) {
			View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
			view.setTag(new ViewHolder(view));
			return view;
		}

		@Override
		public View bind(T item, View v) {
			ViewHolder holder = (ViewHolder) v.getTag();
			TextView textView = holder.text;
			// A layout without that TextView fails on its first bind, not at inflation, so every
			// layout passed in must provide one.
			if (textView == null) {
				Log.e("ArrayAdapter", "You must supply a layout with a TextView and id 'text'");
				throw new IllegalStateException("ArrayAdapter requires a layout containing a TextView with id 'text'");
			} else {
				if (item instanceof CharSequence) {
					textView.setText((CharSequence) item);
				} else {
					textView.setText(item.toString());
				}
			}
			return v;
		}

		@Override
		public AdapterItemViewHolder<T> createViewHolder(RecyclerView.Adapter adapter, ViewGroup container) {
			return new AdapterItemViewHolder<T>(adapter, container, this);
		}

		@Override
		public boolean verifyView(View view) {
			// True only for views inflated by a DefaultViewType, and bind depends on this because
			// it casts the tag to this holder.
			return view != null && (view.getTag() instanceof ViewHolder);
		}
	}

	static class DefaultProvider<T> implements ListProvider<T> {
		List<T> items;

		public DefaultProvider(List<T> items) {
			this.items = items;
		}

		@Override
		public List<T> getList() {
			return items;
		}

	}

}
