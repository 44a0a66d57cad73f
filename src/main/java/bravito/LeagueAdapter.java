/*
 * Supplies the league rows of the soccer push settings list. Items come from the push manager's
 * league list. Each one is shown in a league holder that opens the league's teams on click, and
 * binding hands the league to that holder.
 */
package bravito;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.ViewHelper;
import de.eldelio.ntv.notification.push2016.BraviToManager;
import de.eldelio.ntv.notification.push2016.SubscriptionKey;

import java.util.List;

/**
 * Adapter for the list of leagues in the {@link BraviToFragment}.
 */
class LeagueAdapter extends BraviToAdapter {

    public LeagueAdapter(FragmentManager fragmentManager, BraviToManager pushManager) {
        super( fragmentManager, pushManager );
    }

    @Override
    protected List<SubscriptionKey> loadItems() {
        // This runs from the base constructor, which has already set pushManager. The list must
        // not be null, because the base adapter calls isEmpty on it.
        return pushManager.getLeagues();
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, LayoutInflater inflater) {
        View view = inflater.inflate( R.layout.item_soccer_push_league, parent, false );
        ViewHelper.prepare( view );
        return new BraviToFragment.LeagueHolder( view, fragmentManager );
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object team) {
        bindLeague( (BraviToFragment.LeagueHolder) holder, (SubscriptionKey) team );
    }

    public void bindLeague(BraviToFragment.LeagueHolder holder, SubscriptionKey league) {
        holder.bind( league );
    }
}
