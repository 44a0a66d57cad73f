/*
 * Fills in a missing id on menu items other than Menu: section and external items get their
 * lowercased name with dashes and whitespace removed, while other types get the type's name. An
 * existing id is always kept.
 */
package de.syvovio.parser.config

import de.eldelio.ntv.data.config.Menu
import de.eldelio.ntv.data.config.MenuItem2
import de.eldelio.ntv.data.config.MenuItemType
import app.util2.CommonUtils
import java.util.Locale

class MenuItemIdGenerator {
    private val blankRegex = "[-\\s]".toRegex()

    fun useOrTryGeneratingId(id: String?, itemName: String?, itemType: MenuItemType?): String? {
        var id = id
        if (id == null) {
            if (itemType != null) {
                val suffix: String? = if (itemType == MenuItemType.SECTION || itemType == MenuItemType.EXTERNAL) {
                    // Example: a section named "Top News" lowercases to "top news", and blankRegex
                    // then strips the space to give "topnews".
                    CommonUtils.nullToEmpty(itemName).lowercase(Locale.ROOT)
                } else {
                    itemType.getName()
                }
                if (suffix != null) {
                    id = blankRegex.replace(suffix, "")
                }
            }
        }
        return id
    }

    fun visit(menuItem: MenuItem2) {
        // Menu instances are skipped and keep whatever id they already have.
        if (menuItem !is Menu) {
            menuItem.id = useOrTryGeneratingId(menuItem.id, menuItem.name, menuItem.itemType)
        }
    }
}
