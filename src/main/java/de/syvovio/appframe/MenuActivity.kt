/*
 * Shows the "more" menu screen: an expandable list of menu entries, two sticky areas of rubrics
 * above and below it, a search field and the bottom navigation. setMenuItems splits the
 * controller's items into list entries and the two sticky arrays, then rebuilds the sticky views
 * and their selection marks. Rubric clicks from the list, the sticky rows, search and settings all
 * go through onClickRubric, which tracks the name, closes this activity and hands the rubric to
 * ArticleNavigator. binding and rubricNavigationAdapter are set in onCreate before any listener
 * can fire.
 */
package de.syvovio.appframe

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import bundles.BundleFactory
import app.ui.binding.ActivityMenuBinding
import app.ui.binding.MenuItemBinding
import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.appframe.AppFrameAccess
import de.eldelio.ntv.appframe.ArticleNavigator
import de.eldelio.ntv.appframe.NtvActionBarActivity
import de.eldelio.ntv.appframe.RubricNavigationAdapter
import de.eldelio.ntv.appframe.MainMenuController
import de.eldelio.ntv.appframe.applicationConfigUpdates
import de.eldelio.ntv.data.config.Menu
import de.eldelio.ntv.data.config.MenuItem2
import de.eldelio.ntv.data.config.MenuItemType
import de.eldelio.ntv.data.config.Rubric
import de.eldelio.ntv.data.config.VisibilityPolicy
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class MenuActivity : NtvActionBarActivity() {

    /**
     * Rubric whose sticky row is marked selected; while null or absent from both arrays, no sticky
     * row is selected.
     */
    private var _rubric: Rubric? = null
    private lateinit var tracking: BottomNavigationTracking

    /**
     * Bound to the main looper, so posted selection updates run after the current click handling
     * has finished.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    private lateinit var binding: ActivityMenuBinding
    private lateinit var bottomNavigation: BottomNavigation
    private lateinit var rubricNavigationAdapter: RubricNavigationAdapter
    /**
     * Filled only by setMenuItems; its order matches the child order of the header area, which
     * updateStickySelection relies on.
     */
    private var stickyHeaderItems: Array<Rubric> = emptyArray()
    private var stickyItems: Array<Rubric> = emptyArray()
    private val searchInputTextChangeListener = object : TextWatcher {

        override fun afterTextChanged(editable: Editable?) {
            // True when the field holds text, so the clear button shows for any non-empty input
            // and hides once the field is emptied.
            val emptyText = binding.searchInputContainer.searchInput.text.isNotEmpty()
            binding.searchInputContainer.searchInputClear.visibility = if (!emptyText) View.GONE else View.VISIBLE
        }

        override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}

    }
    private val searchInputOnEditorActionListener: TextView.OnEditorActionListener = TextView.OnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Drops leading and trailing characters up to and including space, so input that is
            // only whitespace does not start a search and the action is not consumed.
            val trimmed = binding.searchInputContainer.searchInput.text.trim { it <= ' ' }

            if (trimmed.isNotEmpty()) {
                binding.searchInputContainer.searchInput.clearFocus()
                val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
                inputMethodManager?.hideSoftInputFromWindow(binding.searchInputContainer.searchInput.windowToken, 0)
                finish()

                // The search rubric gets a fresh menu bundle carrying the trimmed query, for
                // example "  tor  " is sent as "tor".
                val rubric = AppFrameAccess.get(this).rubricProvider.findRubric(MenuItemType.SEARCH, null)
                val arguments = createBundle()
                arguments.putString("de.syvovio.Bundle.SEARCH_QUERY", trimmed.toString())
                onClickRubric(rubric, arguments)

                return@OnEditorActionListener true
            }
        }

        return@OnEditorActionListener false
    }

    /**
     * Rubrics navigate, and menus without sub items open their click URL if it is non-empty; both
     * consume the click. Returning false for anything else lets the list expand or collapse the
     * group itself.
     */
    private val onGroupClickListener = ExpandableListView.OnGroupClickListener { _, _, groupPosition, _ ->
        val menuItem = rubricNavigationAdapter.getGroup(groupPosition)

        when {
            menuItem is Rubric -> {
                onClickRubric(menuItem)
                postUpdateStickySelections()

                return@OnGroupClickListener true
            }
            menuItem is Menu && !menuItem.hasSubItems() -> {
                val clickUrl = menuItem.clickUrl
                if (!clickUrl.isNullOrEmpty()) {
                    ArticleNavigator.openUrl(this, clickUrl, null, null)
                }
                postUpdateStickySelections()

                return@OnGroupClickListener true
            }
        }

        return@OnGroupClickListener false
    }
    /**
     * Only Rubric children are handled; for any other child false is returned and the list's
     * default handling applies.
     */
    private val onChildClickListener = ExpandableListView.OnChildClickListener { _, _, groupPosition, childPosition, _ ->
        val item = rubricNavigationAdapter.getChild(groupPosition, childPosition)
        if (item is Rubric) {
            onClickRubric(item)
            postUpdateStickySelections()
            return@OnChildClickListener true
        }
        false
    }

    companion object {
        /**
         * Creates a new bundle on each call, labelled "Menü"; the !! throws if the factory returns
         * null.
         */
        fun createBundle(): Bundle {
            return BundleFactory.create("Menü")!!
        }
    }

    /**
     * Tracking, the adapter and the binding are created before setMenuItems runs, because it reads
     * the adapter and the binding's sticky areas.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        tracking = BottomNavigationTracking(AppFrameAccess.get(this), BottomNavigationTracking.Action._2ND_LEVEL)

        rubricNavigationAdapter = RubricNavigationAdapter(this)

        binding = ActivityMenuBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.menu.setAdapter(rubricNavigationAdapter)

        bottomNavigation = BottomNavigation(this, binding.bottomNavigation, ArticleNavigator.get(this)) {
            BottomNavigation.refresh(this)
        }
        val rubricNavigation = MainMenuController(this, bottomNavigation).also {
            // Configuration updates are collected in lifecycleScope and applied to the controller
            // only while the activity lives.
            applicationConfigUpdates(AppFrameAccess.get(this).applicationConfig).onEach(it::applyConfig).launchIn(lifecycleScope)
        }
        // The controller's more-menu items are read once here; later config updates do not call
        // setMenuItems again in this class.
        setMenuItems(rubricNavigation.moreMenuItems)

        bottomNavigation.setRubricMore()

        supportActionBar?.setTitle(R.string.bottom_navigation_more)

        expandGroups()

        val elevationDefault = resources.getDimension(R.dimen.drop_down_elevation)
        val elevationFocused = resources.getDimension(R.dimen.drop_down_elevation_focus)
        binding.searchInputContainer.searchInput.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            binding.searchInputContainer.root.elevation = if (hasFocus) elevationFocused else elevationDefault
        }
        binding.searchInputContainer.searchInput.addTextChangedListener(searchInputTextChangeListener)
        binding.searchInputContainer.searchInputClear.setOnClickListener {
            binding.searchInputContainer.searchInput.text?.clear()
        }
        binding.searchInputContainer.searchInput.setOnEditorActionListener(searchInputOnEditorActionListener)
        binding.menu.setOnGroupClickListener(onGroupClickListener)
        binding.menu.setOnChildClickListener(onChildClickListener)
        // Each billing state change makes the adapter notify its observers and rebuilds both
        // sticky areas.
        billingViewModel.state.observe(this) {
            rubricNavigationAdapter.notifyObservers()
            updateStickyAreas()
        }

        postUpdateStickySelections()
    }

    override fun onCreateOptionsMenu(menu: android.view.Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.menu_navigation, menu)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val handled: Boolean = when (item.itemId) {
            // Either home id closes the screen and reports the item as handled.
            android.R.id.home, com.appnext.core.R.id.home -> {
                finish()
                true
            }
            R.id.settings -> {
                onClickRubric(AppFrameAccess.get(this).rubricProvider.findRubric(MenuItemType.INFO, null))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
        return handled
    }

    override fun onPrepareOptionsMenu(menu: android.view.Menu): Boolean {
        super.onPrepareOptionsMenu(menu)

        // Re-evaluated on each prepare: settings is shown only while the bottom navigation reports
        // a top-level selection.
        menu.findItem(R.id.settings)?.isVisible = bottomNavigation.isTopLevelSelected()
        return true
    }

    /**
     * This screen never offers refresh, and refresh does nothing.
     */
    override fun isRefreshable(): Boolean {
        return false
    }

    override fun refresh(userAction: Boolean, resetTab: Boolean) {
    }

    /**
     * Groups the adapter marks as expanded are opened without animation, menus without sub items
     * are left untouched, and every other group is collapsed.
     */
    private fun expandGroups() {
        rubricNavigationAdapter.menuItems.forEachIndexed { index, item ->
                when {
                    rubricNavigationAdapter.isGroupExpanded(index) -> binding.menu.expandGroup(index, false)
                    item is Menu && !item.hasSubItems() -> {
                    }
                    else -> binding.menu.collapseGroup(index)
                }
            }
    }

    /**
     * A null rubric still closes the screen and is passed on to exhibit; tracking is skipped when
     * the rubric or its name is null.
     */
    private fun onClickRubric(rubric: Rubric?, args: Bundle? = createBundle()) {
        rubric?.name?.also { tracking.track(it) }
        finish()
        ArticleNavigator.get(this).exhibit(rubric, args)
    }

    private fun postUpdateStickySelections() {
        handler.post {
            updateStickySelections()
        }
    }

    private fun setMenuItems(value: List<MenuItem2>) {
        // entfernt sticky items die oberhalb oder unterhalb angezeigt werden.
        rubricNavigationAdapter.menuItems = value.filterNot { it is Rubric && it.visibility?.let { v -> v in listOf(VisibilityPolicy.STICKY_TOP, VisibilityPolicy.STICKY) } == true }

        // Only rubrics are grouped, by visibility; for [A STICKY_TOP, B no policy, C STICKY] the
        // list keeps B, the header gets A and the sticky area gets C.
        val items = value.filterIsInstance<Rubric>().groupBy { it.visibility }
        stickyHeaderItems = items[VisibilityPolicy.STICKY_TOP]?.toTypedArray() ?: emptyArray()
        stickyItems = items[VisibilityPolicy.STICKY]?.toTypedArray() ?: emptyArray()

        // Views are rebuilt before selection is applied, because the selection update indexes the
        // area's current children.
        expandGroups()
        updateStickyAreas()
        updateStickySelections()
    }

    private fun setRubric(value: Rubric?) {
        _rubric = value
        rubricNavigationAdapter.setSelectedItem(value)
        updateStickySelections()
    }

    /**
     * The area is hidden when empty and rebuilt from scratch on every call, one inflated row per
     * rubric in array order.
     */
    private fun updateStickyArea(items: Array<Rubric>, area: ViewGroup) {
        if (items.isNotEmpty()) {
            area.visibility = View.VISIBLE
        } else {
            area.visibility = View.GONE
        }
        area.removeAllViews()
        items.forEach { item ->
            MenuItemBinding.inflate(layoutInflater, area, true).run {
                root.setOnClickListener { onClickRubric(item) }
                // Sticky rows have no children, so the expand indicator is hidden.
                groupIndicator.visibility = View.GONE
            }
        }
    }

    private fun updateStickyAreas() {
        updateStickyArea(stickyHeaderItems, binding.stickyHeaderItems)
        updateStickyArea(stickyItems, binding.stickyItems)
    }

    private fun updateStickySelection(items: Array<Rubric>, area: ViewGroup) {
        // indexOf gives -1 when the rubric is absent, leaving every child unselected; with items
        // [A, B] and _rubric B only child 1 is selected.
        val index = items.indexOf(_rubric)
        for (i in 0 until area.childCount) {
            val child = area.getChildAt(i)
            child.isSelected = i == index
        }
    }

    private fun updateStickySelections() {
        updateStickySelection(stickyHeaderItems, binding.stickyHeaderItems)
        updateStickySelection(stickyItems, binding.stickyItems)
    }
}
