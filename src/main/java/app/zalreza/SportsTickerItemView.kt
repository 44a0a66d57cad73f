/*
 * Renders a match-based sports ticker into a recycled view. createView inflates the layout and
 * stores a MessagesHolder under R.id.viewholder, verifyView checks for that tag, and bind casts
 * the content and hands it to bindView. bindView fills the top and bottom message slots, then
 * rebuilds the list for each group of games: a header, one TennisMatchRow per match, and an
 * optional block of links. Clicks on headers, links and messages lead to rubric navigation, the
 * link's URL, or an ACTION_VIEW intent. The firstBind flag is kept across binds of this instance,
 * so league view events are sent only during its first successful bind.
 */
package app.zalreza

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.TennisTickerBinding
import app.util2.CommonUtils
import app.util2.ViewUtils
import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.appframe.AppLocator
import de.eldelio.ntv.appframe.ArticleNavigator
import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.appframe.RubricProvider
import de.eldelio.ntv.appframe.ViewHelper
import de.eldelio.ntv.data.config.Rubric
import de.eldelio.ntv.data.content.ExternalContent
import de.eldelio.ntv.data.content.ExternalItem
import de.eldelio.ntv.data.content.MatchBasedSportsTicker
import de.eldelio.ntv.data.sport.GroupOfGames
import de.eldelio.ntv.data.sport.Link
import de.eldelio.ntv.data.sport.Message
import de.eldelio.ntv.data.sport.Sports
import de.eldelio.ntv.tracking.PixelBroker
import de.syvovio.widget.AbstractAdapterItemView
import de.syvovio.widget.AdapterItemViewHolder
import de.eldelio.robotarms.graphics.ImageUtil

