package de.eldelio.ntv.screenadapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.data.sport.GroupOfGames;
import de.eldelio.ntv.data.sport.Match;
import de.eldelio.ntv.data.sport.Sports;
import de.eldelio.ntv.data.sport.SportsFixtures;
import de.eldelio.ntv.data.sport.Team;
import de.eldelio.ntv.view.RemoteImageView;

import java.io.Serializable;

/**
 * Shows the fixtures of a sport ticker in its table: per group a header, then one row per match.
 * Rows that lead somewhere (a match ticker, the group's page, the standings, the push settings)
 * hand a {@link SportsDataWrapper} to the listener.
 */
public class SportTickerScreenAdapter extends AbstractScreenAdapter<SportsFixtures> {

  public enum VIEW_TARGET {
    PLAN,
    TABLE,
    GAME,
    PUSH
  }

  /**
   * What a tapped row leads to. Serializable, so it can travel in an Intent or Bundle.
   */
  public static class SportsDataWrapper implements Serializable {
    public SportsFixtures fixtures;
    public Match match;
    public VIEW_TARGET viewTarget;
    public String url;
  }

  private final AbstractTableScreenAdapter.TableRowSelectionListener<SportsDataWrapper> listener;

  public SportTickerScreenAdapter(final Context context, final View contentView, final AbstractTableScreenAdapter.TableRowSelectionListener<SportsDataWrapper> listener) {
    super(context, contentView);
    this.listener = listener;
  }

  public SportTickerScreenAdapter(final Context context, final View contentView, final ScreenAdapterCallbacks.ScreenAdapterFactory factory) {
    this(context, contentView, factory != null ? (AbstractTableScreenAdapter.TableRowSelectionListener<SportsDataWrapper>) factory::onAction : null);
  }

  private ViewGroup getTable() {
    return getContentView().findViewById(R.id.table);
  }

  private SportsDataWrapper createWrapper(final SportsFixtures fixtures, final Match match, final VIEW_TARGET target, final String url) {
    final SportsDataWrapper wrapper = new SportsDataWrapper();
    wrapper.fixtures = fixtures;
    wrapper.match = match;
    wrapper.viewTarget = target;
    wrapper.url = url;
    return wrapper;
  }

  /**
   * Without a listener, or without a target, the row stays plain.
   */
  private void makeClickable(final View row, final SportsDataWrapper wrapper) {
    if (listener != null) {
      row.setClickable(true);
      row.setOnClickListener(v -> listener.onTableRowSelected(wrapper));
    }
  }

  private View createHeaderRow(final ViewGroup table, final CharSequence text) {
    final View row = getLayoutInflater().inflate(R.layout.table_row_sports_group_header, table, false);
    ((TextView) row.findViewById(R.id.groupDescription)).setText(text);
    table.addView(row);
    return row;
  }

  private void bindTeam(final View row, final int nameId, final int logoId, final Team team) {
    final TextView name = row.findViewById(nameId);
    final RemoteImageView logo = row.findViewById(logoId);
    if (team == null) {
      name.setText("");
      logo.setVisibility(View.INVISIBLE);
      return;
    }
    name.setText(team.getName());
    final String logoUrl = team.getSmallLogoUrl(getContext().getResources());
    logo.setVisibility(TextUtils.isEmpty(logoUrl) ? View.INVISIBLE : View.VISIBLE);
    if (!TextUtils.isEmpty(logoUrl)) {
      logo.setImageUrl(logoUrl, true);
    }
  }

  private void createMatchRow(final ViewGroup table, final SportsFixtures fixtures, final Match match) {
    final View row = getLayoutInflater().inflate(R.layout.table_row_soccer_score, table, false);
    bindTeam(row, R.id.nameHomeTeam, R.id.logoHomeTeam, match.getHomeTeam());
    bindTeam(row, R.id.nameGuestTeam, R.id.logoGuestTeam, match.getGuestTeam());

    // A live score is bold and red.
    final TextView score = row.findViewById(R.id.score);
    score.setText(TextUtils.isEmpty(match.getScore()) ? "-:-" : match.getScore());
    score.setTypeface(null, match.isLive() ? Typeface.BOLD : Typeface.NORMAL);
    score.setTextColor(getContext().getResources().getColor(match.isLive() ? R.color.intention_ntvRedText : R.color.intention_foreground));
    row.findViewById(R.id.liveIndicator).setVisibility(match.isLive() ? View.VISIBLE : View.INVISIBLE);

    // Only matches with a ticker lead anywhere.
    if (!TextUtils.isEmpty(match.getTickerUrl())) {
      makeClickable(row, createWrapper(fixtures, match, VIEW_TARGET.GAME, match.getTickerUrl()));
    }
    table.addView(row);
  }

  /**
   * Rebuilds the whole table. Without fixtures, or without matches, a message says so.
   */
  @Override
  protected void updateView(final SportsFixtures fixtures) {
    final ViewGroup table = getTable();
    table.removeAllViews();

    if (fixtures == null || fixtures.getGroupsOfGames().isEmpty() && fixtures.getGames().isEmpty()) {
      createHeaderRow(table, getContext().getString(fixtures == null ? R.string.loading : R.string.soccerNoMatchDayData));
      return;
    }

    if (!TextUtils.isEmpty(fixtures.getTitle())) {
      createHeaderRow(table, fixtures.getTitle());
    }
    for (final Match match : fixtures.getGames()) {
      createMatchRow(table, fixtures, match);
    }
    for (final GroupOfGames group : fixtures.getGroupsOfGames()) {
      // The header shows description and title, e.g. "Gruppe A 3. Spieltag", and leads to the
      // group's page when it has one.
      final String description = TextUtils.isEmpty(group.getDescription()) ? "" : group.getDescription() + " ";
      final View header = createHeaderRow(table, description + (group.getTitle() != null ? group.getTitle() : ""));
      if (!TextUtils.isEmpty(group.getGroupUrl())) {
        makeClickable(header, createWrapper(fixtures, null, VIEW_TARGET.PLAN, group.getGroupUrl()));
      }
      for (final Match match : group.getGames()) {
        createMatchRow(table, fixtures, match);
      }
    }

    if (!TextUtils.isEmpty(fixtures.getStandingsUrl())) {
      makeClickable(createHeaderRow(table, getContext().getString(R.string.standings)),
          createWrapper(fixtures, null, VIEW_TARGET.TABLE, fixtures.getStandingsUrl()));
    }
    // Football results can be followed by push messages.
    if (Sports.SOCCER.getTypeName().equals(fixtures.getSport())) {
      makeClickable(createHeaderRow(table, getContext().getString(R.string.channel_sports_push_settings)),
          createWrapper(fixtures, null, VIEW_TARGET.PUSH, null));
    }
  }
}
