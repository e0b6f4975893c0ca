/*
 * Shows the current customer's payment methods (bank account, PayPal and one balance switch per
 * retailer) and turns the child views' callbacks into view-model calls. onCreateView inflates the
 * binding, initViews wires listeners and builds the retailer rows, and observeViewModel hands this
 * fragment to the view model's state collection while the view is STARTED. refreshViews shows or
 * hides each section for a given customer and retailer list. Each removal request asks for
 * confirmation, records the switch state so a refusal or a missing user puts it back, and sends a
 * copy of the user with blanked payment fields to updatePaymentMethod.
 */
package fr.tallano.cwallet.activity.account.ui.payment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.google.android.material.materialswitch.MaterialSwitch
import dagger.hilt.android.AndroidEntryPoint
import fr.tallano.cwallet.R
import fr.tallano.cwallet.activity.CWalletFragment
import fr.tallano.cwallet.cwalletsdk.model.Customer
import fr.tallano.cwallet.cwalletsdk.model.Retailer
import fr.tallano.cwallet.databinding.FragmentPaymentMethodsBinding
import fr.tallano.cwallet.dialog.TwoFAAlertDialog
import fr.tallano.cwallet.extension.showDecisionMessage
import fr.tallano.cwallet.view.payment.RetailerBalanceView
import fr.tallano.cwallet.viewmodel.PaymentMethodsViewModel
import kotlinx.coroutines.launch

@AndroidEntryPoint(CWalletFragment::class)
class PaymentMethodsFragment : Hilt_PaymentMethodsFragment(), PaymentMethodsListener {

    companion object {
        const val FRAGMENT_TAG = "PaymentMethodsFragment"
    }

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws if used
     * outside that window.
     */
    private var _binding: FragmentPaymentMethodsBinding? = null
    private val binding get() = _binding!!

