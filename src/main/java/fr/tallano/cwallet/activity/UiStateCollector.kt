package fr.tallano.cwallet.activity

import androidx.appcompat.app.AppCompatActivity
import fr.tallano.cwallet.R
import fr.tallano.cwallet.cwalletsdk.model.Retailer
import fr.tallano.cwallet.cwalletsdk.tools.StorageCurrentRetailer
import fr.tallano.cwallet.extension.showError
import fr.tallano.cwallet.viewmodel.LoadingViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Handles the loading UI state changes of the splash screen.
 * After loading is successful, moves on to the next activity.
 */
internal class UiStateCollector(private val activity: SplashActivity) : FlowCollector<LoadingViewModel.UiState> {

    /**
     * Loading and Idle are ignored; only the terminal states navigate or show an error.
     */
    override suspend fun emit(value: LoadingViewModel.UiState) {
        when (value) {
            is LoadingViewModel.UiState.Loading -> return
            is LoadingViewModel.UiState.LoadingSuccess -> {
                // First check if there's a retailer saved offline
                val currentRetailer = StorageCurrentRetailer.load(activity)
                // A retailer kept offline is matched by id against the freshly loaded list. With
                // no match, the selection is dropped. The stored copy is cleared either way, so it
                // is consulted only once.
                if (currentRetailer != null) {
                    // Map stored retailer to the loaded one
                    val retailer = activity.retailersViewModel.retailerById(currentRetailer.retailerId)
                    if (retailer != null) {
                        activity.retailersViewModel.setCurrentRetailer(retailer)
                    }
                    StorageCurrentRetailer.clear(activity)
                }
                // Runs whether or not a stored retailer existed or matched, so a successful load
                // always leaves the splash screen.
                activity.nextActivity()
            }
            is LoadingViewModel.UiState.Partial -> {
                // Partial success: some steps failed.
                activity.showError(
                    value.failures.firstOrNull()?.message?.takeIf { it.isNotBlank() }
                        ?: value.failures.firstOrNull()?.toString()
                        ?: activity.getString(R.string.error_generic),
                )
            }
            is LoadingViewModel.UiState.Error -> activity.showError(value.error.message)
            is LoadingViewModel.UiState.Idle -> return
        }
    }
}
