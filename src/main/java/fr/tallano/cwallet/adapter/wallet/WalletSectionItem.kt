package fr.tallano.cwallet.adapter.wallet

/**
 * Rows of the wallet: the clipped offers of the basket.
 */
sealed class WalletSectionItem {
    data class BasketItem(val basketItem: fr.tallano.cwallet.cwalletsdk.model.BasketItem) : WalletSectionItem()
}
