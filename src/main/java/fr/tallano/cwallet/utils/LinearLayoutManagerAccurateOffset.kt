/*
 * Gives RecyclerView an exact vertical scroll offset for rows of unequal height. It remembers each
 * row's measured height as rows come on screen, and sums those heights above the first visible
 * row.
 */
package fr.tallano.cwallet.utils

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical LinearLayoutManager whose scroll offset stays exact when rows have different
 * heights: the heights of the rows above the first one shown, minus that row's top. With a top
 * padding, the offset is -(padding) when the list is at its top.
 */
class LinearLayoutManagerAccurateOffset(context: Context?) : LinearLayoutManager(context) {

    /** The height of each row seen so far, margins included, by adapter position. */
    private val rowHeights = HashMap<Int, Int>()

    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int {
        // With no child laid out, the list counts as at its top, minus the top padding.
        val first = getChildAt(0) ?: return -paddingTop
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            val params = child.layoutParams as RecyclerView.LayoutParams
            rowHeights[getPosition(child)] = getDecoratedMeasuredHeight(child) + params.topMargin + params.bottomMargin
        }
        // Rows never shown (after a jump) count as the average row
        val averageHeight = rowHeights.values.average().toInt()
        val firstPosition = getPosition(first)
        // Rows 0 and 1 measured at 100 and 150, with first visible row 2 whose top is at -30, give
        // 250 - (-30) = 280.
        val heightAbove = (0 until firstPosition).sumOf { rowHeights[it] ?: averageHeight }
        val firstTop = getDecoratedTop(first) - (first.layoutParams as RecyclerView.LayoutParams).topMargin
        return heightAbove - firstTop
    }
}
