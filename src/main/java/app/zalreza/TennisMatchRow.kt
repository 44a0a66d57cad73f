/*
 * Binds one tennis match into a row with two player lines, an overall score and five set cells.
 * bind parses the overall score and each set score with PeriodScore, which splits "home:guest"
 * strings into numbers and derives validity, a leader and a live flag. PlayerRow holds each
 * player's name, logo, score cell and set cells. Bold marks a leading or live score; a live
 * overall score gets a red background and a live set gets red text. Tapping the row tracks the
 * click and opens the match ticker rubric, or the plain tennis rubric when there is no ticker URL.
 */
package app.zalreza

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.binding.MatchScoreBinding
import app.ui.binding.PlayerScoreRowBinding
import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.appframe.AppLocator
import de.eldelio.ntv.appframe.ArticleNavigator
import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.appframe.RubricProvider
import de.eldelio.ntv.data.config.Rubric
import de.eldelio.ntv.data.sport.Match
import de.eldelio.ntv.data.sport.Sports
import de.eldelio.ntv.data.sport.Team
import de.eldelio.ntv.tracking.PixelBroker
import de.eldelio.ntv.view.RemoteImageView
import de.eldelio.ntv.view.recycler.BindableViewHolder
import java.util.regex.Pattern

class TennisMatchRow(parent: ViewGroup) : BindableViewHolder(
    LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tennis_match, parent, false)
) {
    private val binding: MatchScoreBinding = MatchScoreBinding.bind(itemView)
    private val playerOne: PlayerRow
    private val playerTwo: PlayerRow

    init {
        playerOne = PlayerRow(binding.playerOne)
        playerTwo = PlayerRow(binding.playerTwo)
    }

    override fun bind() {
        // Without a Match item, bind returns early and leaves the previous content and listener in
        // place.
        val match = item as Match? ?: return
        itemView.setOnClickListener { v ->
            openMatchTicker(match, this, v)
        }

        // Example for a live match with set scores "6:4", "3:2", "": "6:4" is the first valid set,
        // so it is marked live, isLive turns false, and "3:2" is not live.
        var isLive = match.isLive()

        // only the first valid score met while the match is live is marked as live
        val periodScores = match.getScoresPerPeriod().orEmpty()
            .map { raw -> TennisMatchRow.PeriodScore(raw!!, isLive).also { if (it.isLive()) isLive = false } }
            .toList()

        // The overall score takes its live flag from the match itself, not from the local flag
        // changed above.
        val score = TennisMatchRow.PeriodScore(match.getScore(), match.isLive())

        // A name is bolded only for a match that is not live and has a strict overall leader:
        // "2:1" bolds the home player, while "1:1" or an unparsable score bolds neither.
        playerOne.bindTeam(match.getHomeTeam(), !match.isLive() && score.getLeader() == 1)
        playerTwo.bindTeam(match.getGuestTeam(), !match.isLive() && score.getLeader() == 2)

        val scoreOf = { row: PlayerRow -> getScoreView(row) }

        // A valid overall score writes both numbers, in bold if live or leading, with a red
        // background if live; an invalid one shows "-" for both players.
        if (score.isValid()) {
            val p1Score = scoreOf(playerOne)
            if (p1Score != null) {
                p1Score.setText(score.getHome().toString())
                p1Score.setTypeface(null, if (score.isLive() || (score.getLeader() == 1)) Typeface.BOLD else Typeface.NORMAL)
                if (score.isLive()) {
                    p1Score.setBackgroundColor(p1Score.getResources().getColor(R.color.intention_backgroundNtvRed))
                }
            }

            val p2Score = scoreOf(playerTwo)
            if (p2Score != null) {
                p2Score.setText(score.getGuest().toString())
                p2Score.setTypeface(null, if (score.isLive() || score.getLeader() == 2) Typeface.BOLD else Typeface.NORMAL)
                if (score.isLive()) {
                    p2Score.setBackgroundColor(p2Score.getResources().getColor(R.color.intention_backgroundNtvRed))
                }
            }
        } else {
            scoreOf(playerOne)?.setText("-")
            scoreOf(playerTwo)?.setText("-")
        }

        // All five set cells are filled on every bind. Sets missing from the parsed list come in
        // as null and show "-"; with three sets, indices 3 and 4 show "-".
        for (i in 0..<5) {
            val scoreOfPeriod: TennisMatchRow.PeriodScore? = periodScores.getOrNull(i)
            bindPeriodScores(scoreOfPeriod) { row -> getPeriodScoreView(i, row) }
        }
    }

    /**
     * Writes one set into the cells that cellOf picks for each player; a null or invalid score shows
     * "-". A live set gets red text, whereas the overall score gets a red background.
     */
    private fun bindPeriodScores(
        score: TennisMatchRow.PeriodScore?,
        cellOf: (PlayerRow) -> TextView?
    ) {
        if (score != null && score.isValid()) {
            val p1Cell = cellOf(playerOne)
            if (p1Cell != null) {
                p1Cell.setText(score.getHome().toString())
                // In a tied set such as "6:6" getLeader is null, so both cells stay normal weight
                // unless the set is live.
                p1Cell.setTypeface(null, if (score.isLive() || score.getLeader() == 1) Typeface.BOLD else Typeface.NORMAL)
                if (score.isLive()) {
                    p1Cell.setTextColor(p1Cell.getResources().getColor(R.color.intention_ntvRedText))
                }
            }

            val p2Cell = cellOf(playerTwo)
            if (p2Cell != null) {
                p2Cell.setText(score.getGuest().toString())
                p2Cell.setTypeface(null, if (score.isLive() || score.getLeader() == 2) Typeface.BOLD else Typeface.NORMAL)
                if (score.isLive()) {
                    p2Cell.setTextColor(p2Cell.getResources().getColor(R.color.intention_ntvRedText))
                }
            }
        } else {
            cellOf(playerOne)?.setText("-")
            cellOf(playerTwo)?.setText("-")
        }
    }

    /**
     * Read from itemView on each access, so it follows the row's current context.
     */
    private val context: Context
        get() = itemView.getContext()

    private val application: NtvApplication
        get() = AppLocator.getApplication(context)

    private fun getPeriodScoreView(i: Int, row: PlayerRow): TextView? {
        return row.getPeriodScores().getOrNull(i)
    }

    private fun getScoreView(row: PlayerRow): TextView? {
        return row.getScoreView()
    }

    /**
     * The click is tracked with the match id. The target is a rubric built from the ticker URL
     * under the tennis rubric, or the tennis rubric itself when the ticker URL is blank.
     */
    private fun openMatchTicker(match: Match, row: TennisMatchRow, view: View) {
        PixelBroker.trackEvent("sportdaten-widget", "startpage sportdaten click", match.getId(), row.application)

        val provider: RubricProvider = row.application.rubricProvider
        val rubric: Rubric = provider.getSportRubric(Sports.TENNIS.typeName)
        val tickerUrl = match.getTickerUrl()
        val target = if (!tickerUrl.isNullOrBlank()) provider.buildRubricForUrl(match.getTickerUrl(), rubric) else rubric
        ArticleNavigator.openRubric(row.context, target, null, null)
    }

    /**
     * The set cells are stored first to fifth, so index i in getPeriodScores is set i + 1; bind
     * looks cells up by this index.
     */
    class PlayerRow(playerRow: PlayerScoreRowBinding) {
        private val score: TextView
        private val periodScores: MutableList<TextView>
        private val image: RemoteImageView
        private val name: TextView

        init {
            this.image = playerRow.playerImage
            this.name = playerRow.playerName
            this.score = playerRow.score
            this.periodScores = arrayListOf(
                playerRow.firstSet,
                playerRow.secondSet,
                playerRow.thirdSet,
                playerRow.fourthSet,
                playerRow.fifthSet
            )
        }

        fun bindTeam(team: Team, isLeader: Boolean) {
            name.setText(team.getName())

            image.setImageUrl(team.getSmallLogoUrl(image.getResources()), true)

            if (isLeader) {
                name.setTypeface(null, Typeface.BOLD)
            }
        }

        fun getScoreView(): TextView {
            return score
        }

        fun getPeriodScores(): List<TextView> {
            return periodScores
        }
    }

    /**
     * Parses a raw score that must consist entirely of digits, a colon and digits. "6:4" gives
     * home 6 and guest 4 and is valid. "6-4", " 6:4", "" or numbers too large for Int give null
     * parts and are invalid.
     */
    class PeriodScore(raw: String, isLive: Boolean) {
        private val raw: String
        private val home: Int?
        private val guest: Int?
        private val valid: Boolean
        private val live: Boolean

        init {
            this.raw = raw

            // scores look like "home:guest"
            val matcher = SCORE_PATTERN.matcher(raw)
            val parsed: Pair<Int?, Int?> = if (matcher.matches()) {
                Pair<Int?, Int?>(
                    matcher.group(1)?.toIntOrNull(),
                    matcher.group(2)?.toIntOrNull()
                )
            } else {
                Pair<Int?, Int?>(null, null)
            }

            this.home = parsed.first
            this.guest = parsed.second
            this.valid = getHome() != null && getGuest() != null
            // A score can be live only if it was requested as live and it parsed; an invalid score
            // is never live.
            this.live = isLive && isValid()
        }

        fun getHome(): Int? {
            return home
        }

        fun getGuest(): Int? {
            return guest
        }

        /**
         * Returns 1 when home is ahead, 2 when guest is ahead, and null on a tie or an invalid
         * score: "7:6" gives 1, "4:6" gives 2, "5:5" gives null.
         */
        fun getLeader(): Int? {
            val homeScore = this.getHome() ?: return null
            val guestScore = this.getGuest() ?: return null
            if (homeScore > guestScore) {
                return 1
            }
            if (homeScore < guestScore) {
                return 2
            }
            return null
        }

        fun isLive(): Boolean {
            return live
        }

        fun isValid(): Boolean {
            return valid
        }
    }

    companion object {
        /**
         * Used with matches(), so the pattern must cover the whole string rather than a part of
         * it.
         */
        private val SCORE_PATTERN: Pattern = Pattern.compile("(\\d+):(\\d+)")
    }
}
