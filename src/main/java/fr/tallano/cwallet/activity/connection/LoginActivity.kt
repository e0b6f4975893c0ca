/*
 * The login button hides the keyboard and hands the view model the email, trimmed and lowercased,
 * and the password as typed. The ui state, collected while the screen is started, drives the
 * loading overlay. Success sets RESULT_OK, which reaches the caller's launchForResult callback,
 * and an error keeps the user on this screen.
 */
package fr.tallano.cwallet.activity.connection

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.textfield.TextInputEditText
import fr.tallano.cwallet.R
import fr.tallano.cwallet.activity.CWalletActivity
import fr.tallano.cwallet.extension.showError
import fr.tallano.cwallet.viewmodel.UserViewModel
import kotlinx.coroutines.launch

/**
 * Email sign-in. Finishes with RESULT_OK once signed in; a refused sign-in shows the server's error.
 */
class LoginActivity : CWalletActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        val emailInput = findViewById<TextInputEditText>(R.id.emailTextFieldInput)
        val passwordInput = findViewById<TextInputEditText>(R.id.passwordTextFieldInput)

        // A Facebook profile whose email already has an account comes here with that email.
        intent.getStringExtra("facebookEmail")?.let { emailInput.setText(it) }

        findViewById<View>(R.id.backButton).setOnClickListener { finish() }
        findViewById<View>(R.id.loginButton).setOnClickListener {
            hideKeyboard()
            // Only the email is normalised; the password is sent exactly as typed.
            userViewModel.login(emailInput.text.toString().trim().lowercase(), passwordInput.text.toString())
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Idle and every other state fall to the else branch, which only takes the overlay
                // down.
                userViewModel.uiState.collect { state ->
                    when (state) {
                        is UserViewModel.UiState.Loading -> showLoading()
                        is UserViewModel.UiState.LoadingSuccess -> {
                            hideLoading()
                            userViewModel.clearUIState()
                            setResult(RESULT_OK)
                            finish()
                        }
                        is UserViewModel.UiState.Error -> {
                            hideLoading()
                            userViewModel.clearUIState()
                            showError(state.error.message)
                        }
                        else -> hideLoading()
                    }
                }
            }
        }
    }
}
