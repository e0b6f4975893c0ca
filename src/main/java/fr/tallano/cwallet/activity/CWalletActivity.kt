/*
 * Shared base for the app's screens, which inherit its view models and helpers. A screen opened
 * for a result goes through launchForResult, which keeps the caller's callback in pendingResult
 * until the one registered launcher delivers the result. The sign-in gates build on this: they
 * open the connection screen and resume the action afterwards. The loading overlay and keyboard
 * dismissal keep their own state in loadingView and dismissOnTap, which the show, hide and enable
 * calls set and clear.
 */
package fr.tallano.cwallet.activity

import android.content.Intent
import android.graphics.Rect
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint
import fr.tallano.cwallet.R
import fr.tallano.cwallet.activity.account.AccountActivity
import fr.tallano.cwallet.activity.connection.ConnectionActivity
import fr.tallano.cwallet.activity.refund.RefundActivity
import fr.tallano.cwallet.activity.wallet.WalletActivity
import fr.tallano.cwallet.cwalletsdk.internal.authentication.AuthenticationManager
import fr.tallano.cwallet.cwalletsdk.model.Retailer
import fr.tallano.cwallet.viewmodel.RetailersViewModel
import fr.tallano.cwallet.viewmodel.UserViewModel

/**
 * Base of the app's activities: shared view models, sign-in gates, the screens every activity
 * can open, the loading indicator and the keyboard.
 */
@AndroidEntryPoint(AppCompatActivity::class)
open class CWalletActivity : Hilt_CWalletActivity() {

    val retailersViewModel: RetailersViewModel by viewModels()
    val userViewModel: UserViewModel by viewModels()

