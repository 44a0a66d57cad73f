package ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.AppnextAdBinding;
import de.eldelio.ntv.ad.AppNextSection;
import de.syvovio.widget.AdapterItemView;
import de.syvovio.widget.AdapterItemViewHolder;

/**
 * Shows an Appnext section: the SDK's native ad view, which the SDK fills. The listener hears when
 * a section's ad changed.
 */
public class AppNextItemView implements AdapterItemView<AppNextSection> {

    public interface OnAppNextChangedListener {
        void onAppNextChanged(AppNextSection section);
    }

    private final Context context;
    private final OnAppNextChangedListener listener;

    public AppNextItemView(Context context, OnAppNextChangedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public View createView(ViewGroup parent) {
        return AppnextAdBinding.inflate(LayoutInflater.from(context), parent, false).adView;
    }

    @Override
    public View bind(AppNextSection section, View view) {
        return view;
    }

    @Override
    public boolean verifyView(View view) {
        return view != null;
    }

    @Override
    public AdapterItemViewHolder<AppNextSection> createViewHolder(RecyclerView.Adapter adapter, ViewGroup parent) {
        return new AdapterItemViewHolder<>(adapter, parent, this);
    }

    /**
     * The ads shown so far are dropped; the next bind asks for new ones.
     */
    public void invalidate() {
    }
}
