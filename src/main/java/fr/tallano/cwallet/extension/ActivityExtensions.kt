/*
 * Shows an activity's alert dialogs: errors and messages with one OK button, and decisions with
 * two buttons. None of them can be dismissed by Back or an outside touch, so the callbacks run
 * only from a button.
 */
package fr.tallano.cwallet.extension

import android.app.Activity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import fr.tallano.cwallet.R

/**
 * Shows an error message (the generic one when there is none); completion runs on OK.
 */
fun Activity.showError(message: String?, completion: (() -> Unit)? = null) {
    // A null, empty or blank message such as "  " is replaced by the generic error string.
    showMessage(message?.takeIf { it.isNotBlank() } ?: getString(R.string.error_generic), completion)
}

/**
 * Shows a message; completion runs on OK.
 */
fun Activity.showMessage(message: String, completion: (() -> Unit)? = null) {
    MaterialAlertDialogBuilder(this)
        .setMessage(message)
        .setCancelable(false)
        .setPositiveButton(R.string.ok) { _, _ -> completion?.invoke() }
        .show()
}

/**
 * Asks the user to decide; decisionHandler gets true for the positive button, false for the
 * negative one.
 */
fun Activity.showDecisionMessage(
    message: String,
    positiveButton: String,
    negativeButton: String,
    decisionHandler: (Boolean) -> Unit,
    title: String? = null
) {
    // With a null title, the dialog shows no title, only the message and the two buttons.
    MaterialAlertDialogBuilder(this)
        .setTitle(title)
        .setMessage(message)
        .setCancelable(false)
        .setPositiveButton(positiveButton) { _, _ -> decisionHandler(true) }
        .setNegativeButton(negativeButton) { _, _ -> decisionHandler(false) }
        .show()
}

/**
 * The height of the screen the app can use, in pixels.
 */
fun Activity.getUsableScreenHeight(): Int = resources.displayMetrics.heightPixels
