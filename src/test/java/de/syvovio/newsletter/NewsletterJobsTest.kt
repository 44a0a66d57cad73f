package de.syvovio.newsletter

import android.net.Uri
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.AppRun
import de.eldelio.ntv.appframe.AppFrameAccess
import de.syvovio.pur.dpv.AuthStateManager
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ResponseTypeValues
import net.openid.appauth.TokenResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 65: the newsletter rubric lists the newsletters that the content server holds, each with the
 * button that subscribes it; a signed-in reader subscribes and unsubscribes there.
 */
@RunWith(RobolectricTestRunner::class)
class NewsletterJobsTest {

    @Test
    fun theNewslettersAreListed() {
        val main = AppRun.startMain()
        val auth = AuthStateManager.getInstance(AppFrameAccess.from(main))
        auth.replace(signedIn())
        main.exhibit(AppFrameAccess.from(main).rubricProvider.getRubricById("newsletter"), null)
        AppRun.waitFor { "Der Morgen" in AppRun.textsOf(main.window.decorView) }

        val recycler = main.findViewById<RecyclerView>(R.id.recycler)
        assertEquals(2, recycler.adapter!!.itemCount)
        // each row: its name, its description and the word of its button, one below the other
        val row = recycler.getChildAt(0) as ViewGroup
        assertEquals(listOf("Der Morgen", "Die wichtigsten Nachrichten zum Frühstück, jeden Werktag.", "Abonnieren"), AppRun.textsOf(row))
        val image = row.findViewById<ImageView>(R.id.image_view)
        AppRun.waitFor { image.drawable != null }
        assertTrue(AppRun.stacked(*(0 until row.childCount).map { row.getChildAt(it) }.toTypedArray()))
        // the served picture (160×90) at the row's width in its proportions, not stretched to the screen's height
        assertEquals(image.width * 90f / 160, image.height.toFloat(), 1f)

        // the content server takes the subscription; the row then offers to unsubscribe, the info area says so
        try {
            AppRun.button(row, "Abonnieren")!!.performClick()
            AppRun.waitFor { "Abbestellen" in AppRun.textsOf(recycler.getChildAt(0)) }
            assertEquals("Abbestellen", AppRun.textsOf(recycler.getChildAt(0)).last())
            assertEquals(listOf("Newsletter abonniert", "Sie haben den Newsletter „Der Morgen“ abonniert."),
                AppRun.textsOf(main.findViewById(R.id.infoPopup)))
            AppRun.button(recycler.getChildAt(0), "Abbestellen")!!.performClick()
            AppRun.waitFor { "Abonnieren" in AppRun.textsOf(recycler.getChildAt(0)) }
            assertEquals("Abonnieren", AppRun.textsOf(recycler.getChildAt(0)).last())
            assertEquals("Newsletter abbestellt", AppRun.textsOf(main.findViewById(R.id.infoPopup)).first())
        } finally {
            auth.replace(AuthState())
        }
    }

    /** A reader signed in with the sign-in service: an access token. */
    private fun signedIn(): AuthState {
        val service = AuthorizationServiceConfiguration(Uri.parse("https://localhost:8766/auth"), Uri.parse("https://localhost:8766/token"))
        val authorization = AuthorizationResponse.Builder(
            AuthorizationRequest.Builder(service, "app", ResponseTypeValues.CODE, Uri.parse("ntv://login")).build())
            .setAuthorizationCode("code").build()
        val token = TokenResponse.Builder(authorization.createTokenExchangeRequest())
            .setTokenType("Bearer").setAccessToken("reader-token").build()
        return AuthState(authorization, token, null)
    }

    /** A reader who is logged out is offered to log in on the newsletter page; the button starts it. */
    @Test
    fun aLoggedOutReaderIsOfferedTheLogin() {
        val main = AppRun.startMain()
        main.exhibit(AppFrameAccess.from(main).rubricProvider.getRubricById("newsletter"), null)
        AppRun.waitFor { "Der Morgen" in AppRun.textsOf(main.window.decorView) }

        val login = AppRun.button(main.window.decorView, "Einloggen")
        assertTrue("the login box shows", login != null && login.isShown)
        login!!.performClick()
        assertTrue("the login started", AuthStateManager.getInstance(AppFrameAccess.from(main)).isInLogin)
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startContentServer() = AppRun.startContentServer()
    }
}
