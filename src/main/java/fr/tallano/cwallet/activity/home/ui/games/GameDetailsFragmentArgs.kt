/*
 * Carries the game id between the navigation Bundle and GameDetailsFragment under the key
 * "gameId", the same key the directions write.
 */
package fr.tallano.cwallet.activity.home.ui.games

import android.os.Bundle
import androidx.navigation.NavArgs

data class GameDetailsFragmentArgs(val gameId: String) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply { putString("gameId", gameId) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): GameDetailsFragmentArgs {
            bundle.classLoader = GameDetailsFragmentArgs::class.java.classLoader
            // A missing or null id throws IllegalArgumentException, so the fragment never receives
            // a null id.
            val gameId = bundle.getString("gameId")
                ?: throw IllegalArgumentException("Argument \"gameId\" is missing or null.")
            return GameDetailsFragmentArgs(gameId)
        }
    }
}
