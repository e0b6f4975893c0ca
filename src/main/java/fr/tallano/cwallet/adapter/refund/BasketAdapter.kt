/*
 * Shows a refund basket as one flat RecyclerView list that mixes header rows and item rows from
 * BasketSectionItem, and lets StickyHeaderLayoutManager pin the headers. getItemViewType maps each
 * element to the ordinal of a ViewType value. onCreateViewHolder inflates the binding that matches
 * that number, and onBindViewHolder casts both the holder and the element back by the same number
 * before binding. isStickyHeader reuses the same mapping so the layout manager knows which
 * positions to pin. List updates go through ListAdapter's submitList, and DIFF_CALLBACK decides
 * which rows are kept, moved or rebound.
 */
package fr.tallano.cwallet.adapter.refund

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import fr.tallano.cwallet.databinding.ItemBasketBinding
import fr.tallano.cwallet.databinding.ItemBasketHeaderBinding
import fr.tallano.cwallet.utils.StickyHeaderLayoutManager
import fr.tallano.cwallet.view.refund.BasketHeaderViewHolder
import fr.tallano.cwallet.view.refund.BasketViewHolder

class BasketAdapter :
    ListAdapter<BasketSectionItem, RecyclerView.ViewHolder>(DIFF_CALLBACK),
    StickyHeaderLayoutManager.StickyHeaderAdapter {

    /**
     * The ordinals of these constants are the view type numbers, so reordering them changes which
     * number stands for a header everywhere in this adapter.
     */
    enum class ViewType {
        BasketHeader,
        BasketItem
    }

    companion object {
        const val LOG_TAG = "BasketAdapater"

        val DIFF_CALLBACK = object :
            DiffUtil.ItemCallback<BasketSectionItem>() {

            override fun areItemsTheSame(
                oldItem: BasketSectionItem,
                newItem: BasketSectionItem
            ): Boolean {
                // Rows of different kinds are never the same item. Rows of the same kind are
                // matched with ==, so whatever the element's equals compares also decides whether
                // a row keeps its identity or is removed and inserted again.
                if (oldItem is BasketSectionItem.BasketHeader && newItem is BasketSectionItem.BasketHeader) {
                    return oldItem == newItem
                } else if (oldItem is BasketSectionItem.Item && newItem is BasketSectionItem.Item) {
                    return oldItem == newItem
                }

                return false
            }

            /**
             * Note that in kotlin, == checking on data classes compares all contents, but in Java,
             * typically you'll implement Object#equals, and use it to compare object contents.
             */

            override fun areContentsTheSame(
                oldItem: BasketSectionItem,
                newItem: BasketSectionItem
            ): Boolean {
                // This is only reached for rows already judged the same. A header is unchanged
                // when both titles are the same object reference. An item is unchanged when its
                // basketItem id and isVerified flag match, so flipping isVerified rebinds that
                // row.
                return if (oldItem is BasketSectionItem.BasketHeader && newItem is BasketSectionItem.BasketHeader) {
                    oldItem.title === newItem.title
                } else if (oldItem is BasketSectionItem.Item && newItem is BasketSectionItem.Item) {
                    return oldItem.basketItem.id == newItem.basketItem.id &&
                            oldItem.isVerified == newItem.isVerified
                } else {
                    false
                }
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val inflater = parent.context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater

        // Any view type other than the header ordinal falls through to the item layout, so only
        // BasketHeader gets its own binding.
        return when (viewType) {
            ViewType.BasketHeader.ordinal -> {
                val binding: ItemBasketHeaderBinding =
                    ItemBasketHeaderBinding.inflate(inflater, parent, false)
                BasketHeaderViewHolder(binding)

            }

            else -> {
                val binding: ItemBasketBinding =
                    ItemBasketBinding.inflate(inflater, parent, false)
                BasketViewHolder(binding)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        val baseItem = getItem(position)
        // The when covers both BasketSectionItem kinds without an else, so adding a new kind needs
        // a branch here and in onBindViewHolder.
        return when (baseItem) {
            is BasketSectionItem.BasketHeader -> ViewType.BasketHeader.ordinal
            is BasketSectionItem.Item -> ViewType.BasketItem.ordinal
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The type is recomputed from the element at position, not read from the holder. The casts
        // below hold because the holder was created for the same element kind.
        val viewType = getItemViewType(position)

        if (viewType == ViewType.BasketHeader.ordinal) {
            val basketHeaderViewHolder = holder as BasketHeaderViewHolder
            val header = getItem(position) as BasketSectionItem.BasketHeader
            basketHeaderViewHolder.bind(header)
        } else if (viewType == ViewType.BasketItem.ordinal) {
            val basketViewHolder = holder as BasketViewHolder
            val item = getItem(position) as BasketSectionItem.Item
            basketViewHolder.bind(item)
        }
    }

    /**
     * StickyHeaderLayoutManager calls this, and every header row, and only a header row, is
     * reported as sticky.
     */
    override fun isStickyHeader(position: Int): Boolean {
        return getItemViewType(position) == ViewType.BasketHeader.ordinal
    }
}
