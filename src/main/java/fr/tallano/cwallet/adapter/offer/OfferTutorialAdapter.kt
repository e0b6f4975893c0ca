package fr.tallano.cwallet.adapter.offer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import fr.tallano.cwallet.R

/**
 * The steps of the "how does it work" carousel: one picture and one text per step, both lists in
 * the same order.
 */
class OfferTutorialAdapter(private val texts: List<Int>, private val images: List<Int>) :
    RecyclerView.Adapter<OfferTutorialAdapter.StepViewHolder>() {

    class StepViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.tutorialImage)
        val text: TextView = itemView.findViewById(R.id.tutorialText)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StepViewHolder =
        StepViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_offer_tutorial, parent, false))

    override fun getItemCount(): Int = texts.size

    override fun onBindViewHolder(holder: StepViewHolder, position: Int) {
        holder.image.setImageResource(images[position])
        holder.text.setText(texts[position])
    }
}
