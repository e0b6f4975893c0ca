/*
 * Binds one receipt photo held as raw bytes, loading it through Glide with rounded corners.
 */
package fr.tallano.cwallet.view.refund

import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import fr.tallano.cwallet.databinding.ItemReceiptImageBinding
import fr.tallano.cwallet.utils.MetricsHelper

class ReceiptImageViewHolder(private val binding: ItemReceiptImageBinding) : RecyclerView.ViewHolder(binding.root) {

    private lateinit var image: ByteArray

    internal fun bind(image: ByteArray, isSelected: Boolean) {

        this.image = image
        // The selected image gets a 3 dp stroke converted to pixels; others get none.
        binding.image.strokeWidth = if (isSelected) MetricsHelper.dpToPx(3f, itemView.context).toFloat() else 0f

        Glide.with(itemView.context).load(image).transform(RoundedCorners(3)).into(binding.image)
    }
}
