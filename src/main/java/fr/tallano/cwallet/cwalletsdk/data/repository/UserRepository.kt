/*
 * Wraps the SDK's account calls as suspend functions and mirrors the signed-in member in
 * currentUser, which keep holds equal to UserHelper's current user. Sign-up and the two sign-ins
 * wait on their own listeners through suspendCoroutine, then load the full account with
 * getAccount. Deleting or logging out clears the flow after the SDK has cleared the session and
 * UserHelper.
 */
package fr.tallano.cwallet.cwalletsdk.data.repository

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import fr.tallano.cwallet.cwalletsdk.CWalletException
import fr.tallano.cwallet.cwalletsdk.CwalletFrSDK
import fr.tallano.cwallet.cwalletsdk.data.utils.UserHelper
import fr.tallano.cwallet.cwalletsdk.internal.authentication.AuthenticationManager
import fr.tallano.cwallet.cwalletsdk.logic.account.listeners.CreateAccountListener
import fr.tallano.cwallet.cwalletsdk.logic.account.listeners.LoginAccountListener
import fr.tallano.cwallet.cwalletsdk.logic.account.listeners.LoginWithFacebookAccountListener
import fr.tallano.cwallet.cwalletsdk.model.Challenge
import fr.tallano.cwallet.cwalletsdk.model.Customer
import fr.tallano.cwallet.cwalletsdk.model.Retailer
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The member: sign-up, sign-in, account, payment details, loyalty cards and challenges.
 * currentUser follows every call that answers the account.
 */
@Singleton
class UserRepository @Inject constructor(
    @ApplicationContext private val context: Context
) {
    /** A Facebook profile whose email has no account yet, kept for the sign-up that follows. */
    data class FbProfile(val id: String, val token: String, val email: String)

    /**
     * Seeded from UserHelper when built, so a member UserHelper already holds shows before any
     * call.
     */
    private val _currentUser = MutableStateFlow(UserHelper.getCurrentUser())
    val currentUser: StateFlow<Customer?> = _currentUser.asStateFlow()

    /**
     * Read from AuthenticationManager on every access, not cached.
     */
    val isAuthenticated: Boolean
        get() = AuthenticationManager.with(context).isAuthenticated

    /**
     * Writes UserHelper and the flow every time, so after any call that answers the account both
     * hold the same Customer object.
     */
    private fun keep(customer: Customer): Customer {
        UserHelper.setCurrentUser(customer)
        _currentUser.value = customer
        return customer
    }

    suspend fun getAccount(): Customer = keep(sdkCall { CwalletFrSDK.with(context).getAccount(it) })

    /** Creates the account and signs in; answers the account, flagged as just signed up. */
    suspend fun signUp(customer: Customer): Customer {
        // createAccount has its own listener type, so it is bridged by hand rather than through
        // sdkCall.
        val created = suspendCoroutine { continuation ->
            CwalletFrSDK.with(context).createAccount(customer, object : CreateAccountListener {
                override fun onCreateAccountSucceed(customer: Customer) = continuation.resume(customer)
                override fun onCreateAccountFailed(exception: CWalletException) = continuation.resumeWithException(exception)
            })
        }
        // Loads the account afresh and copies the didJustSignUp flag from the creation answer onto
        // it; if this load fails, the account exists but the call throws.
        return keep(getAccount().apply { didJustSignUp = created.didJustSignUp })
    }

    suspend fun login(email: String, password: String): Customer {
        suspendCoroutine { continuation ->
            CwalletFrSDK.with(context).login(email, password, object : LoginAccountListener {
                override fun onLoginSucceed() = continuation.resume(Unit)
                override fun onLoginFailed(exception: CWalletException) = continuation.resumeWithException(exception)
            })
        }
        // The login listener hands over no account, so it is loaded here; getAccount also stores
        // it through keep.
        return getAccount()
    }

    suspend fun loginWithFacebook(profile: FbProfile): Customer {
        suspendCoroutine { continuation ->
            CwalletFrSDK.with(context).loginWithFacebook(profile.email, profile.token, profile.id,
                object : LoginWithFacebookAccountListener {
                    // The customer passed here is ignored in favour of the account loaded just
                    // after.
                    override fun onLoginWithFacebookSucceed(customer: Customer) = continuation.resume(Unit)
                    override fun onLoginWithFacebookFailed(exception: CWalletException) = continuation.resumeWithException(exception)
                })
        }
        return getAccount()
    }

    /** Saves the account; a change of bank details answers "two_fa_required" until the code is given. */
    suspend fun updateAccount(customer: Customer, twoFACode: String? = null): Customer =
        keep(sdkCall { CwalletFrSDK.with(context).updateAccount(customer, twoFACode, it) })

    suspend fun deleteAccount() {
        sdkCall<Void?> { CwalletFrSDK.with(context).deleteAccount(it) }
        // The SDK's deleteAccount has already logged out and cleared UserHelper before this line
        // runs, so only the flow is left to clear.
        _currentUser.value = null
    }

    fun logout() {
        CwalletFrSDK.with(context).logout()
        _currentUser.value = null
    }

    suspend fun updateRetailerBalance(retailer: Retailer, activate: Boolean): Customer =
        keep(sdkCall { CwalletFrSDK.with(context).updateRetailerBalance(retailer.retailerId, activate, it) })

    suspend fun saveLoyaltyCard(retailer: Retailer, number: String): Customer =
        keep(sdkCall { CwalletFrSDK.with(context).saveLoyaltyCard(retailer.retailerId, number, it) })

    /**
     * Challenges are returned only, not kept, so currentUser is untouched.
     */
    suspend fun getChallenges(retailer: Retailer): List<Challenge> =
        sdkCall { CwalletFrSDK.with(context).findChallenges(retailer.retailerId, it) }
}
