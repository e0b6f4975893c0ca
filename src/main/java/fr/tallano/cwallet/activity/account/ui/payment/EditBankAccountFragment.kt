/*
 * Screen for entering or changing the current customer's bank details (IBAN, beneficiary, BIC),
 * which it reads from PaymentMethodsViewModel. initViews fills the fields when the customer
 * already has an IBAN, which puts the screen in update mode. It also routes every edit through
 * updateValidateButton. On validate, it sends a Customer built from the stored one with the typed
 * bank fields, then listens for a 2FA code and resends the same update with that code.
 * observeViewModel hands this fragment to the view model's observeUiState while the view is
 * started. The binding exists only between onCreateView and onDestroyView.
 */
package fr.tallano.cwallet.activity.account.ui.payment

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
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
import fr.tallano.cwallet.cwalletsdk.model.Customer
import fr.tallano.cwallet.databinding.FragmentEditBankAccountBinding
import fr.tallano.cwallet.dialog.TwoFAAlertDialog
import fr.tallano.cwallet.viewmodel.PaymentMethodsViewModel
import kotlinx.coroutines.launch

@AndroidEntryPoint(CWalletFragment::class)
class EditBankAccountFragment : Hilt_EditBankAccountFragment(), TextWatcher, TextView.OnEditorActionListener {

    /**
     * Non-null only from onCreateView until onDestroyView, and the binding getter's !! throws
     * outside that window.
     */
    private var _binding: FragmentEditBankAccountBinding? = null
    private val binding get() = _binding!!

    private val paymentMethodsViewModel: PaymentMethodsViewModel by viewModels()

    /**
     * Set once in initViews when the customer already has an IBAN, so that updateValidateButton
     * also requires at least one field to differ from the stored values.
     */
    private var isUpdating: Boolean = false

    /**
     * Set to null when an empty 2FA code comes back, and switched to VALIDATING before the update
     * is resent with a code.
     */
    var twoFAAlertDialog: TwoFAAlertDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentEditBankAccountBinding.inflate(inflater, container, false)
        val root: View = binding.root

        return root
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

        // Text is uppercased as it is typed, so comparisons with the stored values in
        // updateValidateButton use the uppercased input.
        binding.beneficiaryTextFieldInput.filters = arrayOf(InputFilter.AllCaps())
        binding.ibanTextFieldInput.filters = arrayOf(InputFilter.AllCaps())
        binding.bicTextFieldInput.filters = arrayOf(InputFilter.AllCaps())

        binding.beneficiaryTextField.visibility = View.VISIBLE
        binding.bicTextField.visibility = View.VISIBLE

        binding.beneficiaryTextFieldInput.addTextChangedListener(this)
        binding.beneficiaryTextFieldInput.setOnEditorActionListener(this)

        binding.bicTextFieldInput.addTextChangedListener(this)
        binding.bicTextFieldInput.setOnEditorActionListener(this)
        // On focus, a BIC field that still shows the stored BIC is emptied so a new one can be
        // typed; with no user, the comparison is against null and never matches the non-null text.
        binding.bicTextFieldInput.setOnFocusChangeListener { _, hasFocus ->

            if (hasFocus) {
                val bicText = binding.bicTextFieldInput.text.toString()
                val user = paymentMethodsViewModel.user.value
                if (bicText == user?.BIC) {
                    binding.bicTextFieldInput.text?.clear()
                }
            }
        }

        binding.ibanTextFieldInput.addTextChangedListener(this)
        binding.ibanTextFieldInput.setOnEditorActionListener(this)
        binding.ibanTextFieldInput.setOnFocusChangeListener { _, hasFocus ->

            if (hasFocus) {
                val ibanText = binding.ibanTextFieldInput.text.toString()
                val user = paymentMethodsViewModel.user.value
                if (ibanText == user?.IBAN) {
                    binding.ibanTextFieldInput.text?.clear()
                }
            }
        }

