package de.syvovio.pur

import android.content.Context
import android.net.Uri
import android.os.Bundle
import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.data.config.Rubric

/**
 * The account page of the logged-in reader, in a Custom Tab.
 */
class ManageAccountCommand : PurCommand() {
    override fun execute(caller: Context, parent: Rubric?, extras: Bundle?) {
        openPurContentPage(caller, Uri.parse(caller.getString(R.string.pur_manage_account_url)))
    }
}
