/*
 * Tests the sign-in and sign-up flow. ConnectionActivity offers email, sign-in and Facebook
 * entries, LoginActivity and SignupActivity do the work, and results pass back up the chain of
 * activities. Each test hands a finished child's result to its parent with receiveResult. Helpers
 * wait for the latest dialog that is showing and read its message, open ConnectionActivity with a
 * connection-context extra, and create a member and then log out, so that a known account exists
 * with no session.
 */
package fr.tallano.cwallet.activity.connection

import android.content.Intent
import android.net.ConnectivityManager
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.*
import androidx.appcompat.app.AlertDialog
import androidx.core.view.descendants
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager.widget.ViewPager
import fr.tallano.cwallet.R
import fr.tallano.cwallet.ServerTest
import fr.tallano.cwallet.activity.CWalletActivity
import fr.tallano.cwallet.activity.connection.ui.SignUpFragment
import fr.tallano.cwallet.activity.home.MainActivity
import fr.tallano.cwallet.componentview.PageControlView
import fr.tallano.cwallet.cwalletsdk.data.repository.UserRepository
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ConnectionActivityTest : ServerTest() {
    /**
     * Only a dialog that is still showing counts, so a dismissed one is never read again.
     */
    private fun dialog() = awaitMain { (ShadowDialog.getLatestDialog() as AlertDialog?)?.takeIf { it.isShowing } }
    private fun message() = dialog().findViewById<TextView>(android.R.id.message)!!.text.toString()
    private fun connection(how: String = "SignIn") = buildActivity(ConnectionActivity::class.java,
        Intent(context, ConnectionActivity::class.java).putExtra(ConnectionActivity.EXTRA_CONNECTION_CONTEXT, how)).setup().get()
    private fun CWalletActivity.click(id: Int) = awaitMain { findViewById<View>(id) }.performClick()
    private fun CWalletActivity.type(id: Int, text: String) = awaitMain { findViewById<EditText>(id) }.setText(text)
    /**
     * The current page fragment in the SignupActivity's navigation host.
     */
    private val SignupActivity.page get() = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
        .childFragmentManager.primaryNavigationFragment!!
    private fun ConnectionActivity.openSignUp() = click(R.id.connectionEmailButton).let { nextActivity(this, SignupActivity::class.java) }
    private fun member() = signUp().also { UserRepository(context).logout() }

    @Test
    fun signInGateRunsThePendingActionOnceSignedIn() {
        member()
        val main = startHome()
        var ran = false
        // The action has to wait for sign-in, so home starts the connection activity instead of
        // running it.
        main.performActionWhenSignedIn { ran = true }
        val request = awaitMain { shadowOf(main).nextStartedActivity }
        val connection = buildActivity(ConnectionActivity::class.java, request).setup().get()
        val pager = connection.findViewById<ViewPager>(R.id.connexionPagerTuto)
        // The tutorial pager holds four pages, and moving the pager moves the page control.
        assertEquals(4, pager.adapter!!.count)
        awaitTrue { (pager.getChildAt(0) as ImageView).drawable != null }
        pager.currentItem = 2
        assertEquals(2, connection.findViewById<PageControlView>(R.id.connectionPageControl).selectedPage)

        connection.click(R.id.connectionSigninLayout)
        val login = nextActivity(connection, LoginActivity::class.java)
        login.type(R.id.emailTextFieldInput, "Ann@example.com")
        login.type(R.id.passwordTextFieldInput, "Secret1?")
        login.click(R.id.loginButton)
        assertEquals("Wrong email or password.", message())
        login.type(R.id.passwordTextFieldInput, "Secret1!")
        login.click(R.id.loginButton)
        awaitTrue { login.isFinishing }
        // Hands each finished activity's result up the chain: login to connection, then connection
        // to home, which then runs the pending action.
        shadowOf(connection).receiveResult(login.intent, shadowOf(login).resultCode, null)
        awaitTrue { connection.isFinishing }
        shadowOf(main).receiveResult(request, shadowOf(connection).resultCode, null)
        awaitTrue { ran }
    }

    @Test
    fun emailSignUpWalksThePagesThenShowsHome() {
        // With the 'Onboarding' context, this connection screen opens home itself after sign-up.
        val connection = connection("Onboarding")
        val signupActivity = connection.openSignUp()
        val signUp = signupActivity.page as SignUpFragment
        signupActivity.type(R.id.emailTextFieldInput, "Bob@example.com")
        signupActivity.click(R.id.sponsorshipButton)
        // Enters a sponsorship code in the dialog and confirms it.
        dialog().apply { findViewById<EditText>(R.id.sponsorshipCodeInput)!!.setText("CW1001") }.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val terms = signupActivity.findViewById<TextView>(R.id.termsTextView)
        (terms.text as Spanned).getSpans(0, terms.length(), ClickableSpan::class.java)[0].onClick(terms)
        assertTrue(shadowOf(awaitMain { signupActivity.findViewById<WebView>(R.id.webView) }).lastLoadedUrl.endsWith("pages/terms"))
        signupActivity.onBackPressedDispatcher.onBackPressed()
        signupActivity.click(R.id.nextButton)
        // Step 0 is the email and step 1 the password; next moves on once the email check answers.
        awaitTrue { signUp.step == 1 }
        signupActivity.type(R.id.passwordTextFieldInput, "Secret1!")
        signupActivity.click(R.id.nextButton)
        // Back from the following page returns to step 1.
        signupActivity.click(R.id.backButton)
        assertEquals(1, signUp.step)
        signupActivity.click(R.id.nextButton)
        // Selects every consent option; they are checked below as three opt-ins stored on the
        // server.
        signupActivity.click(R.id.selectAllButton)
        signupActivity.click(R.id.nextButton)

        // By now the member exists on the server, with the email lowercased and the sponsorship
        // code stored.
        signupActivity.click(R.id.resendButton)
        with(server.getMembers().getJSONObject(0)) {
            assertEquals("bob@example.com CW1001", getString("email") + " " + getString("referer_sponsoring_code"))
            assertTrue(getBoolean("news_optin") && getBoolean("personalised_optin") && getBoolean("optin_push_campaigns"))
        }
        // Resending shows the email validation message.
        assertEquals(signupActivity.getString(R.string.signup_email_validation_alert), message())
        shadowOf(connection).receiveResult(signupActivity.intent, shadowOf(signupActivity).resultCode, null)
        // After the sign-up result reaches it, connection starts home.
        assertEquals(MainActivity::class.java.name, awaitMain { shadowOf(connection).nextStartedActivity }.component?.className)
    }

    @Test
    fun nextWaitsForAFreeValidEmailAndAValidPassword() {
        member()
        val signupActivity = connection().openSignUp()
        var next = signupActivity.findViewById<View>(R.id.nextButton)
        // An email with no domain ending keeps next disabled.
        signupActivity.type(R.id.emailTextFieldInput, "ann@example")
        assertFalse(next.isEnabled)
        signupActivity.type(R.id.emailTextFieldInput, "ann@example.com")
        next.performClick()
        // On next, an email already registered is refused with this message.
        assertEquals(signupActivity.getString(R.string.signup_email_already_exists), message())
        signupActivity.type(R.id.emailTextFieldInput, "bob@example.com")
        next.performClick()
        // the answer comes once the page has given way to the terms, and is dropped
        val terms = signupActivity.findViewById<TextView>(R.id.termsTextView)
        (terms.text as Spanned).getSpans(0, terms.length(), ClickableSpan::class.java)[0].onClick(terms)
        signupActivity.page.parentFragmentManager.executePendingTransactions()
        // Waits until no ProgressBar is left on screen, which means the email check has ended.
        awaitTrue { (signupActivity.window.decorView as ViewGroup).descendants.none { v -> v.javaClass == ProgressBar::class.java } }
        signupActivity.onBackPressedDispatcher.onBackPressed()
        // Back builds a new sign-up page, so this waits for a next button that is not the old one.
        next = awaitMain { signupActivity.findViewById<View>(R.id.nextButton)?.takeIf { b -> b !== next } }
        next.performClick()
        // Only 'Se1!' turns next on. The others lack, in turn, a lower case letter, an upper case
        // letter, a number or a symbol, or contain a space. 'Se1!' shows that four characters are
        // enough.
        for (password in listOf("SECRET1!", "secret1!", "Secrets!", "Secret12", "Secret 1", "Se1!")) {
            signupActivity.type(R.id.passwordTextFieldInput, password)
            // The password is the assertion message, so a failure names its case.
            assertEquals(password, password == "Se1!", next.isEnabled)
        }
    }

    @Test
    fun offlineButtonsOnlySaySoAndCloseLeaves() {
        val connection = connection()
        // With no active network, each entry button shows only the no-connection message.
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        for (button in listOf(R.id.connectionEmailButton, R.id.connectionSigninLayout, R.id.connectionFacebookButton)) {
            connection.click(button)
            assertEquals(connection.getString(R.string.no_connection), message())
        }
        connection.click(R.id.connectionCloseButton)
        // The close button finishes the activity without any connection check.
        assertTrue(connection.isFinishing)
    }

    @Test
    fun facebookProfileSignsUpSignsInOrOpensLogin() {
        val connection = connection()
        // The Facebook button first asks for consent. The test dismisses that dialog and then
        // feeds a profile directly.
        connection.click(R.id.connectionFacebookButton)
        assertEquals(connection.getString(R.string.facebook_consent_request), message())
        dialog().dismiss()
        connection.onFacebookProfile("fb@example.com", "token", "fb1")
        val signUp = nextActivity(connection, SignupActivity::class.java)
        val page = signUp.page as SignUpFragment
        // A Facebook profile gets only two sign-up pages.
        assertEquals(2, page.adapter.pageCount())
        signUp.click(R.id.nextButton)
        awaitTrue { page.step == 1 }
        signUp.click(R.id.nextButton)
        // Finishing sets RESULT_SIGNED_UP, and the server stores the Facebook id.
        awaitTrue { shadowOf(signUp).resultCode == ConnectionActivity.RESULT_SIGNED_UP }
        assertEquals("fb1", server.getMembers().getJSONObject(0).getJSONObject("social").getString("id"))

        UserRepository(context).logout()
        // Once the same Facebook profile is registered, it signs straight in, which finishes the
        // new connection screen.
        val again = connection().apply { onFacebookProfile("fb@example.com", "token", "fb1") }
        awaitTrue { again.isFinishing }

        member()
        // An email already used by a member is refused for a different Facebook id; confirming
        // opens login with that email filled in.
        connection.onFacebookProfile("ann@example.com", "token", "fb2")
        assertEquals(connection.getString(R.string.facebook_account_already_exists), message())
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals("ann@example.com", nextActivity(connection, LoginActivity::class.java).findViewById<EditText>(R.id.emailTextFieldInput).text.toString())
    }
}
