/*
 * Gives the interstitial screen its route to the loyalty cards screen by returning the main
 * graph's global action unchanged.
 */
package fr.tallano.cwallet.activity.home.ui.offers

import androidx.navigation.NavDirections
import fr.tallano.cwallet.MainNavGraphDirections

class InterstitialFragmentDirections private constructor() {
    companion object {
        fun actionGlobalLoyaltyCardsFragment(): NavDirections {
            return MainNavGraphDirections.actionGlobalLoyaltyCardsFragment()
        }
    }
}
