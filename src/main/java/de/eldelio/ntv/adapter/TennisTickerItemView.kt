/*
 * Renders a tennis ticker card from an ExternalContent whose content is a MatchBasedSportsTicker.
 * createView inflates the card and tags it with a ViewHolder, and bind reads that tag back. Each
 * bind rebuilds the match list from scratch: for every group it adds a header, one row per match
 * and an optional block of links. Top and bottom message containers are reused across binds
 * instead. Analytics events are sent on header and link clicks, and group view events only during
 * the first bind.
 */
package de.eldelio.ntv.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.syvovio.widget.AbstractAdapterItemView
import de.syvovio.widget.AdapterItemViewHolder
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import de.eldelio.ntv.appframe.ApplicationFont
import de.eldelio.ntv.appframe.ClickTargets
import de.eldelio.ntv.appframe.MomoState
import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.appframe.RubricProvider
import de.eldelio.ntv.data.content.ExternalContent
import de.eldelio.ntv.data.content.MatchBasedSportsTicker
import de.eldelio.ntv.data.sport.Link
import de.eldelio.ntv.data.sport.Match
import de.eldelio.ntv.data.sport.Message
import de.eldelio.ntv.data.sport.Sports
import de.eldelio.ntv.newsreader.lib.R
import de.eldelio.ntv.tracking.PixelBroker
import de.eldelio.robotarms.graphics.ImageUtil
import de.eldelio.robotarms.util.StandardUtil
import de.eldelio.robotarms.util.Views

