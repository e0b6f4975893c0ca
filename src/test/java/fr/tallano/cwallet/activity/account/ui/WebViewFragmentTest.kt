/*
 * Checks that the terms and privacy links on the account screen load server pages into the
 * WebView, at the API URL followed by pages/ and the page name. It also checks that closing the
 * page and going back each return to the screen that holds the links.
 */
package fr.tallano.cwallet.activity.account.ui

import android.view.View
import android.webkit.WebView
import fr.tallano.cwallet.*
import fr.tallano.cwallet.activity.account.AccountActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewFragmentTest : ServerTest() {

    @Test
    fun termsAndPrivacyComeFromTheServerThenGoBack() {
        signUp()
        val main = startHome()
        main.findViewById<View>(R.id.accountAction).performClick()
        val account = nextActivity(main, AccountActivity::class.java)
        // Each tap first waits for its view to exist, which proves the previous navigation
        // finished; the final tap on termsLink shows that back returned to the links.
        fun tap(id: Int) = awaitMain { account.findViewById<View>(id) }.performClick()
        fun shows(page: String) = awaitTrue {
            account.findViewById<WebView>(R.id.webView)?.let { shadowOf(it).lastLoadedUrl } == account.getString(R.string.cwallet_api_url) + "pages/" + page
        }
        tap(R.id.termsLink)
        shows("terms")
        tap(R.id.closeButton)
        tap(R.id.privacyLink)
        shows("privacy")
        account.onBackPressedDispatcher.onBackPressed()
        tap(R.id.termsLink)
    }
}
