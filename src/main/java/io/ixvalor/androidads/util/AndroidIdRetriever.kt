/*
 * Fetches the advertising ID on an IO coroutine, stores it with its MD5 hex digest and posts both
 * on the default event bus; the fields stay empty until a fetch succeeds.
 */
package io.ixvalor.androidads.util

import android.content.Context

import com.google.android.gms.ads.identifier.AdvertisingIdClient

import org.greenrobot.eventbus.EventBus

import io.ixvalor.androidads.events.AndroidIdEvent

import java.security.MessageDigest

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import timber.log.Timber

object AndroidIdRetriever {

    var androidId = ""
    var androidIdHashed = ""

    fun execute(context: Context) {
        CoroutineScope(Dispatchers.IO).launch { getAndroidId(context) }
    }

    private fun getAndroidId(context: Context) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                val messageDigest = MessageDigest.getInstance("MD5")
                // A null ID makes !! throw into the catch, so nothing is stored or posted.
                messageDigest.update(idInfo.id!!.toByteArray())
                val result = messageDigest.digest()
                val sb = StringBuffer()
                for (b in result) {
                    // Masking keeps each signed byte in 0..255, so -1 prints as "ff" and the
                    // 16-byte digest becomes 32 hex characters.
                    sb.append(String.format("%02x", b.toInt() and 0xFF))
                }

                androidIdHashed = sb.toString()
                androidId = idInfo.id!!

                EventBus.getDefault().post(AndroidIdEvent(androidId, androidIdHashed))
                Timber.d("androidId hashed: %s", androidIdHashed)
            } catch (e: Exception) {
                Timber.e(e, "error getting android id")
            }
        }
    }
}
