/*
 * Connects to a fixed debug settings service through Android Messenger messages. bind starts the
 * binding. Once the system calls onServiceConnected, a connect message is sent with the local
 * messenger as replyTo. Settings messages that come back are handled on the main looper and
 * applied to DebugSettings. unbind sends a disconnect message, then unbinds, but only when bind
 * reported success.
 */
package de.eldelio.ntv.debug

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import de.syvovio.debug.DebugSettings
import debugmessages.DebugMessage
import logging.Logger

class DebugAppConnection(context: Context) : ServiceConnection {

    private val context: Context = context
    /**
     * Lazy, so the handler and DebugSettings are created only when the messenger is first needed,
     * in onServiceConnected or unbind.
     */
    private val messenger: Messenger by lazy { Messenger(IncomingHandler(DebugSettings(context))) }

    private var remoteMessenger: Messenger? = null
    /**
     * Holds bindService's result and guards unbind, so that the disconnect and unbindService
     * happen only after a successful bind.
     */
    private var bound = false

    fun bind() {
        try {
            bound = context.bindService(
                Intent().apply {
                    component = ComponentName(
                        "de.eldelio.ntv.debug",
                        "de.eldelio.ntv.debug.DebugSettingsService"
                    )
                },
                this,
                Context.BIND_AUTO_CREATE
            )
        } catch (e: SecurityException) {
            // A SecurityException from bindService counts as not bound.
            bound = false
        }
        if (!bound) {
            context.unbindService(this)
        }
    }

    fun unbind() {
        if (bound) {
            try {
                val message: Message = Message.obtain(
                    null,
                    DebugMessage.Default.disconnectCode()
                )
                message.replyTo = messenger
                remoteMessenger?.send(message)
            } catch (e: RemoteException) {
                Logger.error(
                    "DebugAppConnection",
                    "failed to cleanup DebugApp"
                )
            }
            context.unbindService(this)
        }
    }

    override fun onServiceConnected(className: ComponentName, binder: IBinder) {
        try {
            remoteMessenger = Messenger(binder)
            val message: Message = Message.obtain(
                null,
                DebugMessage.Default.connectCode()
            )
            // replyTo is the channel the service uses to send settings back to IncomingHandler.
            message.replyTo = messenger
            remoteMessenger?.send(message)
        } catch (e: RemoteException) {
            Logger.error("DebugAppConnection", "DebugApp failed to connect")
        }
    }

    override fun onServiceDisconnected(className: ComponentName) {
        // Cleared, so unbind skips sending the disconnect message while the service is gone. bound
        // stays true, so unbindService still runs.
        remoteMessenger = null
    }

    /** Takes the settings the debug app sends. */
    class IncomingHandler(private val settings: DebugSettings) : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == DebugMessage.Default.settingsCode()) {
                settings.apply(msg.data)
            } else {
                // Any other message code falls through to the base Handler.
                super.handleMessage(msg)
            }
        }
    }
}
