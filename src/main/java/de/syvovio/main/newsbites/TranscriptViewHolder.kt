/*
 * Holds one transcript row by inflating the transcript item layout, binding its text view and
 * reading or writing the shown text through the item property.
 */
package de.syvovio.main.newsbites

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.TextBinding
import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.view.recycler.BaseRecyclerViewHolder

/**
 * View Holder einer Zeile mit Newsbites-Transcript
 */
class TranscriptViewHolder(view: View) : BaseRecyclerViewHolder(view) {

    private val binding = TextBinding.bind(view)

    private val textView = binding.text

    /**
     * Passes false so the layout gets parent's layout params while the RecyclerView, not the
     * inflater, attaches the row.
     */
    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(
        inflater.inflate(R.layout.item_newsbites_transcript, parent, false)
    )

    constructor(parent: ViewGroup) : this(LayoutInflater.from(parent.context), parent)

    var item: CharSequence?
        get() = textView.text
        set(value) {
            textView.text = value
        }
}
