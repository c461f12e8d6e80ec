/*
 * Turns a "yyyy-MM-dd" string into display text in French or English, chosen by the device's
 * default locale language. Each of the three functions builds its formatters on every call, parses
 * the input and picks the pattern for the language. Each returns an empty string when parsing
 * fails or the language is neither French nor English. The full-date and day functions capitalize
 * the first character of the result, while the month function returns the formatter output as is.
 */
package fr.taltavan.newspaperapp.app.milibris.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object Calendar {

    fun formatDateBySystemLocale(dateString: String): String {

        // New SimpleDateFormat instances on every call keep these non-thread-safe formatters from
        // being shared between callers.
        val englishFormat = SimpleDateFormat("EEEE MMMM dd, yyyy", Locale.ENGLISH)
        val frenchFormat = SimpleDateFormat("EEEE dd MMMM yyyy", Locale.FRENCH)
        // Obtenir la locale par défaut du système
        val systemLocale = Locale.getDefault()
        // The input pattern is fixed to an English locale, so parsing does not depend on the
        // device locale.
        val inputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        return try {
            // SimpleDateFormat is lenient by default and parses from the start of the string, so
            // trailing text is ignored and an out-of-range field such as month 13 rolls into the
            // next year; input that does not match throws ParseException, which becomes "".
            val date = inputFormat.parse(dateString)
            // Only the language code is compared, so every French or English region variant takes
            // that branch.
            when (systemLocale.language) {
                Locale.FRENCH.language -> {
                    var formattedDate = frenchFormat.format(date)
                    if (formattedDate.isNotEmpty()) {
                        // French weekday names come out lowercase, so the first character is
                        // titlecased with the default locale, which is French in this branch, and
                        // the rest of the string is kept.
                        formattedDate = formattedDate[0].let {
                            if (it.isLowerCase()) it.titlecase(
                                Locale.getDefault()
                            ) else it.toString()
                        } + formattedDate.substring(
                            1
                        )
                    }

                    formattedDate
                }
                Locale.ENGLISH.language -> {
                    var formattedDate = englishFormat.format(date)
                    if (formattedDate.isNotEmpty()) {
                        // English weekday names already start with a capital, so this check
                        // normally leaves the text unchanged.
                        formattedDate = formattedDate[0].let {
                            if (it.isLowerCase()) it.titlecase(
                                Locale.getDefault()
                            ) else it.toString()
                        } + formattedDate.substring(
                            1
                        )
                    }
                    formattedDate
                }
                else -> ""
            }
        } catch (e: ParseException) {
            ""
        }
    }

    /**
     * Produces the two-digit day and the weekday name: the day comes first in English ("05
     * Tuesday"), and the weekday comes first in French ("mardi 05" becomes "Mardi 05").
     */
    fun formatDateDayBySystemLocale(dateString: String): String {
        val englishFormat = SimpleDateFormat("dd EEEE", Locale.ENGLISH)
        val frenchFormat = SimpleDateFormat("EEEE dd", Locale.FRENCH)
        // Obtenir la locale par défaut du système
        val systemLocale = Locale.getDefault()
        val inputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        return try {
            val date = inputFormat.parse(dateString)
            when (systemLocale.language) {
                Locale.FRENCH.language -> {
                    var formattedDate = frenchFormat.format(date)
                    if (formattedDate.isNotEmpty()) {
                        formattedDate = formattedDate[0].let {
                            if (it.isLowerCase()) it.titlecase(
                                Locale.getDefault()
                            ) else it.toString()
                        } + formattedDate.substring(
                            1
                        )
                    }

                    formattedDate
                }
                Locale.ENGLISH.language -> {
                    var formattedDate = englishFormat.format(date)
                    if (formattedDate.isNotEmpty()) {
                        formattedDate = formattedDate[0].let {
                            if (it.isLowerCase()) it.titlecase(
                                Locale.getDefault()
                            ) else it.toString()
                        } + formattedDate.substring(
                            1
                        )
                    }
                    formattedDate
                }
                else -> ""
            }
        } catch (e: ParseException) {
            ""
        }
    }

    /**
     * Month name and year only; there is no capitalization step, so French month names stay
     * lowercase.
     */
    fun formatDateMonthBySystemLocale(dateString: String): String {
        val englishFormat = SimpleDateFormat("MMMM, yyyy", Locale.ENGLISH)
        val frenchFormat = SimpleDateFormat("MMMM yyyy", Locale.FRENCH)
        // Obtenir la locale par défaut du système
        val systemLocale = Locale.getDefault()
        val inputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        return try {
            val date = inputFormat.parse(dateString)
            when (systemLocale.language) {
                Locale.FRENCH.language -> {
                    frenchFormat.format(date)
                }
                Locale.ENGLISH.language -> {
                    englishFormat.format(date)
                }
                else -> ""
            }
        } catch (e: ParseException) {
            ""
        }
    }
}
