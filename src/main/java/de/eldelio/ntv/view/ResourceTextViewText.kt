/*
 * Builds a TextViewText whose block sets the text from a string resource id.
 */
package de.eldelio.ntv.view

import androidx.annotation.StringRes

class ResourceTextViewText(@StringRes stringResource: Int) :
        TextViewText({ setText(stringResource) })
