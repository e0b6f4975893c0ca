/*
 * Shows a list of sort orders, passes the chosen one to onSelected and then closes.
 */
package fr.tallano.cwallet.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import fr.tallano.cwallet.R
import fr.tallano.cwallet.viewmodel.OffersViewModel

/** Lets the member pick the order of the offers list */
class SortOrderDialog(private val onSelected: (OffersViewModel.SortOrder) -> Unit) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The labels follow the order of SortOrder's entries
        val labels = arrayOf(
            getString(R.string.sort_order_popularity),
            getString(R.string.sort_order_discount),
            getString(R.string.sort_order_ending_soon)
        )
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.sort_order_title)
            .setItems(labels) { _, which -> onSelected(OffersViewModel.SortOrder.entries[which]) }
            .create()
    }
}
