/*
 * Draws a preference category header whose background, title colour and optional chevron tint come
 * from a named style in StyleSet. The constructor reads the style name from XML attributes and
 * sets the group-header layout. onBindViewHolder then looks that name up on every bind and applies
 * its header colours to the bound views.
 */
package de.syvovio.ui.preferences

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceViewHolder

import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.styles.StyleSet
import de.eldelio.robotarms.graphics.ImageUtil

import resources.Styleables

class NtvPreferenceCategory : PreferenceCategory {
    /**
     * Name of the StyleSet style applied on each bind; the constructor sets it and falls back to a
     * default, so it is not null after construction.
     */
    private var headerStyle: String?

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0, 0) {}

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        val headerManualSpace = holder.findViewById(R.id.headerManualSpace)
        // Hidden before the superclass binds; INVISIBLE still keeps the view's space in the
        // layout.
        headerManualSpace?.visibility = View.INVISIBLE
        super.onBindViewHolder(holder)
        // Suppresses list dividers on both sides of this header row.
        holder.isDividerAllowedAbove = false
        holder.isDividerAllowedBelow = false
        val styleSet = StyleSet.getInstance(context.resources)
        val style = styleSet.getStyle(headerStyle)
        val lsh = holder.findViewById(R.id.listSectionHeader)
        // The title view is cast without a null check, so the layout must contain a TextView with
        // android.R.id.title, while the chevron uses a safe cast and may be absent.
        val titleTextView = holder.findViewById(android.R.id.title) as TextView
        val chevron = holder.findViewById(R.id.chevron) as? ImageView
        lsh.setBackgroundColor(style.getHeaderBackgroundColor(lsh.context))
        titleTextView.setTextColor(style.getHeaderForegroundColor(titleTextView.context))
        chevron?.run {
            // chevron drawable tinted with the header foreground colour
            val drawable = ImageUtil.getTintedDrawable(context, 2131231003, style.getHeaderForegroundColor(context))
            setImageDrawable(drawable)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int = 0) : super(context, attrs, 0, 0) {
        layoutResource = R.layout.preference_group_header
        val typedArray = context.obtainStyledAttributes(attrs, Styleables.NtvPreferenceCategory, defStyleAttr, defStyleRes)
        headerStyle = typedArray.getString(0)
        // getString returns null when the attribute is not set, so headerStandard becomes the
        // style name.
        headerStyle = headerStyle ?: "headerStandard"
        typedArray.recycle()
    }
}
