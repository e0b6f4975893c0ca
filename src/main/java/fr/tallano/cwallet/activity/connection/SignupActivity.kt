/*
 * Hosts the sign-up screens. When the launching intent carries an email extra, it builds a profile
 * from the extras and stores it in userViewModel before the layout is inflated.
 */
package fr.tallano.cwallet.activity.connection

import android.os.Bundle
import fr.tallano.cwallet.R
import fr.tallano.cwallet.activity.CWalletActivity
import fr.tallano.cwallet.cwalletsdk.data.repository.UserRepository

/**
 * Hosts the sign-up graph (sign-up pages, welcome, web pages). SignUpFragment sets the result 4
 * once the account is created.
 */
class SignupActivity : CWalletActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A Facebook sign-up comes with the profile, which SignUpFragment reads when it is created.
        intent.getStringExtra("facebookEmail")?.let { email ->
            userViewModel.setFbProfile(UserRepository.FbProfile(intent.getStringExtra("facebookId") ?: "",
                intent.getStringExtra("facebookToken") ?: "", email))
        }
        setContentView(R.layout.activity_signup)
    }
}
