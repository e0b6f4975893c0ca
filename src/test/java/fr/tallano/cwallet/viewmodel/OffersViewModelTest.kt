/*
 * Clips offers from the home list as a signed-out user and checks what follows. The first clip
 * waits while ConnectionActivity signs in; answering it with RESULT_OK lets the clip finish, and
 * the refund action then counts it. Clipping an offer with an available bonus shows a dialog
 * inviting the user to earn it, and its positive button opens the video bonus screen.
 */
package fr.tallano.cwallet.viewmodel

import android.app.Activity.RESULT_OK
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import fr.tallano.cwallet.*
import fr.tallano.cwallet.activity.connection.ConnectionActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class OffersViewModelTest : ServerTest() {
    @Test
    fun clipSignsInThenCountsAndInvitesToAnAvailableBonus() {
        // A 404 keeps retailer 1's banner away so that the list is on screen.
        server.fail("retailers/1/interstitial", 404, "x")
        val main = startHome()
        val list = main.findViewById<RecyclerView>(R.id.recyclerView)
        // row 3: offer 103, no bonus; row 13: 109, a video (1,00 €) and a quiz (0,90 €)
        fun state(i: Int) = awaitMain { list.scrollToPosition(i); list.findViewHolderForAdapterPosition(i) }.itemView.findViewById<TextView>(R.id.stateView)
        state(3).performClick()
        val gate = awaitMain { shadowOf(main).nextStartedActivity }
        assertEquals(ConnectionActivity::class.java.name, gate.component!!.className)
        signUp()
        shadowOf(main).receiveResult(gate, RESULT_OK, null)
        awaitTrue { state(3).text == "Clipped" }
        // The refund action counts the basket items, which is one after this clip.
        assertEquals("To be refunded (1)", main.findViewById<TextView>(R.id.refundAction).text)
        // Offer 103 has no bonus, so no invitation dialog appears.
        assertNull(ShadowDialog.getLatestDialog())
        state(13).performClick()
        val invitation = awaitMain { ShadowDialog.getLatestDialog() as AlertDialog? }
        // The amount offered is the video bonus of the row 13 offer, which matches the video
        // screen the button then opens.
        assertEquals("Earn 1,00 € more on this offer!", invitation.findViewById<TextView>(android.R.id.message)!!.text)
        invitation.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        awaitTrue { main.navController.currentDestination?.id == R.id.videoBonusFragment }
    }
}
