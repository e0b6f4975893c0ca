/*
 * Gives the video bonus screen the navigation graph's global action to the loyalty cards screen.
 */
package fr.tallano.cwallet.activity.home.ui.offers

import androidx.navigation.NavDirections

import fr.tallano.cwallet.MainNavGraphDirections

class VideoBonusFragmentDirections private constructor() {
  companion object {
    fun actionGlobalLoyaltyCardsFragment(): NavDirections =
        MainNavGraphDirections.actionGlobalLoyaltyCardsFragment()
  }
}
