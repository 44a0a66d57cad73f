package de.eldelio.ntv.main

/**
 * A screen that can handle the back key itself before its host does.
 */
interface BackNavigable {

    /**
     * @return true: the action has been done by this screen. false: the host must act.
     */
    fun onBackPressed(): Boolean = false
}
