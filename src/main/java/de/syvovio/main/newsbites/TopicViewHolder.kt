/*
 * Binds one article to a topic card. The secondary constructors inflate item_newsbites_topic
 * against the parent without attaching it, and the primary one wraps that view in CardItemBinding.
 * bind reads the item from the ItemViewHolder base, shows its headline and loads its image with
 * Glide. The click listener is created once per holder and passes the clicked view's context along
 * with the article.
 */
package de.syvovio.main.newsbites

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

import app.ui.binding.CardItemBinding
import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.data.Article
import de.eldelio.ntv.view.recycler.ItemViewHolder

class TopicViewHolder(view: View, private val onClickArticle: (Context, Article) -> Unit) :
    ItemViewHolder<Article>(view) {
    constructor(inflater: LayoutInflater, parent: ViewGroup, onClickArticle: (Context, Article) -> Unit) : this(
        inflater.inflate(
            R.layout.item_newsbites_topic, parent, false
        ), onClickArticle
    )

    constructor(parent: ViewGroup, onClickArticle: (Context, Article) -> Unit) : this(
        LayoutInflater.from(parent.context),
        parent,
        onClickArticle
    )

    private val binding = CardItemBinding.bind(view)
    /**
     * Reads item when the click happens, so a recycled holder reports the article it shows now;
     * the click is ignored if item is null.
     */
    private val onClickListener = View.OnClickListener {
        item?.let { article ->
            onClickArticle(it.context, article)
        }
    }

    override fun bind() {
        // With no item the listener is removed, so an empty card does not respond to taps.
        binding.rootView.setOnClickListener(if (item != null) onClickListener else null)
        binding.title.text = item?.headline
        // Shows the placeholder drawable while the image loads, then cross-fades to the loaded
        // image.
        Glide.with(binding.image).load(item?.imageUrl)
            .transition(DrawableTransitionOptions.withCrossFade())
            .placeholder(R.drawable.newsbites_image_placeholder)
            .into(binding.image)
    }
}
