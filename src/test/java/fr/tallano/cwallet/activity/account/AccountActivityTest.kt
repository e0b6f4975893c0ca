/*
 * Tests the account screens as the member Ann, who is signed up on the server, given a first name
 * there, and opens her account from home. Helpers find and tap views, and they wait on the
 * navigation host until a given destination's fragment has a view, so each check runs on the
 * screen actually shown. The tests cover saving the profile, password rules that gate the update
 * button, deletion, sharing a sponsorship code, the tutorial pager, editing a loyalty card and the
 * sign-in gate on the loyalty tab. Assertions read the server's member JSON to confirm what the
 * app sent.
 */
package fr.tallano.cwallet.activity.account

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.*
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.textfield.TextInputLayout
import fr.tallano.cwallet.R
import fr.tallano.cwallet.ServerTest
import fr.tallano.cwallet.activity.CWalletActivity
import fr.tallano.cwallet.adapter.AccountTutorialAdapter
import fr.tallano.cwallet.componentview.PageControlView
import fr.tallano.cwallet.cwalletsdk.data.repository.UserRepository
import fr.tallano.cwallet.cwalletsdk.internal.authentication.AuthenticationManager
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AccountActivityTest : ServerTest() {

    /** Ann opens her account from home. */
    private fun open(to: AccountActivity.Destination? = null): AccountActivity {
        signUp()
        // Edits the server's record after sign-up, so the name can reach the app only by a later
        // fetch.
        member().put("firstname", "Ann")
        val main = startHome()
        if (to == null) main.tap(R.id.accountAction) else main.launchAccount(to)
        val account = nextActivity(main, AccountActivity::class.java)
        if (to == null) awaitTrue { account.edit(R.id.firstnameTextFieldInput).text.toString() == "Ann" }
        return account
    }

    /**
     * Index 0 is the member that signUp created; each test starts with a fresh server.
     */
    private fun member() = server.getMembers().getJSONObject(0)
    private fun Activity.edit(id: Int) = findViewById<EditText>(id)
    private fun CWalletActivity.host() = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    /**
     * Answers null until the host's current destination is id and its primary fragment has a view,
     * so awaitMain keeps polling through the navigation.
     */
    private fun CWalletActivity.screen(id: Int) = awaitMain {
        host().takeIf { it.navController.currentDestination?.id == id }?.childFragmentManager?.primaryNavigationFragment?.view
    }
    private fun View.text(id: Int) = v<TextView>(id).text.toString()
    private fun <T : View> View.v(id: Int): T = findViewById(id)
    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
    private fun View.tap(id: Int) = v<View>(id).performClick()
    /**
     * Clicks a button on the latest dialog shown, which is expected to be an AlertDialog.
     */
    private fun choose(button: Int) = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()

    @Test
    fun profileShowsAndSavesTheMember() {
        val account = open()
        account.edit(R.id.cityTextFieldInput).setText("Lyon")
        account.edit(R.id.passwordTextFieldInput).setText("Newpass1!")
        account.tap(R.id.updateButton)

        // Waits for the server to store the city, then logs in with the new password to show it
        // was saved too. The login throws through awaitCall if it was not.
        awaitTrue { member().optString("city") == "Lyon" }
        awaitCall { UserRepository(context).login("ann@example.com", "Newpass1!") }
    }

    @Test
    fun passwordRulesLightUpAndGateUpdate() {
        val account = open()
        val update = account.findViewById<View>(R.id.updateButton)
        val rules = listOf(R.id.lowerCaseImage, R.id.upperCaseText, R.id.numberImage, R.id.symbolText).map { account.findViewById<View>(it) }
        val password = account.edit(R.id.passwordTextFieldInput)
        assertTrue(update.isEnabled)
        password.setText("abc1")
        // The list holds the four rule views and then the update button. 'abc1' has a lower case
        // letter and a number but no upper case letter or symbol, so two rules light up and update
        // is off.
        assertEquals(listOf(true, false, true, false, false), rules.map { it.isActivated } + update.isEnabled)
        password.setText("aB1!")
        // 'aB1!' meets all four rules.
        assertTrue(rules.all { it.isActivated } && update.isEnabled)
        // An incomplete email also turns update off, even when the password is valid.
        account.edit(R.id.emailTextFieldInput).setText("ann@")
        assertFalse(update.isEnabled)
    }

    @Test
    fun deleteAsksThenDeletesAndSignsOut() {
        val account = open()
        account.tap(R.id.deleteAccount)
        // The negative choice is made first; only the second request, which is confirmed, deletes
        // the account.
        choose(AlertDialog.BUTTON_NEGATIVE)
        account.tap(R.id.deleteAccount)
        choose(AlertDialog.BUTTON_POSITIVE)

        awaitTrue { account.isFinishing }
        assertEquals(0, server.getMembers().length())
        // Deletion also clears the stored authentication.
        assertFalse(AuthenticationManager.with(context).isAuthenticated)
    }

    @Test
    fun sponsorshipShowsAndSharesTheCode() {
        val account = open(AccountActivity.Destination.Sponsorship)
        val screen = account.screen(R.id.sponsorshipFragment)
        assertEquals("CW1001", screen.text(R.id.sponsorshipCode))
        // The amounts arrive after the screen shows, so this waits for the text.
        awaitTrue { screen.text(R.id.sponsorshipAmounts).contains("5,00 €, your friend gets 3,00 €") }

        screen.tap(R.id.shareButton)
        // Sharing goes through a chooser, whose intent carries the actual share intent as
        // EXTRA_INTENT.
        val shared = shadowOf(account).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("CW1001"))
    }

    @Test
    fun tutorialPlaysPagesAndGoesBack() {
        val account = open()
        account.tap(R.id.tutorialLink)
        val screen = account.screen(R.id.accountTutorialFragment)
        val pager = screen.v<ViewPager2>(R.id.pagerView)
        // Waits until the adapter has created the first page's holder, then takes that page's
        // animation view.
        val page = awaitMain { (pager.adapter as AccountTutorialAdapter).getHolder(0) }.animationView!!
        // the host keeps the window hidden: show the drawable as a screen would
        awaitTrue { page.drawable?.setVisible(true, false); page.isAnimating }
        // Moving to page 2 must move the page indicator to match.
        pager.currentItem = 2
        awaitTrue { screen.v<PageControlView>(R.id.pageControlView).selectedPage == 2 }

        screen.tap(R.id.backButton)
        // Waits for the account destination again after back, and fails on timeout if the
        // navigation stayed put.
        account.screen(R.id.accountFragment)
    }

    @Test
    fun loyaltyCardSheetSavesANumber() {
        val account = open(AccountActivity.Destination.LoyalTyCards)
        val screen = account.screen(R.id.loyaltyCardsFragment)
        // Reached through a destination, so the loyalty screen shows its back button; the last
        // test checks the tab case.
        assertTrue(screen.v<View>(R.id.backButton).isShown)
        val row = awaitMain { screen.v<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)?.itemView }

        row.performClick()
        val sheet = awaitMain { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.cardDetailsContentLayout) }
        assertEquals("Marché Plus", sheet.text(R.id.cardDetailsNameTextView))
        awaitTrue { sheet.v<ImageView>(R.id.cardDetailsRetailerImage).drawable != null }
        sheet.tap(R.id.cardDetailsSaveButton)
        // Saving with no number sets an error on the field instead of closing the sheet.
        assertNotNull(sheet.v<TextInputLayout>(R.id.cardDetailsNumberField).error)
        sheet.v<EditText>(R.id.cardDetailsNumberInput).setText("123456")
        sheet.tap(R.id.cardDetailsSaveButton)

        awaitTrue { row.text(R.id.loyaltyCardNumber) == "123456" }
        // The server stores the card number under the retailer id as key.
        assertEquals("123456", member().getJSONObject("loyalty_cards").get("1"))
    }

    @Test
    fun loyaltyTabSignsInFirst() {
        val main = startHome()
        main.tap(R.id.loyaltyCardsTab)
        val signIn = awaitMain { shadowOf(main).nextStartedActivity }
        assertTrue(signIn.component!!.className.endsWith("ConnectionActivity"))
        // Signs up and then reports RESULT_OK for the sign-in request, so home goes on to the
        // loyalty screen.
        signUp()
        shadowOf(main).receiveResult(signIn, Activity.RESULT_OK, null)

        val screen = main.screen(R.id.loyaltyCardsFragment)
        awaitTrue { screen.v<RecyclerView>(R.id.recyclerView).adapter!!.itemCount == 1 }
        // Opened as a tab, the screen hides its back button.
        assertFalse(screen.v<View>(R.id.backButton).isShown)
    }
}
