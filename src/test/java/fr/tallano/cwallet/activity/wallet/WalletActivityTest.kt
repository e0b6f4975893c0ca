/*
 * Checks the wallet list against a basket of two offers of retailer 1, whose bonuses were
 * activated on the server beforehand. The home screen is started with the tutorial off, its
 * retailer banner is dismissed, and the wallet is opened from the home's action. Removing a row is
 * verified in the server's basket. Tapping a row must hand a deep link back to the home that is
 * already running and finish the wallet; the test delivers that link with newIntent.
 */
package fr.tallano.cwallet.activity.wallet

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import fr.tallano.cwallet.R
import fr.tallano.cwallet.ServerTest
import fr.tallano.cwallet.cwalletsdk.data.repository.*
import fr.tallano.cwallet.service.preferences.Preferences
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WalletActivityTest : ServerTest() {

    @Test
    fun walletListsRemovesAndOpensDetails() {
        signUp()
        awaitCall { BonusRepository(context).validateVideo("1", "101", "v1") }
        awaitCall { BonusRepository(context).validateQuiz("1", "102", "q1", "a1") }
        listOf("101", "102").forEach { awaitCall { BasketRepository(context).addToBasket("1", OffersRepository(context).getOffer("1", it)) } }
        // Turned off before openHome, so the first screen the test waits for is the banner.
        Preferences.shouldShowOnboardingTutorial = false
        val home = openHome()
        val main = home.get()
        fun at(id: Int) = awaitTrue { main.navController.currentDestination?.id == id }
        at(R.id.interstitialFragment) // retailer 1's banner, closed
        // Back dismisses the banner so the wallet action on the home can be reached.
        main.onBackPressedDispatcher.onBackPressed()
        awaitMain { main.findViewById<View>(R.id.walletAction) }.performClick()
        val wallet = nextActivity(main, WalletActivity::class.java)
        val list = wallet.findViewById<RecyclerView>(R.id.recyclerView)
        fun text(row: Int, id: Int) = list.getChildAt(row).findViewById<TextView>(id).text.toString()
        awaitTrue { list.childCount == 2 }
        // an activated bonus adds to an amount, not to a percentage
        assertEquals("1,00 €", text(0, R.id.discount))
        assertEquals("30 %", text(1, R.id.discount))
        assertEquals("Bonus activated", text(1, R.id.bonus))

        // Removes the first row. The server drops that item, since it refuses to remove only items
        // whose receipt was already sent.
        list.getChildAt(0).findViewById<View>(R.id.removeAction).performClick()
        awaitTrue { list.childCount == 1 }
        assertEquals(1, server.getMembers().getJSONObject(0).getJSONArray("basket").length())

        list.getChildAt(0).performClick()
        val intent = shadowOf(wallet).nextStartedActivity
        assertEquals("c-wallet://open?screen=offer_detail&retailer_id=1&offer_id=102", intent.dataString)
        // CLEAR_TOP together with SINGLE_TOP lets the running MainActivity take the link as a new
        // intent, instead of a second instance being stacked on top.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP, intent.flags)
        assertTrue(wallet.isFinishing)
        home.pause().newIntent(intent).resume() // the running home gets the link
        // Runs main-looper work due within 300 ms, so the navigation started by the link has
        // happened before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        at(R.id.offerDetailsFragment)
        main.onBackPressedDispatcher.onBackPressed()
        at(R.id.offersFragment) // the banner is not shown again
    }
}