    private val paymentMethodsViewModel: PaymentMethodsViewModel by viewModels()
    /**
     * Rows in the order of retailers.value at initViews time; refreshViews matches them to a newer
     * retailer list by index.
     */
    private val retailerBalanceViews: MutableList<RetailerBalanceView> = mutableListOf()
    /**
     * Only ever set to null in this class; the 2FA result listener moves it to VALIDATING on a
     * non-empty code.
     */
    var twoFAAlertDialog: TwoFAAlertDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPaymentMethodsBinding.inflate(inflater, container, false)
        val root: View = binding.root
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initViews runs first so the listeners and retailer rows exist before any state is
        // collected.
        initViews()
        observeViewModel()
    }

    private fun initViews() {
        binding.backButton.setOnClickListener {
            findNavController().popBackStack()
        }
        binding.bankAccountView.listener = this
        binding.paypalView.setListener(this)
        binding.paymentMethodsLayout.apply {
            val spacing = resources.getDimension(R.dimen.margin_small).toInt()
            val margin = resources.getDimension(R.dimen.margin_standard).toInt()
            // The fragment and this list outlive a destroyed view, so clearing keeps rows from an
            // old layout out of the list when the view is recreated.
            retailerBalanceViews.clear()
            // The retailer list is read once here; rows are never added or removed later, only
            // rebound in refreshViews.
            for (retailer in paymentMethodsViewModel.retailers.value) {
                val retailerBalanceView = RetailerBalanceView(requireContext()).apply {
                    layoutParams = LinearLayoutCompat.LayoutParams(
                        LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                    ).apply {
                        topMargin = spacing
                        marginStart = margin
                        marginEnd = margin
                    }
                    setRetailer(retailer)
                    setListener(this@PaymentMethodsFragment)
                }
                addView(retailerBalanceView)
                retailerBalanceViews.add(retailerBalanceView)
            }
        }
    }

    private fun observeViewModel() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection restarts each time the view reaches STARTED and is cancelled when it
            // drops below, so no state is applied to a stopped view.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                paymentMethodsViewModel.collectViewModelState(this@PaymentMethodsFragment)
            }
        }
    }

    internal fun refreshViews(customer: Customer?, retailers: List<Retailer>) {
        // With no customer the whole section is hidden and nothing else is touched, so the PayPal
        // and retailer views keep their last values.
        if(customer == null) {
            binding.paymentMethodsLayout.visibility = View.GONE
            return
        }

        binding.paymentMethodsLayout.visibility = View.VISIBLE
        binding.bankAccountView.customer = customer
        // A null and an empty PayPal value both count as no PayPal, so a customer whose paypal was
        // blanked by a removal hides this view.
        if(!customer.paypal.isNullOrEmpty()) {
            Log.d(FRAGMENT_TAG, "Paypal enabled, showing PayPal view")
            binding.paypalView.visibility = View.VISIBLE
            binding.paypalView.setCustomer(customer)
        } else {
            Log.d(FRAGMENT_TAG, "Paypal disabled, hiding PayPal view")
            binding.paypalView.visibility = View.GONE
        }

        // Rebinding goes by position only: with 3 rows and 5 retailers the last 2 retailers are
        // ignored, and with 5 rows and 3 retailers rows 4 and 5 keep their old retailer.
        val minCount: Int = Math.min(retailerBalanceViews.size, retailers.size)
        for (i in 0 ..< minCount) {
            retailerBalanceViews[i].setRetailer(retailers[i])
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun requestBankAccountRemoval() {
        Log.d(FRAGMENT_TAG, "Requesting payment methods removal")
        // If the id is not found this is null, every switch access below is null-safe, and the
        // defaults give unchecked and enabled.
        val switchButton = binding.bankAccountView.findViewById<MaterialSwitch>(R.id.switchAccountButton)
        // Capture current UI state (before user's toggle)
        val prevChecked    = switchButton?.isChecked ?: false
        val prevEnabled    = switchButton?.isEnabled ?: true

        // Shared by every refusal or failure branch so each returns the switch to its state before
        // the dialog.
        fun restoreSwitchState() {
            switchButton?.isChecked = prevChecked
            switchButton?.isEnabled = prevEnabled
        }
        // Blocks further toggles while the confirmation and the removal are pending.
        switchButton?.isEnabled = false
        parentActivity?.showDecisionMessage(getString(R.string.edit_bank_account_remove_data_alert), getString(R.string.yes), getString(R.string.no), { isDecisionYes ->
            if (!isDecisionYes) {
                restoreSwitchState()
                return@showDecisionMessage
            }
            val currentUser = paymentMethodsViewModel.user.value
            if(currentUser == null) {
                restoreSwitchState()
                return@showDecisionMessage
            }
            // A copy of the current user with every payment field blanked, so the bank and PayPal
            // details are removed together.
            val removePaymentCustomer = Customer(currentUser).apply {
                iban = ""
                bic = ""
                beneficiary = ""
                paypal = ""
            }
            // The first attempt carries no 2FA code; the listener below resends a blanked customer
            // with the code the user enters.
            paymentMethodsViewModel.updatePaymentMethod(removePaymentCustomer, null)
            // The listener is tied to the view lifecycle, and registering again under the same key
            // replaces the earlier one.
            parentFragmentManager.setFragmentResultListener(
                "twoFACodeResult",
                viewLifecycleOwner
            ) { _, bundle ->
                val twoFACode = bundle.getString("twoFACod")
                // If the result has no code string, the switch is restored and nothing is resent.
                if(twoFACode == null) {
                    restoreSwitchState()
                    return@setFragmentResultListener
                }
                // For a non-empty code the user is read again and the request is resent with the
                // code; an empty code counts as a cancel that clears the dialog reference and
                // restores the switch.
                if(twoFACode.isNotEmpty()) {
                    val customer = paymentMethodsViewModel.user.value
                    if(customer == null) {
                        restoreSwitchState()
                        return@setFragmentResultListener
                    }
                    // The dialog is put in VALIDATING before the coded request is sent.
                    twoFAAlertDialog?.setState(TwoFAAlertDialog.ValidationState.VALIDATING, null)
                    val updatedCustomer = Customer(customer).apply {
                        iban = ""
                        bic = ""
                        beneficiary = ""
                        paypal = ""
                    }
                    paymentMethodsViewModel.updatePaymentMethod(updatedCustomer, twoFACode)
                } else {
                    twoFAAlertDialog = null
                    restoreSwitchState()
                }
            }
        })
    }

    override fun requestBankAccountEdition() {
        Log.d(FRAGMENT_TAG, "Requesting bank account edition")
        // Bank editing opens directly, without the confirmation that PayPal editing asks for.
        findNavController().navigate(R.id.action_paymentMethodsFragment_to_editBankAccountFragment)
    }

    override fun requestPaypalEdition() {
        parentActivity?.showDecisionMessage(getString(R.string.edit_paypal_alert), getString(R.string.edit_paypal_alert_button), getString(R.string.cancel), { isDecisionYes ->
            if (isDecisionYes) {
                // Navigation happens only on acceptance; refusing leaves everything unchanged.
                findNavController().navigate(R.id.action_paymentMethodsFragment_to_editPayPalAccountFragment)
            }
        })
    }

    override fun requestPaypalRemoval() {
        Log.d(FRAGMENT_TAG, "Requesting PayPal removal")
        val switchButton = binding.paypalView.findViewById<MaterialSwitch>(R.id.switchPaypalButton)
        Log.d(FRAGMENT_TAG, "Switch found: $switchButton")
        // PaypalAccountView reverts the user's toggle before calling here, so this is the previous state
        val prevCheckedState = switchButton?.isChecked ?: false
        val prevEnabledState = switchButton?.isEnabled ?: true
        Log.d(FRAGMENT_TAG, "Captured states -> currentChecked=${switchButton?.isChecked}, prevChecked=$prevCheckedState, prevEnabled=$prevEnabledState")

        fun restoreSwitchState() {
            Log.d(FRAGMENT_TAG, "Restoring switch state -> checked: $prevCheckedState, enabled: $prevEnabledState")
            binding.paypalView.setCheckedSilently(prevCheckedState)
            binding.paypalView.setEnabledSilently(prevEnabledState)
        }
        // Puts the switch back to the captured state before the dialog opens.
        binding.paypalView.setCheckedSilently(prevCheckedState)
        parentActivity?.showDecisionMessage(getString(R.string.edit_bank_account_remove_data_alert), getString(R.string.yes), getString(R.string.no), { isDecisionYes ->
            if (isDecisionYes) {
                val currentUser = paymentMethodsViewModel.user.value
                if(currentUser == null) {
                    restoreSwitchState()
                    return@showDecisionMessage
                }
                // The switch is disabled only after confirmation with a known user, whereas bank
                // removal disables it before the dialog.
                binding.paypalView.setEnabledSilently(false)
                val removePaymentCustomer = Customer(currentUser).apply {
                    iban = ""
                    bic = ""
                    beneficiary = ""
                    paypal = ""
                }
                // No 2FA result listener is registered here, so only the request without a code is
                // sent.
                paymentMethodsViewModel.updatePaymentMethod(removePaymentCustomer, null)
            } else {
                restoreSwitchState()
            }
        })
    }

    override fun requestRetailerBalance(retailer: Retailer, activate: Boolean) {
        Log.d(FRAGMENT_TAG, "Requesting retailer balance update: retailer=${retailer.name}, activate=$activate")
        // The row's own switch state is not changed here.
        paymentMethodsViewModel.updateRetailerBalance(retailer, activate)
    }
}
