/*
 * Robolectric tests of the check-offer screen reached from the home scan button. The code
 * CameraStandIn reports as seen fills the code field and lists the matching offers of the current
 * retailer; with no code, or a code without a match, a message says so. A typed code checked with
 * the check button goes through the same lookup. The screen, list and message are read from
 * whichever fragment the navigation host shows, so they follow navigation.
 */
package fr.tallano.cwallet.activity.home.ui.offers

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import fr.tallano.cwallet.R
import fr.tallano.cwallet.ServerTest
import fr.tallano.cwallet.adapter.offer.OfferAdapter
import fr.tallano.cwallet.adapter.offer.OfferSectionItem.RelatedOfferItem
import fr.tallano.cwallet.camera.CameraStandIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CheckOfferFragmentTest : ServerTest() {
    /**
     * Lazy, so the home screen opens on first use within each test.
     */
    private val main by lazy { startHome() }
    /**
     * The fragment currently shown in the navigation host, whose views the other properties
     * search.
     */
    private val screen: View get() = main.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment!!.requireView()
    private val list get() = screen.findViewById<RecyclerView>(R.id.recyclerView)
    private val noMatch get() = screen.findViewById<TextView>(R.id.noMatchText)
    /**
     * Every list item is expected to be a RelatedOfferItem; any other item makes the cast throw.
     */
    private fun ids() = (list.adapter as OfferAdapter).currentList.map { (it as RelatedOfferItem).offer.offerId }

    private fun openCheck() {
        awaitMain { main.findViewById<View>(R.id.buttonScan) }.performClick()
        awaitTrue { main.navController.currentDestination?.id == R.id.checkOfferFragment }
    }

    /**
     * Types a code and checks it, as a user would instead of scanning.
     */
    private fun check(code: String) {
        screen.findViewById<EditText>(R.id.codeField).setText(code)
        screen.findViewById<View>(R.id.checkButton).performClick()
    }

    @Test
    fun theScannedCodeListsItsOffersAndOneOpensItsDetails() {
        // Set before the screen opens, so the first scan reads this code.
        CameraStandIn.productCodeInView = "3760123459020"
        openCheck()
        awaitTrue { ids() == listOf("902") }
        assertEquals("3760123459020", screen.findViewById<EditText>(R.id.codeField).text.toString())
        awaitMain { list.findViewHolderForAdapterPosition(0) }.itemView.performClick()
        awaitTrue { main.navController.currentDestination?.id == R.id.offerDetailsFragment }
        assertEquals("902", main.navController.currentBackStackEntry!!.arguments!!.getString("offerId"))
    }

    @Test
    fun noCodeInViewOrAnUnknownCodeSaysSoAndATypedCodeMatches() {
        // No code was set, so the screen shows the no-code message.
        openCheck()
        awaitTrue { noMatch.isShown }
        assertEquals(context.getString(R.string.check_offer_no_code), noMatch.text)
        check("3760123452014") // an offer of retailer 2 only
        awaitTrue { noMatch.text == context.getString(R.string.check_offer_no_match) }
        // A code of retailer 1's offer 101, which lists it and hides the message.
        check("3760123451017")
        awaitTrue { ids() == listOf("101") && !noMatch.isShown }
    }
}
