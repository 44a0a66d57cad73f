/*
 * Binds one tennis match row: the two player rows show names, logos, the overall score and up to
 * five set scores, each parsed by SetScore from strings such as "6:4". bind marks the winner in
 * bold only for finished matches, and paints the overall score and the current set in red while
 * the match is live. Default score backgrounds and set text colors are captured once per holder so
 * recycled rows can be restored after live styling. Tapping the row tracks a click and opens the
 * match ticker, or the tennis overview when no ticker URL exists.
 */
package de.eldelio.ntv.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.appframe.AppUtils
import de.eldelio.ntv.appframe.CommandDispatcher
import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.appframe.RubricProvider
import de.eldelio.ntv.data.config.Rubric
import de.eldelio.ntv.data.sport.Match
import de.eldelio.ntv.data.sport.Sports
import de.eldelio.ntv.data.sport.Team
import de.eldelio.ntv.tracking.PixelBroker
import de.eldelio.ntv.view.recycler.BaseViewHolder

import java.util.regex.Pattern

import nb.PlayerRowBinding
import nb.TennisMatchRowBinding

class TennisMatchRowViewHolder(parent: ViewGroup) : BaseViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(R.layout.row_tennis_match, parent, false)
) {

    private val binding = TennisMatchRowBinding.bind(itemView)
    private val homeRow = PlayerRowViews(binding.playerOne)
    private val guestRow = PlayerRowViews(binding.playerTwo)

    private val context: Context
        get() = itemView.context

    private val ntvApplication: NtvApplication
        get() = AppUtils.getApplication(context)

    /**
     * Holds the views of one player row; homeRow and guestRow share this layout, so a set index
     * selects the same column in both.
     */
    class PlayerRowViews(playerRow: PlayerRowBinding) {
        private val logo = playerRow.playerImage
        private val nameView = playerRow.playerName
        val scoreView = playerRow.score
        // Captured at construction, before any live styling, so bind can restore a fresh copy of
        // the original background; null when the view has no background.
        val scoreBackground = scoreView.background?.constantState
        val setViews = listOf(
            playerRow.firstSet,
            playerRow.secondSet,
            playerRow.thirdSet,
            playerRow.fourthSet,
            playerRow.fifthSet,
        )
        // Taken at construction in the same order as setViews, so resetSetTextColor finds a view's
        // original colors by its index; the view passed in must be one of setViews.
        private val defaultSetTextColors = setViews.map { it.textColors }

        fun resetSetTextColor(setView: TextView) =
            setView.setTextColor(defaultSetTextColors[setViews.indexOf(setView)])

        fun bindTeam(team: Team, winner: Boolean) {
            nameView.text = team.name
            logo.setImageUrl(team.getSmallLogoUrl(logo.resources), true)
            nameView.setTypeface(null, if (winner) Typeface.BOLD else Typeface.NORMAL)
        }
    }

    override fun bind() {
        (item as? Match)?.let { match ->
            itemView.setOnClickListener {
                onRowClick(match, this, it)
            }

            val isLive = match.isLive

            // Sets are walked from the last one backwards so that only the latest parsed set keeps
            // the live flag. Example: a live match with ["6:4", "3:2"] makes "3:2" live and "6:4"
            // not; an unparseable last entry stays non-live and passes the flag on to the set
            // before it.
            val sets = match.scoresPerPeriod.let { scores ->
                var isLive = isLive
                (scores.orEmpty() as Iterable<String?>).reversed().map {
                    SetScore(it!!, isLive).also { score ->
                        if (score.isLive) isLive = false
                    }
                }.reversed()
            }

            val setScore = SetScore(match.score, match.isLive)

            // Bold marks a winner only once the match is over; a tie or an unparsed score bolds
            // neither player.
            homeRow.bindTeam(match.homeTeam, !match.isLive && setScore.winner == 1)
            guestRow.bindTeam(match.guestTeam, !match.isLive && setScore.winner == 2)

            if (setScore.hasScore) {
                homeRow.scoreView.let { homeScoreView ->
                    homeScoreView.text = setScore.homeGames.toString()
                    homeScoreView.setTypeface(null, if (setScore.isLive || setScore.winner == 1) Typeface.BOLD else Typeface.NORMAL)
                    if (setScore.isLive) {
                        homeScoreView.setBackgroundColor(
                            homeScoreView.resources.getColor(R.color.intention_backgroundNtvRed))
                    } else {
                        // newDrawable gives each bind its own drawable from the captured state,
                        // undoing the red background a recycled live row may still carry.
                        homeScoreView.background = homeRow.scoreBackground?.newDrawable(homeScoreView.resources)
                    }
                }
                guestRow.scoreView.let { guestScoreView ->
                    guestScoreView.text = setScore.guestGames.toString()
                    guestScoreView.setTypeface(null, if (setScore.isLive || setScore.winner == 2) Typeface.BOLD else Typeface.NORMAL)
                    if (setScore.isLive) {
                        guestScoreView.setBackgroundColor(
                            guestScoreView.resources.getColor(R.color.intention_backgroundNtvRed))
                    } else {
                        guestScoreView.background = guestRow.scoreBackground?.newDrawable(guestScoreView.resources)
                    }
                }
            } else {
                // Without a parsable overall score both cells show a dash; only the text is
                // changed here.
                homeRow.scoreView.text = "-"
                guestRow.scoreView.text = "-"
            }

            // Five columns are bound on every call: missing sets get a dash, and sets past the
            // fifth are not shown.
            repeat(5) {
                bindSetScore(sets.getOrNull(it)) { view ->
                    view.setViews.getOrNull(it)
                }
            }
        }
    }

    /**
     * Writes one set column in both rows; viewRetriever picks that column's TextView from a row
     * and may return null, in which case that row is skipped.
     */
    private fun bindSetScore(setScore: SetScore?, viewRetriever: (PlayerRowViews) -> TextView?) {
        // For a missing or unparseable set, both cells show "-" in their default color, and their
        // typeface is left untouched.
        setScore?.takeIf { it.hasScore } ?: run {
            viewRetriever(homeRow)?.let { setView ->
                setView.text = "-"
                homeRow.resetSetTextColor(setView)
            }
            viewRetriever(guestRow)?.let { setView ->
                setView.text = "-"
                guestRow.resetSetTextColor(setView)
            }
            return
        }
        viewRetriever(homeRow)?.let { setView ->
            setView.text = setScore.homeGames.toString()
            setView.setTypeface(null, if (setScore.isLive || setScore.winner == 1) Typeface.BOLD else Typeface.NORMAL)
            // Live sets get red text; otherwise the original color is restored, since a recycled
            // view may still hold the red.
            if (setScore.isLive) {
                setView.setTextColor(setView.resources.getColor(R.color.intention_ntvRedText))
            } else {
                homeRow.resetSetTextColor(setView)
            }
        }
        viewRetriever(guestRow)?.let { setView ->
            setView.text = setScore.guestGames.toString()
            setView.setTypeface(null, if (setScore.isLive || setScore.winner == 2) Typeface.BOLD else Typeface.NORMAL)
            if (setScore.isLive) {
                setView.setTextColor(setView.resources.getColor(R.color.intention_ntvRedText))
            } else {
                guestRow.resetSetTextColor(setView)
            }
        }
    }

    /**
     * Parses a score of the form games:games; the whole string must match, so "6:4" gives 6 and 4,
     * while "6-4" or digit runs too large for Int give no score.
     */
    class SetScore(private val raw: String, liveInput: Boolean) {
        val homeGames: Int?
        val guestGames: Int?
        val hasScore: Boolean
        private val live: Boolean

        init {
            val matcher = scorePattern.matcher(raw).takeIf { it.matches() }
            val (homeGames, guestGames) = matcher?.let {
                it.group(1)?.toIntOrNull() to it.group(2)?.toIntOrNull()
            } ?: (null to null)

            this.homeGames = homeGames
            this.guestGames = guestGames
            this.hasScore = homeGames != null && guestGames != null

            // live only if passed in as live and a score could be parsed
            this.live = liveInput && hasScore
        }

        val isLive: Boolean
            get() = live

        // 1 or 2 (home/guest) for set win, null for a tie or no score
        val winner: Int?
            get() {
                // Example: "7:5" gives 1, "4:6" gives 2 and "6:6" gives null.
                return when {
                    homeGames != null && guestGames != null -> {
                        when {
                            homeGames > guestGames -> 1
                            homeGames < guestGames -> 2
                            else -> null
                        }
                    }
                    else -> null
                }
            }
    }

    companion object {

        private val scorePattern = Pattern.compile("(\\d+):(\\d+)")

        /**
         * Records the click, then opens a rubric built from the ticker URL with the tennis
         * overview passed along, falling back to the overview itself when the URL is null or
         * blank.
         */
        private fun onRowClick(item: Match, holder: TennisMatchRowViewHolder, view: View) {
            PixelBroker.trackEvent("sportdaten-widget", "startpage sportdaten click", item.id, holder.ntvApplication)
            val rubricProvider: RubricProvider = holder.ntvApplication.rubricProvider
            val tennisOverview: Rubric = rubricProvider.getSportRubric(Sports.TENNIS.typeName)
            val liveRubric = item.tickerUrl.takeIf { !it.isNullOrBlank() }?.let {
                rubricProvider.buildRubricForUrl(item.tickerUrl, tennisOverview)
            } ?: tennisOverview
            CommandDispatcher.openRubric(holder.context, liveRubric, null, null)
        }
    }
}
