package de.eldelio.ntv.notification;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.eldelio.ntv.AppRun;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.tablet.MainActivity;
import de.syvovio.push.FirebaseNewsService;

@RunWith(RobolectricTestRunner.class)
public class TmpPushDebugTest {
    @Test
    public void debug() throws Exception {
        AppRun.startContentServer();
        Application a = RuntimeEnvironment.getApplication();
        System.out.println("PROC1 '" + Application.getProcessName() + "' '" + a.getApplicationInfo().processName + "'");
        PushJobsTest.inTheAppsProcess();
        System.out.println("PROC2 '" + Application.getProcessName() + "' '" + a.getApplicationInfo().processName + "'");
        org.robolectric.shadows.ShadowLog.stream = System.out;
        androidx.work.WorkManager.initialize(a, new androidx.work.Configuration.Builder().setMinimumLoggingLevel(android.util.Log.VERBOSE).build());
        MainActivity main = AppRun.startMain();
        NewsPreferences news = AppFrameAccess.from(main).getNewsPreferences();
        news.addUserChannel("8");
        System.out.println("TRANSPORT " + AppFrameAccess.from(main).getPushTransport());
        Robolectric.buildService(FirebaseNewsService.MessageReceiverService.class).create().get().onNewToken("token-55");
        AppRun.waitFor(() -> false);
        for (androidx.work.WorkInfo w : androidx.work.WorkManager.getInstance(main).getWorkInfosForUniqueWork("NewsService.Work.update").get()) System.out.println("WORK " + w + " attempts=" + w.getRunAttemptCount());
        System.out.println("REG " + news.getRegistrationId() + " sub=" + news.channelsFor(SubscriptionState.SUBSCRIBE) + " act=" + news.channelsFor(SubscriptionState.SUBSCRIPTION_ACTIVE) + " user=" + news.getUserSelectedChannels());
    }
}
