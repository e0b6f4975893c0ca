/*
 * Holds one basket section header row and shows the header's title as the text of the row's root
 * view, which must therefore be a text view.
 */
package fr.tallano.cwallet.view.refund

import androidx.recyclerview.widget.RecyclerView
import fr.tallano.cwallet.adapter.refund.BasketSectionItem
import fr.tallano.cwallet.databinding.ItemBasketHeaderBinding

class BasketHeaderViewHolder(private val binding: ItemBasketHeaderBinding) : RecyclerView.ViewHolder(binding.root) {

    internal fun bind(header: BasketSectionItem.BasketHeader) {
        binding.root.text = header.title
    }
}
