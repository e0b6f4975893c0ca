/*
 * Runs two-factor code entry as a view-based dialog whose look follows a three-value state. The
 * validate button posts a non-empty code and switches to VALIDATING. The caller then calls
 * setState with ERROR or INPUT after checking, and applyState redraws the field, the button and
 * the progress text. The cancel button, an empty code or cancelling the dialog all post an empty
 * code.
 */
package fr.tallano.cwallet.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import com.google.android.material.textfield.TextInputLayout
import fr.tallano.cwallet.R

/**
 * Asks for the two-factor code the server sent to the member. The code is posted to the parent
 * fragment manager as "twoFACodeResult" under "twoFACod"; an empty code means the step was
 * abandoned. The dialog stays open while the code is checked, so a wrong code can be typed again.
 */
class TwoFAAlertDialog : DialogFragment() {

    enum class ValidationState { INPUT, VALIDATING, ERROR }

    /**
     * state and message are kept only in fields, and applyState reapplies them each time a view is
     * created.
     */
    private var state = ValidationState.INPUT
    private var message: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_two_fa, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val codeInput = view.findViewById<EditText>(R.id.twoFACodeInput)
        view.findViewById<View>(R.id.twoFAValidateButton).setOnClickListener {
            val code = codeInput.text.toString().trim()
            if (code.isEmpty()) {
                abandon()
            } else {
                setState(ValidationState.VALIDATING, null)
                postCode(code)
            }
        }
        view.findViewById<View>(R.id.twoFACancelButton).setOnClickListener { abandon() }
        // Draws the current state on the new view, so VALIDATING keeps the button disabled after
        // the view is rebuilt.
        applyState()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Cancelling by Back or by an outside touch also counts as abandoning.
        postCode("")
    }

    fun setState(state: ValidationState, message: String?) {
        this.state = state
        this.message = message
        applyState()
    }

    private fun applyState() {
        // setState may be called before the view exists or after it is gone. The state is kept and
        // drawn later.
        val view = view ?: return
        val validating = state == ValidationState.VALIDATING
        view.findViewById<TextInputLayout>(R.id.twoFACodeField).apply {
            isEnabled = !validating
            // ERROR with a null message falls back to the wrong-code string, and any other state
            // clears the error.
            error = if (state == ValidationState.ERROR) message ?: getString(R.string.two_fa_wrong_code) else null
        }
        view.findViewById<View>(R.id.twoFAValidateButton).isEnabled = !validating
        view.findViewById<View>(R.id.twoFAValidatingText).isVisible = validating
    }

    private fun abandon() {
        postCode("")
        dismiss()
    }

    private fun postCode(code: String) {
        parentFragmentManager.setFragmentResult(RESULT_KEY, bundleOf(CODE_KEY to code))
    }

    companion object {
        const val FRAGMENT_TAG = "TwoFAAlertDialog"
        const val RESULT_KEY = "twoFACodeResult"
        const val CODE_KEY = "twoFACod"
    }
}
