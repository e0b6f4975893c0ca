/*
 * Shows a customer's bank details behind a switch whose checked state follows whether the customer
 * has an IBAN. A tap on the switch never keeps its new state: the change is reverted at once and
 * turned into an edition or removal request to PaymentMethodsListener, and the switch only moves
 * when a new customer is assigned. The userInitiated and suppressSwitchListener flags tell touches
 * apart from programmatic changes.
 */
package fr.tallano.cwallet.view.payment

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import fr.tallano.cwallet.activity.account.ui.payment.PaymentMethodsListener
import fr.tallano.cwallet.cwalletsdk.model.Customer
import fr.tallano.cwallet.databinding.ViewBankAccountBinding

class BankAccountView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: ViewBankAccountBinding
    var listener: PaymentMethodsListener? = null

    var customer: Customer? = null
        set(value) {
            field = value
            // A null customer, a null IBAN and an empty IBAN all count as no account; for example
            // an IBAN of "" leaves the switch unchecked and hides the details layout.
            val hasNoBankAccount = field?.iban.isNullOrEmpty()
            setCheckedSilently(!hasNoBankAccount)
            // A removal locks the switch; the saved customer (or the one restored after a failure) unlocks it.
            setEnabledSilently(true)

            if (!hasNoBankAccount) {
                binding.iban.text = field?.iban
                binding.beneficiary.text = field?.beneficiary
                binding.bic.text = field?.bic
                binding.beneficiaryFieldsLayout.visibility = View.VISIBLE
                binding.ibanFieldsLayout.visibility = View.VISIBLE
                binding.bicFieldsLayout.visibility = View.VISIBLE
                binding.detailsLayout.visibility = View.VISIBLE
            } else {
                binding.detailsLayout.visibility = View.GONE
            }
        }

    private var userInitiated = false
    private var suppressSwitchListener = false

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = ViewBankAccountBinding.inflate(inflater, this, true)

        binding.editButton.setOnClickListener {
            Log.d("BankAccountView", "Edit button clicked")
            listener?.requestBankAccountEdition()
        }

        // Marks the gesture as user-driven on ACTION_DOWN; returning false lets the switch still
        // consume the touch and toggle itself.
        binding.switchAccountButton.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                userInitiated = true
            }
            false
        }

        binding.switchAccountButton.setOnCheckedChangeListener { buttonView, isChecked ->
            if (suppressSwitchListener) {
                userInitiated = false
                return@setOnCheckedChangeListener
            }

            // Only touch-started changes reach here, and the toggle is undone so the switch keeps
            // showing the stored state until the listener's flow assigns a new customer.
            if (userInitiated) {
                userInitiated = false
                // Reset le switch à son état précédent
                setCheckedSilently(!isChecked)

                Log.d("BankAccountView", "Switch changed: isChecked=$isChecked")

                if (isChecked) {
                    listener?.requestBankAccountEdition()
                } else {
                    listener?.requestBankAccountRemoval()
                }
            }
        }
    }

    /**
     * Assigning isChecked fires the checked-change listener synchronously, so the suppress flag
     * must be raised before and lowered after it; clearing userInitiated first keeps a stale touch
     * from being treated as a request.
     */
    fun setCheckedSilently(checked: Boolean) {
        userInitiated = false
        suppressSwitchListener = true
        binding.switchAccountButton.isChecked = checked
        suppressSwitchListener = false
    }

    fun setEnabledSilently(enabled: Boolean) {
        userInitiated = false
        binding.switchAccountButton.isEnabled = enabled
    }
}
