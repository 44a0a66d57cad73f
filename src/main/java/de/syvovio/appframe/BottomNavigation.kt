/*
 * Drives a bottom bar of four rubric slots plus a more button. setMenuItems keeps only the
 * rubrics, and updateItems binds the first four to slots. setRubric, setArticle and setRubricMore
 * store a Selection, which updateSelection turns into a SelectedItem that marks one slot as
 * activated. Both paths end in that step, so the highlight follows whichever of menu or selection
 * changed last. Slot clicks are tracked and passed to the NavigationProvider, while the more
 * button opens MenuActivity.
 */
package de.syvovio.appframe

import android.content.Context
import android.content.Intent
import android.view.View
import app.ui.binding.ItemGridBinding
import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.appframe.AppFrameAccess
import de.eldelio.ntv.appframe.NavigationProvider
import de.eldelio.ntv.appframe.NavigationView
import de.eldelio.ntv.appframe.NtvActionBarActivity
import de.eldelio.ntv.appframe.RubricIcons
import de.eldelio.ntv.data.Article
import de.eldelio.ntv.data.config.MenuItem2
import de.eldelio.ntv.data.config.Rubric

class BottomNavigation(private val context: Context,
                       binding: ItemGridBinding,
                       private val exhibitor: NavigationProvider,
                       private val onClickAgain: (() -> Unit)?) : NavigationView {

    private val tracking = BottomNavigationTracking(
        ntvApplication = AppFrameAccess.ntvApplication(context),
        action = BottomNavigationTracking.Action._1ST_LEVEL
    )

    private val itemBindings = arrayOf(binding.item0, binding.item1, binding.item2, binding.item3)
    private val moreBinding = binding.more
    private var _menuItems: List<Rubric> = listOf()
    /**
     * What the caller asked to show. It is kept apart from selectedItem so it can be resolved
     * again after the menu changes.
     */
    private var selection: Selection = Selection.Nothing
    /**
     * The resolved slot state, read by the click handlers at click time to detect a repeat tap.
     */
    private var selectedItem: SelectedItem = SelectedItem.Nothing

    init {
        moreBinding.icon.setImageResource(R.drawable.menu_more)
        moreBinding.label.setText(R.string.bottom_navigation_more)
        moreBinding.root.setOnClickListener {
            // Opening the menu is skipped while More is already the selection; this handler does
            // not set More itself, which comes from setRubricMore.
            if (selection != Selection.More) {
                val label = context.getString(R.string.bottom_navigation_more)
                tracking.track(label)
                showMenu()
            }
        }
        updateItems()
    }

    private fun setSelectedItem(value: SelectedItem) {
        selectedItem = value
        itemBindings.forEachIndexed { index, itemBinding ->
            itemBinding.root.isActivated = (value is SelectedItem.ProperItem) && (index == value.position)
        }
        moreBinding.root.isActivated = value == SelectedItem.More
    }

    private fun setSelection(value: Selection) {
        this.selection = value
        updateSelection()
    }

    private fun showMenu() {
        val intent = Intent(context, MenuActivity::class.java)
        context.startActivity(intent)
    }

    private fun updateItems() {

        // zip stops at the shorter list. With 2 rubrics, slots 0 and 1 are filled and subList(2,
        // 4) hides slots 2 and 3; with 6 rubrics, rubrics 4 and 5 get no slot.
        val filledItems = itemBindings.zip(_menuItems)
        val remainingItems = itemBindings.asList().subList(filledItems.size, itemBindings.size)

        filledItems.forEachIndexed { index, (itemBinding, rubric) ->
            itemBinding.root.visibility = View.VISIBLE
            itemBinding.root.setOnClickListener {
                val currentSelection = selectedItem
                // index is captured per slot, while selectedItem is read when the click happens,
                // so a repeat tap on the highlighted slot goes to onClickAgain and neither tracks
                // nor exhibits.
                if (currentSelection is SelectedItem.ProperItem && currentSelection.position == index) {
                    // It's already selected, so hand the click to onClickAgain.
                    onClickAgain?.invoke()
                } else {
                    val label = rubric.name
                    if (label != null) {
                        tracking.track(label)
                    }
                    exhibitor.exhibit(rubric, null)
                }
            }
            // The callback sets any drawable it receives on this same icon view, and the drawable
            // returned here is set right away.
            val icon = RubricIcons.load(rubric, { _, drawable -> itemBinding.icon.setImageDrawable(drawable)}, AppFrameAccess.ntvApplication(context))
            itemBinding.icon.setImageDrawable(icon)
            itemBinding.label.text = rubric.name
        }

        remainingItems.forEach {
            it.root.visibility = View.GONE
            it.root.setOnClickListener(null)
            it.icon.setImageDrawable(null)
            it.label.text = ""
        }

        updateSelection()
    }

    private fun updateSelection() {
        val itemSelectedAt: SelectedItem = when (val selection = selection) {
            is Selection.RubricSelection -> {
                // indexOf gives -1 for a rubric not in the list, and an index of 4 or more has no
                // slot; both fall to Nothing.
                val index: Int = _menuItems.indexOf(selection.value)
                if (index in (itemBindings.indices))
                    SelectedItem.ProperItem(index)
                else
                    SelectedItem.Nothing
            }
            is Selection.ArticleURLSelection -> {
                // Matches the first rubric whose default feed URL equals the article link, so an
                // article page can highlight its rubric's slot.
                val index = _menuItems.indexOfFirst { item -> item.defaultFeedUrlEquals(selection.value) }
                if (index in (itemBindings.indices))
                    SelectedItem.ProperItem(index)
                else
                    SelectedItem.Nothing
            }
            Selection.More -> SelectedItem.More
            Selection.Nothing -> SelectedItem.Nothing
        }
        setSelectedItem(itemSelectedAt)
    }

    fun isTopLevelSelected(): Boolean {
        return this.selectedItem != SelectedItem.Nothing
    }

    override fun setArticle(article: Article?) {
        setSelection(article?.linkUrl?.let { Selection.ArticleURLSelection(it) } ?: Selection.Nothing)
    }

    override fun setMenuItems(menuItems: List<MenuItem2>) {
        // Non-rubric entries are dropped before slots are assigned, so slot positions count
        // rubrics only; the stored selection is then resolved against the new list.
        _menuItems = menuItems.filterIsInstance<Rubric>()
        updateItems()
    }

    override fun setRubric(rubric: Rubric?) {
        setSelection(rubric?.let { Selection.RubricSelection(it) } ?: Selection.Nothing)
    }

    fun setRubricMore() {
        setSelection(Selection.More)
    }

    private sealed class SelectedItem {
        data object Nothing : SelectedItem()
        data object More : SelectedItem()
        data class ProperItem(val position: Int) : SelectedItem()
    }

    private sealed class Selection {
        data object Nothing : Selection()
        data object More : Selection()
        data class RubricSelection(val value: Rubric) : Selection()
        data class ArticleURLSelection(val value: String) : Selection()
    }

    companion object {
        fun refresh(activity: NtvActionBarActivity) {
            activity.refresh(true, true)
        }
    }

}
