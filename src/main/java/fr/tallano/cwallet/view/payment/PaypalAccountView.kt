/*
 * Displays the customer's PayPal address with a switch and an edit button, and turns user actions
 * into requests on PaymentMethodsListener. The switch only mirrors the customer: a user toggle is
 * put back at once, and only a later setCustomer() changes it. A flag mutes the switch listener
 * while the code sets the state itself.
 */
package fr.tallano.cwallet.view.payment

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.material.materialswitch.MaterialSwitch
import fr.tallano.cwallet.R
import fr.tallano.cwallet.activity.account.ui.payment.PaymentMethodsListener
import fr.tallano.cwallet.cwalletsdk.model.Customer

/**
 * Shows the customer's PayPal address and a switch checked while there is one. As in
 * BankAccountView, a toggle is reverted at once and only passed to the listener as a request.
 */
class PaypalAccountView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var listener: PaymentMethodsListener? = null
    private val paypalEmail: TextView
    private val switchButton: MaterialSwitch
    /**
     * True only inside setCheckedSilently(), while the switch listener must ignore the change.
     */
    private var suppressSwitchListener = false

    init {
        LayoutInflater.from(context).inflate(R.layout.view_paypal_account, this, true)
        paypalEmail = findViewById(R.id.paypalEmail)
        switchButton = findViewById(R.id.switchPaypalButton)
        findViewById<View>(R.id.paypalEditButton).setOnClickListener { listener?.requestPaypalEdition() }
        switchButton.setOnCheckedChangeListener { _, isChecked ->
            if (suppressSwitchListener) return@setOnCheckedChangeListener
            // Setting the switch calls the listener again at once; the flag makes that nested call
            // return early.
            setCheckedSilently(!isChecked)
            if (isChecked) {
                // Turning the switch on asks for edition of the address rather than setting
                // anything directly.
                listener?.requestPaypalEdition()
            } else {
                listener?.requestPaypalRemoval()
            }
        }
    }

    fun setListener(listener: PaymentMethodsListener) {
        this.listener = listener
    }

    fun setCustomer(customer: Customer) {
        paypalEmail.text = customer.paypal
        // A null or empty address leaves the switch off.
        setCheckedSilently(!customer.paypal.isNullOrEmpty())
        setEnabledSilently(true)
    }

    fun setCheckedSilently(checked: Boolean) {
        suppressSwitchListener = true
        switchButton.isChecked = checked
        suppressSwitchListener = false
    }

    fun setEnabledSilently(enabled: Boolean) {
        switchButton.isEnabled = enabled
    }
}
