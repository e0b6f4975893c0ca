/*
 * Shows a list of retailers as item_retailer rows, one per list entry. Every holder is created
 * with the same selection callback so that it can hand a tapped Retailer back to the caller. The
 * list is read as given, and no update calls are made here.
 */
package fr.tallano.cwallet.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import fr.tallano.cwallet.R
import fr.tallano.cwallet.cwalletsdk.model.Retailer

class SelectRetailerAdapter(val retailers: List<Retailer>, val onRetailerSelected: (Retailer) -> Unit) : RecyclerView.Adapter<RetailerViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RetailerViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val itemView = inflater.inflate(R.layout.item_retailer, parent, false)
        return RetailerViewHolder(itemView, onRetailerSelected)
    }

    override fun getItemCount(): Int {
        return retailers.size
    }

    override fun onBindViewHolder(holder: RetailerViewHolder, position: Int) {
        holder.bind(retailers[position])
    }
}
