/*
 * Drives the email step of a sign-up list. The holder wires its views once at construction and
 * then passes user actions to the shared SignUpListener. Each edit of the email field reports the
 * raw text and whether it is valid, and the keyboard's Done action signals the end of editing. Two
 * phrases in the terms text become links to the terms and privacy callbacks. bind puts a stored
 * address back into the field and locks the field when editing is not allowed.
 */
package fr.tallano.cwallet.view.connection

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import fr.tallano.cwallet.R
import fr.tallano.cwallet.adapter.SignUpListener
import fr.tallano.cwallet.extension.isEmailValid
import fr.tallano.cwallet.utils.ClickSpan

class EmailViewHolder(itemView: View, val listener: SignUpListener) :
    RecyclerView.ViewHolder(itemView), TextWatcher, TextView.OnEditorActionListener {

    /**
     * Every view is looked up as nullable, so a layout without one of these ids skips the matching
     * wiring instead of failing.
     */
    val descriptionText: TextView? = itemView.findViewById(R.id.descriptionTextView)
    val emailTextFieldInput: TextInputEditText? =
        itemView.findViewById(R.id.emailTextFieldInput)
    val sponsorshipButton: MaterialButton? = itemView.findViewById(R.id.sponsorshipButton)
    val termsTextView: TextView? = itemView.findViewById(R.id.termsTextView)

    init {
        descriptionText?.isVisible = false
        // The sponsorship button asks for the code.
        sponsorshipButton?.setOnClickListener { onSponsorshipClick(this, it) }

        val termsAndConditions = ContextCompat.getString(itemView.context, R.string.signup_terms_policy)
        val privacyPolicy =
            ContextCompat.getString(itemView.context, R.string.signup_terms_confidentiality)
        val color = ContextCompat.getColor(itemView.context, R.color.corporate)
        termsTextView?.let {
            // Each clickify call gets the terms view, one phrase, the corporate colour and a
            // callback. This one forwards to onTermsAndConditionsClicked, and the next forwards to
            // onPrivacyPolicyClicked.
            ClickSpan.clickify(it, termsAndConditions, color, true, object : ClickSpan.OnClickListener {
                override fun onClick() {
                    listener.onTermsAndConditionsClicked()
                }
            })
            ClickSpan.clickify(
                it,
                privacyPolicy,
                color,
                true,
                object : ClickSpan.OnClickListener {
                    override fun onClick() {
                        listener.onPrivacyPolicyClicked()
                    }
                })
        }

        emailTextFieldInput?.addTextChangedListener(this)
        emailTextFieldInput?.setOnEditorActionListener(this)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // The text is read again from the field rather than from s. On each edit the listener gets
        // the new value first, then its validity.
        val email = emailTextFieldInput?.text.toString()

        listener.onEmailChanged(email)
        listener.onEmailValidityChanged(email.isEmailValid())
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Only the Done action is consumed. Returning false for any other action leaves it to the
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            listener.onEditingEnd()
            return true
        }
        return false
    }

    fun bind(email: String, isEmailEditable: Boolean) {
        // The text watcher is already attached in init, so setText here also fires
        // afterTextChanged, which sends the bound email and its validity to the listener.
        emailTextFieldInput?.setText(email)
        emailTextFieldInput?.isEnabled = isEmailEditable
    }

    companion object {
        private fun onSponsorshipClick(holder: EmailViewHolder, view: View) {
            holder.listener.onRequestSponsorship()
        }
    }
}
