/*
 * Binds the view model's newsletter list to RecyclerView rows and sends each subscribe or
 * unsubscribe tap back to the view model. Observation starts in the constructor, and each new list
 * is diffed against the rows shown: by id for identity and by full equality for content. A changed
 * isSubscribed therefore rebinds only that row, which swaps the visible button.
 */
package de.syvovio.newsletter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.NewsletterSubscriptionItemBinding
import com.bumptech.glide.Glide

/**
 * The rows of the newsletter list: name, description, image and the button that subscribes or
 * unsubscribes; follows the view model's subscription list while the owner lives.
 */
class NewsletterSubscriptionsAdapter(
    private val viewModel: NewsletterSubscriptionsViewModel,
    lifecycleOwner: LifecycleOwner
) : ListAdapter<NewsletterSubscription, NewsletterSubscriptionsAdapter.ViewHolder>(DIFF) {

    init {
        // A null value or a failed Result both become an empty list, so an error clears the rows
        // instead of keeping the old ones.
        viewModel.newsletterSubscriptionsLiveData.observe(lifecycleOwner) { result ->
            submitList(result?.getOrNull().orEmpty())
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(NewsletterSubscriptionItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(getItem(position))

    inner class ViewHolder(private val binding: NewsletterSubscriptionItemBinding) :
        RecyclerView.ViewHolder(binding.rootView) {

        fun bind(item: NewsletterSubscription) {
            binding.name.text = item.name
            binding.description.text = item.description
            Glide.with(binding.imageView).load(item.image?.url).into(binding.imageView)
            binding.actionSubscribe.visibility = if (item.isSubscribed) View.GONE else View.VISIBLE
            binding.actionUnsubscribe.visibility = if (item.isSubscribed) View.VISIBLE else View.GONE
            // Each listener captures the item of this bind and replaces the previous listener, so
            // a recycled holder reports the row it currently shows.
            binding.actionSubscribe.setOnClickListener { viewModel.setSubscribed(item, true) }
            binding.actionUnsubscribe.setOnClickListener { viewModel.setSubscribed(item, false) }
        }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<NewsletterSubscription>() {
            override fun areItemsTheSame(oldItem: NewsletterSubscription, newItem: NewsletterSubscription) =
                oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: NewsletterSubscription, newItem: NewsletterSubscription) =
                oldItem == newItem
        }
    }
}
