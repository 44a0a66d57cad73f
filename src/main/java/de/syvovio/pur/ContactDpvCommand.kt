package de.syvovio.pur

import android.content.Context
import android.net.Uri
import android.os.Bundle
import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.data.config.Rubric

/**
 * The contact page of the subscription service, in a Custom Tab.
 */
class ContactDpvCommand : PurCommand() {
    override fun execute(caller: Context, parent: Rubric?, extras: Bundle?) {
        openPurContentPage(caller, Uri.parse(caller.getString(R.string.pur_contact_url)))
    }
}
