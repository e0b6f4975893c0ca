/*
 * Exposes the main graph's global loyalty cards action under this fragment's directions class,
 * delegating to it unchanged.
 */
package fr.tallano.cwallet.activity.account.ui

import androidx.navigation.NavDirections
import fr.tallano.cwallet.MainNavGraphDirections

class WebViewFragmentDirections private constructor() {
    companion object {
        fun actionGlobalLoyaltyCardsFragment(): NavDirections =
            MainNavGraphDirections.actionGlobalLoyaltyCardsFragment()
    }
}
