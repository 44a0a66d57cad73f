package de.syvovio.promoter.rubricpush

import android.content.Context
import android.content.SharedPreferences

/**
 * Where the rubric push promoter keeps what the reader did with it, in its own preferences.
 */
class PushPromoterRepository(context: Context) {
    val preferences: SharedPreferences =
        context.getSharedPreferences("rubric_push_promoter", Context.MODE_PRIVATE)
}
