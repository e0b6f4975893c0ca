/*
 * Turns the callback-based CwalletFrSDK calls for looking up games and events, and for subscribing
 * to a game, into suspend functions by resuming a suspendCoroutine continuation from each
 * listener. getGames and getEvents also keep their successful result in StateFlows that observers
 * can collect, and they throw the SDK's CWalletException on failure. getGame, getEvent and
 * joinGame return a ResultWrapper instead, with a failure as ResultWrapper.Failure carrying the
 * exception. As a Hilt singleton holding the application context, one instance and one pair of
 * flows is shared by every class that injects it.
 */
package fr.tallano.cwallet.cwalletsdk.data.repository

import android.content.Context
import android.util.Log
import dagger.hilt.android.qualifiers.ApplicationContext
import fr.tallano.cwallet.cwalletsdk.CWalletException
import fr.tallano.cwallet.cwalletsdk.CwalletFrSDK
import fr.tallano.cwallet.cwalletsdk.logic.events.listeners.FindEventByIdListener
import fr.tallano.cwallet.cwalletsdk.logic.events.listeners.FindEventsListener
import fr.tallano.cwallet.cwalletsdk.logic.game.listeners.FindGameListener
import fr.tallano.cwallet.cwalletsdk.logic.game.listeners.FindGamesListener
import fr.tallano.cwallet.cwalletsdk.logic.game.listeners.GameSubscriptionListener
import fr.tallano.cwallet.cwalletsdk.model.Event
import fr.tallano.cwallet.cwalletsdk.model.Events
import fr.tallano.cwallet.cwalletsdk.model.Game
import fr.tallano.cwallet.cwalletsdk.model.Games
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@Singleton
class GamesRepository @Inject constructor(
    @ApplicationContext private val context: Context
) {

    /**
     * The list starts empty and is replaced only by a successful getGames, so a failed refresh
     * leaves the last loaded list in place.
     */
    private val _games: MutableStateFlow<List<Game>> = MutableStateFlow(listOf())
    val games: StateFlow<List<Game>> = _games.asStateFlow()

    /**
     * This follows the same rule as _games, and only getEvents feeds it.
     */
    private val _events: MutableStateFlow<List<Event>> = MutableStateFlow(listOf())
    val events: StateFlow<List<Event>> = _events.asStateFlow()

    companion object {
        private const val LOG_TAG = "GamesRepository"
    }

    /**
     * The call suspends until the SDK invokes one of the listener methods, and the continuation
     * may be resumed only once. The flow is updated before resuming, so a caller reading games
     * right after the call sees the new list.
     */
    suspend fun getGames(): Games = suspendCoroutine { continuation ->
        with(CwalletFrSDK.with(context)) {
            findGames(object : FindGamesListener {
                override fun onFindGamesSucceed(games: Games) {
                    Log.d(LOG_TAG, "onFindGamesSucceed")

                    _games.value = games

                    continuation.resume(games)
                }

                override fun onFindGamesFailed(games: Games, e: CWalletException) {
                    Log.e(LOG_TAG, "onFindGamesFailed: $e")
                    continuation.resumeWithException(e)
                }
            })
        }
    }

    /**
     * This works like getGames but for events, and the events passed to the failure callback are
     * not used.
     */
    suspend fun getEvents(): Events = suspendCoroutine { continuation ->
        with(CwalletFrSDK.with(context)) {
            findEvents(object : FindEventsListener {
                override fun onFindEventsSucceed(events: Events) {
                    Log.d(LOG_TAG, "onFindEventsSucceed")

                    _events.value = events

                    continuation.resume(events)
                }

                override fun onFindEventsFailed(events: Events, e: CWalletException) {
                    Log.e(LOG_TAG, "onFindEventsFailed: $e")
                    continuation.resumeWithException(e)
                }
            })
        }
    }


    /**
     * Unlike getGames, a failure here does not throw. The caller gets ResultWrapper.Failure with a
     * null first argument and the SDK exception, and nothing is stored in the flows.
     */
    suspend fun getGame(gameId: String): ResultWrapper<Game> = suspendCoroutine { continuation ->
        with(CwalletFrSDK.with(context)) {
            findGame(gameId, object : FindGameListener {
                override fun onFindGameSucceed(game: Game) {
                    continuation.resume(ResultWrapper.Success(game))
                }

                override fun onFindGameFailed(e: CWalletException) {
                    continuation.resume(ResultWrapper.Failure(null, e))
                }
            })
        }
    }


    /**
     * This follows the same pattern as getGame, keyed by eventId, and it leaves the events flow
     * untouched.
     */
    suspend fun getEvent(eventId: String): ResultWrapper<Event> = suspendCoroutine { continuation ->
        with(CwalletFrSDK.with(context)) {
            findEventById(eventId, object : FindEventByIdListener {
                override fun onFindEventByIdSucceed(event: Event) {
                    continuation.resume(ResultWrapper.Success(event))
                }

                override fun onFindEventByIdFailed(e: CWalletException) {
                    continuation.resume(ResultWrapper.Failure(null, e))
                }
            })
        }
    }


    /**
     * The call has three outcomes. An online subscription triggers a second lookup, whose game or
     * error is returned. An offline subscription is reported as a failure carrying a no_connection
     * exception. An outright failure returns the SDK's exception. On the success path the
     * continuation is resumed only from inside the nested lookup.
     */
    suspend fun joinGame(game: Game): ResultWrapper<Game> = suspendCoroutine { continuation ->
        with(CwalletFrSDK.with(context)) {
            gameSubscription(game, null, object : GameSubscriptionListener {
                override fun onGameSubscriptionSucceed() {
                    Log.d(LOG_TAG, "onGameSubscriptionSucceed")
                    // Reload the game to get its state after subscription
                    CwalletFrSDK.with(this@GamesRepository.context).findGame(game.id, object : FindGameListener {
                        // This game parameter shadows the outer argument, so the returned value is
                        // the freshly loaded game with its state after subscription.
                        override fun onFindGameSucceed(game: Game) {
                            continuation.resume(ResultWrapper.Success(game))
                        }

                        override fun onFindGameFailed(e: CWalletException) {
                            continuation.resume(ResultWrapper.Failure(null, e))
                        }
                    })
                }

                override fun onGameSubscriptionOffLineSucceed(gamesOffline: Games?) {
                    Log.d(LOG_TAG, "onGameSubscriptionOffLineSucceed")
                    // The exception is built from the application context and the no_connection
                    // key, and the gamesOffline list passed to this callback is neither returned
                    // nor stored.
                    val e = CWalletException.getCWalletException(this@GamesRepository.context, "no_connection")
                    continuation.resume(ResultWrapper.Failure(null, e))
                }

                override fun onGameSubscriptionFailed(e: CWalletException) {
                    Log.e(LOG_TAG, "onGameSubscriptionFailed: $e")
                    continuation.resume(ResultWrapper.Failure(null, e))
                }
            })
        }
    }
}
