/*
 * Lists receipt images given as raw byte arrays and highlights at most one of them as selected.
 * Tapping a row sets selectedIndex, whose setter asks RecyclerView to rebind both the old and the
 * new row, and then passes the tapped position to onItemSelected. onBindViewHolder gives each
 * holder its bytes together with a flag that is true when its position equals selectedIndex.
 */
package fr.tallano.cwallet.adapter.refund

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import fr.tallano.cwallet.databinding.ItemReceiptImageBinding
import fr.tallano.cwallet.view.refund.ReceiptImageViewHolder

class ReceiptImagesAdapter(
    private val onItemSelected: (position: Int) -> Unit
) : ListAdapter<ByteArray, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        const val LOG_TAG = "ReceiptImagesAdapter"

        val DIFF_CALLBACK = object :
            DiffUtil.ItemCallback<ByteArray>() {

            override fun areItemsTheSame(
                oldItem: ByteArray,
                newItem: ByteArray
            ): Boolean {
                // Byte arrays carry no id, so two images are the same item only when every byte
                // matches, and identical images cannot be told apart when diffing.
                return oldItem.contentEquals(newItem)
            }

            /**
             * Note that in kotlin, == checking on data classes compares all contents, but in Java,
             * typically you'll implement Object#equals, and use it to compare object contents.
             */
            override fun areContentsTheSame(
                oldItem: ByteArray,
                newItem: ByteArray
            ): Boolean {
                return oldItem.contentEquals(newItem)
            }
        }
    }

    /**
     * Null means no image is selected. Assigning it from outside also refreshes the affected rows,
     * so callers can move the highlight without notifying the adapter themselves.
     */
    var selectedIndex: Int? = null
        set(value) {
            // Example: going from 2 to 5 rebinds rows 2 and 5, setting 5 again rebinds only row 5,
            // and going from 2 to null rebinds row 2. The rebinds run at the next layout pass, by
            // which time field already holds the new value.
            if (field != value) {
                field?.let {
                    notifyItemChanged(it)
                }
                value?.let {
                    notifyItemChanged(it)
                }
            } else {
                value?.let {
                    notifyItemChanged(it)
                }
            }
            field = value
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val inflater = parent.context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater
        val binding: ItemReceiptImageBinding = ItemReceiptImageBinding.inflate(inflater, parent, false)
        val receiptImageViewHolder = ReceiptImageViewHolder(binding)
        // The listener is set once per holder and reads adapterPosition at click time, so it
        // follows the holder when the holder is recycled for other positions. selectedIndex is set
        // before the callback runs, so the callback already sees the new selection.
        receiptImageViewHolder.itemView.setOnClickListener {
            selectedIndex = receiptImageViewHolder.adapterPosition
            onItemSelected(receiptImageViewHolder.adapterPosition)
        }
        return receiptImageViewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val receiptImageViewHolder = holder as ReceiptImageViewHolder
        val item = getItem(position)

        receiptImageViewHolder.bind(item, selectedIndex == position)
    }
}
