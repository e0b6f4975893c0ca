/*
 * Builds every navigation action that leaves the offers screen. Each private data class pairs one
 * action id with the arguments it needs. It writes them into a Bundle under the keys the target
 * screen's Args.fromBundle reads, and the companion functions are the only public way to create
 * these actions. The search action carries no arguments, and the global loyalty-cards action is
 * forwarded to MainNavGraphDirections.
 */
package fr.tallano.cwallet.activity.home.ui.offers

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import fr.tallano.cwallet.MainNavGraphDirections
import fr.tallano.cwallet.R
import fr.tallano.cwallet.cwalletsdk.model.Interstitial
import fr.tallano.cwallet.cwalletsdk.model.Offer
import fr.tallano.cwallet.service.analytics.FAnalyticsService

class OffersFragmentDirections private constructor() {
    /**
     * offer is nullable to match CheckOfferFragmentArgs, whose fromBundle reads a null offer back
     * as null.
     */
    private data class ActionOffersFragmentToCheckOfferFragment(
        val offer: Offer?,
        val openCameraOnDisplay: Boolean = false
    ) : NavDirections {
        override val actionId: Int = R.id.action_offersFragment_to_checkOfferFragment

        /**
         * The getter builds a new Bundle on every read, so a change to one returned Bundle does
         * not affect the next.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putSerializable("offer", this.offer)
                result.putBoolean("openCameraOnDisplay", this.openCameraOnDisplay)
                return result
            }
    }

    /**
     * The keys must match the video bonus screen's arguments: retailerId as a String and offer as
     * a Serializable.
     */
    private data class ActionOffersFragmentToVideoBonusFragment(
        val retailerId: String,
        val offer: Offer
    ) : NavDirections {
        override val actionId: Int = R.id.action_offersFragment_to_videoBonusFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("retailerId", this.retailerId)
                result.putSerializable("offer", this.offer)
                return result
            }
    }

    /**
     * The keys match QuizBonusFragmentArgs.fromBundle, which throws unless both are present.
     */
    private data class ActionOffersFragmentToQuizBonusFragment(
        val retailerId: String,
        val offer: Offer
    ) : NavDirections {
        override val actionId: Int = R.id.action_offersFragment_to_quizBonusFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("retailerId", this.retailerId)
                result.putSerializable("offer", this.offer)
                return result
            }
    }

    /**
     * This must write the same keys as OfferDetailsFragmentArgs.toBundle. Leaving out retailerId
     * or offerId would make the target's fromBundle throw; leaving out any other key would
     * silently fall back to its default.
     */
    private data class ActionOffersFragmentToOfferDetailsFragment(
        val retailerId: String,
        val offerId: String,
        val selectedCategory: Int = 0,
        val fromWallet: Boolean = false,
        val autoClip: Boolean = false,
        val programId: String = ""
    ) : NavDirections {
        override val actionId: Int = R.id.action_offersFragment_to_offerDetailsFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("retailerId", this.retailerId)
                result.putString("offerId", this.offerId)
                result.putInt("selectedCategory", this.selectedCategory)
                result.putBoolean("fromWallet", this.fromWallet)
                result.putBoolean("autoClip", this.autoClip)
                result.putString("programId", this.programId)
                return result
            }
    }

    /**
     * InterstitialFragmentArgs.fromBundle throws when this key is absent, so it is always written.
     */
    private data class ActionOffersFragmentToInterstitialFragment(
        val interstitial: Interstitial
    ) : NavDirections {
        override val actionId: Int = R.id.action_offersFragment_to_interstitialFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putSerializable("interstitial", this.interstitial)
                return result
            }
    }

    /**
     * Every value has a default, so a call with no arguments sends 0, false and an empty url.
     */
    private data class ActionOffersFragmentToWebviewFragment(
        val contentType: Int = 0,
        val showCloseButton: Boolean = false,
        val url: String = ""
    ) : NavDirections {
        override val actionId: Int = R.id.action_offersFragment_to_webviewFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putInt("contentType", this.contentType)
                result.putBoolean("showCloseButton", this.showCloseButton)
                result.putString("url", this.url)
                return result
            }
    }

    /**
     * source is stored with putSerializable, so its type must be Serializable; it defaults to
     * HOME_PAGE.
     */
    private data class ActionOffersFragmentToLoyaltyCardsFragment(
        val source: FAnalyticsService.FAnalyticsEventSource = FAnalyticsService.FAnalyticsEventSource.HOME_PAGE
    ) : NavDirections {
        override val actionId: Int = R.id.action_offersFragment_to_loyaltyCardsFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putSerializable("source", this.source)
                return result
            }
    }

    companion object {
        /**
         * The search screen needs no arguments; ActionOnlyNavDirections supplies only the action
         * id.
         */
        fun actionOffersFragmentToOffersSearchFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_offersFragment_to_offersSearchFragment)

        /**
         * Passing null opens the check screen without a single offer.
         */
        fun actionOffersFragmentToCheckOfferFragment(offer: Offer?, openCameraOnDisplay: Boolean = false): NavDirections =
            ActionOffersFragmentToCheckOfferFragment(offer, openCameraOnDisplay)

        fun actionOffersFragmentToVideoBonusFragment(retailerId: String, offer: Offer): NavDirections =
            ActionOffersFragmentToVideoBonusFragment(retailerId, offer)

        fun actionOffersFragmentToQuizBonusFragment(retailerId: String, offer: Offer): NavDirections =
            ActionOffersFragmentToQuizBonusFragment(retailerId, offer)

        /**
         * The parameters and defaults mirror OfferDetailsFragmentArgs one for one.
         */
        fun actionOffersFragmentToOfferDetailsFragment(
            retailerId: String,
            offerId: String,
            selectedCategory: Int = 0,
            fromWallet: Boolean = false,
            autoClip: Boolean = false,
            programId: String = ""
        ): NavDirections = ActionOffersFragmentToOfferDetailsFragment(
            retailerId, offerId, selectedCategory, fromWallet, autoClip, programId
        )

        fun actionOffersFragmentToInterstitialFragment(interstitial: Interstitial): NavDirections =
            ActionOffersFragmentToInterstitialFragment(interstitial)

        fun actionOffersFragmentToWebviewFragment(
            contentType: Int = 0,
            showCloseButton: Boolean = false,
            url: String = ""
        ): NavDirections = ActionOffersFragmentToWebviewFragment(contentType, showCloseButton, url)

        fun actionOffersFragmentToLoyaltyCardsFragment(
            source: FAnalyticsService.FAnalyticsEventSource = FAnalyticsService.FAnalyticsEventSource.HOME_PAGE
        ): NavDirections = ActionOffersFragmentToLoyaltyCardsFragment(source)

        /**
         * A global action, so this forwards to the nav graph's directions.
         */
        fun actionGlobalLoyaltyCardsFragment(): NavDirections =
            MainNavGraphDirections.actionGlobalLoyaltyCardsFragment()
    }
}
