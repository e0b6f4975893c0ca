/*
 * Routes the app's navigation requests. handleDestination turns a Destination (an offer, event or
 * URL) into a move from the current fragment, and handleDeepLink reads a "screen" query parameter
 * from a URL and opens the matching tab, detail screen or account screen. handleDestination passes
 * URLs on the app's own scheme to handleDeepLink, and getRetailerId picks which retailer an offer
 * is opened under. One shared instance comes from getInstance; the class keeps no state of its own
 * and reads the current and event retailers from RetailersHelper. Many paths first pop back to the
 * graph's start destination and select a tab, then post the detail navigation 300 ms later on the
 * main looper so it runs after the tab switch.
 */
package fr.tallano.cwallet.service

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.navigation.fragment.findNavController

import fr.tallano.cwallet.R
import fr.tallano.cwallet.activity.CWalletFragment
import fr.tallano.cwallet.activity.account.AccountActivity
import fr.tallano.cwallet.activity.account.ui.WebViewFragment
import fr.tallano.cwallet.activity.home.MainActivity
import fr.tallano.cwallet.activity.home.ui.games.EventDetailsFragment
import fr.tallano.cwallet.activity.home.ui.games.EventDetailsFragmentDirections
import fr.tallano.cwallet.activity.home.ui.games.GamesFragment
import fr.tallano.cwallet.activity.home.ui.games.GamesFragmentDirections
import fr.tallano.cwallet.activity.home.ui.offers.OffersFragment
import fr.tallano.cwallet.activity.home.ui.offers.OffersFragmentDirections
import fr.tallano.cwallet.cwalletsdk.data.utils.RetailersHelper
import fr.tallano.cwallet.cwalletsdk.model.Destination
import fr.tallano.cwallet.cwalletsdk.model.DestinationOffer
import fr.tallano.cwallet.utils.Tools
import fr.tallano.cwallet.view.misc.TabBarView

// Singleton Navigator class for managing app navigation
class Navigator private constructor() {

    // Singleton instance
    companion object {

        /**
         * Tag used by the debug logs of both handler methods.
         */
        const val LOG_TAG = "Navigator"

        // Volatile to ensure thread safety
        @Volatile
        private var instance: Navigator? = null

        // Thread-safe method to get the singleton instance
        fun getInstance(): Navigator {
            // Double-checked locking: with @Volatile, the first read skips the lock once the
            // instance exists, and the second read inside synchronized stops two threads that both
            // saw null from each creating a Navigator.
            return instance ?: synchronized(this) {
                instance ?: Navigator().also { instance = it }
            }
        }
    }

