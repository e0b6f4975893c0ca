/*
 * Robolectric tests of the home screen: offer rows and filters, sort order, deep links, the
 * retailer picker, the tab bar actions, the refund counter, the banner, the popup and the
 * tutorial. Each test starts through home, which sets the tutorial preference, makes the retailer
 * 1 banner request fail unless a banner is wanted, and keeps the activity in main. The helpers
 * read views and navigation state afresh on every call, because fragments and their views are
 * replaced as the tests navigate. Assertions rely on the offer ids, messages and URLs that the
 * ServerTest server returns.
 */
package fr.tallano.cwallet.activity.home

import android.animation.ValueAnimator
import android.app.Activity.RESULT_OK
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import fr.tallano.cwallet.R
import fr.tallano.cwallet.ServerTest
import fr.tallano.cwallet.adapter.offers.OffersAdapter
import fr.tallano.cwallet.adapter.offers.OffersSectionItem.*
import fr.tallano.cwallet.cwalletsdk.data.repository.BasketRepository
import fr.tallano.cwallet.cwalletsdk.model.Offer
import fr.tallano.cwallet.cwalletsdk.data.repository.RetailersRepository
import fr.tallano.cwallet.cwalletsdk.data.utils.RetailersHelper
import fr.tallano.cwallet.service.Navigator
import fr.tallano.cwallet.service.preferences.Preferences
import fr.tallano.cwallet.view.misc.TabBarView.TabItem
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : ServerTest() {
    /**
     * Set by home before any helper reads it.
     */
    private lateinit var main: MainActivity
    /**
     * A getter, because the offers fragment's list is recreated after navigating away and back.
     */
    private val list get() = main.findViewById<RecyclerView>(R.id.recyclerView)
    private val items get() = (list.adapter as OffersAdapter).currentList
    /**
     * Only offer rows, by offer id and in list order; headers, spotlights, cards and covers are
     * skipped.
     */
    private fun ids() = items.filterIsInstance<OfferItem>().map { it.offer.offerId }
    /**
     * Scrolls to position i first, because a RecyclerView has a view holder only for positions it
     * has laid out.
     */
    private fun row(i: Int) = awaitMain { list.scrollToPosition(i); list.findViewHolderForAdapterPosition(i) }.itemView
    private fun at(id: Int) = awaitTrue { main.navController.currentDestination?.id == id }
    /**
     * The offerId argument of the current destination; this throws if the destination has no
     * arguments.
     */
    private fun arg() = main.navController.currentBackStackEntry!!.arguments!!["offerId"]
    /**
     * Searches the whole window, so views of any fragment or tab bar count; the result is null
     * when the view is absent.
     */
    private fun view(id: Int) = main.window.decorView.findViewById<View?>(id)
    private fun tap(id: Int) = view(id)!!.performClick()
    /**
     * Takes the next started activity's intent and checks that its class name ends with name; the
     * default empty name accepts any activity.
     */
    private fun started(name: String = "") = awaitMain { shadowOf(main).nextStartedActivity }
        .also { assertTrue(it.component?.className.orEmpty().endsWith(name)) }
    private fun alert() = awaitMain { ShadowDialog.getLatestDialog() as AlertDialog? }
    /**
     * Unless banner is set, the retailer 1 banner request answers 404, so no banner screen covers
     * the offers. The controller is returned so a test can drive the lifecycle.
     */
    private fun home(retailer: String = "1", tutorial: Boolean = false, banner: Boolean = false, link: String? = null): ActivityController<MainActivity> {
        Preferences.shouldShowOnboardingTutorial = tutorial
        if (!banner) server.fail("retailers/1/interstitial", 404, "not_found")
        return openHome(retailer, link).also { main = it.get() }
    }

    @Test
    fun retailerDialogPicksTheCurrentRetailer() {
        home("0")
        // The picker is the first child fragment of the fragment shown in the navigation host.
        fun dialog() = awaitMain { main.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager
            .primaryNavigationFragment!!.childFragmentManager.fragments.firstOrNull() as DialogFragment? }
        // With retailer "0" the picker opens at once and cannot be dismissed; reopened later from
        // the header, at the end of this test, it can be.
        assertFalse(dialog().isCancelable)
        val grid = dialog().requireView().findViewById<RecyclerView>(R.id.selectRetailerRecyclerView)
        assertEquals(2, grid.adapter!!.itemCount) // no event retailer
        // Position 1 is retailer "2", whose list has 8 offer rows.
        awaitMain { grid.findViewHolderForAdapterPosition(1) }.itemView.performClick()
        awaitTrue { ids().size == 8 }
        assertEquals("2", main.retailersViewModel.currentRetailer.value!!.retailerId)
        RetailersHelper.setCurrentRetailer(null) // a restart: the load makes the stored pick current
        awaitCall { RetailersRepository(context).getRetailers() }
        assertEquals("2", RetailersHelper.getCurrentRetailer().retailerId)
        tap(R.id.selectRetailerView)
        assertTrue(dialog().isCancelable)
    }

    @Test
    fun rowsAndTheirTaps() {
        home()
        // Retailer 1 lists 14 offers; the first eight rows show the section order below.
        awaitTrue { ids().size == 14 }
        assertEquals("OffersHeader OffersFiltersHeader SpotlightItem OfferItem OfferItem OfferItem LoyaltyCardItem InreadCoverItem",
            items.take(8).joinToString(" ") { it.javaClass.simpleName })
        // The category buttons sit two layouts below the categories menu's first child.
        val menu = (row(1).findViewById<ViewGroup>(R.id.categoriesMenu).getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup
        menu.getChildAt(2).performClick() // Boissons
        awaitTrue { ids() == listOf("103", "106", "104") }
        // The chosen category's name appears in the latest analytics log line.
        assertTrue(ShadowLog.getLogsForTag("FAnalyticsService").last().msg.contains("Boissons"))
        row(2).findViewById<ViewGroup>(R.id.spotlightsLayout).getChildAt(0).performClick()
        at(R.id.offerDetailsFragment)
        assertEquals("103", arg())
        main.onBackPressedDispatcher.onBackPressed()
        at(R.id.offersFragment)
        // LoyaltyCardItem is a single object, so indexOf finds its row.
        row(items.indexOf(LoyaltyCardItem)).findViewById<View>(R.id.addCardButton).performClick()
        at(R.id.loyaltyCardsFragment)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths, so the category menu scrolls
    fun sortOrderAndDeepLinkCategory() {
        home()
        row(1).findViewById<View>(R.id.sortButton).performClick()
        // Picks the third sort option (position 2, id 2), which puts offer 110 first.
        alert().listView.performItemClick(null, 2, 2)
        awaitTrue { ids().first() == "110" } // ending soon
        // The link selects category c2, whose offers are 104, 103 and 106 in this order.
        Navigator.getInstance().handleDeepLink(main, "c-wallet://open?screen=offer_list&category_id=c2")
        awaitTrue { ids() == listOf("104", "103", "106") }
        fun menu() = row(1).findViewById<ViewGroup>(R.id.categoriesMenu).getChildAt(0) as ViewGroup
        (menu().getChildAt(0) as ViewGroup).getChildAt(3).performClick() // Produits frais
        awaitTrue { ids() == listOf("110", "111", "101") }
        row(items.indexOfFirst { it is OfferItem }).performClick()
        at(R.id.offerDetailsFragment)
        main.onBackPressedDispatcher.onBackPressed()
        at(R.id.offersFragment)
        // Advances the main looper clock by 300 ms so delayed work after the return can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        awaitTrue { ids().isNotEmpty() }
        assertEquals(listOf("110", "111", "101"), ids()) // the link's category is not picked again, and the new menu centres it
        // Centred means the button's centre minus half the menu width, plus the left padding,
        // equals the menu's scrollX.
        awaitTrue { menu().let { m -> (m.getChildAt(0) as ViewGroup).getChildAt(3).let { it.left + it.width / 2 - m.width / 2 + m.paddingLeft == m.scrollX } } }
    }

    @Test
    fun walletAndAccountButtons() {
        home()
        // Without an account the wallet action opens ConnectionActivity first; after sign-up, a
        // RESULT_OK from it opens the wallet.
        tap(R.id.walletAction)
        val gate = started("ConnectionActivity")
        signUp()
        shadowOf(main).receiveResult(gate, RESULT_OK, null)
        started("WalletActivity")
        tap(R.id.accountAction)
        started("AccountActivity")
    }

    @Test
    fun refundButtonCountsTheBasketAndHidesAtZero() {
        signUp()
        val basket = BasketRepository(context)
        // One offer in retailer 1's basket, so the button reads "To be refunded (1)".
        awaitCall { basket.addToBasket("1", Offer(JSONObject().put("id", "101"))) }
        val controller = home()
        val button = view(R.id.refundAction) as TextView
        awaitTrue { button.isShown && button.text == "To be refunded (1)" }
        // other tabs hide it, on return to the app and after Back to them
        main.selectTab(TabItem.GAMES)
        at(R.id.gamesFragment)
        // A full pause, stop, start and resume, as when the user leaves the app and comes back.
        controller.pause().stop().start().resume()
        awaitTrue { true }
        assertFalse(button.isShown)
        main.selectTab(TabItem.OFFERS)
        awaitTrue { button.isShown }
        main.onBackPressedDispatcher.onBackPressed()
        at(R.id.gamesFragment)
        assertFalse(button.isShown)
        main.selectTab(TabItem.OFFERS)
        awaitTrue { button.isShown }
        button.performClick()
        val refund = started("RefundActivity")
        // Sending receipts empties the basket on the server, so after RefundActivity returns
        // RESULT_OK the count is zero and the button is GONE.
        awaitCall { basket.sendReceipts("1", listOf("cGljdHVyZQ==")) }
        shadowOf(main).receiveResult(refund, RESULT_OK, null)
        awaitTrue { button.visibility == View.GONE }
    }

    @Test
    fun rewardsWithoutPaymentMethodAskToCompleteThem() {
        signUp()
        // A validated reward for the first member, with no payment method, makes the home screen
        // ask for one.
        server.getMembers().getJSONObject(0).getJSONArray("rewards").put(JSONObject().put("status", "validated"))
        home()
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(1, started("AccountActivity").getIntExtra("destination", 0)) // PaymentMethods
    }

    @Test
    fun bannerShowsOnceAndOpensItsDestination() {
        home(banner = true)
        at(R.id.interstitialFragment)
        tap(R.id.interstitialImage)
        at(R.id.offerDetailsFragment)
        // The banner's destination is offer 101.
        assertEquals("101", arg())
        main.onBackPressedDispatcher.onBackPressed()
        awaitTrue { ids().size == 14 }
        at(R.id.offersFragment) // not the banner
    }

    @Test
    fun offerLinkOpensItsDetailsOverTheBanner() {
        ValueAnimator.setDurationScale(0f) // no animation moves the clock past the link's delayed navigation
        home(banner = true, link = "c-wallet://open?screen=offer_detail&offer_id=105")
        at(R.id.interstitialFragment)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)) // the link's delayed navigation
        at(R.id.offerDetailsFragment)
        assertEquals("105", arg())
        main.onBackPressedDispatcher.onBackPressed()
        at(R.id.offersFragment)
    }

    @Test
    fun popupYesOpensItsDestination() {
        home("2")
        // Retailer 2 has a popup; its positive button opens the popup's URL through an external
        // activity.
        assertEquals("Découvrez les offres de la semaine.", alert().findViewById<TextView>(android.R.id.message)!!.text)
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals("https://www.example.com/semaine", started().dataString)
    }

    @Test
    fun tutorialStepsHoldTheBannerBack() {
        home(tutorial = true, banner = true)
        val (next, back) = R.id.buttonNext to R.id.buttonPrevious
        // Each pair is the page number expected on screen and the button then tapped: forward to
        // 2, back to 1, then on through 2 and 3; Next on page 3 closes the tutorial.
        listOf(1 to next, 2 to back, 1 to next, 2 to next, 3 to next).forEach { (n, button) ->
            awaitTrue { (view(R.id.page) as TextView?)?.text == "$n/3" }
            tap(button)
        }
        awaitTrue { view(R.id.page) == null }
        // Finishing the tutorial stores that it was seen, and the banner that it held back is
        // never shown.
        assertFalse(Preferences.shouldShowOnboardingTutorial)
        at(R.id.offersFragment) // not the banner
    }
}
