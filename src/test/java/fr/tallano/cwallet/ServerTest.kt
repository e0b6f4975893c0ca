/*
 * Base class for the Robolectric tests. Before each test it clears static SDK state and starts a
 * CWalletServer with default data at the app's configured API address, and it stops the server
 * afterwards. awaitMain is the polling loop the other helpers build on: it drains the main looper
 * until a probe answers, so work queued on the main thread gets to run. The other helpers follow
 * started activities, skip first-run screens, sign up a member, open home through the splash
 * screen and wait for a suspend call.
 */
package fr.tallano.cwallet

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import cwalletserver.CWalletServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import fr.tallano.cwallet.activity.home.MainActivity
import fr.tallano.cwallet.activity.SplashActivity
import fr.tallano.cwallet.camera.CameraStandIn
import fr.tallano.cwallet.cwalletsdk.data.repository.UserRepository
import fr.tallano.cwallet.cwalletsdk.data.utils.RetailersHelper
import fr.tallano.cwallet.cwalletsdk.data.utils.UserHelper
import fr.tallano.cwallet.cwalletsdk.model.Customer
import fr.tallano.cwallet.cwalletsdk.model.Retailer
import fr.tallano.cwallet.cwalletsdk.tools.StorageCurrentRetailer
import org.json.JSONObject
import fr.tallano.cwallet.service.preferences.Preferences
import fr.tallano.cwallet.service.preferences.UserConsent
import org.junit.After
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Runs each test against a fresh server stand-in, started at the address the app is set to use.
 */
abstract class ServerTest {
    lateinit var server: CWalletServer
    val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun startServer() {
        // the SDK's and the stand-ins' static state outlives a test: start each one clean
        RetailersHelper.setCurrentRetailer(null)
        RetailersHelper.setRetailers(listOf())
        UserHelper.setCurrentUser(null)
        CameraStandIn.productCodeInView = null
        // Reads the same URL resource the app reads, so the app's requests reach this server.
        server = CWalletServer.start(context.getString(R.string.cwallet_api_url), CWalletServer.DEFAULT_DATA)
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** Runs the main looper until value answers non-null. */
    fun <T> awaitMain(value: () -> T?): T {
        // Polls for at most 15 seconds of wall-clock time, idling the looper and sleeping 5 ms
        // each round. The probe runs right after each idle, so a value the idle produced is seen
        // in the same round.
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(5)
        }
        // Fails the test; a caller that treats silence as an answer, such as ScreenTour, catches
        // this.
        throw AssertionError("nothing answered in time")
    }

    /** Runs the main looper until the condition holds. */
    fun awaitTrue(condition: () -> Boolean) {
        // Maps false to null so awaitMain keeps polling; awaitTrue { true } therefore runs exactly
        // one idle pass.
        awaitMain { if (condition()) true else null }
    }

    fun <T : Activity> nextActivity(from: Activity, type: Class<T>): T = nextController(from, type).get()

    /** Creates, starts and resumes the activity that the given one started last. */
    fun <T : Activity> nextController(from: Activity, type: Class<T>): ActivityController<T> {
        // Checks that the started intent targets the expected class before building it, so a wrong
        // navigation fails here and shows both class names.
        val intent = awaitMain { shadowOf(from).nextStartedActivity }
        assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).setup()
    }

    /** A returning user: onboarding seen, consent given. */
    fun skipFirstRun() {
        Preferences.setShouldShowOnboarding(false)
        // Records a decision for every vendor, each one DENIED.
        UserConsent.EmbeddedVendor.entries.forEach {
            UserConsent.getInstance().setConsent(it, UserConsent.UserConsentStatus.DENIED)
        }
    }

    /** Signs up (and so signs in) a member with this email. */
    fun signUp(email: String = "ann@example.com"): Customer =
        awaitCall { UserRepository(context).signUp(Customer().apply { this.email = email; password = "Secret1!" }) }

    fun startHome(retailerId: String = "1", link: String? = null): MainActivity = openHome(retailerId, link).get()

    /** Opens the app as a returning user whose retailer is stored, through the splash screen, by the link if any. */
    fun openHome(retailerId: String = "1", link: String? = null): ActivityController<MainActivity> {
        skipFirstRun()
        // The stored retailer holds only an id; any other retailer data has to come from the
        // server.
        StorageCurrentRetailer.save(context, Retailer(JSONObject().put("id", retailerId)))
        // A null link still gives an ACTION_VIEW intent, with no data.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_VIEW, link?.let(Uri::parse))).setup().get()
        return nextController(splash, MainActivity::class.java)
    }

    /** Runs a suspending call that answers on the main thread. */
    fun <T> awaitCall(block: suspend () -> T): T {
        var outcome: Result<T>? = null
        // Unconfined runs the block on this thread until its first suspension. The outcome is
        // recorded whenever the block resumes, and awaitMain idles the looper until it is.
        CoroutineScope(Dispatchers.Unconfined).launch { outcome = runCatching { block() } }
        // getOrThrow rethrows a failure of the call inside the test.
        return awaitMain { outcome }.getOrThrow()
    }
}