    /**
     * Handle navigation to a Destination.
     * This method takes care of navigating to specific destinations,
     * such as an offer, event, or URL, based on the provided information.
     * */
    fun handleDestination(activity: MainActivity, source: CWalletFragment, destination: Destination) {

        Log.d(LOG_TAG, "Handling destination $destination")

        // Kinds are checked in order (offer, event, URL), and at most one is handled per call; a
        // destination that is none of these does nothing.
        if (destination.isOffer()) {
            val offerId = destination.destinationOffer.offerId
            // If no retailer id can be found nothing happens, and a null or empty offer id returns
            // from the whole method without navigating.
            getRetailerId(destination.destinationOffer)?.let { retailerId ->
                if (offerId.isNullOrEmpty()) return

                // Offer details are reached through the action in the source fragment's own graph;
                // a source of any other fragment type is ignored.
                when (source) {
                    is OffersFragment -> {
                        source.findNavController().navigate(
                            OffersFragmentDirections.actionOffersFragmentToOfferDetailsFragment(
                                retailerId,
                                offerId
                            )
                        )
                    }
                    is EventDetailsFragment -> {
                        source.findNavController().navigate(
                            EventDetailsFragmentDirections.actionEventDetailsFragmentToOfferDetailsFragment(
                                retailerId,
                                offerId
                            )
                        )
                    }
                    is GamesFragment -> {
                        source.findNavController().navigate(
                            GamesFragmentDirections.actionGamesFragmentToOfferDetailsFragment(
                                retailerId,
                                offerId
                            )
                        )
                    }
                }
            }
        } else if (destination.isEvent()) {
            val eventId = destination.destinationEvent.eventId

            // A null event id skips the whole event path.
            if (eventId != null) {
                // From an event's details, popping goes back to the previous screen before the new
                // event opens; from anywhere else the games tab is selected. Both cases then use
                // the action that starts from GamesFragment.
                if (source is EventDetailsFragment) {
                    source.findNavController().popBackStack()
                } else {
                    activity.selectTab(TabBarView.TabItem.GAMES)
                }

                val directions = GamesFragmentDirections.actionGamesFragmentToEventDetailsFragment(eventId)
                // Posted 300 ms later on the main thread so it runs after the pop or tab switch.
                // It goes through the activity's controller rather than the source fragment's.
                Handler(Looper.getMainLooper()).postDelayed({
                    activity.navController.navigate(directions)
                }, 300)
            }
        } else if (destination.isUrl()) {
            if (destination.destinationUrl.url.startsWith("c-wallet://")) {
                handleDeepLink(activity, destination.destinationUrl.url)
            } else {
                // External URLs open through Tools.openUrlWeb, and internal ones open in the
                // in-app web view with the URL content type's ordinal. A URL that is neither, or a
                // source other than the two fragment types below, is ignored.
                if (destination.destinationUrl.isExternal()) {
                    Tools.openUrlWeb(activity, destination.destinationUrl.url)
                } else if (destination.destinationUrl.isInternal()) {
                    when (source) {
                        is OffersFragment -> {
                            source.findNavController().navigate(
                                OffersFragmentDirections.actionOffersFragmentToWebviewFragment(
                                    WebViewFragment.WebContentType.URL.ordinal,
                                    false,
                                    destination.destinationUrl.url
                                )
                            )
                        }
                        is EventDetailsFragment -> {
                            source.findNavController().navigate(
                                EventDetailsFragmentDirections.actionEventDetailsFragmentToWebviewFragment(
                                    WebViewFragment.WebContentType.URL.ordinal,
                                    false,
                                    destination.destinationUrl.url
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Handle deep links within the application.
     * This method parses the provided 'url' to determine which screen to show.
     * */
    fun handleDeepLink(activity: MainActivity, url: String) {
        Log.d(LOG_TAG, "Handling deep link: $url")

        val uri = Uri.parse(url)
        // Without a "screen" parameter nothing happens, and screen values that match no branch
        // below are ignored as well.
        val screen = Uri.parse(url).getQueryParameter("screen") ?: return

        when (screen) {
            "basket" -> {
                // The work is handed to performActionWhenSignedIn as a callback, and the sign-in
                // result is not used. The retailer comes from retailer_id, falling back to the
                // current retailer. An unknown id or an event retailer leads to nothing; otherwise
                // the retailer becomes current before the wallet launches.
                activity.performActionWhenSignedIn { signInResult ->
                    val retailerId = uri.getQueryParameter("retailer_id") ?: RetailersHelper.currentRetailer?.retailerId
                    retailerId?.let {
                        activity.retailersViewModel.retailerById(retailerId)?.let { retailer ->
                            if (!retailer.isEventRetailer()) {
                                activity.retailersViewModel.setCurrentRetailer(retailer)
                                activity.launchWallet()
                            }
                        }
                    }
                }
            }

            "challenges" -> {
                // Launch the challenges tab

                activity.navController.popBackStack(activity.navController.graph.startDestinationId, false)

                // The pop to the start destination just above clears any pushed screens first, so
                // the tab opens at its root.
                activity.selectTab(TabBarView.TabItem.CHALLENGES)
            }

            "offer_detail" -> {
                val retailerId = uri.getQueryParameter("retailer_id") ?: RetailersHelper.currentRetailer?.retailerId
                // A missing offer_id or program_id becomes an empty string, and the details open
                // when at least one of them is non-empty and a retailer id was found. auto_clip is
                // true only for the exact value "1", so "true" gives false.
                val offerId = uri.getQueryParameter("offer_id").orEmpty()
                val autoClip = uri.getQueryParameter("auto_clip") == "1"
                val programId = uri.getQueryParameter("program_id").orEmpty()

                retailerId?.let {
                    if (offerId.isNotEmpty() || programId.isNotEmpty()) {
                        activity.navController.popBackStack(activity.navController.graph.startDestinationId, false)

                        activity.selectTab(TabBarView.TabItem.OFFERS)

                        val directions = OffersFragmentDirections.actionOffersFragmentToOfferDetailsFragment(
                            retailerId = retailerId,
                            offerId = offerId,
                            fromWallet = true,
                            autoClip = autoClip,
                            programId = programId
                        )
                        // The same 300 ms delay lets the pop and tab switch settle. The home may
                        // have shown its banner meanwhile, so the Offers action is resolved from
                        // the start destination.
                        Handler(Looper.getMainLooper()).postDelayed({
                            activity.navController.popBackStack(activity.navController.graph.startDestinationId, false)
                            activity.navController.navigate(directions)
                        }, 300)
                    }
                }
            }

            "offer_list" -> {
                // category_id may be null and is put into the bundle as is under "categoryId". The
                // offers destination is reached by its id rather than through a generated action.
                val categoryId = uri.getQueryParameter("category_id")

                activity.navController.popBackStack(activity.navController.graph.startDestinationId, false)

                activity.selectTab(TabBarView.TabItem.OFFERS)

                val bundle = Bundle()
                bundle.putString("categoryId", categoryId)
                activity.navController.navigate(R.id.offersFragment, bundle)
            }

            "game" -> {
                val gameId = uri.getQueryParameter("game_id")
                // Without game_id nothing changes, not even the tab. Otherwise this follows the
                // same pop, tab and delayed-navigate order as the event links.
                gameId?.let {
                    activity.navController.popBackStack(activity.navController.graph.startDestinationId, false)

                    activity.selectTab(TabBarView.TabItem.GAMES)

                    val directions = GamesFragmentDirections.actionGamesFragmentToGameDetailsFragment(it)

                    Handler(Looper.getMainLooper()).postDelayed({
                        activity.navController.navigate(directions)
                    }, 300)
                }
            }

            "event" -> {
                val eventId = uri.getQueryParameter("event_id")
                // Mirrors the "game" branch but opens event details from the games tab.
                eventId?.let {
                    activity.navController.popBackStack(activity.navController.graph.startDestinationId, false)

                    activity.selectTab(TabBarView.TabItem.GAMES)

                    val directions = GamesFragmentDirections.actionGamesFragmentToEventDetailsFragment(it)

                    Handler(Looper.getMainLooper()).postDelayed({
                        activity.navController.navigate(directions)
                    }, 300)
                }
            }

            "account_profile" -> {
                // Each account link waits behind performActionWhenSignedIn. The profile calls
                // launchAccount with no argument, and the other links pass a specific
                // AccountActivity destination.
                activity.performActionWhenSignedIn { signInResult ->
                    activity.launchAccount()
                }
            }

            "account_bank_info" -> {
                activity.performActionWhenSignedIn { signInResult ->
                    activity.launchAccount(AccountActivity.Destination.PaymentMethods)
                }
            }

            "account_loyalty_cards" -> {
                activity.performActionWhenSignedIn { signInResult ->
                    activity.launchAccount(AccountActivity.Destination.LoyalTyCards)
                }
            }

            "referral" -> {
                activity.performActionWhenSignedIn { signInResult ->
                    activity.launchAccount(AccountActivity.Destination.Sponsorship)
                }
            }
        }
    }

    /**
     * Determine the appropriate Retailer ID for the given 'destinationOffer'.
     * If the current user is registered to a retailer that is related to the offer, use it.
     * Otherwise, use the first retailer ID related to the offer that isn't the event retailer,
     * falling back to the event retailer ID.
     * */
    private fun getRetailerId(destinationOffer: DestinationOffer): String? {
        // With current retailer "r2", event retailer "ev" and offer ids ["ev","r1","r2"], the
        // result is "r2". With no current retailer it is "r1", the first id that isn't the event
        // retailer. With ids ["ev"] or an empty list it falls back to "ev", which may itself be
        // null.
        var retailerId: String? = null
        val userRetailerId = RetailersHelper.currentRetailer?.retailerId
        val eventRetailerId = RetailersHelper.eventRetailer?.retailerId
        // With no current retailer this first pass is skipped.
        if (userRetailerId != null) {
            for (id in destinationOffer.offerRetailerIds) {
                if (id == userRetailerId) {
                    retailerId = id
                    break
                }
            }
        }
        if (retailerId == null) {
            for (id in destinationOffer.offerRetailerIds) {
                // When the event retailer id is null, every id passes this check, so the first id
                // in the list is taken.
                if (id != eventRetailerId) {
                    retailerId = id
                    break
                }
            }
        }

        if (retailerId == null) {
            retailerId = eventRetailerId
        }

        return retailerId
    }
}
