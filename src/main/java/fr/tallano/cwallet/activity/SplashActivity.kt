/*
 * Starts the data load once, then follows its ui state whenever the screen is at least started,
 * handing each state to a UiStateCollector bound to this activity. Moving on goes through
 * nextActivity, which opens home and finishes the splash so that back does not return to it.
 */
package fr.tallano.cwallet.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import fr.tallano.cwallet.R
import fr.tallano.cwallet.activity.home.MainActivity
import fr.tallano.cwallet.viewmodel.LoadingViewModel
import kotlinx.coroutines.launch

/**
 * Launch screen: loads the data the app needs, then opens the home screen.
 */
class SplashActivity : CWalletActivity() {

    private val loadingViewModel: LoadingViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // The load runs once; a recreated activity follows the same one
        if (savedInstanceState == null) {
            loadingViewModel.fetchData()
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                loadingViewModel.uiState.collect(UiStateCollector(this@SplashActivity))
            }
        }
    }

    /**
     * Internal, so code outside this class in the same module can trigger the move to home.
     */
    internal fun nextActivity() {
        // A link that started the app goes on to home
        startActivity(Intent(this, MainActivity::class.java).setData(intent.data))
        finish()
    }
}
