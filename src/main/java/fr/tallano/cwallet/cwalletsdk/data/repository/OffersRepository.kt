/*
 * Holds the last loaded retailer offers in two StateFlows: the whole RetailerOffers, and its
 * offers list, which can be edited on its own. getOffers fills both after a successful load,
 * getOffer and getInterstitial fetch without storing, and updateOffers patches one entry in place.
 */
package fr.tallano.cwallet.cwalletsdk.data.repository

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import fr.tallano.cwallet.cwalletsdk.CwalletFrSDK
import fr.tallano.cwallet.cwalletsdk.model.Interstitial
import fr.tallano.cwallet.cwalletsdk.model.Offer
import fr.tallano.cwallet.cwalletsdk.model.RetailerOffers
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * The offers of the retailer loaded last. offers follows updateOffers, so a changed offer shows
 * wherever the list is observed.
 */
@Singleton
class OffersRepository @Inject constructor(
    @ApplicationContext private val context: Context
) {
    private val _retailerOffers = MutableStateFlow<RetailerOffers?>(null)
    /** Categories, spotlights and covers of the retailer loaded last. */
    val retailerOffers: StateFlow<RetailerOffers?> = _retailerOffers.asStateFlow()

    private val _offers = MutableStateFlow<List<Offer>>(listOf())
    val offers: StateFlow<List<Offer>> = _offers.asStateFlow()

    /** Loads the retailer's offers; keep = false leaves the flows as they are (another retailer's). */
    suspend fun getOffers(retailerId: String, keep: Boolean = true): RetailerOffers {
        val retailerOffers = sdkCall { CwalletFrSDK.with(context).findOffers(retailerId, it) }
        // Both flows are set together, so retailerOffers and offers describe the same retailer
        // until updateOffers changes an entry in offers alone.
        if (keep) {
            _retailerOffers.value = retailerOffers
            _offers.value = retailerOffers.offers
        }
        return retailerOffers
    }

    suspend fun getOffer(retailerId: String, offerId: String): Offer =
        sdkCall { CwalletFrSDK.with(context).findOffer(retailerId, offerId, it) }

    /** Replaces the offer with the same id in offers. */
    fun updateOffers(offer: Offer) {
        // Matches on offerId and keeps the order, and an offer whose id is absent adds nothing:
        // [o1, o2] with a new o2 gives [o1, new o2], while an o3 leaves the list unchanged.
        _offers.update { offers -> offers.map { if (it.offerId == offer.offerId) offer else it } }
    }

    suspend fun getInterstitial(retailerId: String): Interstitial? =
        sdkCall { CwalletFrSDK.with(context).findInterstitial(retailerId, it) }
}
