/*
 * A button-like constraint layout that opens a focusable popup listing `texts`, one TextView per
 * entry, and shows either `defaultText` or the chosen entry. Tapping the view calls show(). show()
 * sizes the popup to the view's width and switches the background, elevation and arrow drawable to
 * their focus variants. Dismissing the popup restores them through its dismiss listener. Tapping
 * an entry dismisses the popup, sets `selection` and then calls `onSelectListener`. The
 * `selection` setter restyles the old and new entries and toggles the two labels, and only
 * `selection` is kept in saved instance state.
 */
package de.syvovio.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.ParcelCompat
import app.ui.binding.DropDownItemBinding
import de.eldelio.lit.ntv.android.R
import drawables.DrawableResources
import styleables.Styleables

class DropDownList(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {

    private val binding: DropDownItemBinding
    /**
     * Holds the popup's root layout and the vertical list inside its ScrollView; built once in
     * init and read through the two getters below.
     */
    private val popupContentViewAndTextContainer: Pair<ConstraintLayout, LinearLayout>

    private val popup: PopupWindow

    private val popupContentView get() = popupContentViewAndTextContainer.first
    private val textContainer get() = popupContentViewAndTextContainer.second

    /**
     * Clearing `selection` first happens while the old TextViews still exist, so the old index
     * still points into the old `textViews` when it is restyled; the array is then copied so later
     * edits to the caller's array do not reach this view, and the entries are rebuilt.
     */
    var texts: Array<String> = emptyArray<String>()
        set(value) {
            selection = null

            field = value.clone()

            setTextViewTexts(field)
        }

    var defaultText: String = ""
        set(text) {
            field = text
            binding.textDefault.text = text
        }

    private var textViews = emptyArray<TextView>()

    var onSelectListener: ((selection: Int?) -> Unit)? = null

    /**
     * Null when nothing is chosen; otherwise reads `texts` at the current index, which the
     * selection setter keeps in range.
     */
    val selectedText get() = selection?.let { texts[it] }

    /**
     * Any value outside `texts.indices`, including null, is stored as null: with three texts,
     * setting 5 or -1 clears the selection. The old and new entries are restyled after the field
     * changes because updateTextAppearance compares against the stored value. Assigning here does
     * not call onSelectListener; only an entry click does.
     */
    var selection: Int? = null
        set(new) {
            val old = field

            field = when (new) {
                in texts.indices -> new
                else -> null
            }

            old?.let { updateTextAppearance(it) }
            field?.let { updateTextAppearance(it) }

            updateSelectionState()
        }

    /**
     * These sizes and drawables get resource defaults in init and may then be overridden by XML
     * attributes.
     */
    private var itemHeight = 0
    private var itemPaddingHorizontal = 0
    private var buttonImageDefault: Drawable?
    private var buttonImageFocus: Drawable?
    private var elevationDefault = 0f
    private var backgroundDefault: Drawable
    private var elevationFocus = 0f
    private var backgroundFocus: Drawable

    /**
     * Backed directly by the popup root's background, so no separate field holds it.
     */
    private var popupBackground: Drawable
        get() = popupContentView.background
        set(background) {
            popupContentView.background = background
        }

    val isShowing get() = popup.isShowing

    /**
     * Stored as the start padding of the drop-down button rather than in a field; setting it keeps
     * the other three paddings.
     */
    private var spacing: Int
        get() = binding.dropDownButton.paddingStart
        set(value) {
            binding.dropDownButton.run {
                @Suppress("MemberVisibilityCanBePrivate")
                setPaddingRelative(value, paddingTop, paddingEnd, paddingBottom)
            }
        }

    init {
        View.inflate(context, R.layout.drop_down_list, this)

        binding = DropDownItemBinding.bind(this)

        // Builds the popup content: a ConstraintLayout holding a ScrollView constrained to all
        // four parent edges with constrainedHeight, so a long list is limited by those constraints
        // and scrolls. Inside it sits a vertical LinearLayout that receives the entry views.
        val (popupContentView, textContainer) = ConstraintLayout(context).let { container ->
            val (scrollView, textContainer) = ScrollView(context).let { scrollView ->
                scrollView.layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,

                    ).apply {
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID

                    constrainedHeight = true
                }

                scrollView to LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    layoutParams = ViewGroup.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                    )
                }.also {
                    scrollView.addView(it)
                }
            }

            container.addView(scrollView)

            container to textContainer
        }

        popupContentViewAndTextContainer = popupContentView to textContainer

        // Width starts at 0 and is set to the view's width on every show(). The last argument
        // makes the popup focusable. Outside touches dismiss it, which triggers the listener that
        // restores the default look.
        popup = PopupWindow(popupContentView, 0, ViewGroup.LayoutParams.WRAP_CONTENT, true).also {
            it.isOutsideTouchable = true
            it.contentView = popupContentView

            it.setOnDismissListener {
                updateDropDownState()
            }
        }

        // Resource defaults are read before the styled attributes so each
        // getDimensionPixelSize/getFloat call below can fall back to them.
        spacing = context.resources.getDimensionPixelSize(R.dimen.drop_down_spacing)
        itemHeight = context.resources.getDimensionPixelSize(R.dimen.buttonDefaultHeight)
        itemPaddingHorizontal = context.resources.getDimensionPixelSize(R.dimen.drop_down_item_padding_horizontal)
        buttonImageDefault = DrawableResources.getDrawable(context, R.drawable.arrow_down)
        buttonImageFocus = DrawableResources.getDrawable(context, R.drawable.arrow_up)
        elevationDefault = context.resources.getDimension(R.dimen.drop_down_elevation)
        backgroundDefault = DrawableResources.getDrawable(context, R.drawable.drop_down_list_background)!!
        elevationFocus = context.resources.getDimension(R.dimen.drop_down_elevation_focus)
        backgroundFocus = DrawableResources.getDrawable(context, R.drawable.drop_down_list_background_focus)!!
        popupBackground = DrawableResources.getDrawable(context, R.drawable.drop_down_list_popup_background)!!

        // Attributes are read by index into Styleables.DropDownList. Every drawable and the
        // string-array lookup go through orNull, so a missing or unresolvable value keeps the
        // default instead of throwing.
        context.obtainStyledAttributes(attrs, Styleables.DropDownList, 0, 0).apply {
            run {
                // When the attribute is absent, the fallback array resource is used. Assigning
                // through `texts` clears the selection and builds entries, but before the item
                // height and padding are read from attributes.
                getResourceId(13, R.array.DropDownList_texts_default).let {
                    orNull<Array<String>> { context.resources.getStringArray(it) }
                }?.let {
                    texts = it
                }
            }

            getString(4)?.let {
                defaultText = it
            }

            spacing = getDimensionPixelSize(12, spacing)
            itemHeight = getDimensionPixelSize(7, itemHeight)
            itemPaddingHorizontal = getDimensionPixelSize(
                8,
                itemPaddingHorizontal
            )
            // Rebuilds the entries so they pick up the attribute-provided height and horizontal
            // padding; the build triggered by the `texts` assignment above used only the resource
            // defaults.
            setTextViewTexts(texts)

            orNull { getDrawable(2) }?.let {
                buttonImageDefault = it
            }

            orNull { getDrawable(3) }?.let {
                buttonImageFocus = it
            }

            elevationDefault = getFloat(5, elevationDefault)

            orNull { getDrawable(0) }?.let {
                backgroundDefault = it
            }

            elevationFocus = getFloat(6, elevationFocus)

            orNull { getDrawable(1) }?.let {
                backgroundFocus = it
            }

            orNull { getDrawable(11) }?.let {
                popupBackground = it
            }

            recycle()
        }

        // Both state updates run after all drawables and texts are final, so the view starts with
        // the default background, elevation and arrow, and with the label matching the current
        // selection.
        updateDropDownState()
        updateSelectionState()

        // Makes the root respond to taps, which route through performClick to show().
        isClickable = true
    }

    /**
     * Runs the block and turns any thrown exception into null.
     */
    private fun <T> orNull(block: () -> T): T? {
        return runCatching { block() }.getOrNull()
    }

    /**
     * Creates one TextView per string, each capturing its own index for its click handler.
     * Existing entries are removed before the new ones are added with full width and `itemHeight`
     * height. An empty array leaves the popup list empty.
     */
    private fun setTextViewTexts(value: Array<String>) {
        textViews = value.mapIndexed { index, text ->
            TextView(context).apply {
                this.text = text

                setPaddingRelative(
                    itemPaddingHorizontal,
                    paddingTop,
                    itemPaddingHorizontal,
                    paddingBottom
                )
                gravity = Gravity.CENTER_VERTICAL
                setTextAppearance(context, R.style.TextAppearance_DropDownItem)

                // Dismissing first lets the dismiss listener reset the look before selecting. The
                // listener then receives the stored selection, which equals `index` because it is
                // always within range here.
                setOnClickListener {
                    dismiss()

                    selection = index

                    onSelectListener?.invoke(selection)
                }
            }
        }.toTypedArray()

        // Each new entry gets the selected or normal style by comparing its index with the current
        // selection.
        textViews.indices.forEach { updateTextAppearance(it) }

        textContainer.removeAllViews()

        textViews.forEach { textContainer.addView(it, LinearLayout.LayoutParams(-1, itemHeight)) }
    }

    private fun updateDropDownState() {
        // Each property picks its focus variant only while the popup is showing; called from
        // show() and from the dismiss listener.
        binding.root.background = if (!popup.isShowing) backgroundDefault else backgroundFocus
        binding.root.elevation = if (!popup.isShowing) elevationDefault else elevationFocus
        binding.dropDownButton.setImageDrawable(if (!popup.isShowing) buttonImageDefault else buttonImageFocus)
    }

    private fun updateSelectionState() {
        // Exactly one of the two labels is visible: the default text without a selection, the
        // chosen entry's text with one.
        binding.textDefault.visibility = if (selection == null) VISIBLE else GONE
        binding.textSelected.visibility = if (selection != null) VISIBLE else GONE
        binding.textSelected.text = selection?.let { texts[it] } ?: ""
    }

    private fun updateTextAppearance(index: Int) {
        textViews[index].setTextAppearance(
            context,
            if (selection == index) R.style.TextAppearance_DropDownItem_Selected else R.style.TextAppearance_DropDownItem
        )
    }

    /**
     * Lets super handle the click, then opens the popup, keeping super's return value.
     */
    override fun performClick(): Boolean =
        super.performClick().also {
            show()
        }

    /**
     * Needs the root to have been laid out, since its current width becomes the popup width; the
     * state update comes after showAsDropDown so isShowing already reports true.
     */
    fun show() {
        popup.width = binding.root.width
        popup.showAsDropDown(binding.root)
        updateDropDownState()
    }

    fun dismiss() {
        popup.dismiss()
    }

    /**
     * The parcel holds the super state, then a boolean presence flag, then the index only when
     * present. createFromParcel reads the same fields in the same order, so both sides must change
     * together.
     */
    private data class SavedState(val superState: Parcelable?, val selection: Int?) : Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.run {
                writeParcelable(superState, flags)

                ParcelCompat.writeBoolean(dest, selection != null)

                selection?.let {
                    writeInt(it)
                }
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SavedState> {

                override fun createFromParcel(source: Parcel): SavedState =
                    source.run {
                        SavedState(
                            readParcelable<Parcelable>(null),

                            when (ParcelCompat.readBoolean(source)) {
                                true -> readInt()
                                false -> null
                            }
                        )
                    }

                override fun newArray(size: Int): Array<SavedState?> = Array(size) { null }
            }
        }
    }

    /**
     * For a SavedState, super gets the wrapped super state and the selection goes through its
     * setter, so an index outside the current texts becomes null. Any other state is passed to
     * super unchanged.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        (state as? SavedState?)?.let {
            super.onRestoreInstanceState(it.superState)

            selection = it.selection
        } ?: super.onRestoreInstanceState(state)
    }

    /**
     * Only the selection is saved; the texts must be set again before restore for the index to
     * stay valid.
     */
    override fun onSaveInstanceState(): Parcelable = SavedState(super.onSaveInstanceState(), selection)
}
