/*
 * Keeps the basket in a StateFlow that mirrors the last successful server answer, patched locally
 * after each add or remove. Every method suspends on sdkCall, so a failure throws its
 * CWalletException and leaves basket untouched.
 */
package fr.tallano.cwallet.cwalletsdk.data.repository

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import fr.tallano.cwallet.cwalletsdk.CwalletFrSDK
import fr.tallano.cwallet.cwalletsdk.model.BasketItem
import fr.tallano.cwallet.cwalletsdk.model.Offer
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The member's basket for the retailer loaded last: the clipped offers, sent or not yet sent for
 * refund.
 */
@Singleton
class BasketRepository @Inject constructor(
    @ApplicationContext private val context: Context
) {
    private val _basket = MutableStateFlow<List<BasketItem>>(listOf())
    val basket: StateFlow<List<BasketItem>> = _basket.asStateFlow()

    suspend fun getBasket(retailerId: String): List<BasketItem> {
        val basket = sdkCall { CwalletFrSDK.with(context).findBasket(retailerId, it) }
        _basket.value = basket
        return basket
    }

    suspend fun addToBasket(retailerId: String, offer: Offer, bonusDisplayed: Boolean = false): BasketItem {
        val item = sdkCall { CwalletFrSDK.with(context).addToBasket(retailerId, offer.offerId, bonusDisplayed, it) }
        // Drops any item with the same id before appending, so the answer replaces it rather than
        // duplicating it: with [a, b] and an answer b2 carrying b's id, basket becomes [a, b2],
        // with b2 last.
        _basket.value = _basket.value.filter { it.id != item.id } + item
        return item
    }

    suspend fun removeFromBasket(basketItem: BasketItem) {
        sdkCall<Void?> { CwalletFrSDK.with(context).removeFromBasket(basketItem.id, it) }
        _basket.value = _basket.value.filter { it.id != basketItem.id }
    }

    /** Sends the receipt pictures; the server marks the retailer's basket as sent for refund. */
    suspend fun sendReceipts(retailerId: String, base64Images: List<String>) {
        sdkCall<Void?> { CwalletFrSDK.with(context).sendReceipts(retailerId, base64Images, it) }
        // Reloads the basket rather than editing it, so the flow shows the state the server now
        // reports; a failed reload throws even though the receipts were sent.
        getBasket(retailerId)
    }
}
