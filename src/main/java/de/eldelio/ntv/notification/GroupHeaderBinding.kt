package de.eldelio.ntv.notification

import android.content.Context

/**
 * The id source the push notifications and their group headers are bound to: the app's
 * persisted notification ids.
 */
class GroupHeaderBinding(context: Context) : NotificationIdGenerator(context)
