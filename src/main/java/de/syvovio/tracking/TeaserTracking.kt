/*
 * Builds a tracking label for a teaser. An explicit trackingLabel is used first. Otherwise the
 * label comes from the resolved target, the teaser headline or its target type, and "external" is
 * the last resort.
 */
package de.syvovio.tracking

import de.eldelio.ntv.appframe.ArticleNavigator
import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.data.Article
import de.eldelio.ntv.data.config.Rubric
import de.eldelio.ntv.data.content.Teaser

import app.util2.CommonUtils

class TeaserTracking {
    companion object {
        @JvmStatic
        @JvmOverloads
        fun getLabel(item: Teaser, ntvApplication: NtvApplication = NtvApplication.getCurrentApplication()): String {
            var label: String? = item.trackingLabel
            if (label.isNullOrBlank()) {
                val target = ArticleNavigator.resolveTarget(item.target, ntvApplication)
                // A rubric gives its name. An article gives its headline, or "artikel" when the
                // headline is blank. Any other target, including none, uses the teaser headline if
                // it has text and otherwise the target type's name.
                when (target) {
                    is Rubric -> {
                        label = target.name
                    }
                    is Article -> {
                        label = target.headline
                        if (label.isNullOrBlank()) {
                            label = "artikel"
                        }
                    }
                    else -> {
                        if (CommonUtils.hasText(item.headline)) {
                            label = item.headline
                        } else {
                            label = item.targetType?.name
                        }
                    }
                }
            }
            // This catches a blank rubric name, a missing target type or a blank trackingLabel
            // that was not replaced, so the result is never blank.
            if (label.isNullOrBlank()) {
                label = "external"
            }
            return label
        }
    }
}
