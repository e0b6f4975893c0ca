/*
 * Builds the three navigation actions out of the games list: to an offer's details, to an event's
 * page and to a game's details. Each companion factory wraps its arguments in a private data
 * class. That class's actionId names the graph action, and its arguments getter builds a new
 * Bundle on every read. The private constructor leaves only the factories.
 */
package fr.tallano.cwallet.activity.home.ui.games

import android.os.Bundle
import androidx.navigation.NavDirections
import fr.tallano.cwallet.R

class GamesFragmentDirections private constructor() {
    /**
     * Only retailerId and offerId are required. The rest default to 0, false, false and an empty
     * programId.
     */
    private data class ActionGamesFragmentToOfferDetailsFragment(
        val retailerId: String,
        val offerId: String,
        val selectedCategory: Int = 0,
        val fromWallet: Boolean = false,
        val autoClip: Boolean = false,
        val programId: String = ""
    ) : NavDirections {
        override val actionId: Int = R.id.action_gamesFragment_to_offerDetailsFragment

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

    private data class ActionGamesFragmentToEventDetailsFragment(val eventId: String) : NavDirections {
        override val actionId: Int = R.id.action_gamesFragment_to_eventDetailsFragment

        /**
         * EventDetailsFragmentArgs.fromBundle reads the "eventId" key, and it throws if the key is
         * missing.
         */
        override val arguments: Bundle
            get() = Bundle().apply { putString("eventId", eventId) }
    }

    private data class ActionGamesFragmentToGameDetailsFragment(val gameId: String) : NavDirections {
        override val actionId: Int = R.id.action_gamesFragment_to_gameDetailsFragment

        /**
         * GameDetailsFragmentArgs.fromBundle reads the "gameId" key, and it throws if the key is
         * missing.
         */
        override val arguments: Bundle
            get() = Bundle().apply { putString("gameId", gameId) }
    }

    companion object {
        fun actionGamesFragmentToOfferDetailsFragment(
            retailerId: String,
            offerId: String,
            selectedCategory: Int = 0,
            fromWallet: Boolean = false,
            autoClip: Boolean = false,
            programId: String = ""
        ): NavDirections = ActionGamesFragmentToOfferDetailsFragment(
            retailerId, offerId, selectedCategory, fromWallet, autoClip, programId
        )

        fun actionGamesFragmentToEventDetailsFragment(eventId: String): NavDirections =
            ActionGamesFragmentToEventDetailsFragment(eventId)

        fun actionGamesFragmentToGameDetailsFragment(gameId: String): NavDirections =
            ActionGamesFragmentToGameDetailsFragment(gameId)
    }
}
