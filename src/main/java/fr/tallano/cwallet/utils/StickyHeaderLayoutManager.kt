/*
 * Draws a copy of the current section header over the top of a vertical list. An item decoration,
 * added while the RecyclerView is attached, calls drawStickyHeader() after the rows are drawn.
 * That method finds the nearest header row at or above the first visible row, binds it into a
 * separate cached view, and pushes it up as the next header arrives. The cache is cleared after
 * each layout, so changed data is bound again.
 */
package fr.tallano.cwallet.utils

import android.content.Context
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical LinearLayoutManager that keeps the header of the rows on screen drawn at the top of
 * the list while they scroll; the next header pushes it up. The adapter tells which rows are
 * headers.
 */
class StickyHeaderLayoutManager(context: Context?) : LinearLayoutManager(context) {

    interface StickyHeaderAdapter {
        fun isStickyHeader(position: Int): Boolean
    }

    /**
     * onDrawOver runs after the children are drawn, so the copy lands above them.
     */
    private val decoration = object : RecyclerView.ItemDecoration() {
        override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            drawStickyHeader(canvas, parent)
        }
    }

    /** The header drawn at the top, bound for headerPosition. */
    private var header: View? = null
    /**
     * NO_POSITION until a header is bound; together with header it forms the cache that
     * headerView() checks.
     */
    private var headerPosition = RecyclerView.NO_POSITION

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        view.addItemDecoration(decoration)
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        view.removeItemDecoration(decoration)
        super.onDetachedFromWindow(view, recycler)
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        // The data may have changed: the header is bound again on the next draw
        header = null
    }

    private fun drawStickyHeader(canvas: Canvas, parent: RecyclerView) {
        val adapter = parent.adapter ?: return
        val stickyAdapter = adapter as? StickyHeaderAdapter ?: return
        val first = getChildAt(0) ?: return
        val firstPosition = getPosition(first)
        // The header of the first row shown: the closest header at or above it
        val position = (firstPosition downTo 0).firstOrNull { stickyAdapter.isStickyHeader(it) } ?: return
        // With clipToPadding the header sits below the top padding, otherwise at the very top of
        // the list.
        val top = if (parent.clipToPadding) parent.paddingTop else 0
        // The header row itself is still fully in place
        if (position == firstPosition && first.top >= top) return

        val view = headerView(parent, adapter, position)
        // The next header pushes this one up
        var y = top
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            val childPosition = getPosition(child)
            if (childPosition > position && stickyAdapter.isStickyHeader(childPosition)) {
                // With top 0, header height 40 and the next header's top at 25, y is -15, so the
                // copy slides up as that header rises.
                y = minOf(top, child.top - view.height)
                break
            }
        }
        canvas.save()
        // The view was laid out at 0,0, so the translation places it after the left padding.
        canvas.translate(parent.paddingLeft.toFloat(), y.toFloat())
        view.draw(canvas)
        canvas.restore()
    }

    private fun headerView(parent: RecyclerView, adapter: RecyclerView.Adapter<*>, position: Int): View {
        header?.takeIf { headerPosition == position }?.let { return it }
        @Suppress("UNCHECKED_CAST")
        val typedAdapter = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // A holder outside the RecyclerView's pool, created and bound only to draw the copy.
        val holder = typedAdapter.createViewHolder(parent, typedAdapter.getItemViewType(position))
        typedAdapter.bindViewHolder(holder, position)
        val view = holder.itemView
        val width = parent.width - parent.paddingLeft - parent.paddingRight
        // A row without layout params is measured as WRAP_CONTENT. Against the UNSPECIFIED parent
        // spec, WRAP_CONTENT and MATCH_PARENT let the view take its own height, while a fixed
        // height is measured exactly.
        val height = view.layoutParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT
        view.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 0, height)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        header = view
        headerPosition = position
        return view
    }
}
