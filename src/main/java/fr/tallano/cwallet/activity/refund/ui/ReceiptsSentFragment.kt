/*
 * Shows the confirmation screen after receipts are sent, with a title and next-step texts chosen
 * by the isL2CMode navigation argument. Its buttons either close the hosting activity, sometimes
 * after setting a result code for the caller, or navigate to the payment methods screen. A payment
 * section tells the current user whether a payment method or a retailer balance is available. It
 * reads the user from the shared user view model once, when the views are set up.
 */
package fr.tallano.cwallet.activity.refund.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import fr.tallano.cwallet.R
import fr.tallano.cwallet.activity.CWalletFragment
import fr.tallano.cwallet.cwalletsdk.data.utils.RetailersHelper
import fr.tallano.cwallet.cwalletsdk.model.Customer
import fr.tallano.cwallet.databinding.FragmentReceiptsSentBinding
import fr.tallano.cwallet.extension.toCustomBoldSpannable

class ReceiptsSentFragment : CWalletFragment() {

    companion object {
        const val FRAGMENT_TAG = "ReceiptsSentFragment"
        const val LOG_TAG = "ReceiptsSentFragment"
    }

    /**
     * Inflated in onCreateView and first used in onViewCreated, so it is always set before any
     * listener or text setup runs.
     */
    private lateinit var binding: FragmentReceiptsSentBinding

    /**
     * Read from the navigation arguments on first use and then cached for the fragment's lifetime.
     * Both the title and the step texts depend on it.
     */
    private val isL2CMode: Boolean by lazy {
        val args: ReceiptsSentFragmentArgs by navArgs()
        args.isL2CMode
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentReceiptsSentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
    }

    private fun initViews() {
        // Finishing without setResult leaves the caller with the default canceled result.
        binding.closeButton.setOnClickListener {
            parentActivity?.finish()
        }

        // Result code read by the calling activity
        binding.homeButton.setOnClickListener {
            parentActivity?.setResult(16)
            parentActivity?.finish()
        }

        // Works like the home button but with a different result code, so the caller can tell
        // which button closed the screen.
        binding.walletButton.setOnClickListener {
            parentActivity?.setResult(8)
            parentActivity?.finish()
        }

        binding.managePaymentMethod.setOnClickListener {
            findNavController().navigate(R.id.action_receiptsSentFragment_to_paymentMethodsFragment)
        }

        if (isL2CMode) {
            binding.title.text = getString(R.string.receipt_confirmation_l2c_title)
        } else {
            binding.title.text = getString(R.string.receipt_confirmation_title)
        }

        initStepTextViews()
        initPaymentDetails()
    }

    private fun initStepTextViews() {
        if (isL2CMode) {
            // getText is used instead of getString so that any styling in the string resource
            // survives into toCustomBoldSpannable.
            binding.step0.text =
                    resources.getText(R.string.receipt_confirmation_l2c_next_step_0).toCustomBoldSpannable(requireContext())
            binding.step1.text =
                    resources.getText(R.string.receipt_confirmation_l2c_next_step_1).toCustomBoldSpannable(requireContext())
            // The L2C flow has only two steps, so the whole third-step layout is hidden instead of
            // given text.
            binding.step2Layout.visibility = View.GONE
        } else {
            binding.step0.text =
                    resources.getText(R.string.receipt_confirmation_next_step_0).toCustomBoldSpannable(requireContext())
            binding.step1.text =
                    resources.getText(R.string.receipt_confirmation_next_step_1).toCustomBoldSpannable(requireContext())
            binding.step2.text =
                    resources.getText(R.string.receipt_confirmation_next_step_2).toCustomBoldSpannable(requireContext())
        }
    }

    private fun initPaymentDetails() {
        // Takes a single snapshot of the current user, so later changes to the user do not update
        // these texts.
        val currentUser: Customer? = userViewModel.currentUser.value

        // With no user loaded, both texts keep whatever the layout defines.
        currentUser?.let { user ->
            if (user.hasPaymentMethod() || RetailersHelper.getCurrentRetailer()?.canUseBalance() == true) {
                binding.paymentDetails.text = getString(R.string.receipt_confirmation_payment_method)
                binding.managePaymentMethod.text =
                        getString(R.string.receipt_confirmation_manage_payment_method)
            } else {
                // In this case the button label asks the user to add a payment method, but the
                // button still goes to the same payment methods screen.
                binding.paymentDetails.text = getString(R.string.receipt_confirmation_payment_missing)
                binding.managePaymentMethod.text =
                        getString(R.string.receipt_confirmation_manage_add_payment_method)
            }
        }
    }

}
