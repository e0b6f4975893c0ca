package fr.tallano.cwallet.activity.connection.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import fr.tallano.cwallet.R

/**
 * Confirmation page after sign-up. The account exists and SignUpFragment has set the result, so
 * the button finishes the activity (back does too: sign-up is no longer on the back stack).
 */
class WelcomeFragment : Fragment(R.layout.fragment_welcome) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.welcomeButton).setOnClickListener { requireActivity().finish() }
    }
}
