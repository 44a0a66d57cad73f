/*
 * Recycler adapter showing articles as topic cards: ListAdapter diffs submitted lists with
 * ItemDiffCallback, every new holder gets the same click callback, and binding hands the article
 * at the given position to the holder.
 */
package de.syvovio.main.newsbites

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import de.eldelio.ntv.data.Article
import de.eldelio.ntv.view.recycler.ItemDiffCallback

class TopicListAdapter(private val onClickArticle: (Context, Article) -> Unit) :
    ListAdapter<Article, TopicViewHolder>(ItemDiffCallback()) {
    override fun onBindViewHolder(holder: TopicViewHolder, position: Int) {
        holder.setItem(currentList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicViewHolder {
        return TopicViewHolder(parent, onClickArticle)
    }
}
