/*
 * Drives the refund screen end to end against the in-memory test server. Offers are put in the
 * basket through the SDK repositories, the home screen is started, and its refund action leads
 * into RefundActivity. The open helper has to run after signUp, because the server refuses every
 * members/me call without a signed-in member. Assertions check both the screens and the server's
 * own member records through basket(), so a send is also verified on the server side. The helpers
 * at, text and click look inside refund unless another activity is passed.
 */
package fr.tallano.cwallet.activity.refund

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import fr.tallano.cwallet.R
import fr.tallano.cwallet.ServerTest
import fr.tallano.cwallet.activity.home.MainActivity
import fr.tallano.cwallet.activity.wallet.WalletActivity
import fr.tallano.cwallet.adapter.refund.BasketAdapter
import fr.tallano.cwallet.cwalletsdk.data.repository.*
import fr.tallano.cwallet.cwalletsdk.model.Retailer
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RefundActivityTest : ServerTest() {
    lateinit var main: MainActivity
    lateinit var refund: RefundActivity

    /**
     * Each offer is added and awaited before the next one starts, so the server's basket keeps the
     * given order. For example, open("2", "201", "202") leaves offer 201 at index 0 and offer 202
     * at index 1.
     */
    private fun open(retailerId: String, vararg offers: String) {
        offers.forEach { awaitCall { BasketRepository(context).addToBasket(retailerId, OffersRepository(context).getOffer(retailerId, it)) } }
        main = startHome(retailerId)
        click(R.id.refundAction, main)
        refund = nextActivity(main, RefundActivity::class.java)
    }

    private fun at() = Navigation.findNavController(refund, R.id.nav_host_fragment).currentDestination?.id
    private fun text(id: Int) = refund.findViewById<TextView>(id).text.toString()
    private fun click(id: Int, activity: android.app.Activity = refund) = awaitMain { activity.findViewById<View>(id) }.performClick()
    /**
     * Reads the first member straight from the server's live records, so writing to the returned
     * array changes what the server answers next.
     */
    private fun basket() = server.getMembers().getJSONObject(0).getJSONArray("basket")

    @Test
    fun picturesSentThenConfirmation() {
        signUp()
        awaitCall { BonusRepository(context).validateVideo("2", "202", "v4") }
        open("2", "201", "202")
        val list = refund.findViewById<RecyclerView>(R.id.basketRecyclerView)
        awaitTrue { list.adapter!!.itemCount == 4 }
        assertTrue((list.adapter as BasketAdapter).isStickyHeader(2))
        list.scrollToPosition(3)
        assertEquals("1,70 €", awaitMain { list.findViewHolderForAdapterPosition(3) }.itemView.findViewById<TextView>(R.id.discount).text)
        assertFalse(refund.findViewById<View>(R.id.sendButton).isEnabled)
        click(R.id.takePictureButton)
        val receipts = refund.findViewById<RecyclerView>(R.id.receiptsRecyclerView)
        awaitMain { receipts.getChildAt(0) }.performClick()
        awaitTrue { receipts.getChildAt(0).findViewById<ShapeableImageView>(R.id.image).strokeWidth > 0 }

        click(R.id.sendButton)
        awaitTrue { at() == R.id.receiptsSentFragment }
        // The send marks every unsent item of retailer 2 as sent. Index 1 is offer 202, the second
        // item that open added.
        assertTrue(basket().getJSONObject(1).getBoolean("sent"))
        assertEquals("Your receipts were sent!", text(R.id.title))
        assertEquals("Add a payment method to receive your refunds.", text(R.id.paymentDetails))
        click(R.id.walletButton)
        // Robolectric does not hand a finishing activity's result back to its caller. The test
        // therefore replays result code 8 into main by hand, and main answers it by opening
        // WalletActivity.
        assertEquals(8, shadowOf(refund).resultCode)
        shadowOf(main).receiveResult(Intent(main, RefundActivity::class.java), 8, null)
        nextActivity(main, WalletActivity::class.java)
        click(R.id.homeButton)
        // After the home button's result is checked, the payment-method link still navigates
        // inside RefundActivity.
        assertEquals(16, shadowOf(refund).resultCode)
        click(R.id.managePaymentMethod)
        awaitTrue { at() == R.id.paymentMethodsFragment }
    }

    @Test
    fun loyaltyCardStandsForPictures() {
        signUp()
        // The server stores a card only for a retailer flagged loyalty_card. A stored card then
        // lets POST receipts pass with no images at all.
        awaitCall { UserRepository(context).saveLoyaltyCard(Retailer(JSONObject().put("id", "1")), "42") }
        open("1", "105")
        // No picture is taken here, so Send has to become enabled from the linked card alone.
        awaitTrue { refund.findViewById<View>(R.id.sendButton).isEnabled }
        click(R.id.sendButton)
        awaitTrue { at() == R.id.receiptsSentFragment }
        assertEquals("Your refund request was sent!", text(R.id.title))
        assertEquals(View.GONE, refund.findViewById<View>(R.id.step2Layout).visibility)
        assertEquals("Your refunds will be paid to your payment method.", text(R.id.paymentDetails))
    }

    @Test
    fun refusalShowsErrorAndStays() {
        signUp()
        open("2", "201")
        // Marks the only item as sent on the server without the app knowing. The send then finds
        // nothing unsent, and the server answers 400 invalid_request. The app must show its error
        // dialog and stay on the basket.
        basket().getJSONObject(0).put("sent", true)
        click(R.id.takePictureButton)
        click(R.id.sendButton)
        val dialog = awaitMain { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        assertEquals("Some information is missing or invalid.", dialog.findViewById<TextView>(android.R.id.message)!!.text)
        assertEquals(R.id.basketFragment, at())
        assertFalse(refund.isFinishing)
    }
}
