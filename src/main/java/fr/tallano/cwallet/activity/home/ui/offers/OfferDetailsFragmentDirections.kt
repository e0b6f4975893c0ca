/*
 * Builds the actions that leave the offer-details screen: to another details screen for a related
 * offer, and to the video and quiz bonus screens. Each action packs its arguments with the
 * target's Args.toBundle, so the keys always match what the target's fromBundle reads.
 */
package fr.tallano.cwallet.activity.home.ui.offers

import android.os.Bundle
import androidx.navigation.NavDirections
import fr.tallano.cwallet.R
import fr.tallano.cwallet.cwalletsdk.model.Offer

class OfferDetailsFragmentDirections private constructor() {
    private data class Directions(override val actionId: Int, override val arguments: Bundle) : NavDirections

    companion object {
        /**
         * The defaults mirror OfferDetailsFragmentArgs, so omitted values arrive as 0, false and
         * "".
         */
        fun actionOfferDetailsFragmentSelf(
            retailerId: String,
            offerId: String,
            selectedCategory: Int = 0,
            fromWallet: Boolean = false,
            autoClip: Boolean = false,
            programId: String = ""
        ): NavDirections = Directions(
            R.id.action_offerDetailsFragment_self,
            OfferDetailsFragmentArgs(retailerId, offerId, selectedCategory, fromWallet, autoClip, programId).toBundle()
        )

        /**
         * The whole Offer goes into the Bundle, so the bonus screen starts from this snapshot of
         * it.
         */
        fun actionOfferDetailsFragmentToVideoBonusFragment(retailerId: String, offer: Offer): NavDirections =
            Directions(R.id.action_offerDetailsFragment_to_videoBonusFragment, VideoBonusFragmentArgs(retailerId, offer).toBundle())

        /**
         * QuizBonusFragment reads its quiz and background colour from this Offer rather than
         * fetching it again.
         */
        fun actionOfferDetailsFragmentToQuizBonusFragment(retailerId: String, offer: Offer): NavDirections =
            Directions(R.id.action_offerDetailsFragment_to_quizBonusFragment, QuizBonusFragmentArgs(retailerId, offer).toBundle())
    }
}
