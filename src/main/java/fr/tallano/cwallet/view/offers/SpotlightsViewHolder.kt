/*
 * Fills a horizontal layout with one inflated card per spotlight. Each card shows the spotlight's
 * name and picture and reports a tap on that spotlight to the offers listener.
 */
package fr.tallano.cwallet.view.offers

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import fr.tallano.cwallet.R
import fr.tallano.cwallet.adapter.offers.OffersAdapter
import fr.tallano.cwallet.adapter.offers.OffersSectionItem

/** A horizontal row with one card per spotlight */
class SpotlightsViewHolder(
    itemView: View,
    private val listener: OffersAdapter.OffersAdapterListener
) : RecyclerView.ViewHolder(itemView) {

    private val spotlightsLayout: LinearLayout = itemView.findViewById(R.id.spotlightsLayout)

    internal fun bind(spotlightItem: OffersSectionItem.SpotlightItem) {
        // A recycled holder still holds the previous row's cards, so they are removed before the
        // new ones are added.
        spotlightsLayout.removeAllViews()
        val inflater = LayoutInflater.from(itemView.context)
        for (spotlight in spotlightItem.spotlights) {
            // Inflated against the layout for its params but not attached, since addView()
            // attaches it below.
            val card = inflater.inflate(R.layout.item_spotlight, spotlightsLayout, false)
            card.findViewById<TextView>(R.id.spotlightName).text = spotlight.spotlightName
            // pictureUrl() prepends the server base URL to relative paths and passes null through
            // to Glide unchanged.
            Glide.with(itemView.context)
                .load(itemView.context.pictureUrl(spotlight.pictureURL))
                .centerCrop()
                .into(card.findViewById<ImageView>(R.id.spotlightImage))
            card.setOnClickListener { listener.onSpotlightSelected(spotlight) }
            spotlightsLayout.addView(card)
        }
    }
}
