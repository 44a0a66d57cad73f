/*
 * Shows a drop-down popup under an anchor view with an optional current-location row, followed by
 * nothing, a loading spinner or a list of tappable location suggestions. Two properties, the
 * public current-location flag and the private suggestions state, rebuild the popup's children
 * only when their value actually changes. The show methods set the state first and then refill the
 * suggestion list. The popup is four item heights tall, takes its width from the anchor each time
 * show() runs, and forwards taps to ClickListener.
 */
package de.syvovio.weather

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.progressindicator.CircularProgressIndicator

import de.eldelio.lit.ntv.android.R
import de.syvovio.model.weather.WeatherLocation

import app.ui.binding.WeatherSearchPopupBinding

class WeatherSearchPopup(
    private val anchor: View,
    private val clickListener: ClickListener
) {
    /**
     * Picks the block placed under the optional current-location row; updateContentView maps each
     * value to at most one child view.
     */
    private enum class SuggestionsState {
        NOTHING,
        LOADING_INDICATOR,
        SUGGESTIONS
    }

    interface ClickListener {
        fun onClick(location: WeatherLocation)
        fun onClickCurrentLocation()
    }

    /**
     * Assigning the current value does nothing; a real change rebuilds the content immediately,
     * even while the popup is showing.
     */
    var isCurrentLocationVisible: Boolean = false
        get() = field
        set(value) {
            if (value != field) {
                field = value
                updateContentView()
            }
        }

    private val context = anchor.context

    /**
     * When the state is already SUGGESTIONS no rebuild happens, but suggestionsContainer is still
     * attached, so refilling its children is enough to update the list.
     */
    private var suggestionsState: SuggestionsState = SuggestionsState.NOTHING
        set(value) {
            if (value != field) {
                field = value
                updateContentView()
            }
        }

    private val itemHeight = context.resources.getDimensionPixelSize(R.dimen.buttonDefaultHeight)
    private val itemPaddingHorizontal =
        context.resources.getDimensionPixelSize(R.dimen.drop_down_item_padding_horizontal)

    private val popupBinding = WeatherSearchPopupBinding.inflate(LayoutInflater.from(context))
    private val container = popupBinding.container
    // the width is taken from the anchor in show()
    private val popup = PopupWindow(
        popupBinding.root,
        0,
        itemHeight * 4,
        false
    )

    /**
     * Created once and reused: updateContentView detaches and re-attaches this same instance
     * rather than inflating a new one.
     */
    private val currentLocationView =
        View.inflate(context, R.layout.item_waether_search_current_location, null).apply {
            setOnClickListener {
                clickListener.onClickCurrentLocation()
            }
        }
    private val currentLocationLayoutParams =
        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
    private val loadingIndicator = CircularProgressIndicator(context).apply {
        isIndeterminate = true
        setIndicatorColor(
            ContextCompat.getColor(
                context,
                R.color.intention_ntvRedImagery
            )
        )
    }
    private val loadingIndicatorLayoutParams =
        LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight).apply {
            gravity = Gravity.CENTER_HORIZONTAL
        }
    private val suggestionsContainer = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
    }
    private val suggestionsContainerLayoutParams =
        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    /**
     * Must stay after every view field, since properties initialise in order and updateContentView
     * reads them all.
     */
    init {
        updateContentView()
    }

    val isShowing
        get() = popup.isShowing

    private fun clearSuggestionViews() {
        suggestionsContainer.removeAllViews()
    }

    /**
     * Removing all children first is required, because adding a view that still has a parent
     * throws IllegalStateException.
     */
    private fun updateContentView() {
        container.removeAllViews()
        if (isCurrentLocationVisible) {
            container.addView(currentLocationView, currentLocationLayoutParams)
        }
        when (suggestionsState) {
            SuggestionsState.NOTHING -> {} // nothing to do
            SuggestionsState.LOADING_INDICATOR ->
                container.addView(loadingIndicator, loadingIndicatorLayoutParams)
            SuggestionsState.SUGGESTIONS ->
                container.addView(suggestionsContainer, suggestionsContainerLayoutParams)
        }
    }

    fun show() {
        // Read at show time, so an anchor that has not been laid out yet gives a width of zero.
        popup.width = anchor.width
        popup.showAsDropDown(anchor)
    }

    fun dismiss() {
        popup.dismiss()
    }

    fun showLoadingIndicator() {
        suggestionsState = SuggestionsState.LOADING_INDICATOR
        clearSuggestionViews()
    }

    fun showNothing() {
        suggestionsState = SuggestionsState.NOTHING
        clearSuggestionViews()
    }

    /**
     * Each call builds new rows; the display text falls back from name to label to an empty
     * string.
     */
    fun showSuggestions(value: List<WeatherLocation>) {
        suggestionsState = SuggestionsState.SUGGESTIONS
        clearSuggestionViews()
        for (location in value) {
            val view = TextView(context).apply {
                // Replaces only the start and end padding and keeps the view's default top and
                // bottom padding.
                setPaddingRelative(itemPaddingHorizontal, paddingTop, itemPaddingHorizontal, paddingBottom)
                gravity = Gravity.CENTER_VERTICAL
                text = location.name ?: location.label ?: ""
                setOnClickListener { clickListener.onClick(location) }
            }
            val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
            suggestionsContainer.addView(view, params)
        }
    }
}
