/*
 * Robolectric test of the challenges screen opened by deep link: with several retailers, a dialog
 * asks which retailer to use, then the list shows progress. The basket offer added before the home
 * screen opens counts toward the first challenges.
 */
package fr.tallano.cwallet.activity.home.ui.challenges

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import fr.tallano.cwallet.*
import fr.tallano.cwallet.cwalletsdk.data.repository.BasketRepository
import fr.tallano.cwallet.cwalletsdk.model.Offer
import fr.tallano.cwallet.service.Navigator
import org.json.JSONObject
import org.junit.*
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ChallengesFragmentTest : ServerTest() {

    @Test
    fun aRetailerIsPickedThenProgressShows() {
        // No banner for retailer 2, so nothing covers the screens the deep link opens.
        server.fail("retailers/2/interstitial", 404, "none")
        signUp()
        awaitCall { BasketRepository(context).addToBasket("1", Offer(JSONObject().put("id", "101"))) }
        val main = startHome("2")
        Navigator.getInstance().handleDeepLink(main, "c-wallet://open?screen=challenges")
        val dialog = awaitMain { ShadowDialog.getLatestDialog() as AlertDialog? }
        // A single retailer is offered in the dialog.
        assertEquals(1, dialog.listView.adapter.count)
        dialog.listView.performItemClick(null, 0, 0)
        // Waits until the list exists and its adapter holds four challenges.
        val list = awaitMain { main.findViewById<RecyclerView>(R.id.challengesList)?.takeIf { it.adapter!!.itemCount == 4 } }
        fun text(i: Int) = awaitMain { list.findViewHolderForAdapterPosition(i) }.itemView.findViewById<TextView>(R.id.progressText).text
        // Rows 0 and 1 show "Completed" and "1 / 5", the progress that the one basket offer gives.
        assertEquals("Completed 1 / 5", "${text(0)} ${text(1)}")
    }
}
