/*
 * Saves the member's payment details and retailer balance choices through UserRepository, and
 * drives two fragments from one uiState. Each update goes Loading, then LoadingSuccess or Error.
 * The fragments' collectors pass each state to handleUiState, which shows or hides loading, resets
 * the state to Idle and decides whether the two-factor dialog stays open. The dialog it returns is
 * stored back on the fragment, so the next state sees the same dialog. The bank account screen
 * leaves on success; the methods screen redraws its rows from user and retailers.
 */
package fr.tallano.cwallet.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import dagger.hilt.android.lifecycle.HiltViewModel
import fr.tallano.cwallet.activity.CWalletFragment
import fr.tallano.cwallet.activity.account.ui.payment.EditBankAccountFragment
import fr.tallano.cwallet.activity.account.ui.payment.PaymentMethodsFragment
import fr.tallano.cwallet.cwalletsdk.CWalletException
import fr.tallano.cwallet.cwalletsdk.data.repository.RetailersRepository
import fr.tallano.cwallet.cwalletsdk.data.repository.UserRepository
import fr.tallano.cwallet.cwalletsdk.model.Customer
import fr.tallano.cwallet.cwalletsdk.model.Retailer
import fr.tallano.cwallet.dialog.TwoFAAlertDialog
import fr.tallano.cwallet.extension.showError
import javax.inject.Inject
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * The member's payment methods: bank account, PayPal and the retailers whose balance can receive
 * the refunds.
 */
@HiltViewModel
class PaymentMethodsViewModel @Inject constructor(
    private val userRepository: UserRepository,
    retailersRepository: RetailersRepository
) : ViewModel() {

    sealed class UiState {
        object Idle : UiState()
        object Loading : UiState()
        object LoadingSuccess : UiState()
        data class Error(val error: Throwable) : UiState()
    }

    val user: StateFlow<Customer?> = userRepository.currentUser

    /** Only the retailers that offer a balance. */
    val retailers: StateFlow<List<Retailer>> = retailersRepository.retailers
        .map { retailers -> retailers.filter { it.canUseBalance() } }
        .stateIn(viewModelScope, SharingStarted.Eagerly, retailersRepository.retailers.value.filter { it.canUseBalance() })

    private val _uiState = MutableStateFlow<UiState>(UiState.Idle)
    val uiState: StateFlow<UiState> = _uiState

    fun clearUIState() {
        _uiState.value = UiState.Idle
    }

    /**
     * Saves the customer's payment details. Bank details need a two-factor code: without one the
     * server answers "two_fa_required" after sending the code to the member.
     */
    fun updatePaymentMethod(customer: Customer, twoFACode: String?) = launchUpdate {
        userRepository.updateAccount(customer, twoFACode)
    }

    fun updateRetailerBalance(retailer: Retailer, activate: Boolean) = launchUpdate {
        userRepository.updateRetailerBalance(retailer, activate)
    }

    /**
     * Only a CWalletException is turned into Error; other exception types are not caught here.
     */
    private fun launchUpdate(update: suspend () -> Unit) = viewModelScope.launch {
        _uiState.value = UiState.Loading
        _uiState.value = try {
            update()
            UiState.LoadingSuccess
        } catch (e: CWalletException) {
            UiState.Error(e)
        }
    }

    /**
     * Follows the updates of the bank account screen; it leaves once the account is saved.
     */
    suspend fun observeUiState(fragment: EditBankAccountFragment) {
        // A StateFlow collect never completes on its own, so this runs until the caller's scope is
        // cancelled.
        uiState.collect { state ->
            fragment.twoFAAlertDialog = handleUiState(fragment, fragment.twoFAAlertDialog, state)
            if (state is UiState.LoadingSuccess) {
                // handleUiState has already reset the state to Idle, so popping here happens once
                // per success.
                fragment.findNavController().popBackStack()
            }
        }
    }

    /**
     * Shows the customer and the retailers on the payment methods screen and follows its updates.
     */
    suspend fun collectViewModelState(fragment: PaymentMethodsFragment) {
        coroutineScope {
            launch {
                // Redraws whenever the customer or the filtered retailers change.
                combine(user, retailers) { customer, retailers -> customer to retailers }
                    .collect { (customer, retailers) -> fragment.refreshViews(customer, retailers) }
            }
            // Runs alongside the launch above; coroutineScope returns only once both are
            // cancelled.
            uiState.collect { state ->
                fragment.twoFAAlertDialog = handleUiState(fragment, fragment.twoFAAlertDialog, state)
                // A failed request changed nothing: the rows go back to the saved state.
                if (state is UiState.Error && fragment.twoFAAlertDialog == null) {
                    // On two_fa_required the dialog stays open and this redraw is skipped, so the
                    // rows keep the member's unsaved choice while the code is typed.
                    fragment.refreshViews(user.value, retailers.value)
                }
            }
        }
    }

    /**
     * Shows the state on the fragment and answers the two-factor dialog to keep: "two_fa_required"
     * opens it (the server sent a code), "invalid_two_fa_code" shows the error in it so the code
     * can be typed again; success or any other error closes it.
     */
    private fun handleUiState(fragment: CWalletFragment, dialog: TwoFAAlertDialog?, state: UiState): TwoFAAlertDialog? {
        // When there is no parent activity, loading and errors are not shown.
        val activity = fragment.parentActivity
        when (state) {
            is UiState.Idle -> activity?.hideLoading()
            // The dialog shows its own VALIDATING state while a code is checked.
            is UiState.Loading -> if (dialog == null) activity?.showLoading()
            is UiState.LoadingSuccess -> {
                activity?.hideLoading()
                // Reset to Idle at once, so a collector that subscribes again does not replay the
                // success. The Idle this emits only hides loading again.
                clearUIState()
                dialog?.dismiss()
                return null
            }
            is UiState.Error -> {
                activity?.hideLoading()
                clearUIState()
                val error = state.error
                // An error that is not a CWalletException has no code and goes to the generic
                // branch below.
                when ((error as? CWalletException)?.code) {
                    "two_fa_required" -> return dialog ?: TwoFAAlertDialog().also {
                        it.show(fragment.parentFragmentManager, TwoFAAlertDialog.FRAGMENT_TAG)
                    }
                    "invalid_two_fa_code" -> if (dialog != null) {
                        // null: the dialog shows its own "wrong code" message.
                        dialog.setState(TwoFAAlertDialog.ValidationState.ERROR, null)
                        return dialog
                    }
                }
                // Reached by every other code, and by invalid_two_fa_code when no dialog is open.
                dialog?.dismiss()
                activity?.showError(error.message)
                return null
            }
        }
        // Idle and Loading keep whatever dialog is open.
        return dialog
    }
}
