/*
 * Shows the regions for regional news as a list of toggles and records which ones the user has
 * picked. Regions come from the regional-news rubric, or from a built-in map when the rubric has
 * none, and are keyed by name. Several names can share one dpa region. The adapter keeps two sets:
 * lowercased dpa region keys, which are saved in onPause, and region names, which drive the count
 * hint and the toggle-all switch. onCreateView fills both sets from the stored preferences, and
 * every row toggle and the toggle-all switch then updates both sets together.
 */
package de.syvovio.main.regionalnews

import actionbar.ActionBarTitles
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.HintToggleBinding
import app.ui.binding.RegionalNewsSettingsBinding
import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.appframe.AppComponents
import de.eldelio.ntv.appframe.AppFrameAccess
import de.eldelio.ntv.data.config.DpaRegioRubric
import de.eldelio.ntv.data.config.MenuItemType
import de.eldelio.ntv.main.RubricFragment
import de.eldelio.ntv.tracking.PixelBroker
import app.articlehtml.FeedUtils
import pixel.RubricArguments
import pixel.RubricPixelEvent
import java.util.Locale

class RegionalNewsSettingsFragment : RubricFragment() {
    lateinit var binding: RegionalNewsSettingsBinding
    lateinit var adapter: RegionAdapter

    /**
     * Built on first use in onCreateView and reused by onPause, so loading and storing go through
     * the same preferences instance.
     */
    private val regionalNewsPreferences by lazy { RegionalNewsPreferences(AppFrameAccess.getComponent(this)) }