class TennisTickerItemView(context: Context, clickListener: AbstractAdapterItemView.OnItemClickListener?)
    : AbstractAdapterItemView<ExternalContent>(context) {

    /**
     * Stays true until the first bind that reaches the match groups finishes. It gates the
     * one-time "startpage liga view" events.
     */
    var firstLoad = true
        private set

    init {
        setOnItemClickListener(clickListener)
    }

    /**
     * The ViewHolder stored under R.id.viewholder is what bind and verifyView later depend on.
     */
    override fun createView(viewGroup: ViewGroup): View {
        val contentView = layoutInflater.inflate(R.layout.section_content_tennis_ticker, viewGroup, false)
        contentView.setTag(R.id.viewholder, ViewHolder(contentView))
        ApplicationFont.applyFont(contentView)
        return contentView
    }

    @SuppressLint("SetTextI18n")
    override fun bind(content: ExternalContent?, view: View): View {
        // Views without the tag, and content of any other type, are returned unchanged.
        val viewHolder = view.getTag(R.id.viewholder) as? ViewHolder ?: return view
        val itemContent = content?.getContent()
        if (itemContent !is MatchBasedSportsTicker) return view
        val widget: MatchBasedSportsTicker = itemContent

        bindMessages(widget.messages, viewHolder)
        // Every bind clears and re-inflates all group, match and link views, so nothing from an
        // earlier bind survives in the list.
        viewHolder.list.removeAllViews()
        val inflater = LayoutInflater.from(context)
        for (group in widget.fixtures.groupsOfGames) {
            // The Momo header layout is chosen anew for every group, based on MomoState at the
            // time of binding.
            val groupHeaderView = inflater.inflate(
                if (isMomoActive()) R.layout.table_row_sports_group_header_momo else R.layout.table_row_sports_group_header,
                viewHolder.list,
                false
            )
            groupHeaderView.findViewById<TextView>(R.id.groupDescription).text = group.description
            // Hides the description when it is empty, so a group without one shows no header text.
            Views.setGone(groupHeaderView.findViewById<TextView>(R.id.groupDescription), StandardUtil.isEmpty(group.description))
            Views.setText(groupHeaderView.findViewById<TextView>(R.id.groupDescription), group.description)
            // Only groups with a non-blank URL get a touch background, a click handler and a
            // trailing chevron.
            if (group.getGroupUrl() != null && !group.getGroupUrl().isBlank()) {
                makeClickable(groupHeaderView)
                groupHeaderView.setOnClickListener {
                    PixelBroker.sendGoogleAnalyticsEvent("sportdaten-widget", "startpage sportdaten click",
                        group.getDescription())
                    val application = NtvApplication.getCurrentApplication()
                    val rubricProvider: RubricProvider = application.rubricProvider
                    // Passes the group URL and the tennis sport rubric to the rubric provider, and
                    // the click opens whatever rubric it returns.
                    val rubric = rubricProvider.buildRubricForUrl(group.getGroupUrl(),
                        rubricProvider.getSportRubric(Sports.TENNIS.typeName))
                    ClickTargets.invokeClickTarget(groupHeaderView.context, rubric, null, null)
                }
                // Places the red-tinted chevron in the end (right) compound drawable slot.
                groupHeaderView.findViewById<TextView>(R.id.groupDescription)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        null, null, ImageUtil.getTintedDrawable(
                            context, R.drawable.chevron_red_tiny, context.resources.getColor(R.color.intention_ntvRedText)
                        ), null
                    )
            }
            viewHolder.list.addView(groupHeaderView)
            for (match: Match? in group.games) {
                // A new row holder is created for every match on every bind. Rows are made
                // clickable, but no click listener is attached here.
                val matchRowViewHolder = TennisMatchRowViewHolder(viewHolder.list)
                matchRowViewHolder.setItem(match)
                viewHolder.list.addView(matchRowViewHolder.itemView)
                makeClickable(matchRowViewHolder.itemView)
            }
            // Links are collected in one inflated container, which is added after the group's
            // matches.
            if (!group.links.isEmpty()) {
                val linkParent = inflater.inflate(
                        R.layout.include_sports_links, viewHolder.list, false
                    ) as ViewGroup
                for (link: Link in group.links) {
                    val linkView = layoutInflater.inflate(
                        if (isMomoActive()) R.layout.sport_link_momo else R.layout.sport_link,
                        linkParent,
                        false
                    )
                    Views.setText(linkView.findViewById(R.id.name), link.title)
                    linkView.setOnClickListener {
                        PixelBroker.sendGoogleAnalyticsEvent("sportdaten-widget", "startpage sportdaten click",
                            link.url)
                        ClickTargets.invokeClickTarget(context, link.url, null)
                    }
                    linkParent.addView(linkView)
                }
                viewHolder.list.addView(linkParent)
            }
            // Sends one view event per group, and only during the first bind.
            if (firstLoad) {
                PixelBroker.sendGoogleAnalyticsEvent("sportdaten-widget", "startpage liga view", group.description)
            }
        }
        // Set after the loop, so every group in the first bind is reported.
        firstLoad = false
        ApplicationFont.applyFont(view)
        return view
    }

    /**
     * Fills the top and bottom containers with separate running indexes. Existing children are
     * reused and leftovers are hidden. For example, three old top messages followed by one new one
     * reuse child 0 and hide children 1 and 2.
     */
    private fun bindMessages(messages: List<Message>, viewHolder: ViewHolder) {
        var countTop = 0
        var countBottom = 0
        for (message: Message in messages) {
            // Messages without text, or whose container is missing from the layout, are skipped
            // and do not advance the index.
            if (message.position === Message.Position.TOP && StandardUtil.hasContent(message.text) && viewHolder.messagesTop != null) {
                bindMessage(countTop++, viewHolder.messagesTop as ViewGroup, message)
                continue
            }
            if (message.position === Message.Position.BOTTOM && StandardUtil.hasContent(message.text) && viewHolder.messagesBottom != null) {
                bindMessage(countBottom++, viewHolder.messagesBottom, message)
                continue
            }
        }
        // A container with no matching messages gets count 0, which hides all its children.
        if (viewHolder.messagesTop != null) {
            updateVisibility(viewHolder.messagesTop, countTop)
        }
        if (viewHolder.messagesBottom != null) {
            updateVisibility(viewHolder.messagesBottom, countBottom)
        }
    }

    private fun updateVisibility(group: ViewGroup, count: Int) {
        // The range is empty when count reaches childCount, so nothing is hidden in that case.
        for (index in count until group.childCount) {
            group.getChildAt(index).visibility = View.GONE
        }
    }

    private fun bindMessage(index: Int, messageParent: ViewGroup, message: Message) {
        val messageView: TextView
        // Inflates a new TextView only once the index passes the existing children; otherwise it
        // reuses and re-shows the child at that index.
        if (index >= messageParent.childCount) {
            messageView = layoutInflater.inflate(R.layout.item_sport_message, messageParent, false) as TextView
            messageParent.addView(messageView)
        } else {
            messageView = messageParent.getChildAt(index) as TextView
        }
        messageView.text = message.text
        messageView.visibility = View.VISIBLE
        messageView.setOnClickListener {
            // A null or empty URL leaves the click as a no-op. Otherwise the URL opens through an
            // ACTION_VIEW intent.
            val url = message.url?.takeIf { it.isNotEmpty() }
            if (url != null) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                context.startActivity(intent)
            }
        }
    }

    private fun isMomoActive(): Boolean = MomoState.getInstance().isMomoActive()

    /**
     * Gives the view the theme's selectableItemBackground, so presses show the standard touch
     * feedback.
     */
    private fun makeClickable(view: View) {
        view.isClickable = true
        val outValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        view.setBackgroundResource(outValue.resourceId)
    }

    /**
     * Adds nothing to the inherited behaviour and only delegates to the superclass.
     */
    override fun createViewHolder(
        adapter: RecyclerView.Adapter<*>,
        viewGroup: ViewGroup
    ): AdapterItemViewHolder<ExternalContent> {
        return super.createViewHolder(adapter, viewGroup)
    }

    /**
     * Accepts only views carrying the ViewHolder tag that createView sets.
     */
    override fun verifyView(view: View?): Boolean {
        return view != null && view.getTag(R.id.viewholder) is ViewHolder
    }

    /**
     * The message containers are nullable, so layouts without them are tolerated; list has no null
     * check.
     */
    private class ViewHolder(contentView: View) {
        val list: ViewGroup = contentView.findViewById(R.id.list)
        val messagesTop: ViewGroup? = contentView.findViewById(R.id.messages_top)
        val messagesBottom: ViewGroup? = contentView.findViewById(R.id.messages_bottom)
    }
}
