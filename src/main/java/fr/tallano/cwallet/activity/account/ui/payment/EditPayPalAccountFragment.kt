/*
 * Lets the user add or change the PayPal email stored on the current customer and sends the change
 * through PaymentMethodsViewModel. initViews fills the field and button from the view model's user
 * value and wires the listeners. Each text change re-runs updateValidateButton, which enables
 * submission only for a new, email-shaped entry. Submitting sends a copy of the customer with the
 * new PayPal value and empty bank details. observeViewModel turns the resulting UI states into
 * loading, back navigation or an error message.
 */
package fr.tallano.cwallet.activity.account.ui.payment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.Patterns
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import dagger.hilt.android.AndroidEntryPoint
import fr.tallano.cwallet.R
import fr.tallano.cwallet.activity.CWalletFragment
import fr.tallano.cwallet.cwalletsdk.CWalletException
import fr.tallano.cwallet.cwalletsdk.model.Customer
import fr.tallano.cwallet.databinding.FragmentEditPaypalAccountBinding
import fr.tallano.cwallet.extension.showError
import fr.tallano.cwallet.viewmodel.PaymentMethodsViewModel
import kotlinx.coroutines.launch

@AndroidEntryPoint(CWalletFragment::class)
class EditPayPalAccountFragment : Hilt_EditPayPalAccountFragment(), TextWatcher, TextView.OnEditorActionListener {

    private var _binding: FragmentEditPaypalAccountBinding? = null
    /**
     * Throws if read outside the view lifecycle, that is, before onCreateView assigns the binding
     * or after onDestroyView clears it.
     */
    private val binding get() = _binding!!

    private val paymentMethodsViewModel: PaymentMethodsViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentEditPaypalAccountBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
        observeViewModel()
    }

    private fun initViews() {
        parentActivity?.enableDismissOnTap(true)
        binding.backButton.setOnClickListener {
            findNavController().popBackStack()
        }

        binding.paypalTextFieldInput.addTextChangedListener(this)
        binding.paypalTextFieldInput.setOnEditorActionListener(this)
        binding.paypalTextFieldInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // If the field still holds the saved address when focused, it is cleared for a
                // fresh entry. The watcher then sees empty text and disables the button.
                if (binding.paypalTextFieldInput.text.toString() == paymentMethodsViewModel.user.value?.paypal) {
                    binding.paypalTextFieldInput.text?.clear()
                }
            }
        }

        // A null or empty stored value shows the add label. Otherwise the field is prefilled,
        // which fires the watcher registered above; because the text equals the saved value, the
        // button stays disabled.
        if (paymentMethodsViewModel.user.value?.paypal.isNullOrEmpty()) {
            binding.validateButton.text = getString(R.string.edit_paypal_account_add_button)
        } else {
            binding.validateButton.text = getString(R.string.edit_paypal_account_modify_button)
            binding.paypalTextFieldInput.setText(paymentMethodsViewModel.user.value?.paypal)
        }

        binding.validateButton.setOnClickListener {
            Log.d("EditPayPalAccountFragment", "Validate button clicked")
            // With no loaded user, the click does nothing.
            paymentMethodsViewModel.user.value?.let {
                val updatedCustomer = Customer(it)
                updatedCustomer.paypal = binding.paypalTextFieldInput.text.toString()
                // The update carries only the PayPal method: IBAN, beneficiary and BIC are sent as
                // empty strings.
                updatedCustomer.iban  = ""
                updatedCustomer.beneficiary  = ""
                updatedCustomer.bic  = ""
                paymentMethodsViewModel.updatePaymentMethod(updatedCustomer, null)
            }
        }
        // Sets the starting state: an empty or unchanged field leaves the button disabled.
        updateValidateButton()
    }

    private fun observeViewModel() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED. It is cancelled on stop and
            // restarted on return.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    paymentMethodsViewModel.uiState.collect { state ->
                        when (state) {
                            is PaymentMethodsViewModel.UiState.Idle -> {
                                parentActivity?.hideLoading()
                            }
                            is PaymentMethodsViewModel.UiState.Loading -> {
                                parentActivity?.showLoading()
                            }
                            is PaymentMethodsViewModel.UiState.LoadingSuccess -> {
                                parentActivity?.hideLoading()
                                // Success and error are both reset through clearUIState after they
                                // are handled.
                                paymentMethodsViewModel.clearUIState()
                                findNavController().popBackStack()
                            }
                            is PaymentMethodsViewModel.UiState.Error -> {
                                parentActivity?.hideLoading()
                                paymentMethodsViewModel.clearUIState()
                                // Only a CWalletException produces a visible message. Any other
                                // error is just logged, with a null throwable.
                                val cwalletException = state.error as? CWalletException
                                Log.e("EditPayPalAccountFragment", "Error updating PayPal account", cwalletException)
                                if (cwalletException != null) {
                                    parentActivity?.showError(cwalletException.message)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun updateValidateButton() {
        val currentPaypal = paymentMethodsViewModel.user.value?.paypal
        val newPaypal = binding.paypalTextFieldInput.text?.toString()
        binding.validateButton.isEnabled =
            !newPaypal.isNullOrEmpty() &&
                    newPaypal != currentPaypal &&
                    isValidEmail(newPaypal)

    }

    private fun isValidEmail(email: String?): Boolean {
        return !email.isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()
    }

    override fun afterTextChanged(s: Editable?) = updateValidateButton()
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Done hides the keyboard and consumes the action. Any other action returns false so default
     * handling still runs.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            parentActivity?.hideKeyboard()
            return true
        }
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is dropped after super so the fragment holds no views once its view is
        // destroyed.
        _binding = null
    }
}