    /**
     * A HashMap keyed by name, so list rows follow hash iteration order rather than the order the
     * entries are written in. If the rubric lists a name twice, the later entry wins.
     */
    val availableRegions: Map<String, DpaRegioRubric.Region> by lazy {
        val rubricGot = AppComponents.of(this).rubricProvider.getRubric(MenuItemType.REGIONAL_NEWS, null)
        // A rubric of another type, a null region list or an empty region list all select the
        // fallback map.
        if (rubricGot is DpaRegioRubric && !rubricGot.availableRegions.isNullOrEmpty()) {
            HashMap<String, DpaRegioRubric.Region>().also { map ->
                rubricGot.availableRegions!!.forEach {
                    map[it.name] = it
                }
            }
        } else {
            // Fallback when the rubric does not provide any regions
            hashMapOf(
                "Baden-Württemberg" to DpaRegioRubric.Region("Baden-Württemberg", "Baden-Württemberg"),
                "Bayern" to DpaRegioRubric.Region("Bayern", "Bayern"),
                "Berlin" to DpaRegioRubric.Region("Berlin", "Berlin & Brandenburg", "(und Brandenburg)"),
                "Brandenburg" to DpaRegioRubric.Region("Brandenburg", "Berlin & Brandenburg", "(und Berlin)"),
                "Bremen" to DpaRegioRubric.Region("Bremen", "Niedersachsen & Bremen", "(und Niedersachsen)"),
                "Hamburg" to DpaRegioRubric.Region("Hamburg", "Hamburg & Schleswig-Holstein", "(und Schleswig-Holstein)"),
                "Hessen" to DpaRegioRubric.Region("Hessen", "Hessen"),
                "Mecklenburg-Vorpommern" to DpaRegioRubric.Region("Mecklenburg-Vorpommern", "Mecklenburg-Vorpommern"),
                "Niedersachsen" to DpaRegioRubric.Region("Niedersachsen", "Niedersachsen & Bremen", "(und Bremen)"),
                "Nordrhein-Westfalen" to DpaRegioRubric.Region("Nordrhein-Westfalen", "Nordrhein-Westfalen"),
                "Rheinland-Pfalz" to DpaRegioRubric.Region("Rheinland-Pfalz", "Rheinland-Pfalz & Saarland", "(und Saarland)"),
                "Saarland" to DpaRegioRubric.Region("Saarland", "Rheinland-Pfalz & Saarland", "(und Rheinland-Pfalz)"),
                "Sachsen" to DpaRegioRubric.Region("Sachsen", "Sachsen"),
                "Sachsen-Anhalt" to DpaRegioRubric.Region("Sachsen-Anhalt", "Sachsen-Anhalt"),
                "Schleswig-Holstein" to DpaRegioRubric.Region("Schleswig-Holstein", "Hamburg & Schleswig-Holstein", "(und Hamburg)"),
                "Thüringen" to DpaRegioRubric.Region("Thüringen", "Thüringen")
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = RegionalNewsSettingsBinding.inflate(inflater, container, false)
        adapter = RegionAdapter(inflater)
        // Null means nothing has been stored yet, so every region starts selected. A non-null set,
        // even an empty one, selects only the regions whose lowercased dpa region it contains.
        val knownSelectedRegions = regionalNewsPreferences.loadSelectedRegions()
        if (knownSelectedRegions == null) {
            availableRegions.values.forEach {
                adapter.selectedDpaRegions.add(it.dpaRegion.lowercase(Locale.ROOT))
                adapter.selectedRegions.add(it.name)
            }
        } else {
            adapter.selectedDpaRegions.addAll(knownSelectedRegions)
            availableRegions.values.forEach {
                // Stored values are lowercased dpa keys, so one stored key re-selects every name
                // that shares that dpa region.
                if (knownSelectedRegions.contains(it.dpaRegion.lowercase(Locale.ROOT))) {
                    adapter.selectedRegions.add(it.name)
                }
            }
        }

        // Counts names, not dpa keys, so two names sharing one dpa region count as two.
        binding.selectedNumberHint.text = resources.getQuantityString(
            R.plurals.hint_selected_regions,
            adapter.selectedRegions.size,
            adapter.selectedRegions.size
        )

        // Checked only when every available name is selected.
        binding.toggleAll.isChecked = adapter.selectedRegions.size == availableRegions.size

        binding.recycler.adapter = adapter
        binding.toggleAll.setOnClickListener {
            // Runs on a later message-loop pass, after the click has been handled, and reads the
            // switch's updated checked state.
            it.post {
                if (binding.toggleAll.isChecked) {
                    availableRegions.values.forEach {
                        adapter.selectedDpaRegions.add(it.dpaRegion.lowercase(Locale.ROOT))
                        adapter.selectedRegions.add(it.name)
                    }
                    // Rebinding every row makes each toggle re-read its state from
                    // selectedDpaRegions.
                    adapter.notifyDataSetChanged()
                } else {
                    adapter.selectedDpaRegions.clear()
                    adapter.selectedRegions.clear()
                    adapter.notifyDataSetChanged()
                }
                binding.selectedNumberHint.text = resources.getQuantityString(
                    R.plurals.hint_selected_regions,
                    adapter.selectedRegions.size,
                    adapter.selectedRegions.size
                )
            }
        }
        // Tracking and the action bar title are set only when a rubric is present.
        rubric?.let {
            PixelBroker.track(RubricPixelEvent(it, RubricArguments.requireRubricArguments(arguments)), AppComponents.of(this))
            ActionBarTitles.setTitle(FeedUtils.formatTitle(it.name), requireActivity())
        }
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        // Only dpa keys are persisted. Names are rebuilt from them in the next onCreateView.
        regionalNewsPreferences.storeSelectedRegions(adapter.selectedDpaRegions)
    }

    inner class RegionAdapter(val inflater: LayoutInflater) :
        RecyclerView.Adapter<RegionAdapter.StateViewHolder>() {
        /**
         * Lowercased dpa region keys. This is the set that is stored and that decides each
         * toggle's checked state.
         */
        val selectedDpaRegions = HashSet<String>()
        /**
         * Region names. Their count feeds the hint and the toggle-all switch.
         */
        val selectedRegions = HashSet<String>()

        /**
         * A snapshot of the map's keys that fixes which name sits at each position. It relies on
         * availableRegions never changing after the lazy load.
         */
        val states = availableRegions.keys.toList()

        override fun getItemCount(): Int {
            return availableRegions.size
        }

        override fun onBindViewHolder(holder: StateViewHolder, position: Int) {
            // A missing key yields null, and bind then leaves the row untouched.
            holder.bind(availableRegions[states[position]])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StateViewHolder {
            return StateViewHolder(inflater, parent)
        }

        inner class StateViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
            RecyclerView.ViewHolder(
                inflater.inflate(
                    R.layout.item_selectable_region,
                    parent,
                    false
                )
            ) {

            /**
             * Binds the row views once per holder, on first access.
             */
            val row by lazy {
                HintToggleBinding.bind(itemView)
            }

            fun bind(region: DpaRegioRubric.Region?) {
                if (region != null) {
                    row.toggle.text = region.name
                    // The checked state comes from the dpa key, so rows that share a dpa region
                    // always show the same state.
                    row.toggle.isChecked =
                        selectedDpaRegions.contains(region.dpaRegion.lowercase(Locale.ROOT))
                    // Re-derives the name set, toggle-all and hint from the checked state just
                    // set. With an unchanged state this adds or removes nothing new.
                    syncLists(region)
                    row.hint.text = region.info

                    // The listener is replaced on every bind, so a recycled holder acts on the
                    // region it currently shows.
                    row.toggle.setOnClickListener {
                        it.post {
                            syncLists(region)
                            // A name that differs from its dpa region may have partner rows, so
                            // the whole list is rebound to show their new state. Otherwise only
                            // this row changed.
                            if (region.name != region.dpaRegion) {
                                this@RegionAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }

            // Regions sharing the same dpa region are selected or deselected together
            private fun syncLists(region: DpaRegioRubric.Region) {
                // Reads the row's toggle, which the click or bind has already updated.
                if (row.toggle.isChecked) {
                    selectedDpaRegions.add(region.dpaRegion.lowercase(Locale.ROOT))
                    availableRegions.values.forEach {
                        // This match is case-sensitive, unlike the lowercased keys in
                        // selectedDpaRegions.
                        if (it.dpaRegion == region.dpaRegion) {
                            this@RegionalNewsSettingsFragment.adapter.selectedRegions.add(it.name)
                        }
                    }
                } else {
                    selectedDpaRegions.remove(region.dpaRegion.lowercase(Locale.ROOT))
                    availableRegions.values.forEach {
                        if (it.dpaRegion == region.dpaRegion) {
                            this@RegionalNewsSettingsFragment.adapter.selectedRegions.remove(it.name)
                        }
                    }
                }
                // Recomputed after every change, so checking the last unchecked row also checks
                // toggle-all.
                binding.toggleAll.isChecked =
                    this@RegionAdapter.selectedRegions.size == availableRegions.size

                binding.selectedNumberHint.text = resources.getQuantityString(
                    R.plurals.hint_selected_regions,
                    this@RegionAdapter.selectedRegions.size,
                    this@RegionAdapter.selectedRegions.size
                )
            }
        }
    }
}
