/*
 * Drives MainActivity under Robolectric until a sign-in is started, once by clicking the login row
 * of the info rubric and once through the login deep link. Each test then checks that an AppAuth
 * management activity was started for the expected sign-in page and that the auth state is still
 * unauthorized. A browser package is registered with the shadow package manager so AppAuth has
 * somewhere to show the page. The content server starts once per class, and around each test the
 * default HTTPS socket factory is swapped for one that trusts that server's key store, then
 * swapped back.
 */
package de.syvovio.pur

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.content.pm.Signature
import android.net.Uri
import android.widget.ListView
import contentserver.ContentServer
import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.AppRun
import de.eldelio.ntv.appframe.AppFrameAccess
import de.eldelio.ntv.tablet.MainActivity
import de.syvovio.pur.dpv.AuthStateManager
import net.openid.appauth.AuthorizationManagementActivity
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.FileInputStream
import java.security.KeyStore
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory

/**
 * Job 64: logging in from the information page hands the reader to the sign-in service's page
 * (the content server's stand-in, which signs nobody in).
 */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    /** A device has a browser, which AppAuth shows the sign-in page in. */
    private fun installBrowser() {
        val packageManager = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        val browser = "de.example.browser"
        packageManager.installPackage(PackageInfo().apply {
            packageName = browser
            // AppAuth describes a browser by its package signatures, so the installed package
            // needs at least one signature.
            signatures = arrayOf(Signature("0102"))
            applicationInfo = ApplicationInfo().apply { packageName = browser }
        })
        val filter = IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_BROWSABLE)
            addDataScheme("http")
            addDataScheme("https")
        }
        // AppAuth's browser lookup queries a browsable VIEW intent for http and accepts entries
        // whose filter lists both the http and the https scheme, which is why the filter carries
        // both.
        packageManager.addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_BROWSABLE).setData(Uri.fromParts("http", "", null)),
            ResolveInfo().apply {
                activityInfo = ActivityInfo().apply { packageName = browser; name = "$browser.Browser" }
                this.filter = filter
            })
    }

    @Test
    fun loggingInOpensTheSignInPage() {
        val main = AppRun.startMain()
        installBrowser()
        // Shows the info rubric directly, then polls until its login row has been rendered,
        // because the row is not there at once.
        main.exhibit(AppFrameAccess.from(main).rubricProvider.getRubricById("info"), null)
        AppRun.waitFor { "Einloggen" in AppRun.textsOf(main.window.decorView) }

        val list = main.findViewById<ListView>(R.id.infoList)
        // Searches only the child views that are currently laid out. performItemClick takes the
        // adapter position, so the child index is offset by firstVisiblePosition.
        val row = (0 until list.childCount).first { "Einloggen" in AppRun.textsOf(list.getChildAt(it)) }
        list.performItemClick(list.getChildAt(row), list.firstVisiblePosition + row, 0)

        assertSignInPageOpenedBy(main)
    }

    /** Job 8: the app's link `ntv://purabo?name=login` from outside logs in in the main screen. */
    @Test
    fun theLoginLinkOpensTheSignInPage() {
        val main = AppRun.startMain()
        installBrowser()
        val handedOver = AppRun.open(main, "ntv://purabo?name=login")
        // AppRun.open yields the intent the link was handed over with, and a MainActivity built
        // from that intent is the one expected to start the sign-in.
        assertSignInPageOpenedBy(Robolectric.buildActivity(MainActivity::class.java, handedOver).setup().get())
    }

    private fun assertSignInPageOpenedBy(activity: Activity) {
        var signIn: Intent? = null
        AppRun.waitFor {
            // Pops started activities until the sequence hits null or the AppAuth management
            // activity appears, and keeps that activity's authIntent extra, the browser intent
            // with the sign-in URL. waitFor repeats this until the start has happened.
            generateSequence { shadowOf(activity).nextStartedActivity }
                .firstOrNull { it.component?.className == AuthorizationManagementActivity::class.java.name }
                ?.also { signIn = it.getParcelableExtra("authIntent") } != null
        }
        assertNotNull("the sign-in flow started", signIn)
        // The sign-in URL must be https on the test server's port, use the sign-in page path, and
        // be followed by the query that AppAuth appends.
        assertTrue(signIn!!.dataString, signIn!!.dataString!!.startsWith("https://localhost:8766/pur/sso/anmelden.html?"))
        // Opening the page must leave the stored auth state unauthorized.
        assertFalse(AuthStateManager.getInstance(AppFrameAccess.from(activity)).current.isAuthorized)
    }

    private var platformSockets: SSLSocketFactory? = null

    /**
     * The device trusts the sign-in service's certificate, as it trusts the real service's, in
     * Android's TLS (Conscrypt), which Robolectric installs for each test, not yet for the class.
     */
    @Before
    fun trustSignInService() {
        val keys = KeyStore.getInstance("PKCS12")
        // Loads the content server's PKCS12 key store and makes it the only source of trust, so
        // during the test HTTPS calls accept that server's certificate and no other.
        FileInputStream(ContentServer.KEY_STORE).use { keys.load(it, ContentServer.KEY_STORE_PASSWORD) }
        val trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(keys) }
        // Keeps the platform factory for restoreTrust. The field belongs to the instance, which
        // works because JUnit creates a new instance for each test.
        platformSockets = HttpsURLConnection.getDefaultSSLSocketFactory()
        HttpsURLConnection.setDefaultSSLSocketFactory(
            SSLContext.getInstance("TLS").apply { init(null, trust.trustManagers, null) }.socketFactory)
    }

    /**
     * Puts the platform factory back after each test, so the swapped one does not carry over into
     * other tests.
     */
    @After
    fun restoreTrust() = HttpsURLConnection.setDefaultSSLSocketFactory(platformSockets)

    companion object {
        // Starts the server once for all tests of the class. JUnit needs @BeforeClass methods to
        // be static, which @JvmStatic gives the companion function.
        @BeforeClass
        @JvmStatic
        fun startContentServer() = AppRun.startContentServer()
    }
}
