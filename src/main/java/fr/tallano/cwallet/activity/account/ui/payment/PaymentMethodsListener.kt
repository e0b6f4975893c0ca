/*
 * The payment method rows call these when the user asks to edit or remove a method or to change a
 * retailer balance; the host screen does the work.
 */
package fr.tallano.cwallet.activity.account.ui.payment

import fr.tallano.cwallet.cwalletsdk.model.Retailer

/**
 * Requests sent by the payment method rows (bank account, PayPal, retailer balances) to the screen
 * that hosts them.
 */
interface PaymentMethodsListener {
    fun requestBankAccountEdition()
    fun requestBankAccountRemoval()
    fun requestPaypalEdition()
    fun requestPaypalRemoval()
    fun requestRetailerBalance(retailer: Retailer, activate: Boolean)
}
