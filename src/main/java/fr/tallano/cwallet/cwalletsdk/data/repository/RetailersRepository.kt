/*
 * Mirrors the retailers and the current retailer in StateFlows, seeded from RetailersHelper when
 * the repository is built, and stores the current retailer's id in private shared preferences.
 * setCurrentRetailer writes all three places. getRetailers reloads the list and, when
 * RetailersHelper has no current retailer, restores the one whose id was stored.
 */
package fr.tallano.cwallet.cwalletsdk.data.repository

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import fr.tallano.cwallet.cwalletsdk.CwalletFrSDK
import fr.tallano.cwallet.cwalletsdk.data.utils.RetailersHelper
import fr.tallano.cwallet.cwalletsdk.model.Retailer
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The retailers, kept in retailers and in RetailersHelper once loaded, and the one the member
 * shops at, kept in currentRetailer and RetailersHelper; its id is stored, and the retailers' load
 * makes it current again after a restart. (StorageCurrentRetailer holds an older version's retailer,
 * which the start migrates.)
 */
@Singleton
class RetailersRepository @Inject constructor(
    @ApplicationContext private val context: Context
) {
    private val _retailers = MutableStateFlow<List<Retailer>>(RetailersHelper.getRetailers())
    val retailers: StateFlow<List<Retailer>> = _retailers.asStateFlow()

    private val _currentRetailer = MutableStateFlow<Retailer?>(RetailersHelper.getCurrentRetailer())
    val currentRetailer: StateFlow<Retailer?> = _currentRetailer.asStateFlow()

    private val preferences = context.getSharedPreferences("cwallet_sdk_retailers", Context.MODE_PRIVATE)

    fun setCurrentRetailer(retailer: Retailer) {
        RetailersHelper.setCurrentRetailer(retailer)
        // apply writes the preference in the background. Only the id is stored, so the retailer
        // object is found again in the next loaded list.
        preferences.edit().putString(CURRENT_RETAILER_ID, retailer.retailerId).apply()
        _currentRetailer.value = retailer
    }

    suspend fun getRetailers(): List<Retailer> {
        val retailers = sdkCall { CwalletFrSDK.with(context).findRetailers(it) }
        RetailersHelper.setRetailers(retailers)
        _retailers.value = retailers
        // Restores only when nothing is current yet; no stored id, or a stored id missing from the
        // new list, leaves the current retailer null.
        if (RetailersHelper.getCurrentRetailer() == null) {
            val storedId = preferences.getString(CURRENT_RETAILER_ID, null)
            retailers.firstOrNull { it.retailerId == storedId }?.let { setCurrentRetailer(it) }
        }
        return retailers
    }

    companion object {
        private const val CURRENT_RETAILER_ID = "current_retailer_id"
    }
}
