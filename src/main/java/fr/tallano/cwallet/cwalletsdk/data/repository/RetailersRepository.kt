package fr.tallano.cwallet.cwalletsdk.data.repository

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import fr.tallano.cwallet.cwalletsdk.CwalletFrSDK
import fr.tallano.cwallet.cwalletsdk.data.utils.RetailersHelper
import fr.tallano.cwallet.cwalletsdk.model.Retailer
import fr.tallano.cwallet.cwalletsdk.tools.StorageCurrentRetailer
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The retailers, kept in retailers and in RetailersHelper once loaded, and the one the member
 * shops at, kept in currentRetailer, in RetailersHelper and with StorageCurrentRetailer.
 */
@Singleton
class RetailersRepository @Inject constructor(
    @ApplicationContext private val context: Context
) {
    private val _retailers = MutableStateFlow<List<Retailer>>(RetailersHelper.getRetailers())
    val retailers: StateFlow<List<Retailer>> = _retailers.asStateFlow()

    private val _currentRetailer = MutableStateFlow<Retailer?>(RetailersHelper.getCurrentRetailer())
    val currentRetailer: StateFlow<Retailer?> = _currentRetailer.asStateFlow()

    fun setCurrentRetailer(retailer: Retailer) {
        RetailersHelper.setCurrentRetailer(retailer)
        StorageCurrentRetailer.save(context, retailer)
        _currentRetailer.value = retailer
    }

    suspend fun getRetailers(): List<Retailer> {
        val retailers = sdkCall { CwalletFrSDK.with(context).findRetailers(it) }
        RetailersHelper.setRetailers(retailers)
        _retailers.value = retailers
        return retailers
    }
}
