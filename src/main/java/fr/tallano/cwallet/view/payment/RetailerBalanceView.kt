/*
 * Shows a switch, labelled with a retailer's name, that is checked when the current user's balance
 * retailers include that retailer. User toggles are forwarded to PaymentMethodsListener together
 * with the retailer.
 */
package fr.tallano.cwallet.view.payment

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.google.android.material.materialswitch.MaterialSwitch
import fr.tallano.cwallet.R
import fr.tallano.cwallet.activity.account.ui.payment.PaymentMethodsListener
import fr.tallano.cwallet.cwalletsdk.data.utils.UserHelper
import fr.tallano.cwallet.cwalletsdk.model.Retailer

/**
 * A retailer whose balance can receive the refunds, with a switch checked while the member uses it.
 * Toggles are passed to the listener; the switch follows the member once the retailer is set again.
 */
class RetailerBalanceView(context: Context) : FrameLayout(context) {

    private var listener: PaymentMethodsListener? = null
    private val switchButton: MaterialSwitch

    init {
        LayoutInflater.from(context).inflate(R.layout.view_retailer_balance, this, true)
        switchButton = findViewById(R.id.switchBalanceButton)
    }

    fun setListener(listener: PaymentMethodsListener) {
        this.listener = listener
    }

    fun setRetailer(retailer: Retailer) {
        switchButton.text = context.getString(R.string.payment_methods_balance, retailer.name)
        // Removing the listener first keeps the isChecked set below from being sent as a user
        // request; a reused view also drops its previous retailer's listener.
        switchButton.setOnCheckedChangeListener(null)
        // No current user or no retailer list gives false, so the switch starts off.
        switchButton.isChecked = UserHelper.getCurrentUser()?.balanceRetailerIds?.contains(retailer.retailerId) == true
        switchButton.setOnCheckedChangeListener { _, isChecked -> listener?.requestRetailerBalance(retailer, isChecked) }
    }
}
