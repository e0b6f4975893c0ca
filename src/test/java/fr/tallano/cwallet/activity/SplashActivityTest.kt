/*
 * Tests the splash screen against the server. A returning user with a stored retailer is sent to
 * home with the link and with the retailer refreshed from the server. A failed catalogue call
 * keeps the splash screen open with an error dialog. Bringing the process to the foreground sends
 * the device's WebView user agent to the server.
 */
package fr.tallano.cwallet.activity

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import fr.tallano.cwallet.CWalletAppLifeCycleObserver
import fr.tallano.cwallet.R
import fr.tallano.cwallet.ServerTest
import fr.tallano.cwallet.activity.home.MainActivity
import fr.tallano.cwallet.cwalletsdk.model.Retailer
import fr.tallano.cwallet.cwalletsdk.tools.StorageCurrentRetailer
import fr.tallano.cwallet.viewmodel.LoadingViewModel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest : ServerTest() {

    @Test
    fun splashWithStoredRetailerEndsOnHomeWithItsOffers() {
        skipFirstRun()
        // The stored name differs from the server's, so the name assertion below proves that home
        // replaced it with fresh data.
        StorageCurrentRetailer.save(context, Retailer(JSONObject("""{"id":"1","name":"old name"}""")))

        // opened by a link: the link goes on to home
        val link = Uri.parse("c-wallet://open?screen=offer_list")
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup().get()
        val main = nextActivity(splash, MainActivity::class.java)

        assertTrue(splash.isFinishing)
        assertEquals(link, main.intent.data)
        assertEquals("Marché Plus", main.retailersViewModel.currentRetailer.value?.name)
        val list = main.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits for more than five offers in the list, since they load after home opens.
        awaitTrue { (list.adapter?.itemCount ?: 0) > 5 }
    }

    @Test
    fun splashShowsTheErrorOfAFailedCatalogueCallAndStays() {
        skipFirstRun()
        // Makes the server answer the brands call with status 500 and this error code.
        server.fail("brands", 500, "unknown_error")

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // ViewModelProvider returns the splash screen's own LoadingViewModel instance, so this
        // reads the state the screen holds.
        val loading = ViewModelProvider(splash)[LoadingViewModel::class.java]
        awaitTrue { ShadowDialog.getLatestDialog()?.isShowing == true }

        assertFalse(splash.isFinishing)
        assertTrue(loading.uiState.value is LoadingViewModel.UiState.Partial)
        // Nothing was started, so the splash screen does not move on after the failure.
        assertEquals(null, shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun comingToTheForegroundRefreshesTheDeviceOnTheServer() {
        // Calls the observer directly instead of moving the process lifecycle.
        CWalletAppLifeCycleObserver().onStart(ProcessLifecycleOwner.get())

        awaitTrue { server.userAgent != null }
        // Compares against the user agent a fresh WebView reports in this environment.
        assertEquals(WebView(context).settings.userAgentString, server.userAgent)
    }
}
