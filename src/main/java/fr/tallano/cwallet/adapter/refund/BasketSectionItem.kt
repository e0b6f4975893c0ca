package fr.tallano.cwallet.adapter.refund

import fr.tallano.cwallet.cwalletsdk.model.BasketItem

/**
 * Rows of the refund basket: a section header, or a basket item under it.
 */
sealed class BasketSectionItem {
    data class BasketHeader(val title: String?) : BasketSectionItem()
    data class Item(val basketItem: BasketItem, val isVerified: Boolean) : BasketSectionItem()
}
