/*
 * Runs the handshake between the app and a debug companion service over Android Messengers inside
 * Robolectric. The test registers a recording binder for the companion's component, binds, and
 * checks the single connect message the app sends. It then replies through the app's replyTo
 * Messenger with a settings bundle and checks that the app's debug settings changed. A message is
 * delivered only when the main looper is idled, so each send must be followed by an idle.
 */
package de.eldelio.ntv.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import de.eldelio.ntv.appframe.NtvApplication;
import de.syvovio.debug.DebugSettings;
import debugmessages.DebugMessage;

/**
 * Job 81: the debug companion app connects and pushes its settings into the app.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugAppConnectionTest {

    @Test
    public void theDebugAppReceivesTheAppAndSetsItsSettings() throws RemoteException {
        Application application = RuntimeEnvironment.getApplication();
        List<Message> received = new ArrayList<>();
        // The handler copies each message with Message.obtain because the looper recycles the
        // original once handleMessage returns.
        Messenger debugApp = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(Message.obtain(msg));
            }
        });
        // Binding to this component name now connects to the recording binder, so bind reaches the
        // handler above.
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName("de.eldelio.ntv.debug", "de.eldelio.ntv.debug.DebugSettingsService"), debugApp.getBinder());

        new DebugAppConnection(application).bind();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one message must arrive, carrying the connect code. Its replyTo is the app's
        // channel for everything the companion sends later.
        assertEquals(1, received.size());
        Message hello = received.get(0);
        assertEquals(DebugMessage.Default.connectCode(), hello.what);
        assertNotNull(hello.replyTo);

        // Debug mode starts off, so reading true afterwards proves the pushed bundle was applied,
        // both in the settings object and in the application's own flag.
        DebugSettings settings = NtvApplication.getCurrentApplication().getDebugSettings();
        assertFalse(settings.isDebugMode());
        Bundle pushed = new Bundle();
        pushed.putBoolean(DebugSettings.DEBUG_MODE, true);
        pushed.putString(DebugSettings.PROXY_HOST, "localhost");
        Message message = Message.obtain(null, DebugMessage.Default.settingsCode());
        message.setData(pushed);
        hello.replyTo.send(message);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(settings.isDebugMode());
        assertTrue(NtvApplication.getCurrentApplication().isDebugMode());
        assertEquals("localhost", settings.getProxyHost());
    }
}
