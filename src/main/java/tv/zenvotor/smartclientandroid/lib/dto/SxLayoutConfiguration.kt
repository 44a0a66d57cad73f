package tv.zenvotor.smartclientandroid.lib.dto

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

/**
 * @param width defaults to match_parent (-1)
 * @param height defaults to 0 (match constraint)
 * @param orientation defaults to horizontal
 * @param dimensionRatio dimension ratio to constrain to; falls back to the orientation's ratio when null
 * @param custom Allows you to configure the Constraint Set itself
 */
data class SxLayoutConfiguration(
    val width: Int = ViewGroup.LayoutParams.MATCH_PARENT,
    val height: Int = 0,
    val orientation: SxOrientation = SxOrientation.HORIZONTAL,
    val dimensionRatio: String? = null,
    val custom: ((ConstraintSet, Int) -> Unit)? = null,
) {
    /**
     * Replaces the view's constraints with new ones. Only top and start are pinned to the parent,
     * so size comes from the width, height and ratio.
     */
    private fun applyLayoutConfigurationToConstraintLayout(
        layout: ConstraintLayout,
        viewId: Int,
    ) {
        layout.setConstraintSet(null)
        val constraintSet = ConstraintSet()

        constraintSet.constrainWidth(viewId, width)
        constraintSet.constrainHeight(viewId, height)
        // With width MATCH_PARENT and height 0, "H,16:9" derives the height from the width. For
        // example, a width of 1920 gives a height of 1080.
        constraintSet.setDimensionRatio(
            viewId,
            dimensionRatio ?: orientation.dimensionRatio,
        )
        constraintSet.connect(viewId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.connect(viewId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)

        // Runs after the defaults and before applyTo, so changes made here override them.
        if (custom != null) custom.invoke(constraintSet, viewId)

        constraintSet.applyTo(layout)
    }

    /**
     * Throws UnsupportedOperationException when no ConstraintLayout is found within the search
     * limit.
     */
    fun applyLayoutConfigurationToPlayerView(playerView: View) {
        var parent = playerView.parent
        var i = 0
        // Checks the direct parent plus up to 10 more ancestors. A null parent stays null until
        // the loop limit is reached.
        while (parent !is ConstraintLayout && i < 10) {
            parent = parent?.parent
            i++
        }
        if (parent !is ConstraintLayout) {
            throw UnsupportedOperationException("Parent of View has to be a Constraint Layout.")
        } else {
            applyLayoutConfigurationToConstraintLayout(parent, playerView.id)
        }
    }

    enum class SxOrientation(val dimensionRatio: String) {
        HORIZONTAL("H,16:9"),
        VERTICAL("W,9:16"),
    }
}
