/*
 * Exposes the repository's games and events lists, plus one selected game and one selected event,
 * each loaded in viewModelScope. Failures end up in error. load reports a thrown CWalletException;
 * the single-item calls report a Failure result through valueOf, which keeps the game or event
 * already held. Screens read error and call clearError once they have shown it.
 */
package fr.tallano.cwallet.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import fr.tallano.cwallet.cwalletsdk.CWalletException
import fr.tallano.cwallet.cwalletsdk.data.repository.GamesRepository
import fr.tallano.cwallet.cwalletsdk.data.repository.ResultWrapper
import fr.tallano.cwallet.cwalletsdk.model.Event
import fr.tallano.cwallet.cwalletsdk.model.Game
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class GamesViewModel @Inject constructor(
    private val gamesRepository: GamesRepository
) : ViewModel() {

    val games: StateFlow<List<Game>> = gamesRepository.games
    val events: StateFlow<List<Event>> = gamesRepository.events

    /**
     * Read from the lists as they are now (SplashActivity's loading filled them).
     */
    val hasGames: Boolean get() = games.value.isNotEmpty()
    val hasEvents: Boolean get() = events.value.isNotEmpty()

    /**
     * Null until loadGame succeeds; joinGame does nothing while it is null.
     */
    private val _game = MutableStateFlow<Game?>(null)
    val game: StateFlow<Game?> = _game
    private val _event = MutableStateFlow<Event?>(null)
    val event: StateFlow<Event?> = _event
    private val _error = MutableStateFlow<Throwable?>(null)
    val error: StateFlow<Throwable?> = _error

    /**
     * Reloads games then events; the repository's flows carry the new lists.
     */
    fun load() {
        viewModelScope.launch {
            try {
                // The two calls run in sequence, so a throw from getGames skips getEvents.
                gamesRepository.getGames()
                gamesRepository.getEvents()
            } catch (e: CWalletException) {
                _error.value = e
            }
        }
    }

    fun loadGame(gameId: String) {
        // On failure valueOf gives null, and the elvis keeps the previous game, so a failed reload
        // never blanks a game already shown.
        viewModelScope.launch { _game.value = valueOf(gamesRepository.getGame(gameId)) ?: _game.value }
    }

    fun loadEvent(eventId: String) {
        viewModelScope.launch { _event.value = valueOf(gamesRepository.getEvent(eventId)) ?: _event.value }
    }

    /**
     * Joins the loaded game; game then holds its state after subscription.
     */
    fun joinGame() {
        val game = _game.value ?: return
        viewModelScope.launch { _game.value = valueOf(gamesRepository.joinGame(game)) ?: _game.value }
    }

    fun clearError() {
        _error.value = null
    }

    /**
     * Unwraps a result. Success gives its value, and Failure records its error and gives null,
     * which the callers read as keeping the current value. A Success whose value is null also
     * keeps the current value.
     */
    private fun <T> valueOf(result: ResultWrapper<T>): T? = when (result) {
        is ResultWrapper.Success -> result.value
        is ResultWrapper.Failure -> {
            _error.value = result.error
            null
        }
    }
}
