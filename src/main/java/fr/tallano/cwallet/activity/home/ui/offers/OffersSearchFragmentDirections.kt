/*
 * Builds the action from the search results to an offer's details. It packs the arguments with
 * OfferDetailsFragmentArgs.toBundle, so the keys match what the details screen reads.
 */
package fr.tallano.cwallet.activity.home.ui.offers

import android.os.Bundle
import androidx.navigation.NavDirections
import fr.tallano.cwallet.R

class OffersSearchFragmentDirections private constructor() {
    private data class Directions(override val actionId: Int, override val arguments: Bundle) : NavDirections

    companion object {
        /**
         * Search passes retailerId, offerId and autoClip; the other arguments keep their defaults.
         */
        fun actionOffersSearchFragmentToOfferDetailsFragment(
            retailerId: String,
            offerId: String,
            selectedCategory: Int = 0,
            fromWallet: Boolean = false,
            autoClip: Boolean = false,
            programId: String = ""
        ): NavDirections = Directions(
            R.id.action_offersSearchFragment_to_offerDetailsFragment,
            OfferDetailsFragmentArgs(retailerId, offerId, selectedCategory, fromWallet, autoClip, programId).toBundle()
        )
    }
}
