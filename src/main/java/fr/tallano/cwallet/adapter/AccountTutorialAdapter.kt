package fr.tallano.cwallet.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import fr.tallano.cwallet.R

/**
 * Pages of the account tutorial: a title, a description and an animation each.
 */
class AccountTutorialAdapter : RecyclerView.Adapter<TutorialViewHolder>() {
    val titles = listOf(
        R.string.account_tutorial_title_1,
        R.string.account_tutorial_title_2,
        R.string.account_tutorial_title_3
    )
    private val descriptions = listOf(
        R.string.account_tutorial_description_1,
        R.string.account_tutorial_description_2,
        R.string.account_tutorial_description_3
    )
    private val animations = listOf(R.raw.account_tutorial_1, R.raw.account_tutorial_2, R.raw.account_tutorial_3)

    /** The holder bound to each page, as long as it shows that page. */
    private val holders = mutableMapOf<Int, TutorialViewHolder>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TutorialViewHolder =
        TutorialViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_account_tutorial, parent, false))

    override fun onBindViewHolder(holder: TutorialViewHolder, position: Int) {
        holders.values.remove(holder)
        holders[position] = holder
        holder.bind(titles[position], descriptions[position], animations[position])
    }

    override fun getItemCount(): Int = titles.size

    /** The holder showing the page, or null when the page is not bound. */
    fun getHolder(position: Int): TutorialViewHolder? = holders[position]
}
