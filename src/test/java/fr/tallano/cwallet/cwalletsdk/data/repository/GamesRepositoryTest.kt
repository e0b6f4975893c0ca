/*
 * Tests GamesRepository against the test server. Loading games and events fills the repository's
 * games and events flows, and joining a game posts a subscription. Joining needs a signed-in
 * member, so one test signs up through CwalletFrSDK first and the other checks the failure answer
 * without signing in.
 */
package fr.tallano.cwallet.cwalletsdk.data.repository

import fr.tallano.cwallet.ServerTest
import fr.tallano.cwallet.cwalletsdk.CwalletFrSDK
import fr.tallano.cwallet.cwalletsdk.logic.account.listeners.LoginAccountListener
import fr.tallano.cwallet.cwalletsdk.CWalletException
import fr.tallano.cwallet.cwalletsdk.model.Customer
import fr.tallano.cwallet.cwalletsdk.logic.account.listeners.CreateAccountListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GamesRepositoryTest : ServerTest() {

    @Test
    fun gamesAndEventsLoadIntoTheirFlows() {
        val repository = GamesRepository(context)

        val games = awaitCall { repository.getGames() }
        awaitCall { repository.getEvents() }

        assertEquals(listOf("g1", "g2"), games.map { it.id })
        // The flow holds the same list that getGames returned.
        assertEquals(games, repository.games.value)
        assertEquals("e1", repository.events.value.single().id)
    }

    @Test
    fun joinGameSubscribesAndAnswersTheReloadedGame() {
        var signedUp: Any? = null
        CwalletFrSDK.with(context).createAccount(Customer().apply { email = "ann@example.com"; password = "Secret1!" },
            object : CreateAccountListener {
                override fun onCreateAccountSucceed(customer: Customer) { signedUp = customer }
                override fun onCreateAccountFailed(exception: CWalletException) { signedUp = exception }
            })
        // If sign-up answered an exception instead of a Customer, this check fails the test at
        // once.
        assertTrue(awaitMain { signedUp } is Customer)
        val repository = GamesRepository(context)
        // Loaded after sign-up, so subscribed is computed for this member, who has no
        // subscriptions yet.
        val game = awaitCall { repository.getGames() }.first()
        assertFalse(game.isSubscribed)

        val joined = awaitCall { repository.joinGame(game) }

        // The server stores the subscription under the game id and answers with the game again,
        // now with subscribed set to true.
        assertTrue((joined as ResultWrapper.Success).value.isSubscribed)
        assertTrue(server.members.getJSONObject(0).getJSONObject("subscriptions").has("g1"))
    }

    @Test
    fun joinGameAnswersFailureOnServerError() {
        val repository = GamesRepository(context)
        val game = awaitCall { repository.getGames() }.first()

        // not signed in: the server refuses the subscription
        val joined = awaitCall { repository.joinGame(game) }

        // Without a Bearer token the server finds no member and answers 401 unauthorized, which
        // reaches the caller as a Failure.
        assertEquals("unauthorized", (joined as ResultWrapper.Failure).error.code)
    }
}
