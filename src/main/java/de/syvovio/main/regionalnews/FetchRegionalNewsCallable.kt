/*
 * Loads a start-page feed and reshapes it for regional news. It first sets the feed status by how
 * many regions the user stored in RegionalNewsPreferences. It then keeps only articles from
 * sections whose lowercased title is a stored region, or from every section when nothing is
 * stored. Those articles are merged into one section, sorted newest first and capped by limit.
 */
package de.syvovio.main.regionalnews

import article.loader.StartPageFeedFetcher
import de.eldelio.ntv.appframe.ApplicationConfig
import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.data.StyleableArticle
import de.eldelio.ntv.data.config.DpaRegioRubric
import de.eldelio.ntv.data.config.MenuItemType
import de.eldelio.ntv.data.config.Rubric
import de.eldelio.ntv.data.content.Feed
import de.eldelio.ntv.data.content.Section
import java.util.concurrent.Callable

/**
 * Loads "regionale News" items and filters them by user`s preferences
 */
class FetchRegionalNewsCallable(

    val ntvApplication: NtvApplication,

    val applicationConfig: ApplicationConfig,

    val url: String,

    val rubric: Rubric? = null,

    /** 0 loads nothing, negative means unlimited */
    val limit: Int = -1

) : Callable<Feed?> {

    val prefs = RegionalNewsPreferences(ntvApplication)

    override fun call(): Feed? {

        // A limit of 0 returns null before any fetch is made.
        if (limit == 0) return null

        val fetcher = StartPageFeedFetcher(url, rubric, applicationConfig, ntvApplication)
        val feed = fetcher.call()

        if (feed != null) {

            // load user selected regions
            val regions = prefs.loadSelectedRegions()

            // set feed status with simple region count
            when (regions?.size) {
                // A null set means the preference was never stored; every section is then kept
                // below.
                null -> feed.setStatus(103, "no settings")
                0 -> feed.setStatus(103, "no regions")
                1 -> feed.setStatus(103, "one region")
                else -> {
                    val rubric =
                        ntvApplication.rubricProvider.findRubric(
                            MenuItemType.REGIONAL_NEWS,
                            null
                        ) as DpaRegioRubric?
                    when {
                        rubric == null -> feed.setStatus(
                            103,
                            "several regions"
                        )
                        // Reports all regions only when the regional rubric offers exactly as many
                        // regions as are stored; a null count falls through to several regions.
                        rubric.availableRegions?.size == regions.size -> feed.setStatus(
                            103,
                            "all regions"
                        )
                        else -> feed.setStatus(
                            103,
                            "several regions"
                        )
                    }
                }
            }

            // collect articles
            val articles = mutableListOf<StyleableArticle>()
            var sectionType: Section.Type? = null
            feed.sections.forEach { section ->
                // filter out unselected regions
                if (regions == null || regions.contains(section.title.lowercase())) {
                    // The merged section takes the type of the first kept section and falls back
                    // to DEFAULT when no section is kept.
                    if (sectionType == null) {
                        sectionType = section.type
                    }
                    section.sectionItems.filterIsInstance<StyleableArticle>().let { filtered ->
                        articles.addAll(filtered)
                    }
                }
            }

            // set new article list
            if (articles.size > 1) {
                articles.sortByDescending { it.pubDateMillis }
            }

            // All original sections are replaced by one section; e.g. limit 5 with 12 articles
            // keeps the 5 newest, and limit -1 or 20 keeps all 12.
            feed.sections.clear()
            feed.sections.add(
                Section(sectionType ?: Section.Type.DEFAULT).apply {
                    addSectionItems(
                        if (limit > 0 && limit < articles.size) {
                            articles.subList(0, limit)
                        } else {
                            articles
                        })
                })
        }

        return feed
    }

}
