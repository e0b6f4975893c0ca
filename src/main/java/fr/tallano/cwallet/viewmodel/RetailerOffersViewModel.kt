/*
 * Reads the repository's shared offers list and loads it on the IO dispatcher only when it is
 * empty. It filters that list synchronously for the search and product-code screens. The filters
 * read offers.value at call time, so their results reflect whatever list is loaded then.
 */
package fr.tallano.cwallet.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import fr.tallano.cwallet.cwalletsdk.CWalletException
import fr.tallano.cwallet.cwalletsdk.data.repository.OffersRepository
import fr.tallano.cwallet.cwalletsdk.data.utils.RetailersHelper
import fr.tallano.cwallet.cwalletsdk.model.Offer
import fr.tallano.cwallet.cwalletsdk.service.offers.BrandsService
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The current retailer's offers, searched by text (search screen) or by product code (check
 * screen).
 */
@HiltViewModel
class RetailerOffersViewModel @Inject constructor(
    private val offersRepository: OffersRepository
) : ViewModel() {

    val offers: StateFlow<List<Offer>> = offersRepository.offers

    /** Loads the current retailer's offers when none are loaded yet. */
    fun fetchOffersIfNeeded() {
        // Nothing is loaded without a current retailer, or when any offers are already loaded,
        // whatever retailer they belong to.
        val retailerId = RetailersHelper.getCurrentRetailer()?.retailerId ?: return
        if (offers.value.isNotEmpty()) return
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { offersRepository.getOffers(retailerId) }
            } catch (e: CWalletException) {
                // A failure is only logged; offers stays empty, so a later call tries again.
                Log.e("RetailerOffersViewModel", "Offers not loaded: ${e.message}")
            }
        }
    }

    /** The offers whose title or brand name contain the query; none for a blank query. */
    fun search(query: String): List<Offer> {
        if (query.isBlank()) return listOf()
        // Blankness is checked before trimming, so "  " yields nothing, and " milk " matches the
        // title "Milk chocolate". An offer whose brand is not found matches by title only.
        return offers.value.filter { offer ->
            offer.title.contains(query.trim(), ignoreCase = true) ||
                    BrandsService.getInstance().getBrand(offer.brandId)?.name?.contains(query.trim(), ignoreCase = true) == true
        }
    }

    /** The retailer's offers, or only the given one, that cover the product code. */
    fun offersWithProductCode(code: String, offer: Offer?): List<Offer> =
        (offer?.let { listOf(it) } ?: offers.value).filter { code in it.productCodes }
}
