/*
 * Holds one catalog issue as decoded by kotlinx.serialization, with a default on every field so
 * absent keys still decode. The cover URL and name are computed on each read and are not
 * serialized, while the day and month strings are formatted from the raw date.
 */
package fr.taltavan.newspaperapp.app.milibris.models

import fr.taltavan.newspaperapp.app.milibris.utils.Calendar
import fr.taltavan.newspaperapp.app.milibris.utils.JournalUtils
import fr.taltavan.newspaperapp.app.milibris.utils.MilibrisConstants
import kotlinx.serialization.Serializable

@Serializable
data class Issue(
    val mid: String? = "",
    val title: String? = "",
    val date: String? = "",
    val number: String? = "",
    val year: Int? = 0,
    val month: Int? = 0,
    val day: Int? = 0,
    val price: String? = "",
    val credits: Int? = 0,
    val releases: List<Release>? = listOf(),
    val number_of_pages: Int? = 0,
    val description: String? = "",
    val product_ids: List<String>? = listOf(),
    val has_right: Boolean? = false,
    val is_free: Boolean = false,
    val preview: Preview? = null,
    val add_ins: List<AddIn>? = listOf(),
    val midTitle: String? = null
) {
    /**
     * Rebuilt from mid on each access; null when mid is null.
     */
    val imageUrl: String? get() = mid?.let { JournalUtils.generateImageUrl(it, MilibrisConstants.CATALOG_COVER) }
    // No cover is kept on disk, so the card always loads imageUrl.
    val localImagePath: String? = null
    val name: String? get() = title

    /**
     * A null date is passed on as an empty string, so Calendar decides the result.
     */
    fun getIssueDateDay(): String = Calendar.formatDateDayBySystemLocale(date ?: "")
    fun getIssueDateMonth(): String = Calendar.formatDateMonthBySystemLocale(date ?: "")
}
