/*
 * Applies a new offers list to the adapter, may then start the onboarding tutorial, and finally
 * checks for a pending category deeplink.
 */
package fr.tallano.cwallet.activity.home.ui.offers

import fr.tallano.cwallet.activity.home.MainActivity
import fr.tallano.cwallet.adapter.offers.OffersSectionItem
import fr.tallano.cwallet.service.preferences.Preferences

internal fun OffersFragment.onOffersListUpdated(list: List<OffersSectionItem>) {
    // With a null adapter, the list is not submitted, but the tutorial and deeplink checks still
    // run.
    offersAdapter?.submitList(list)
    // Start the onboarding tutorial once offers fetching has finished
    if (offersViewModel.isFetchingOffers.value.not() && Preferences.shouldShowOnboardingTutorial) {
        tutorialInProgress = true
        collapseHeaderAndScrollToTop()
        (parentActivity as? MainActivity)?.hideTabBar()
        showTutorialStep1Highlight()
    }
    // Handle pending category deeplink
    checkCategoryFromDeeplink()
}