class SportsTickerItemView(context: Context, listener: AbstractAdapterItemView.OnItemClickListener) :
    AbstractAdapterItemView<Any>(context) {
    /**
     * Stays true until bindView has run once with a ticker; while it is true, each group sends a
     * "startpage liga view" event, so recycling the view later sends no further events.
     */
    private var firstBind = true

    init {
        setOnItemClickListener(listener)
    }

    public override fun bind(content: Any?, recycledView: View): View {
        // The cast throws ClassCastException for content that is not ExternalContent; null passes
        // through, and bindView then returns the view unchanged.
        return bindView(content as ExternalContent?, recycledView)
    }

    public override fun createView(viewGroup: ViewGroup): View {
        val binding = TennisTickerBinding.inflate(this.getLayoutInflater(), viewGroup, false)
        // The holder is stored as a tag so that verifyView and bindView can recognise and reuse
        // views made here.
        binding.getRoot().setTag(R.id.viewholder, MessagesHolder(binding))
        return binding.getRoot()
    }

    public override fun createViewHolder(
        adapter: RecyclerView.Adapter<*>?,
        viewType: ViewGroup?
    ): AdapterItemViewHolder<Any> {
        return super.createViewHolder(adapter, viewType)
    }

    public override fun verifyView(view: View?): Boolean {
        // A recycled view is accepted only if it carries the MessagesHolder tag set in createView.
        return view != null && view.getTag(R.id.viewholder) is MessagesHolder
    }

    fun bindView(content: ExternalContent?, recycledView: View): View {
        // A view without the holder tag, or content that is not a MatchBasedSportsTicker, is
        // returned untouched, so whatever it showed before stays visible.
        val vh: MessagesHolder = recycledView.getTag(R.id.viewholder) as? MessagesHolder ?: return recycledView
        val extItem: ExternalItem? = (content?.getExternalItem())
        val ticker: MatchBasedSportsTicker? = extItem as? MatchBasedSportsTicker
        if (ticker == null) {
            return recycledView
        }

        bindMessages(ticker.getMessages(), vh)

        // Message slots are reused, but the list is cleared and rebuilt on every bind, so rows
        // from a previous ticker do not pile up.
        vh.getList().removeAllViews()

        val layoutInflater = LayoutInflater.from(getContext())
        val application = AppLocator.getApplication(getContext())

        for (group in ticker.getSchedule().getGroupsOfGames()) {
            val itemGroupViewContainer: ViewGroup = vh.getList()
            // isMomo is checked again for each group to pick the header layout variant.
            val header = layoutInflater.inflate(
                if (isMomo()) R.layout.table_row_sports_group_header_momo else R.layout.table_row_sports_group_header,
                vh.getList(),
                false
            )
            val groupRef = header.findViewById<View>(R.id.groupDescription) as TextView

            groupRef.text = group.getName()
            // A group with an empty name gets no visible header text.
            ViewUtils.setGone(groupRef, CommonUtils.isEmpty(group.getName()))

            ViewUtils.setTextSafe(groupRef, group.getName())

            // Only groups with a non-blank URL get a selectable background, a click handler that
            // opens the group's rubric, and a tinted drawable beside the name.
            if (!group.getUrl().isNullOrBlank()) {
                this.makeClickable(header)
                header.setOnClickListener({ view: View
                    ->
                    openGroupRubric(
                        group,
                        application,
                        header,
                        view
                    )
                })

                // The drawable goes in the right-hand slot (the arguments are left, top, right,
                // bottom) and is tinted with intention_ntvRedText.
                groupRef.setCompoundDrawablesWithIntrinsicBounds(
                    null, null,
                    ImageUtil.getTintedDrawable(
                        getContext(),
                        2131231010,
                        getContext().getResources().getColor(R.color.intention_ntvRedText)
                    ), null
                )
            }

            itemGroupViewContainer.addView(header)

            // Each match row is appended straight after its header; the row sets its own click
            // listener in bind, and makeClickable only adds the clickable flag and pressed
            // background.
            for (match in group.getGames()) {
                val matchRow = TennisMatchRow(vh.getList())
                matchRow.setItem(match)
                vh.getList().addView(matchRow.itemView)
                makeClickable(matchRow.itemView)
            }

            // All links of a group share one include_sports_links container, which is appended
            // after that group's matches.
            if (group.getLinks().isNotEmpty()) {
                val includeViewLegacy =
                    layoutInflater.inflate(R.layout.include_sports_links, vh.getList(), false) as ViewGroup
                for (link in group.getLinks()) {
                    val linkView = this.layoutInflater.inflate(if (isMomo()) R.layout.sport_link_momo else R.layout.sport_link, includeViewLegacy, false)
                    ViewUtils.setTextSafe(linkView.findViewById<View>(R.id.name), link.getName())
                    linkView.setOnClickListener { view: View
                        ->
                        openLink(
                            link,
                            application,
                            this,
                            view
                        )
                    }
                    includeViewLegacy.addView(linkView)
                }

                vh.getList().addView(includeViewLegacy)
            }

            if (firstBind) {
                PixelBroker.trackEvent("sportdaten-widget", "startpage liga view", group.getName(), application)
            }
        }

        firstBind = false

        ViewHelper.update(recycledView)

        return recycledView
    }

    /**
     * Message views are reused by index: the nth TOP message with text fills the nth child of
     * messagesTop, and BOTTOM messages work the same way. Messages without text are skipped, and
     * so are all messages of a slot whose container is null.
     */
    private fun bindMessages(messages: List<Message>, vh: MessagesHolder) {
        var messageViewTopIndex = 0
        var messageViewBottomIndex = 0

        for (message in messages) {
            if (message.getPosition() == Message.Position.TOP && CommonUtils.hasText(message.getText())) {
                val top = vh.getMessagesTop()
                if (top != null) {
                    addMessageView(messageViewTopIndex++, top, message)
                }
            } else if ((message.getPosition() == Message.Position.BOTTOM) && CommonUtils.hasText(
                    message.getText()
                )
            ) {
                val bottom = vh.getMessagesBottom()
                if (bottom != null) {
                    addMessageView(messageViewBottomIndex++, bottom, message)
                }
            }
        }

        // Children past the last used index are hidden, not removed. For example, if the previous
        // bind showed three top messages and this one shows one, child 0 is rewritten and children
        // 1 and 2 become GONE.
        val top = vh.getMessagesTop()
        if (top != null) {
            val count = top.getChildCount()
            var i: Int = messageViewTopIndex
            while (i < count) {
                top.getChildAt(i).visibility = View.GONE
                i++
            }
        }
        val bottom = vh.getMessagesBottom()
        if (bottom != null) {
            val count = bottom.getChildCount()
            var i: Int = messageViewBottomIndex
            while (i < count) {
                bottom.getChildAt(i).visibility = View.GONE
                i++
            }
        }
    }

    /**
     * Reuses the child at the given index or inflates and appends a new one. Callers count up from
     * 0 one step at a time, so an appended view always lands at that index. The same method serves
     * both the top and bottom containers.
     */
    private fun addMessageView(
        messageViewTopIndex: Int,
        group: ViewGroup,
        message: Message
    ) {
        val messageView: TextView
        if (messageViewTopIndex >= group.getChildCount()) {
            val v: View = this.layoutInflater.inflate(R.layout.item_sport_message, group, false)
            group.addView(v)
            messageView = v as TextView
        } else {
            messageView = group.getChildAt(messageViewTopIndex) as TextView
        }

        messageView.text = message.getText()
        // Setting VISIBLE undoes a GONE left by an earlier bind with fewer messages.
        messageView.visibility = View.VISIBLE
        // The listener is replaced on each bind so that a reused view opens the current message's
        // URL.
        messageView.setOnClickListener { view: View ->
            openMessageUrl(
                message,
                this,
                view
            )
        }
    }

    private fun openMessageUrl(
        message: Message,
        tickerView: SportsTickerItemView, clickedView: View
    ) {
        val url = message.getUrl()
        // A null or empty URL does nothing; otherwise the URL is opened with a generic ACTION_VIEW
        // intent.
        if (url?.length ?: 0 > 0) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            tickerView.getContext().startActivity(intent)
        }
    }

    private fun openLink(
        link: Link,
        application: NtvApplication,
        tickerView: SportsTickerItemView, clickedView: View
    ) {
        // The click is tracked with the link's URL as its label before navigation.
        PixelBroker.trackEvent("sportdaten-widget", "startpage sportdaten click", link.getUrl(), application)
        val url: String = link.getUrl()
        ArticleNavigator.openUrl(tickerView.getContext(), url, null)
    }

    private fun openGroupRubric(
        group: GroupOfGames,
        application: NtvApplication,
        groupTitleView: View, clickedView: View
    ) {
        // The click is tracked with the group name. The group URL is then turned into a rubric
        // under the tennis sport rubric.
        PixelBroker.trackEvent("sportdaten-widget", "startpage sportdaten click", group.getName(), application)
        val provider: RubricProvider = application.rubricProvider
        val rubric: Rubric = provider.getSportRubric(Sports.TENNIS.typeName)
        ArticleNavigator.openRubric(
            groupTitleView.getContext(),
            provider.buildRubricForUrl(group.getUrl(), rubric),
            null,
            null
        )
    }

    /**
     * Returns true only when the context, the application and its momoState all exist and
     * momoState is active; in every other case the regular layouts are used.
     */
    private fun isMomo(): Boolean {
        val context = getContext()
        if (context != null) {
            val application = AppLocator.getApplication(context)
            if (application != null) {
                val momoState = application.momoState
                if (momoState != null && momoState.isActive()) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Resolves the theme's selectableItemBackground to a resource id so that the view shows
     * pressed feedback; this replaces any background the view had.
     */
    private fun makeClickable(view: View) {
        view.setClickable(true)
        val outValue = TypedValue()
        getContext().getTheme()
            .resolveAttribute(
                android.R.attr.selectableItemBackground,
                outValue, true
            )
        view.setBackgroundResource(outValue.resourceId)
    }

    /**
     * Caches the binding's three containers. The message containers may be null, and bindMessages
     * skips whichever one is.
     */
    private class MessagesHolder(contentView: TennisTickerBinding) {
        private val list: ViewGroup
        private val messagesTop: ViewGroup?
        private val messagesBottom: ViewGroup?

        init {
            this.list = contentView.list
            this.messagesTop = contentView.messagesTop
            this.messagesBottom = contentView.messagesBottom
        }

        public fun getList(): ViewGroup {
            return list
        }

        public fun getMessagesTop(): ViewGroup? {
            return messagesTop
        }

        public fun getMessagesBottom(): ViewGroup? {
            return messagesBottom
        }
    }
}
