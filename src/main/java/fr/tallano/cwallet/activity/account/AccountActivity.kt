/*
 * Hosts the account screens in a navigation host, pads that host for the system bars and the
 * keyboard, then can jump straight to one sub-screen chosen by an integer intent extra. onCreate
 * sets the content view before initViews and handleDestination run, because both look up the nav
 * host by its id. The extra is an index into the order of Destination, and a missing or
 * out-of-range value leaves the graph's start screen showing.
 */
package fr.tallano.cwallet.activity.account

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.navOptions
import fr.tallano.cwallet.R
import fr.tallano.cwallet.activity.CWalletActivity
import fr.tallano.cwallet.activity.account.ui.card.LoyaltyCardsFragmentArgs
import fr.tallano.cwallet.databinding.ActivityAccountBinding
import fr.tallano.cwallet.service.analytics.FAnalyticsService

/**
 * Account activity
 *
 */
class AccountActivity : CWalletActivity() {

    /**
     * Callers pass the position of an entry in INTENT_DESTINATION, so reordering the entries
     * changes which screen an existing index opens.
     */
    enum class Destination {
        LoyalTyCards, PaymentMethods, Sponsorship
    }

    private lateinit var binding: ActivityAccountBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = ActivityAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViews()
        handleDestination()
    }

    /**
     * Initialize view.
     */
    private fun initViews() {
        // Handle windows insets
        val navHostView = findViewById<View>(R.id.nav_host_fragment)
        ViewCompat.setOnApplyWindowInsetsListener(navHostView) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val ime = insets.getInsets(WindowInsetsCompat.Type.ime())
            // Bottom padding takes the larger of the bar and keyboard heights; with a bar of 48
            // and a keyboard of 300 it is 300, which keeps content above the keyboard.
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, maxOf(systemBars.bottom, ime.bottom))
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
    }

    /**
     * Handle destination.
     */
    private fun handleDestination() {
        // The default of -1 makes getOrNull return null, so nothing is navigated when the extra is
        // absent; an extra of 1 maps to PaymentMethods.
        val destination = Destination.entries.getOrNull(intent.getIntExtra(INTENT_DESTINATION, -1))
        destination?.let {
            // This cast throws if the view with that id does not hold a NavHostFragment.
            val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
            val navController = navHostFragment.navController

            // The same slide animations apply to every branch below: forward moves slide left, and
            // popping slides back to the right.
            val customAnimation = navOptions {
                anim {
                    enter = R.anim.slide_in_right
                    exit = R.anim.slide_out_left
                    popEnter = R.anim.slide_in_left
                    popExit = R.anim.slide_out_right
                }
            }

            when (destination) {
                Destination.LoyalTyCards -> {
                    // PROFILE is passed as the analytics source argument of the loyalty cards
                    // screen.
                    val loyaltyCardsArgs = LoyaltyCardsFragmentArgs(FAnalyticsService.FAnalyticsEventSource.PROFILE)
                    navController.navigate(R.id.loyalty_cards_nav_graph, loyaltyCardsArgs.toBundle(), customAnimation)
                }

                Destination.PaymentMethods -> {
                    navController.navigate(R.id.payment_methods_nav_graph, null, customAnimation)
                }

                Destination.Sponsorship -> {
                    // navigate throws IllegalArgumentException when the current destination does
                    // not define this action; the exception is only logged, and the current screen
                    // stays.
                    try {
                        navController.navigate(R.id.action_accountFragment_to_sponsorshipFragment, null, customAnimation)
                    } catch (e: IllegalArgumentException) {
                        Log.w(LOG_TAG, "Navigation failed, retrying from graph start", e)
                    }
                }
            }
        }
    }

    companion object {
        const val LOG_TAG = "AccountActivity"
        /**
         * Key of the extra read in handleDestination, whose value is an entry position in
         * Destination.
         */
        const val INTENT_DESTINATION = "destination"
    }
}
