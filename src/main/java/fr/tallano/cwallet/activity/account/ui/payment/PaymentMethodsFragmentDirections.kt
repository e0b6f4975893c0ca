/*
 * Gives NavDirections objects for this fragment's two actions: to bank account editing and to
 * PayPal editing.
 */
package fr.tallano.cwallet.activity.account.ui.payment

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import fr.tallano.cwallet.R

/**
 * The private constructor leaves only the companion factory functions.
 */
class PaymentMethodsFragmentDirections private constructor() {
    companion object {
        fun actionPaymentMethodsFragmentToEditBankAccountFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_paymentMethodsFragment_to_editBankAccountFragment)

        fun actionPaymentMethodsFragmentToEditPayPalAccountFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_paymentMethodsFragment_to_editPayPalAccountFragment)
    }
}
