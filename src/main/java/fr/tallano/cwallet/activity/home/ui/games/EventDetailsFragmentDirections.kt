/*
 * Builds the two navigation actions out of the event details screen: one to an offer's details and
 * one to a web page. Each companion factory wraps its arguments in a private data class. That
 * class's actionId names the graph action, and its arguments getter writes the values into a new
 * Bundle on every read. The constructor is private, so only the factories can be used.
 */
package fr.tallano.cwallet.activity.home.ui.games

import android.os.Bundle
import androidx.navigation.NavDirections
import fr.tallano.cwallet.R

class EventDetailsFragmentDirections private constructor() {
    /**
     * retailerId and offerId have no default. When not given, selectedCategory is sent as 0,
     * fromWallet and autoClip as false, and programId as an empty string.
     */
    private data class ActionEventDetailsFragmentToOfferDetailsFragment(
        val retailerId: String,
        val offerId: String,
        val selectedCategory: Int = 0,
        val fromWallet: Boolean = false,
        val autoClip: Boolean = false,
        val programId: String = ""
    ) : NavDirections {
        override val actionId: Int = R.id.action_eventDetailsFragment_to_offerDetailsFragment

        override val arguments: Bundle
            get() = Bundle().apply {
                putString("retailerId", retailerId)
                putString("offerId", offerId)
                putInt("selectedCategory", selectedCategory)
                putBoolean("fromWallet", fromWallet)
                putBoolean("autoClip", autoClip)
                putString("programId", programId)
            }
    }

    private data class ActionEventDetailsFragmentToWebviewFragment(
        val contentType: Int = 0,
        val showCloseButton: Boolean = false,
        val url: String = ""
    ) : NavDirections {
        override val actionId: Int = R.id.action_eventDetailsFragment_to_webviewFragment

        override val arguments: Bundle
            get() = Bundle().apply {
                putInt("contentType", contentType)
                putBoolean("showCloseButton", showCloseButton)
                putString("url", url)
            }
    }

    companion object {
        fun actionEventDetailsFragmentToOfferDetailsFragment(
            retailerId: String,
            offerId: String,
            selectedCategory: Int = 0,
            fromWallet: Boolean = false,
            autoClip: Boolean = false,
            programId: String = ""
        ): NavDirections = ActionEventDetailsFragmentToOfferDetailsFragment(
            retailerId, offerId, selectedCategory, fromWallet, autoClip, programId
        )

        fun actionEventDetailsFragmentToWebviewFragment(
            contentType: Int = 0,
            showCloseButton: Boolean = false,
            url: String = ""
        ): NavDirections = ActionEventDetailsFragmentToWebviewFragment(contentType, showCloseButton, url)
    }
}
