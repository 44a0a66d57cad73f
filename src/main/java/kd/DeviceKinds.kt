package kd

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration

import device.DeviceUtil

/** Whether the device is a tablet (see [DeviceUtil.isTablet]). */
val Context.isTablet: Boolean
    get() = DeviceUtil.isTablet(this)

/** Whether the device runs in television mode. */
val Context.isTv: Boolean
    get() = (getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager)?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
