/*
 * Robolectric test of the games tab: opening a game and joining it, then opening an event and
 * following two of its destinations. The local open helper clicks a row, waits for the expected
 * destination and returns one argument of it, so each step is checked by the id or URL it
 * navigates with.
 */
package fr.tallano.cwallet.activity.home.ui.games

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import fr.tallano.cwallet.*
import org.junit.*
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class GamesFragmentTest : ServerTest() {

    @Test
    fun gameJoinsAndEventDestinationsOpen() {
        server.fail("retailers/1/interstitial", 404, "none")
        signUp()
        val main = startHome()
        val nav = main.navController
        fun v(id: Int) = main.findViewById<View>(id)
        // returns the opened screen's argument
        fun open(list: Int, i: Int, at: Int, arg: String): String? {
            // The row is waited for, since the list fills after its data loads.
            awaitMain { (v(list) as RecyclerView?)?.findViewHolderForAdapterPosition(i) }.itemView.performClick()
            awaitTrue { nav.currentDestination?.id == at }
            return nav.currentBackStackEntry!!.arguments!!.getString(arg)
        }
        v(R.id.gamesTab).performClick()
        assertEquals("g1", open(R.id.gamesList, 0, R.id.gameDetailsFragment, "gameId"))
        awaitTrue { v(R.id.joinButton).isShown && (v(R.id.name) as TextView).text.isNotEmpty() } // the game has loaded
        // Joining shows the subscribed mark in place of the join button.
        v(R.id.joinButton).performClick()
        awaitTrue { v(R.id.subscribed).isShown && !v(R.id.joinButton).isShown }
        // Pops back to the games list before opening the event at row 2.
        nav.popBackStack()
        assertEquals("e1", open(R.id.gamesList, 2, R.id.eventDetailsFragment, "eventId"))
        assertEquals("901", open(R.id.destinationsList, 0, R.id.offerDetailsFragment, "offerId"))
        nav.popBackStack()
        // The third destination is a web link, opened in the webview screen with its URL.
        assertEquals("https://www.example.com/semaine-du-gout", open(R.id.destinationsList, 2, R.id.webviewFragment, "url"))
    }
}
