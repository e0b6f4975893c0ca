/*
 * Attaches one ClickableSpan to the first occurrence of a given text inside a TextView, colours
 * it, and routes its taps to a one-method listener.
 */
package fr.tallano.cwallet.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

/**
 * Makes a part of a TextView's text clickable.
 */
object ClickSpan {

    interface OnClickListener {
        fun onClick()
    }

    /**
     * Turns the first linkText inside the view's text into a link of the color, underlined unless
     * underline is false, that calls the listener. Nothing changes when the text does not hold it.
     */
    @JvmStatic
    fun clickify(view: TextView, linkText: String, color: Int, underline: Boolean?, listener: OnClickListener) {
        val text = view.text
        val start = text.toString().indexOf(linkText)
        // The empty check matters because indexOf("") returns 0, which would give a zero-length
        // span at the start.
        if (linkText.isEmpty() || start < 0) return

        val span = object : ClickableSpan() {
            override fun onClick(widget: View) = listener.onClick()

            override fun updateDrawState(paint: TextPaint) {
                paint.color = color
                // A null underline counts as true: only an explicit false removes the underline.
                paint.isUnderlineText = underline != false
            }
        }
        // The copy keeps the spans already set (e.g. a previous link)
        val spannable = SpannableString(text)
        spannable.setSpan(span, start, start + linkText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        view.setText(spannable, TextView.BufferType.SPANNABLE)
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan.onClick.
        view.movementMethod = LinkMovementMethod.getInstance()
    }
}