        val user = paymentMethodsViewModel.user.value
        if (!user?.IBAN.isNullOrEmpty()) {
            // This must be set before the setText calls below, because each setText triggers
            // afterTextChanged, and the button must be judged by update rules; with unchanged
            // prefilled values it starts disabled.
            isUpdating = true
            binding.validateButton.text = getString(R.string.edit_bank_account_modify_button)

            binding.ibanTextFieldInput.setText(paymentMethodsViewModel.user.value?.IBAN)
            binding.beneficiaryTextFieldInput.setText(paymentMethodsViewModel.user.value?.beneficiary)
            binding.bicTextFieldInput.setText(paymentMethodsViewModel.user.value?.BIC)
        } else {
            binding.validateButton.text = getString(R.string.edit_bank_account_add_button)
        }

        binding.validateButton.setOnClickListener {
            val user = paymentMethodsViewModel.user.value
            if (user != null) {
                val updatedUser = Customer(user)
                updatedUser.IBAN = binding.ibanTextFieldInput.text.toString()
                updatedUser.beneficiary = binding.beneficiaryTextFieldInput.text.toString()
                updatedUser.BIC = binding.bicTextFieldInput.text.toString()
                // The paypal value is blanked in every update sent from this screen.
                updatedUser.paypal = ""

                // The first attempt carries no 2FA code.
                paymentMethodsViewModel.updatePaymentMethod(updatedUser, null)
            }

            // Resend the update with the code entered in the 2FA dialog
            parentFragmentManager.setFragmentResultListener("twoFACodeResult", viewLifecycleOwner) { _, bundle ->
                val twoFACode = bundle.getString("twoFACod")
                // A missing code is ignored, while an empty code only drops the dialog reference
                // and sends nothing.
                if (twoFACode == null) return@setFragmentResultListener
                if (twoFACode.isEmpty()) {
                    twoFAAlertDialog = null
                    return@setFragmentResultListener
                }

                val user = paymentMethodsViewModel.user.value

                if (user != null) {
                    twoFAAlertDialog?.setState(TwoFAAlertDialog.ValidationState.VALIDATING, null)

                    // The update is rebuilt from the current field contents, so edits made while
                    // the dialog was open are included.
                    val updatedUser = Customer(user)
                    updatedUser.IBAN = binding.ibanTextFieldInput.text.toString()
                    updatedUser.beneficiary = binding.beneficiaryTextFieldInput.text.toString()
                    updatedUser.BIC = binding.bicTextFieldInput.text.toString()
                    updatedUser.paypal = ""

                    paymentMethodsViewModel.updatePaymentMethod(updatedUser, twoFACode)
                }
            }
        }

        updateValidateButton()
    }

    private fun observeViewModel() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Observation starts each time the view reaches STARTED and is cancelled when it drops
            // below STARTED.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                paymentMethodsViewModel.observeUiState(this@EditBankAccountFragment)
            }
        }
    }

    /**
     * Example in update mode: stored IBAN, BIC and name all equal the typed ones, so the button
     * stays disabled; changing only the name enables it if all three fields are non-empty. In add
     * mode, three non-empty fields are enough.
     */
    private fun updateValidateButton() {
        val userIBAN = paymentMethodsViewModel.user.value?.IBAN
        val enteredIBAN = binding.ibanTextFieldInput.text?.toString()
        val userName = paymentMethodsViewModel.user.value?.beneficiary
        val enteredName = binding.beneficiaryTextFieldInput.text?.toString()
        val userBIC = paymentMethodsViewModel.user.value?.BIC
        val enteredBIC = binding.bicTextFieldInput.text?.toString()

        val isEnabled: Boolean
        if (isUpdating) {
            isEnabled = !(enteredIBAN == userIBAN && enteredBIC == userBIC && enteredName == userName)
                    && !enteredIBAN.isNullOrEmpty() && !enteredName.isNullOrEmpty() && !enteredBIC.isNullOrEmpty()
        } else {
            isEnabled = !enteredIBAN.isNullOrEmpty() && !enteredName.isNullOrEmpty() && !enteredBIC.isNullOrEmpty()
        }

        binding.validateButton.isEnabled = isEnabled
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Any edit in the three watched fields re-evaluates the button.
        updateValidateButton()
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Only the Done action is consumed, after hiding the keyboard; other actions return false
        // and keep their default handling.
        return if (actionId == EditorInfo.IME_ACTION_DONE) {
            parentActivity?.hideKeyboard()
            true
        } else {
            false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not hold destroyed views.
        _binding = null
    }
}
