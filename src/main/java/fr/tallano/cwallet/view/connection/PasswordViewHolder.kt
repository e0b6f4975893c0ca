/*
 * Binds the password field of the sign-up list. After every edit it checks four character rules,
 * colours each rule's label, and reports the text and then its overall validity to the
 * SignUpListener. Pressing the keyboard's Done action reports the end of editing. bind() goes
 * through setText, so the same checks run for a restored value.
 */
package fr.tallano.cwallet.view.connection

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import fr.tallano.cwallet.R
import fr.tallano.cwallet.adapter.SignUpListener

/**
 * Sign-up row for the password. Each rule is shown in the corporate colour once the password meets
 * it; the password is valid when it meets them all.
 */
class PasswordViewHolder(itemView: View, val listener: SignUpListener) :
    RecyclerView.ViewHolder(itemView), TextWatcher, TextView.OnEditorActionListener {

    val passwordTextFieldInput: TextInputEditText? = itemView.findViewById(R.id.passwordTextFieldInput)
    /**
     * Each rule pairs its label with a test on the whole password. A symbol is any character that
     * is neither letter, digit nor whitespace, so "é" counts as a letter and a space meets no
     * rule.
     */
    private val rules: List<Pair<TextView?, (String) -> Boolean>> = listOf(
        itemView.findViewById<TextView>(R.id.lowerCaseText) to { password -> password.any { it.isLowerCase() } },
        itemView.findViewById<TextView>(R.id.upperCaseText) to { password -> password.any { it.isUpperCase() } },
        itemView.findViewById<TextView>(R.id.numberText) to { password -> password.any { it.isDigit() } },
        itemView.findViewById<TextView>(R.id.symbolText) to { password -> password.any { !it.isLetterOrDigit() && !it.isWhitespace() } }
    )

    init {
        passwordTextFieldInput?.addTextChangedListener(this)
        passwordTextFieldInput?.setOnEditorActionListener(this)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val password = passwordTextFieldInput?.text.toString()
        var isValid = true
        for ((ruleView, rule) in rules) {
            // Every rule is tested and coloured before validity is combined, so no label is
            // skipped. "abC1" meets lower, upper and digit but not symbol, so isValid ends false.
            val isMet = rule(password)
            ruleView?.setTextColor(ContextCompat.getColor(itemView.context, if (isMet) R.color.corporate else R.color.text_secondary))
            isValid = isValid && isMet
        }

        listener.onPasswordChanged(password)
        listener.onPasswordValidityChanged(isValid)
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            listener.onEditingEnd()
            // Consumes Done; any other action returns false so the field's default handling runs.
            return true
        }
        return false
    }

    fun bind(password: String) {
        // setText fires afterTextChanged, so the rules and the validity follow the bound value.
        passwordTextFieldInput?.setText(password)
    }
}
