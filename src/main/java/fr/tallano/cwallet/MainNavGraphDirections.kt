/*
 * Builds the global action to the loyalty cards destination; the private constructor leaves only
 * the companion factory.
 */
package fr.tallano.cwallet

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class MainNavGraphDirections private constructor() {
    companion object {
        fun actionGlobalLoyaltyCardsFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_global_loyaltyCardsFragment)
    }
}
