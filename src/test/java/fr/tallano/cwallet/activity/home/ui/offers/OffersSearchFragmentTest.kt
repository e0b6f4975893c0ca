/*
 * Robolectric tests of offer search opened from the home search field. Text set in the field lists
 * the current retailer's offers that match by title or brand; choosing a result opens its details.
 * A blank query lists nothing and hides the no-result text, which shows only when a query matches
 * nothing. The screen, field and list are read from the fragment the navigation host currently
 * shows.
 */
package fr.tallano.cwallet.activity.home.ui.offers

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import fr.tallano.cwallet.R
import fr.tallano.cwallet.ServerTest
import fr.tallano.cwallet.adapter.offer.OfferAdapter
import fr.tallano.cwallet.adapter.offer.OfferSectionItem.RelatedOfferItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OffersSearchFragmentTest : ServerTest() {
    /**
     * Lazy, so the home screen opens on first use within each test.
     */
    private val main by lazy { startHome() }
    private val screen: View get() = main.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment!!.requireView()
    private val field get() = screen.findViewById<EditText>(R.id.searchField)
    private val list get() = screen.findViewById<RecyclerView>(R.id.recyclerView)
    /**
     * Every result is expected to be a RelatedOfferItem; any other item makes the cast throw.
     */
    private fun ids() = (list.adapter as OfferAdapter).currentList.map { (it as RelatedOfferItem).offer.offerId }

    private fun openSearch() {
        awaitMain { main.findViewById<View>(R.id.searchInputText) }.performClick()
        awaitTrue { main.navController.currentDestination?.id == R.id.offersSearchFragment }
    }

    @Test
    fun typingFindsOffersByTitleAndBrandAndAResultOpensItsDetails() {
        openSearch()
        field.setText("chocolat")
        // "chocolat" matches three offers, including 902.
        awaitTrue { ids() == listOf("102", "107", "902") }
        field.setText("laiterie")
        // "laiterie" matches offers 101 and 111; position 1 is therefore 111.
        awaitTrue { ids() == listOf("101", "111") }
        awaitMain { list.findViewHolderForAdapterPosition(1) }.itemView.performClick()
        awaitTrue { main.navController.currentDestination?.id == R.id.offerDetailsFragment }
        assertEquals("111", main.navController.currentBackStackEntry!!.arguments!!.getString("offerId"))
    }

    @Test
    fun anEmptyQueryShowsNothingAndAnUnmatchedOneSaysSo() {
        openSearch()
        val noResult = screen.findViewById<View>(R.id.noResultText)
        field.setText("chocolat")
        awaitTrue { ids().size == 3 }
        // A blank query clears the results without claiming that nothing matched.
        field.setText(" ")
        awaitTrue { ids().isEmpty() }
        assertFalse(noResult.isShown)
        field.setText("sablés") // an offer of retailer 2 only
        awaitTrue { noResult.isShown }
        assertEquals(0, ids().size)
    }
}
