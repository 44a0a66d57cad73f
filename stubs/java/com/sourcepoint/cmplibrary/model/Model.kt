// Stand-in for the Sourcepoint consent SDK (cmplibrary), which no registry serves: the message's
// language, the privacy manager's tabs and the user's action.
package com.sourcepoint.cmplibrary.model

enum class MessageLanguage { GERMAN, ENGLISH }

enum class PMTab { DEFAULT, PURPOSES, VENDORS, FEATURES }

enum class ActionType(val code: Int) { ACCEPT_ALL(11), REJECT_ALL(13), SHOW_OPTIONS(12) }

class ConsentAction(val actionType: ActionType)
