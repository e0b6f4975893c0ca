/*
 * Runs the SDK's account services against the test server. Each test checks three things together:
 * the customer or error list the listener receives, the members the server stores, and what
 * AuthenticationManager keeps. Each helper starts a service and waits on the main thread for one
 * of its two listener calls. The answer comes back as Any, so callers cast it to Customer or to
 * the error list. Where a second sign-up or a fresh login is needed, logout runs first so the
 * tokens from the earlier sign-up do not count.
 */
package fr.tallano.cwallet.cwalletsdk

import fr.tallano.cwallet.ServerTest
import fr.tallano.cwallet.cwalletsdk.internal.authentication.AuthenticationManager
import fr.tallano.cwallet.cwalletsdk.model.Customer
import fr.tallano.cwallet.cwalletsdk.service.account.CreateAccountService
import fr.tallano.cwallet.cwalletsdk.service.account.LoginWithFacebookAccountService
import fr.tallano.cwallet.cwalletsdk.service.account.listeners.CreateAccountServiceListener
import fr.tallano.cwallet.cwalletsdk.service.account.listeners.LoginWithFacebookAccountServiceListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountServicesTest : ServerTest() {

    private fun signUp(customer: Customer): Any {
        var answer: Any? = null
        CreateAccountService(context, customer, object : CreateAccountServiceListener {
            override fun response(customer: Customer) { answer = customer }
            override fun onServiceFailed(errors: ArrayList<CWalletException>) { answer = errors }
        }).start()
        // answer stays null until one of the two listener calls sets it, either to a Customer or
        // to the error list.
        return awaitMain { answer }
    }

    private fun facebookLogin(facebookId: String): Any {
        var answer: Any? = null
        LoginWithFacebookAccountService(context, "fb@example.com", "fb-token", facebookId,
            object : LoginWithFacebookAccountServiceListener {
                override fun response(customer: Customer) { answer = customer }
                override fun onServiceFailed(errors: ArrayList<CWalletException>) { answer = errors }
            }).start()
        return awaitMain { answer }
    }

    @Test
    fun emailSignUpCreatesTheMemberLogsInAndFlagsTheCustomer() {
        // The server lower-cases the email before storing it, so the mixed-case address comes back
        // in lower case.
        val customer = Customer().apply { email = "Ann@Example.com"; password = "Secret1!"; optInNewsletter = true }

        val answer = signUp(customer) as Customer

        assertTrue(answer.didJustSignUp)
        assertEquals("ann@example.com", answer.email)
        assertEquals(1, server.members.length())
        // optInNewsletter reaches the server as news_optin. It is stored as sent, because
        // createMember copies the request body.
        assertTrue(server.members.getJSONObject(0).getBoolean("news_optin"))
        val auth = AuthenticationManager.with(context)
        assertTrue(auth.isAuthenticated)
        // The session the server answers carries the member id, and the SDK keeps it as the
        // authenticated customer id.
        assertEquals(answer.customerId.toInt(), auth.customerId)
    }

    @Test
    fun facebookSignUpFlagsTheCustomerThatLoginAnswers() {
        // There is no password here, so the server accepts the sign-up only because a social
        // account is sent with it.
        val customer = Customer().apply { email = "fb@example.com"; faceBookId = "fb-42"; faceBookToken = "fb-token" }

        val answer = signUp(customer) as Customer

        assertTrue(answer.didJustSignUp)
        assertEquals("fb-42", answer.faceBookId)
        assertTrue(AuthenticationManager.with(context).isAuthenticated)
    }

    @Test
    fun signUpWithAnEmailAlreadyUsedFailsWithTheServerError() {
        signUp(Customer().apply { email = "ann@example.com"; password = "Secret1!" })
        // Logging out first makes the later isAuthenticated check depend on the failed sign-up
        // alone.
        AuthenticationManager.with(context).logout()

        @Suppress("UNCHECKED_CAST")
        val errors = signUp(Customer().apply { email = "ann@example.com"; password = "Other1!" }) as ArrayList<CWalletException>

        // The server matches the email case-insensitively and answers 409 email_already_exists
        // before storing anything, so the member count stays at one.
        assertEquals("email_already_exists", errors.single().code)
        assertEquals(1, server.members.length())
        assertFalse(AuthenticationManager.with(context).isAuthenticated)
    }

    @Test
    fun facebookAuthenticationStoresTokensAndCustomerId() {
        signUp(Customer().apply { email = "fb@example.com"; faceBookId = "fb-42"; faceBookToken = "t" })
        AuthenticationManager.with(context).logout()

        // The server matches the profile by its social id alone; it does not look at the email or
        // token that are sent.
        val customer = facebookLogin("fb-42") as Customer

        val auth = AuthenticationManager.with(context)
        assertNotNull(auth.accessToken)
        assertEquals(customer.customerId.toInt(), auth.customerId)
        assertEquals("fb@example.com", customer.email)
        assertEquals("fb-42", customer.faceBookId)
    }

    @Test
    fun facebookAuthenticationOfAnUnknownProfileFails() {
        @Suppress("UNCHECKED_CAST")
        val errors = facebookLogin("nobody") as ArrayList<CWalletException>

        // No stored member has this social id, so the server answers 404 unknown_social_account
        // and issues no token.
        assertEquals("unknown_social_account", errors.single().code)
        assertFalse(AuthenticationManager.with(context).isAuthenticated)
    }
}
