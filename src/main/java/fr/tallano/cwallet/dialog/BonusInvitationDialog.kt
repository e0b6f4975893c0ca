/*
 * Shows an alert asking whether to take up an offer's bonus, with the amount formatted by
 * currencyString in the message. Accept runs the onAccept callback, and Later only closes the
 * dialog.
 */
package fr.tallano.cwallet.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import fr.tallano.cwallet.R
import fr.tallano.cwallet.cwalletsdk.model.Offer
import fr.tallano.cwallet.extension.currencyString

/** Invites the member to earn the bonus of the offer just clipped */
class BonusInvitationDialog(private val offer: Offer, private val onAccept: () -> Unit) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The video bonus comes first, as it is the one opened (it announced the quiz's amount)
        val amount = offer.video?.amount ?: offer.quiz?.amount ?: 0.0
        // With neither a video nor a quiz bonus, the amount falls back to 0.0, so the message
        // still formats.
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.bonus_invitation_title)
            .setMessage(getString(R.string.bonus_invitation_message, amount.currencyString()))
            .setPositiveButton(R.string.bonus_invitation_accept) { _, _ -> onAccept() }
            .setNegativeButton(R.string.later, null)
            .create()
    }
}
