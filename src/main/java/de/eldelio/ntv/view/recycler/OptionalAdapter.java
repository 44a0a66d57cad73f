package de.eldelio.ntv.view.recycler;

import androidx.recyclerview.widget.RecyclerView;

public class OptionalAdapter<VH extends RecyclerView.ViewHolder> extends DecorationAdapter<VH> {

    private boolean activated = true;

    public OptionalAdapter(RecyclerView.Adapter<VH> delegateAdapter) {
        super(delegateAdapter);
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // When deactivated, reports zero rows without touching the delegate; setActivated
        // announces a full change.
        return activated ? super.getItemCount() : 0;
    }
}
