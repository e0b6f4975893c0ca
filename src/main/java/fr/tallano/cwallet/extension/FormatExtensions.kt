/*
 * Formats amounts and percentages with French decimal symbols, counts calendar days to a date, and
 * checks text against Android's email pattern. The top-level copies of the two formatters carry
 * JVM names, so Java callers reach them as plain static calls.
 */
package fr.tallano.cwallet.extension

import android.util.Patterns
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Shared by both formatters; each call still builds its own DecimalFormat around it.
 */
private val frenchSymbols = DecimalFormatSymbols(Locale.FRANCE)

/** The amount in euros, French style: 1.5 gives "1,50 €". */
fun Double.currencyString(): String = DecimalFormat("0.00", frenchSymbols).format(this) + " €"

/** @see Double.currencyString */
@JvmName("currencyStringOf")
fun currencyString(value: Double): String = value.currencyString()

/** The percentage, French style: 20.0 gives "20 %", 12.5 gives "12,5 %". */
fun Double.percentageString(): String = DecimalFormat("0.##", frenchSymbols).format(this) + " %"

/** @see Double.percentageString */
@JvmName("percentageStringOf")
fun percentageString(value: Double): String = value.percentageString()

/** Calendar days from today to the date's day: 0 for today, 1 for tomorrow, negative once past. */
fun daysUntilNow(date: Date): Long {
    // Midnight of the current day in the default time zone, so a date at midnight two days on is
    // 48 hours away and gives 2.
    val today = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }
    // rounded, so that a daylight-saving hour does not change the count
    return Math.round((date.time - today.timeInMillis) / TimeUnit.DAYS.toMillis(1).toDouble())
}

/** True when the text is a well-formed email address. */
fun String.isEmailValid(): Boolean = Patterns.EMAIL_ADDRESS.matcher(this).matches()