    /** Receives the result of the activity launched for result last. */
    private var pendingResult: ((ActivityResult) -> Unit)? = null
    /**
     * The launcher is registered once, at construction, as registerForActivityResult requires
     * before the activity starts. The callback is cleared before it runs, so a callback that
     * launches another screen keeps the new callback it installs instead of having it wiped
     * afterwards.
     */
    private val activityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val callback = pendingResult
            pendingResult = null
            callback?.invoke(result)
        }

    private var loadingView: View? = null
    /**
     * False until a screen calls enableDismissOnTap(true); dispatchTouchEvent reads it on every
     * touch.
     */
    private var dismissOnTap = false

    // <editor-fold desc="Sign-in gates">
    private val isSignedIn: Boolean
        get() = AuthenticationManager.with(this).isAuthenticated

    /**
     * Runs the action at once (with null) when the user is signed in; otherwise opens the sign-in
     * and runs it with the sign-in result once the user is signed in.
     */
    fun performActionWhenSignedIn(action: (ActivityResult?) -> Unit) {
        if (isSignedIn) {
            action(null)
        } else {
            // The gate checks again when the sign-in screen returns, so if that screen closes
            // while the user is still signed out, the action is dropped.
            launchConnection(ConnectionActivity.ConnectionContext.SignIn) { result ->
                if (isSignedIn) action(result)
            }
        }
    }

    /** Same gate; a signed-in user gets an OK result. */
    fun performActionWithValidUser(action: (ActivityResult) -> Unit) {
        // Callers always get a non-null result: the sign-in screen's own result after signing in,
        // or a made-up RESULT_OK with no data when the user was already signed in.
        performActionWhenSignedIn { result -> action(result ?: ActivityResult(RESULT_OK, null)) }
    }
    // </editor-fold>

    // <editor-fold desc="Screens">
    fun launchConnection(
        connectionContext: ConnectionActivity.ConnectionContext,
        onResult: (ActivityResult) -> Unit = {}
    ) {
        val intent = Intent(this, ConnectionActivity::class.java)
            .putExtra(ConnectionActivity.EXTRA_CONNECTION_CONTEXT, connectionContext.name)
        launchForResult(intent, onResult)
    }

    fun launchAccount(destination: AccountActivity.Destination? = null, onResult: (ActivityResult) -> Unit = {}) {
        // The account is the signed-in member's: sign in first when needed
        performActionWhenSignedIn {
            val intent = Intent(this, AccountActivity::class.java)
            // The destination travels as its ordinal, so AccountActivity must read it back against
            // the same enum order. With no destination, the extra is left out.
            destination?.let { intent.putExtra(AccountActivity.INTENT_DESTINATION, it.ordinal) }
            launchForResult(intent, onResult)
        }
    }

    /** Opens the wallet, or runs prepare instead: the caller then opens the wallet when ready. */
    fun launchWallet(prepare: (() -> Unit)? = null) {
        // When prepare is given, no activity is started here.
        if (prepare != null) {
            prepare()
        } else {
            startActivity(Intent(this, WalletActivity::class.java))
        }
    }

    fun launchRefund(onResult: (ActivityResult) -> Unit = {}) {
        launchForResult(Intent(this, RefundActivity::class.java), onResult)
    }

    private fun launchForResult(intent: Intent, onResult: (ActivityResult) -> Unit) {
        // There is only one callback slot: launching again before the previous result arrives
        // replaces the earlier callback, which then never runs.
        pendingResult = onResult
        activityResultLauncher.launch(intent)
    }

    /**
     * Lets the user pick one of the retailers that have challenges; the pick becomes the current
     * retailer, then onSelected runs.
     */
    fun showSelectChallengesRetailerDialog(onSelected: (Retailer) -> Unit) {
        // The dialog's item index points into this same filtered list, so names and retailers line
        // up. An empty list gives a dialog with no items and only the cancel button.
        val retailers = retailersViewModel.retailers.value.filter { it.isChallengesAvailable }
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.select_challenges_retailer_title)
            .setItems(retailers.map { it.name }.toTypedArray()) { _, which ->
                val retailer = retailers[which]
                retailersViewModel.setCurrentRetailer(retailer)
                onSelected(retailer)
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
    // </editor-fold>

    // <editor-fold desc="Loading">
    /** Covers the content with a progress indicator that blocks touches. */
    fun showLoading() {
        // A second call while the overlay is up adds nothing, so one hideLoading removes it
        // however many times showLoading was called.
        if (loadingView != null) return
        val progressBar = ProgressBar(this)
        loadingView = FrameLayout(this).apply {
            setBackgroundColor(ContextCompat.getColor(context, R.color.loading_overlay))
            // Because it is clickable and focusable, the overlay takes the touches and focus that
            // would otherwise reach the views below.
            isClickable = true
            isFocusable = true
            addView(progressBar, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
        // The overlay is added last to the content frame at full size, so it draws above the
        // activity's layout.
        findViewById<ViewGroup>(android.R.id.content).addView(loadingView, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun hideLoading() {
        // Removes the overlay from whatever parent holds it; when no overlay is shown, the call
        // only leaves the field null.
        loadingView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        loadingView = null
    }
    // </editor-fold>

    // <editor-fold desc="Keyboard">
    /** When enabled, a tap outside the focused text field hides the keyboard. */
    fun enableDismissOnTap(enable: Boolean) {
        dismissOnTap = enable
    }

    fun hideKeyboard() {
        // The window token comes from the focused view, or from the window's root view when
        // nothing has focus. Clearing focus afterwards takes the cursor out of the field.
        val view = currentFocus ?: window.decorView
        getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(view.windowToken, 0)
        currentFocus?.clearFocus()
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val focused = currentFocus
        // Only the first touch-down is checked, so a drag that starts inside the field does not
        // hide the keyboard.
        if (dismissOnTap && event.action == MotionEvent.ACTION_DOWN && focused is EditText) {
            val bounds = Rect()
            focused.getGlobalVisibleRect(bounds)
            // Raw coordinates are screen positions, which match the global rectangle. With the
            // field at (0,100)-(1080,250), a tap at (500,400) falls outside and hides the
            // keyboard; a tap at (500,200) does not.
            if (!bounds.contains(event.rawX.toInt(), event.rawY.toInt())) {
                hideKeyboard()
            }
        }
        // The touch is still dispatched as usual, so the tapped view reacts after the keyboard is
        // hidden.
        return super.dispatchTouchEvent(event)
    }
    // </editor-fold>
}
