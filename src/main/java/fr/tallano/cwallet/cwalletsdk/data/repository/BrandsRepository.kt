/*
 * Fetches the brands through sdkCall and, only on success, hands the list to the BrandsService
 * singleton before returning it; a failure throws and leaves BrandsService's brands as they were.
 */
package fr.tallano.cwallet.cwalletsdk.data.repository

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import fr.tallano.cwallet.cwalletsdk.CwalletFrSDK
import fr.tallano.cwallet.cwalletsdk.model.Brand
import fr.tallano.cwallet.cwalletsdk.service.offers.BrandsService
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Loads the brands into BrandsService, where the offer rows find them.
 */
@Singleton
class BrandsRepository @Inject constructor(
    @ApplicationContext private val context: Context
) {
    suspend fun getBrands(): List<Brand> {
        val brands = sdkCall { CwalletFrSDK.with(context).findBrands(it) }
        BrandsService.getInstance().setBrands(brands)
        return brands
    }
}
