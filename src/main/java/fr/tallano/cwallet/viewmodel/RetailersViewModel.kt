/*
 * Passes the repository's retailer flows through unchanged and forwards the choice of current
 * retailer to it, so every model reading currentRetailer sees the change.
 */
package fr.tallano.cwallet.viewmodel

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import fr.tallano.cwallet.cwalletsdk.data.repository.RetailersRepository
import fr.tallano.cwallet.cwalletsdk.model.Retailer
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow

/**
 * The retailers and the one the member shops at, shared by an activity and its fragments.
 */
@HiltViewModel
class RetailersViewModel @Inject constructor(
    private val retailersRepository: RetailersRepository
) : ViewModel() {

    val retailers: StateFlow<List<Retailer>> = retailersRepository.retailers
    val currentRetailer: StateFlow<Retailer?> = retailersRepository.currentRetailer

    /**
     * Searches the list as loaded now; gives null when the id is unknown or the list is still
     * empty.
     */
    fun retailerById(id: String): Retailer? = retailers.value.firstOrNull { it.retailerId == id }

    fun setCurrentRetailer(retailer: Retailer) {
        retailersRepository.setCurrentRetailer(retailer)
    }
}
