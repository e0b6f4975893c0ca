package fr.tallano.cwallet.extension

import android.util.Patterns
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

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

/** Whole days from now to the date, negative when the date is more than a day past. */
fun daysUntilNow(date: Date): Long = TimeUnit.MILLISECONDS.toDays(date.time - System.currentTimeMillis())

/** True when the text is a well-formed email address. */
fun String.isEmailValid(): Boolean = Patterns.EMAIL_ADDRESS.matcher(this).matches()
