package fr.tallano.cwallet.view.offers

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Mask overlay view for highlighting specific holes.
 * Draws a semi-transparent black mask with clear holes at specified positions.
 */
class HighlightOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    private val dimPaint = Paint().apply {
        color = Color.parseColor("#99000000") // 60% opaque black
    }

    /**
     * CLEAR erases pixels already drawn in this view's layer, so the holes must be drawn after the
     * dim rect. It relies on the software layer set in init.
     */
    private val clearPaint = Paint().apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        isAntiAlias = true
    }

    private val shadowPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    private val holes = mutableListOf<Triple<RectF, Float, Float>>() // rect, cornerRadius, shadowRadius

    // Default corner radius in pixels
    private val defaultCornerRadius = 8f * resources.displayMetrics.density

    init {
        // Use software layer for xfermode to work properly
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        // Being clickable and consuming every touch means taps inside the holes are blocked too;
        // the holes are only visual.
        isClickable = true
    }

    /**
     * Set the holes to cut out from the mask.
     * @param rects List of RectF defining the holes
     * @param cornerRadiusPx Corner radius for the holes
     * @param elevation Shadow blur radius (0 for no shadow)
     * @param verticalInflatePx Grows each hole by this much above and below its rect
     */
    fun setHoles(rects: List<RectF>, cornerRadiusPx: Float = defaultCornerRadius, elevation: Float = 0f, verticalInflatePx: Float = 0f) {
        holes.clear()
        holes.addAll(rects.map { Triple(RectF(it.left, it.top - verticalInflatePx, it.right, it.bottom + verticalInflatePx), cornerRadiusPx, elevation) })
        invalidate()
    }

    /**
     * Set the holes with individual corner radius.
     */
    fun setHolesWithRadius(holeList: List<Pair<RectF, Float>>) {
        holes.clear()
        // Shadow radius is always 0 here, so these holes get no halo.
        holes.addAll(holeList.map { Triple(it.first, it.second, 0f) })
        invalidate()
    }

    /**
     * Clear all holes.
     */
    fun clearHoles() {
        holes.clear()
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Consume all touch events to prevent passing through to underlying views
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Draw the semi-transparent overlay
        canvas.drawRect(
            0f, 0f,
            width.toFloat(), height.toFloat(),
            dimPaint
        )

        // Cut out the holes
        for ((rect, cornerRadius, shadowRadius) in holes) {
            // Draw shadow first if specified
            if (shadowRadius > 0f) {
                // The halo is drawn before the hole is cleared, so the clear removes its inside
                // and only the blur spilling outside the rect stays visible.
                shadowPaint.color = Color.parseColor("#66FFFFFF")
                shadowPaint.maskFilter = BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.NORMAL)
                if (cornerRadius > 0f) {
                    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, shadowPaint)
                } else {
                    canvas.drawRect(rect, shadowPaint)
                }
                shadowPaint.maskFilter = null
            }

            // A corner radius of zero or less falls back to a plain rectangle.
            if (cornerRadius > 0f) {
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, clearPaint)
            } else {
                canvas.drawRect(rect, clearPaint)
            }
        }
    }
}
