package fr.tallano.cwallet.extension

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan

import androidx.annotation.FontRes
import androidx.core.content.res.ResourcesCompat

import fr.tallano.cwallet.R
import fr.tallano.cwallet.utils.CustomTypefaceSpan

/**
 * Strips `<b>`…`</b>` pairs and returns the plain text with the bold ranges measured in that
 * stripped text. Pairs are matched left to right and never nested. For example, "a<b>bc</b>d"
 * gives "abcd" with range 1..2.
 */
private fun parseBoldTags(
    input: String,
    openTag: String = "<b>",
    closeTag: String = "</b>"
): Pair<String, List<IntRange>> {
    val ranges = mutableListOf<IntRange>()
    val sb = StringBuilder()

    var index = 0
    while (index < input.length) {
        val start = input.indexOf(openTag, index)
        if (start == -1) {
            sb.append(input.substring(index))
            break
        }

        sb.append(input.substring(index, start))

        val contentStart = start + openTag.length
        val end = input.indexOf(closeTag, contentStart)
        if (end == -1) {
            // An opening tag with no closing tag is dropped and the rest of the text is kept,
            // unbolded.
            sb.append(input.substring(contentStart))
            break
        }

        // The start is taken from the output builder rather than the input, so that the tags
        // already removed do not shift the offsets.
        val boldStart = sb.length
        sb.append(input.substring(contentStart, end))
        // An empty pair "<b></b>" adds an empty range (first > last), which the caller skips.
        ranges.add(boldStart until sb.length)

        index = end + closeTag.length
    }

    return sb.toString() to ranges
}

/**
 * Converts a [CharSequence] (String or [Spanned]) into a [SpannableString] where all bold text
 * is rendered using the application's custom font (Montserrat Bold by default).
 *
 * This handles two cases:
 * 1. If the input contains Android [StyleSpan] bold spans (already [Spanned]), the custom font is applied over them.
 * 2. If the input contains HTML-like `<b>` tags, they are parsed and removed, and the custom font is applied to their content.
 *
 * Non-bold text is preserved as-is.
 *
 * @param context The context used to resolve the custom font resource.
 * @param fontRes The font resource to apply to bold segments. Defaults to [R.font.montserrat_bold].
 * @return A [SpannableString] with custom bold typefaces applied.
 */
fun CharSequence.toCustomBoldSpannable(
    context: Context,
    @FontRes fontRes: Int = R.font.montserrat_bold
): SpannableString {
    val spannable = SpannableString.valueOf(this)
    // If the font cannot be resolved, the text is returned unstyled, and any tags are not
    // stripped.
    val customFont = ResourcesCompat.getFont(context, fontRes) ?: return spannable

    // Spanned input only has its bold StyleSpans restyled. Literal "<b>" text in it is not parsed.
    if (this is Spanned) {
        val styleSpans = getSpans(0, length, StyleSpan::class.java)
        for (span in styleSpans) {
            if (span.style == Typeface.BOLD) {
                val start = getSpanStart(span)
                val end = getSpanEnd(span)
                // Skips spans with no valid position; for example, getSpanStart returns -1 for a
                // span that is not attached.
                if (start < 0 || end > spannable.length || start >= end) continue
                spannable.setSpan(
                    CustomTypefaceSpan(customFont),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        return spannable
    }

    val (plainText, ranges) = parseBoldTags(toString())
    val result = SpannableString(plainText)

    for (range in ranges) {
        // IntRange.last is inclusive, span ends are exclusive
        if (range.first < 0 || range.last + 1 > result.length || range.first > range.last) continue
        result.setSpan(
            CustomTypefaceSpan(customFont),
            range.first,
            range.last + 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    return result
}

/** @see CharSequence.toCustomBoldSpannable */
fun String.toCustomBoldSpannable(
    context: Context,
    @FontRes fontRes: Int = R.font.montserrat_bold
): SpannableString = (this as CharSequence).toCustomBoldSpannable(context, fontRes)
