package fr.tallano.cwallet.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import fr.tallano.cwallet.R
import fr.tallano.cwallet.cwalletsdk.model.Retailer
import fr.tallano.cwallet.view.offers.pictureUrl

/** One retailer of the selector: its logo and name; a tap picks it */
class RetailerViewHolder(itemView: View, private val onRetailerSelected: (Retailer) -> Unit) : RecyclerView.ViewHolder(itemView) {

    private val logo: ImageView = itemView.findViewById(R.id.retailerLogo)
    private val name: TextView = itemView.findViewById(R.id.retailerName)

    fun bind(retailer: Retailer) {
        name.text = retailer.name
        Glide.with(itemView.context)
            .load(itemView.context.pictureUrl(retailer.pictureURL))
            .into(logo)
        itemView.setOnClickListener { onRetailerSelected(retailer) }
    }
}
