package fr.tallano.cwallet.adapter.wallet

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import fr.tallano.cwallet.databinding.ItemWalletBasketBinding
import fr.tallano.cwallet.view.wallet.WalletBasketViewHolder

/**
 * Lists the basket items of the wallet. Row taps and remove actions go to the listener.
 */
class WalletAdapter(private val listener: WalletListener) :
    ListAdapter<WalletSectionItem, WalletBasketViewHolder>(DIFF_CALLBACK) {

    interface WalletListener {
        fun onOfferSelected(basketItem: WalletSectionItem.BasketItem)
        fun onUnclipOfferRequested(basketItem: WalletSectionItem.BasketItem)
    }

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<WalletSectionItem>() {
            override fun areItemsTheSame(oldItem: WalletSectionItem, newItem: WalletSectionItem): Boolean =
                (oldItem as WalletSectionItem.BasketItem).basketItem.id == (newItem as WalletSectionItem.BasketItem).basketItem.id

            override fun areContentsTheSame(oldItem: WalletSectionItem, newItem: WalletSectionItem): Boolean =
                oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WalletBasketViewHolder =
        WalletBasketViewHolder(ItemWalletBasketBinding.inflate(LayoutInflater.from(parent.context), parent, false), listener)

    override fun onBindViewHolder(holder: WalletBasketViewHolder, position: Int) {
        holder.bind(getItem(position) as WalletSectionItem.BasketItem)
    }
}
