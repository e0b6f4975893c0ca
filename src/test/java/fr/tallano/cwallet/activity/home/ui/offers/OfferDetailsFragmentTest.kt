/*
 * Robolectric tests of the offer details screen and of the video and quiz bonus screens. They run
 * signed in, without a banner, on retailer 1's home list, and move between screens by navigation
 * actions and Back. The bonus helper opens an offer's details and then its bonus screen; said
 * reads the dialog's message and dismisses it. The checks cover clipping from details and from
 * related rows, a basket failure, and how bonus amounts change the home rows.
 */
package fr.tallano.cwallet.activity.home.ui.offers

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import fr.tallano.cwallet.*
import java.lang.reflect.Proxy
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The offer details, and the video and quiz bonus screens its bonus view opens */
@RunWith(RobolectricTestRunner::class)
class OfferDetailsFragmentTest : ServerTest() {
    /**
     * Signed in, because clipping goes through the member's basket, and without a banner, so the
     * home list is on top.
     */
    private val main by lazy { server.fail("retailers/1/interstitial", 404, "x"); signUp(); startHome() }
    private val nav get() = main.navController
    /**
     * Waits until a view with this id exists under root, the whole window by default.
     */
    private fun v(id: Int, root: View = main.window.decorView): View = awaitMain { root.findViewById(id) }
    private fun t(id: Int, root: View = main.window.decorView) = (v(id, root) as TextView).text.toString()
    // home rows 3 to 5: offers 103, 107, 101; 102 is row 11
    private fun row(i: Int) = (v(R.id.recyclerView) as RecyclerView).let { awaitMain { it.scrollToPosition(i); it.findViewHolderForAdapterPosition(i) } }.itemView
    private fun args() = OfferDetailsFragmentArgs.fromBundle(nav.currentBackStackEntry!!.arguments!!)
    private fun clipped() = t(R.id.clipButton) == "Offer clipped"
    /**
     * Only a dialog still showing counts, so a dismissed one from an earlier step is not taken
     * again.
     */
    private fun dialog() = awaitMain { (ShadowDialog.getLatestDialog() as AlertDialog?)?.takeIf { it.isShowing } }
    /** The message shown, once dismissed */
    private fun said() = dialog().run { t(android.R.id.message, window!!.decorView).also { getButton(AlertDialog.BUTTON_POSITIVE).performClick() } }
    /** Opens the offer's details, then its bonus; the bonus header it showed */
    private fun bonus(offerId: String): String {
        // Waits for the home list, so navigation starts from a loaded home screen.
        v(R.id.recyclerView)
        nav.navigate(OffersFragmentDirections.actionOffersFragmentToOfferDetailsFragment("1", offerId))
        return t(R.id.header).also { v(R.id.bonusView).performClick() }
    }
    private fun back() = main.onBackPressedDispatcher.onBackPressed()

    @Test
    fun detailsClipTheOfferAndRelatedOnesAndTheListFollows() {
        row(3).performClick()
        awaitTrue { nav.currentDestination?.id == R.id.offerDetailsFragment }
        assertEquals(OfferDetailsFragmentArgs("1", "103"), args())
        awaitTrue { (v(R.id.recyclerView) as RecyclerView).adapter!!.itemCount == 14 } // then the 13 others of retailer 1, 102 and 104 first
        v(R.id.clipButton).performClick()
        awaitTrue { clipped() && !v(R.id.clipButton).isEnabled }
        // Row 1 of the details list is related offer 102, clipped from its state view without
        // leaving the screen.
        v(R.id.stateView, row(1)).performClick()
        awaitTrue { t(R.id.stateView, row(1)) == "Clipped" }
        row(2).performClick()
        awaitTrue { args().offerId == "104" }
        // Back twice returns to home; each time the list is awaited.
        repeat(2) { back(); v(R.id.recyclerView) }
        // Home rows 3 and 11 are offers 103 and 102, both clipped from the details screens.
        awaitTrue { t(R.id.stateView, row(3)) == "Clipped" && t(R.id.stateView, row(11)) == "Clipped" }
        // With autoClip the offer is clipped as soon as its details open.
        nav.navigate(OffersFragmentDirections.actionOffersFragmentToOfferDetailsFragment("1", "105", autoClip = true))
        awaitTrue { args().offerId == "105" && clipped() }
        // From here the basket request fails with 500; the dialog shows the server's message, and
        // the row goes back to "Clip".
        server.fail("members/me/basket", 500, "closed")
        v(R.id.stateView, row(3)).performClick() // 107
        assertEquals("closed", said())
        awaitTrue { t(R.id.stateView, row(3)) == "Clip" }
    }

    @Test
    fun theVideoPlayedToItsEndEarnsTheBonusAndBackAsksFirst() {
        fun row101() = t(R.id.bonus, row(5)) + " " + t(R.id.discount, row(5))
        // Before the video, row 5 (offer 101) shows the bonus still to earn and its discount.
        assertEquals("+1,00 € bonus 0,50 €", row101())
        assertEquals("+1,00 € to earn", bonus("101"))
        val video = awaitMain { main.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment as? VideoBonusFragment }
        // The video is loaded once its id is known.
        awaitTrue { video.videoBonusViewModel.video.value?.url == "dQw4w9WgXcQ" }
        back()
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick() // keeps watching
        assertEquals(R.id.videoBonusFragment, nav.currentDestination!!.id)
        // A proxy YouTubePlayer whose every method returns null; the ENDED state is passed
        // straight to the fragment.
        video.onStateChange(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(YouTubePlayer::class.java)) { _, _, _ -> null } as YouTubePlayer, PlayerState.ENDED)
        assertEquals("Well done! 0,50 € were added to your offer.", said())
        awaitTrue { t(R.id.header) == "+0,50 € earned" }
        back()
        assertEquals("Bonus activated 1,00 €", row101()) // an amount adds the bonus
    }

    /** Answers the offer's quiz: question, message and bonus header, then the bonus and discount of home row i */
    private fun answer(offerId: String, answer: Int, i: Int): List<String> {
        // Opens the quiz; validation stays disabled until an answer is chosen.
        bonus(offerId)
        val question = t(R.id.question)
        assertFalse(v(R.id.validateButton).isEnabled)
        // Row positions here are answers of the quiz list, which shares the recyclerView id.
        row(answer).performClick()
        v(R.id.validateButton).performClick()
        val said = said()
        val header = t(R.id.header)
        back()
        return listOf(question, said, header, t(R.id.bonus, row(i)), t(R.id.discount, row(i)))
    }

    @Test
    fun aRightQuizAnswerEarnsTheBonusAWrongOneUsesIt() {
        // a percentage leaves the bonus out
        assertEquals(listOf("Quel ingrédient donne leur goût aux biscuits Lune ?", "Right answer! 0,30 € were added to your offer.",
            "+0,30 € earned", "Bonus activated", "30 %"), answer("102", 0, 11))
        // A wrong answer uses up the bonus: offer 107 keeps its plain 0,80 € discount.
        assertEquals(listOf("D'où vient le cacao de la tablette ?", "Wrong answer. The bonus is no longer available for this offer.",
            "No more quiz bonus for this offer", "Quiz bonus used", "0,80 €"), answer("107", 1, 4))
    }
}
