/*
 * Builds a Material alert around the dialog_sponsorship layout, whose text field holds the code.
 */
package fr.tallano.cwallet.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import fr.tallano.cwallet.R

/**
 * Asks for a sponsoring code. OK posts it as "sponsorship_result" {"code"} to the parent fragment
 * manager.
 */
class SponsorshipDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflated with no parent because the alert dialog supplies the container through setView.
        val view = layoutInflater.inflate(R.layout.dialog_sponsorship, null)
        val codeInput = view.findViewById<EditText>(R.id.sponsorshipCodeInput)
        // The code is trimmed but may be empty. Cancel and dismissal post nothing, so the listener
        // hears only OK.
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.sponsorship_dialog_title)
            .setView(view)
            .setPositiveButton(R.string.ok) { _, _ ->
                parentFragmentManager.setFragmentResult("sponsorship_result", bundleOf("code" to codeInput.text.toString().trim()))
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }
}
