/*
 * Connects the category menu and sort button row to the offers adapter's listener. Taps are
 * forwarded as category indexes or sort requests, and bind() rebuilds the menu from the header's
 * category view models.
 */
package fr.tallano.cwallet.view.offers

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import fr.tallano.cwallet.R
import fr.tallano.cwallet.adapter.offers.OffersAdapter
import fr.tallano.cwallet.adapter.offers.OffersSectionItem
import fr.tallano.cwallet.componentview.HorizontalMenuView

/** The category menu and the sort button above the offers */
class OffersFiltersViewHolder(
    itemView: View,
    private val listener: OffersAdapter.OffersAdapterListener
) : RecyclerView.ViewHolder(itemView) {

    private val categoriesMenu: HorizontalMenuView = itemView.findViewById(R.id.categoriesMenu)

    init {
        // Only a tap on another category reaches the listener; the index counts "all" first
        categoriesMenu.setSelectionListener { index -> listener.onCategorySelected(index) }
        itemView.findViewById<View>(R.id.sortButton).setOnClickListener { listener.onRequestSort() }
    }

    internal fun bind(filtersHeader: OffersSectionItem.OffersFiltersHeader) {
        // indexOfFirst gives -1 when no category is selected, and maxOf then selects the first
        // entry.
        val selected = filtersHeader.categoriesViewModels.indexOfFirst { it.isSelected }
        // The names are copied into a new ArrayList, the type setMenuItems takes here.
        categoriesMenu.setMenuItems(ArrayList(filtersHeader.categoriesViewModels.map { it.name }), maxOf(selected, 0))
    }

    internal fun setSelectedIndex(index: Int) {
        categoriesMenu.setSelectedIndex(index, true)
    }
}
