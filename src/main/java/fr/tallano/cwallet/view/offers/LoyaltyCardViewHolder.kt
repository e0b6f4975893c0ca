/*
 * Shows the add-loyalty-card row of the offers list. The button forwards taps to the adapter
 * listener. Binding only records the item, since nothing on screen depends on it.
 */
package fr.tallano.cwallet.view.offers

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import fr.tallano.cwallet.R
import fr.tallano.cwallet.adapter.offers.OffersAdapter
import fr.tallano.cwallet.adapter.offers.OffersSectionItem

class LoyaltyCardViewHolder(
    private val view: View,
    private val listener: OffersAdapter.OffersAdapterListener
) : RecyclerView.ViewHolder(view) {

    private var loyaltyCardItem: OffersSectionItem.LoyaltyCardItem? = null

    /**
     * The listener is wired once, at creation, because the request carries no item data and so
     * survives recycling.
     */
    init {
        itemView.findViewById<MaterialButton>(R.id.addCardButton)
            .setOnClickListener { listener.onAddLoyaltyCardRequest() }
    }

    internal fun bind(loyaltyCardItem: OffersSectionItem.LoyaltyCardItem) {
        this.loyaltyCardItem = loyaltyCardItem
    }
}
