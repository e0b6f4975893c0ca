/*
 * Ends the sign-up flow. The welcome button finishes the activity. The resend button asks the SDK
 * to send the validation email again to the current user's email, with the activity's loading
 * indicator shown during the call.
 */
package fr.tallano.cwallet.activity.connection.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import fr.tallano.cwallet.R
import fr.tallano.cwallet.activity.CWalletActivity
import fr.tallano.cwallet.cwalletsdk.CWalletException
import fr.tallano.cwallet.cwalletsdk.CwalletFrSDK
import fr.tallano.cwallet.cwalletsdk.logic.account.listeners.ValidateEmailListener
import fr.tallano.cwallet.extension.showError
import fr.tallano.cwallet.extension.showMessage

/**
 * Confirmation page after sign-up. The account exists and SignUpFragment has set the result, so
 * the button finishes the activity (back does too: sign-up is no longer on the back stack). The
 * validation email can be sent again from here.
 */
class WelcomeFragment : Fragment(R.layout.fragment_welcome) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.welcomeButton).setOnClickListener { requireActivity().finish() }
        view.findViewById<View>(R.id.resendButton).setOnClickListener {
            // The cast requires a CWalletActivity host, which provides userViewModel and the
            // loading indicator; any other host makes it throw.
            val activity = requireActivity() as CWalletActivity
            activity.showLoading()
            // When no user is loaded, the email is null and is passed to the SDK as it is.
            CwalletFrSDK.with(activity).validateMemberEmail(activity.userViewModel.currentUser.value?.email,
                object : ValidateEmailListener {
                    override fun onValidateEmailSucceed() {
                        // Both callbacks hide the loading indicator, so it goes away whether the
                        // request succeeds or fails.
                        activity.hideLoading()
                        activity.showMessage(activity.getString(R.string.signup_email_validation_alert))
                    }

                    override fun onValidateEmailFailed(error: CWalletException?) {
                        activity.hideLoading()
                        activity.showError(error?.message)
                    }
                })
        }
    }
}
