/*
 * Every account call goes through launchCall, which runs it in viewModelScope and publishes
 * Loading, then a success state or Error, in uiState. The account data itself arrives through the
 * repository's currentUser flow. Calls are not serialized: two calls launched together both write
 * uiState, and the last to finish decides its value. Screens handle the final state and call
 * clearUIState.
 */
package fr.tallano.cwallet.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import fr.tallano.cwallet.cwalletsdk.CWalletException
import fr.tallano.cwallet.cwalletsdk.data.repository.UserRepository
import fr.tallano.cwallet.cwalletsdk.model.Customer
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The member's account: each call runs on UserRepository and reports its progress in uiState.
 */
@HiltViewModel
class UserViewModel @Inject constructor(
    private val userRepository: UserRepository
) : ViewModel() {

    sealed class UiState {
        object Idle : UiState()
        object Loading : UiState()
        object LoadingSuccess : UiState()
        /**
         * Kept apart from LoadingSuccess so a screen can tell a finished deletion from any other
         * call.
         */
        object AccountDeletionSuccess : UiState()
        data class Error(val error: Throwable) : UiState()
    }

    val currentUser: StateFlow<Customer?> = userRepository.currentUser

    /** The Facebook profile to sign up with, when the user came from Facebook. */
    private val _fbProfile = MutableStateFlow<UserRepository.FbProfile?>(null)
    val fbProfile: StateFlow<UserRepository.FbProfile?> = _fbProfile.asStateFlow()

    private val _uiState = MutableStateFlow<UiState>(UiState.Idle)
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    fun setFbProfile(profile: UserRepository.FbProfile?) {
        _fbProfile.value = profile
    }

    fun clearUIState() {
        _uiState.value = UiState.Idle
    }

    fun signUp(customer: Customer) = launchCall { userRepository.signUp(customer) }

    fun login(email: String, password: String) = launchCall { userRepository.login(email, password) }

    fun loginWithFacebook(profile: UserRepository.FbProfile) = launchCall { userRepository.loginWithFacebook(profile) }

    fun refreshAccount() = launchCall { userRepository.getAccount() }

    fun updateAccount(customer: Customer) = launchCall { userRepository.updateAccount(customer) }

    fun deleteAccount() = launchCall(UiState.AccountDeletionSuccess) { userRepository.deleteAccount() }

    fun logout() {
        // Runs synchronously and outside uiState, so no Loading or Error is published for it.
        userRepository.logout()
    }

    /** Runs the call: Loading, then the success state, or Error with the SDK's exception. */
    private fun launchCall(success: UiState = UiState.LoadingSuccess, call: suspend () -> Unit): Job =
        viewModelScope.launch {
            _uiState.value = UiState.Loading
            _uiState.value = try {
                call()
                success
            } catch (e: CWalletException) {
                // Only a CWalletException becomes Error; other exception types are not caught
                // here.
                UiState.Error(e)
            }
        }
}
