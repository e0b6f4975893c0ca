/*
 * Checks how deep links and server destinations turn into screens. Links reach MainActivity as
 * VIEW intents built from a query string. Each link either navigates inside the home, where at
 * reads the back stack entry and its arguments, or starts another activity, which started takes
 * from the queue and checks by simple class name. Screens behind sign-in go through
 * ConnectionActivity first, and the test answers it by hand with RESULT_OK. Server destinations
 * are handed straight to Navigator.handleDestination together with the page currently shown.
 */
package fr.tallano.cwallet.service

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import fr.tallano.cwallet.*
import fr.tallano.cwallet.activity.CWalletFragment
import fr.tallano.cwallet.activity.home.MainActivity
import fr.tallano.cwallet.adapter.offers.OffersAdapter
import fr.tallano.cwallet.adapter.offers.OffersSectionItem.*
import fr.tallano.cwallet.cwalletsdk.data.utils.RetailersHelper
import fr.tallano.cwallet.cwalletsdk.model.Destination
import fr.tallano.cwallet.service.preferences.Preferences
import org.json.JSONObject
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NavigatorTest : ServerTest() {
    /**
     * Runs main-looper work due within 300 ms, so navigation triggered by a link has happened
     * before its result is checked.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    private fun link(q: String) = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("c-wallet://open?$q")))
    private fun open(q: String) = link(q).setup().get().also { idle() }
    /**
     * Only the simple class name is compared, not the package.
     */
    private fun started(name: String) = awaitMain { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
        .also { assertEquals(name, it.component!!.className.substringAfterLast('.')) }
    /** Waits for that screen, then gives its arguments. */
    private fun MainActivity.at(id: Int, vararg keys: String) = awaitMain { navController.currentBackStackEntry?.takeIf { it.destination.id == id } }
        .arguments.let { args -> keys.joinToString(" ") { args?.get(it).toString() } }

    @Test
    fun everyScreenOpensWithItsParameters() {
        // A 404 here keeps retailer 1's banner from covering the screens under test.
        server.fail("retailers/1/interstitial", 404, "none")
        startHome()
        val gated = open("screen=account_profile")
        val gate = started("ConnectionActivity")
        signUp()
        // Answers the sign-in gate with success. The account link then goes on to AccountActivity,
        // with no destination extra for account_profile.
        shadowOf(gated).receiveResult(gate, RESULT_OK, null)
        assertFalse(started("AccountActivity").hasExtra("destination"))
        // AccountActivity.Destination ordinals
        mapOf("account_bank_info" to 1, "account_loyalty_cards" to 0, "referral" to 2).forEach { (screen, to) ->
            open("screen=$screen")
            // -1 is returned when the extra is missing, so a missing extra fails this check.
            assertEquals(to, started("AccountActivity").getIntExtra("destination", -1))
        }
        open("screen=challenges").at(R.id.challengesFragment)
        // at joins the requested arguments with spaces. For this link, retailerId, offerId and
        // autoClip give 1 105 true; an argument that is missing prints as null.
        assertEquals("1 105 true", open("screen=offer_detail&offer_id=105&auto_clip=1").at(R.id.offerDetailsFragment, "retailerId", "offerId", "autoClip"))
        assertEquals("p1", open("screen=offer_detail&program_id=p1").at(R.id.offerDetailsFragment, "programId"))
        assertEquals("c2", open("screen=offer_list&category_id=c2").at(R.id.offersFragment, "categoryId"))
        assertEquals("g2", open("screen=game&game_id=g2").at(R.id.gameDetailsFragment, "gameId"))
        assertEquals("e1", open("screen=event&event_id=e1").at(R.id.eventDetailsFragment, "eventId"))
        // An unknown screen, a link with no screen, and the basket of retailer 9 each fall back to
        // the offers list.
        listOf("screen=nowhere", "game_id=g1", "screen=basket&retailer_id=9").forEach { open(it).at(R.id.offersFragment) }
        open("screen=basket")
        started("WalletActivity")
        open("screen=basket&retailer_id=2")
        started("WalletActivity")
        // Opening the basket of retailer 2 also switches the current retailer to 2.
        assertEquals("2", RetailersHelper.getCurrentRetailer().retailerId)
        assertNull(shadowOf(gated).nextStartedActivity)
    }

    @Test
    fun aLinkAtStartWaitsForTheFirstRun() {
        // The activity is built before any first run is done. It starts onboarding, then GDPR
        // consent, then the connection screen, one per resume, while the link waits.
        val main = link("screen=game&game_id=g1").setup()
        started("OnboardingActivity")
        Preferences.setShouldShowOnboarding(false)
        main.pause().resume()
        started("GDPRActivity")
        skipFirstRun()
        main.pause().resume()
        started("ConnectionActivity")
        idle()
        // The home first shows the offers list; only the next resume opens the game the link asked
        // for.
        main.get().at(R.id.offersFragment)
        main.pause().resume()
        idle()
        assertEquals("g1", main.get().at(R.id.gameDetailsFragment, "gameId"))
    }

    @Test
    fun destinationsOpenTheirScreens() {
        server.fail("retailers/2/interstitial", 404, "none")
        val main = startHome("2")
        val nav = main.navController
        fun go(json: String) {
            idle()
            // The page is the fragment shown inside the nav host, that is, the primary navigation
            // fragment of the activity's own primary one. handleDestination takes it as a
            // CWalletFragment.
            val page = main.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment
            Navigator.getInstance().handleDestination(main, page as CWalletFragment, Destination(JSONObject(json)))
            idle()
        }
        // retailer id: the user's when listed, else the first non-event one, else the event retailer
        mapOf("9,1,2" to "2", "9,1" to "1", "9" to "9").forEach { (ids, id) ->
            go("""{"type":"offer","offer_id":"902","retailer_ids":[$ids]}""")
            assertEquals(id, main.at(R.id.offerDetailsFragment, "retailerId"))
            // Popped so that the next destination starts from the same screen.
            nav.popBackStack()
        }
        go("""{"type":"url","url":"https://x.org/"}""")
        assertEquals("https://x.org/", main.at(R.id.webviewFragment, "url"))
        nav.popBackStack()
        // Scrolls first so the row has a view holder, then clicks it and lets the navigation run.
        fun tap(list: Int, at: (RecyclerView) -> Int) = awaitMain { main.findViewById<RecyclerView>(list)
            ?.let { it.scrollToPosition(at(it)); it.findViewHolderForAdapterPosition(at(it)) } }.itemView.performClick().also { idle() }
        tap(R.id.recyclerView) { (it.adapter as OffersAdapter).currentList.indexOfFirst { it is InreadCoverItem } } // event e1
        val event = main.at(R.id.eventDetailsFragment).let { nav.currentBackStackEntry }
        go("""{"type":"event","event_id":"e1"}""")
        // Handling the same event again pushes a new back stack entry instead of staying on the
        // one already open.
        awaitTrue { nav.currentBackStackEntry.let { it != event && it?.destination?.id == R.id.eventDetailsFragment } }
        tap(R.id.destinationsList) { 3 } // c-wallet link
        assertEquals("g2", main.at(R.id.gameDetailsFragment, "gameId"))
    }
}
