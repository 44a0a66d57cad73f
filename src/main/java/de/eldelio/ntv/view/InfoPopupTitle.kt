package de.eldelio.ntv.view

import androidx.annotation.StringRes

/**
 * The title of an info popup, from a string resource.
 */
class InfoPopupTitle(@StringRes titleResource: Int) :
        TextViewText({ setText(titleResource) })
