/*
 * Checks the home tab bar: which tabs are shown, where each one leads, the MotionLayout end state
 * it sets, and the analytics log line it writes. home starts the app with retailer 1's banner
 * answered by a 404 and compares the visibility of the four tabs in a fixed order. The loyalty
 * cards tab sits behind sign-in. The second test restarts the server with no games and no events
 * to get the shorter bar.
 */
package fr.tallano.cwallet.view.misc

import android.app.Activity.RESULT_OK
import android.view.View
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.recyclerview.widget.RecyclerView
import cwalletserver.CWalletServer
import fr.tallano.cwallet.*
import fr.tallano.cwallet.activity.home.MainActivity
import java.io.File
import org.json.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class TabBarViewTest : ServerTest() {
    private lateinit var main: MainActivity
    private fun v(id: Int) = main.findViewById<View>(id)
    private fun home(vararg shown: Boolean) {
        server.fail("retailers/1/interstitial", 404, "none")
        main = startHome()
        // The values passed as shown are compared in this order: offers, challenges, loyalty
        // cards, games.
        assertEquals(shown.toList(), listOf(R.id.offersTab, R.id.challengesTab, R.id.loyaltyCardsTab, R.id.gamesTab).map { v(it).isShown })
    }
    // tab 0: no tap
    private fun tap(tab: Int, at: Int, end: Int, name: String) {
        if (tab != 0) v(tab).performClick()
        awaitTrue { main.navController.currentDestination?.id == at }
        assertEquals(end, (v(R.id.motionLayout) as MotionLayout).endState)
        // Reads Robolectric's log for the tag FAnalyticsService; any message starting with
        // SELECT_<name>_TAB counts.
        assertTrue(ShadowLog.getLogsForTag("FAnalyticsService").any { it.msg.startsWith("SELECT_${name}_TAB") })
    }

    @Test
    fun fullBarNavigatesGatesAndHidesOnScroll() {
        home(true, false, true, true)
        tap(R.id.gamesTab, R.id.gamesFragment, R.id.games, "GAMES")
        v(R.id.loyaltyCardsTab).performClick()
        val gate = awaitMain { shadowOf(main).nextStartedActivity }
        signUp()
        shadowOf(main).receiveResult(gate, RESULT_OK, null)
        // Once the gate returns RESULT_OK, the loyalty cards screen opens by itself, so no second
        // tap is made.
        tap(0, R.id.loyaltyCardsFragment, R.id.challenges, "LOYALTY_CARDS")
        tap(R.id.offersTab, R.id.offersFragment, R.id.offers, "OFFERS")
        val list = v(R.id.recyclerView) as RecyclerView
        awaitTrue { list.adapter!!.itemCount > 10 }
        // Scrolling down 400 px pushes the bar down (translationY above zero), and scrolling back
        // up brings it back to zero or less.
        for (dy in listOf(400, -400)) {
            list.scrollBy(0, dy)
            // Gives the bar's animation a second of main-looper time before its translation is
            // read.
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
            assertEquals(dy > 0, v(R.id.tabBarLayout).translationY > 0)
        }
    }

    @Test
    fun withoutGamesOrEventsTwoTabs() {
        server.stop()
        val data = File.createTempFile("data", ".json")
        // Copies the default data with empty games and events arrays. It then starts a new server
        // at the URL the app calls, taken from the cwallet_api_url string.
        data.writeText(JSONObject(File(CWalletServer.DEFAULT_DATA).readText()).put("games", JSONArray()).put("events", JSONArray()).toString())
        server = CWalletServer.start(context.getString(R.string.cwallet_api_url), data.path)
        signUp()
        home(true, false, true, false)
        tap(R.id.loyaltyCardsTab, R.id.loyaltyCardsFragment, R.id.games, "LOYALTY_CARDS")
    }
}
