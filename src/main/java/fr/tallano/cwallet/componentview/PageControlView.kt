package fr.tallano.cwallet.componentview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import fr.tallano.cwallet.R

/**
 * Page indicator: one dot per page, the current one in the corporate colour.
 */
class PageControlView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var pageCount = 0
        private set
    var selectedPage = 0
        private set

    private val dotSize = 8 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setPagecount(count: Int) {
        pageCount = count
        requestLayout()
        invalidate()
    }

    fun setCurrentPage(page: Int) {
        selectedPage = page
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Dots are one dot size apart.
        val width = (dotSize * (2 * pageCount - 1).coerceAtLeast(0)).toInt() + paddingLeft + paddingRight
        val height = dotSize.toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = dotSize / 2
        val left = (width - dotSize * (2 * pageCount - 1)) / 2
        for (page in 0 until pageCount) {
            paint.color = ContextCompat.getColor(context, if (page == selectedPage) R.color.corporate else R.color.text_secondary)
            canvas.drawCircle(left + page * 2 * dotSize + radius, height / 2f, radius, paint)
        }
    }
}
