/*
 * Supplies the league rows for the soccer push settings list. Each row is inflated from the league
 * layout, given the app font, and bound to one SubscriptionKey. Each row holder receives the
 * fragment manager so that a tap can open that league's team screen.
 */
package de.eldelio.ntv.main.preferences.bravito;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.notification.push2016.SubscriptionKey;

import java.util.List;

/**
 * Lists the leagues from BraviToManager. An empty list falls back to the placeholder row of
 * SoccerListAdapter.
 */
class LeaguesAdapter extends SoccerListAdapter<SubscriptionKey, LeaguesPushFragment.LeagueViewHolder> {

    public LeaguesAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    protected List<SubscriptionKey> loadList() {
        // Called from the SoccerListAdapter constructor and from reload. It works inside the
        // superclass constructor because sportsPushManager is a superclass field, initialized
        // before that constructor's body runs.
        return sportsPushManager.getLeagues();
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.item_soccer_push_league, parent, false);
        // The font is applied to the new view before the holder looks up its child views.
        ApplicationFont.applyFont(view);
        return new LeaguesPushFragment.LeagueViewHolder(view, fragmentManager);
    }

    @Override
    public void bindItemViewHolder(LeaguesPushFragment.LeagueViewHolder holder, SubscriptionKey item) {
        holder.setLeague(item);
    }

}
