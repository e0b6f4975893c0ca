/*
 * Shows one game from a fragment-scoped GamesViewModel, loaded by the gameId argument when the
 * view model has none yet. The join button calls joinGame through the activity's
 * performActionWhenSignedIn. The view model's game flow then redraws the screen through bind, and
 * its error flow shows each error once before clearing it.
 */
package fr.tallano.cwallet.activity.home.ui.games

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.navArgs
import fr.tallano.cwallet.R
import fr.tallano.cwallet.activity.CWalletFragment
import fr.tallano.cwallet.cwalletsdk.model.Game
import fr.tallano.cwallet.extension.showError
import fr.tallano.cwallet.viewmodel.GamesViewModel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * Shows a game; a signed-in member joins it, then the joined state shows instead of the button.
 */
class GameDetailsFragment : CWalletFragment() {

    private val args: GameDetailsFragmentArgs by navArgs()
    private val gamesViewModel: GamesViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_game_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.joinButton).setOnClickListener {
            // When parentActivity is null, the tap does nothing.
            parentActivity?.performActionWhenSignedIn { gamesViewModel.joinGame() }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each flow has its own child coroutine so that both are collected at the same
                // time.
                launch { gamesViewModel.game.filterNotNull().collect { bind(view, it) } }
                launch {
                    gamesViewModel.error.filterNotNull().collect {
                        parentActivity?.showError(it.message)
                        // Clearing keeps the same error from showing again when collection
                        // restarts.
                        gamesViewModel.clearError()
                    }
                }
            }
        }

        // Skipped when the view model already holds a game, so a recreated view reuses it.
        if (gamesViewModel.game.value == null) gamesViewModel.loadGame(args.gameId)
    }

    private fun bind(view: View, game: Game) {
        view.findViewById<TextView>(R.id.name).text = game.name
        view.findViewById<TextView>(R.id.description).text = game.description
        view.findViewById<TextView>(R.id.endDate).text = getString(R.string.game_end_date, game.endDate)
        view.findViewById<ImageView>(R.id.picture).loadPicture(game.pictureURL)
        // The button and the joined label are complementary: exactly one of them is visible for
        // any game.
        view.findViewById<View>(R.id.joinButton).visibility = if (game.isSubscribed) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.subscribed).visibility = if (game.isSubscribed) View.VISIBLE else View.GONE
    }
}
