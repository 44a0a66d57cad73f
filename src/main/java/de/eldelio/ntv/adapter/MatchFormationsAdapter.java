/*
 * Flattens a match's line-ups into rows of title and text for a list built on the platform's
 * two-line item layout. setFormations rebuilds the rows through addTeam, home team first and then
 * guest: a header row with the team name, one row per formation part, and a coach row when a coach
 * is named. When the row list is empty the adapter still reports one row, which getView fills with
 * the no-line-ups string. Every row is disabled, so the list is for reading only.
 */
package de.eldelio.ntv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.data.soccer.SoccerMatchFormations;
import de.eldelio.ntv.data.soccer.SoccerMatchFormations.FormationPart;

import java.util.ArrayList;
import java.util.List;

/**
 * The line-ups of both teams of a match: per team its name, the parts of its formation with their
 * players, and the coach. Without line-ups a single row says so.
 */
public class MatchFormationsAdapter extends BaseAdapter {

    /**
     * Used to inflate row views and to look up the coach label string.
     */
    private final Context context;
    /** Pairs of title and text, one per row. */
    private final List<String[]> rows = new ArrayList<>();

    public MatchFormationsAdapter(final Context context) {
        this.context = context;
    }

    public void reset() {
        rows.clear();
        notifyDataSetChanged();
    }

    public void setFormations(final SoccerMatchFormations formations) {
        // Clearing first makes each call replace the rows rather than append; a null formations
        // object leaves the list empty, which shows the placeholder row.
        rows.clear();
        if (formations != null) {
            addTeam(formations.getHomeTeamName(), formations.getHomeTeamFormation(), formations.getHomeTeamCoach());
            addTeam(formations.getGuestTeamName(), formations.getGuestTeamFormation(), formations.getGuestTeamCoach());
        }
        notifyDataSetChanged();
    }

    private void addTeam(final String name, final List<FormationPart> parts, final String coach) {
        // Header row: a null text leaves the second line blank.
        rows.add(new String[]{name, null});
        if (parts != null) {
            for (final FormationPart part : parts) {
                // Parts keep the order of the list they come in.
                rows.add(new String[]{part.getPartName(), part.getPartPlayers()});
            }
        }
        // A null or empty coach adds no row, so a team with coach "" gets only its header and part
        // rows.
        if (coach != null && !coach.isEmpty()) {
            rows.add(new String[]{context.getString(R.string.soccer_coach), coach});
        }
    }

    @Override
    public int getCount() {
        // Reports one row while empty so the placeholder has a place to show.
        return rows.isEmpty() ? 1 : rows.size();
    }

    @Override
    public Object getItem(final int position) {
        // The placeholder row has no item behind it.
        return rows.isEmpty() ? null : rows.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public boolean isEnabled(final int position) {
        return false;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        final TextView title = view.findViewById(android.R.id.text1);
        final TextView text = view.findViewById(android.R.id.text2);
        if (rows.isEmpty()) {
            title.setText(R.string.soccer_no_formations);
            // Clearing the second line matters when a recycled view still holds an earlier row's
            // text.
            text.setText(null);
        } else {
            title.setText(rows.get(position)[0]);
            text.setText(rows.get(position)[1]);
        }
        return view;
    }
}
