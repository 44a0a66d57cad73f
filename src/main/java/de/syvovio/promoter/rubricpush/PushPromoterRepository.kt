package de.syvovio.promoter.rubricpush

import android.content.Context
import android.content.SharedPreferences

/**
 * Keeps the state of the offers to subscribe a rubric's push channel in its own preferences.
 */
class PushPromoterRepository(context: Context) {
    private val preferences: SharedPreferences =
        context.getSharedPreferences("push_promoter.prefs", Context.MODE_PRIVATE)
}
