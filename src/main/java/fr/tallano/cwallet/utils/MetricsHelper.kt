package fr.tallano.cwallet.utils

import android.content.Context
import kotlin.math.roundToInt

/**
 * Screen measures.
 */
object MetricsHelper {

    /** The dp size in pixels of the context's screen. */
    @JvmStatic
    fun dpToPx(dp: Float, context: Context): Int = (dp * context.resources.displayMetrics.density).roundToInt()
}
