/*
 * Hands a delivered interstitial to the offers fragment, clearing the parent activity's loading
 * indicator before showing it.
 */
package fr.tallano.cwallet.activity.home.ui.offers

import fr.tallano.cwallet.cwalletsdk.model.Interstitial
import fr.tallano.cwallet.service.preferences.Preferences

internal fun OffersFragment.onInterstitialReceived(interstitial: Interstitial?) {
    // A null interstitial is ignored, so the loading state is left unchanged.
    interstitial?.let {
        // Don't show SDK interstitial while tutorial is pending
        if (Preferences.shouldShowOnboardingTutorial.not()) {
            parentActivity?.hideLoading()
            showInterstitial(it)
        }
    }
}
