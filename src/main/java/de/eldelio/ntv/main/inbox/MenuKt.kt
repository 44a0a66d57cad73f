/*
 * Wraps the menu item with this id, or gives null if absent.
 */
package de.eldelio.ntv.main.inbox

import android.content.Context
import android.view.Menu

fun Menu.findWrapper(context: Context, id: Int): MenuItemWrapper? = findItem(id)?.let { MenuItemWrapper(context, it) }
