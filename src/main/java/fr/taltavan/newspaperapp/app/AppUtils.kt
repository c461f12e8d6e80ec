/*
 * Stateless helpers for screen metrics, connectivity checks, notification settings, issue access
 * rules, date checks and reader URLs. The access rules chain together: hasRightsOn accepts free
 * issues first, then defers to isLegacyIssueFree, which needs both a true flag and isLegacyIssue's
 * date comparison. The date helpers parse yyyy-MM-dd strings at day precision, so the time of day
 * never affects a result.
 */
package fr.taltavan.newspaperapp.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import fr.taltavan.newspaperapp.app.milibris.models.Issue
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object AppUtils {

    /**
     * Converts the platform status bar height from pixels to dp, for example 72 px at density 3.0
     * gives 24.0; if the resource id is not found the result is 0.
     */
    fun getStatusBarHeightDp(context: Context): Float {
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        var result = 0
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        val density = context.resources.displayMetrics.density
        return result / density
    }

    /**
     * True only when the active network advertises internet capability, which does not prove the
     * connection works; no active network or no capabilities gives false.
     */
    fun isInternetAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    fun openNotificationSettings(activity: Activity) {
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
            putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
        }
        activity.startActivity(intent)
    }

    fun areNotificationsEnabled(context: Context): Boolean {
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    /**
     * A free issue passes at once; otherwise a null or false flag denies access whatever the issue
     * date.
     */
    fun hasRightsOn(hadRightsBefore120525:Boolean?,issue:Issue): Boolean {
        if(issue.is_free) return true
        if(isLegacyIssueFree(hadRightsBefore120525, issue)) return true
        return false
    }

    fun isLegacyIssueFree(hadRightsBefore120525: Boolean?,issue:Issue): Boolean {
        return hadRightsBefore120525 == true && isLegacyIssue(issue)
    }

    fun isLegacyIssue(issue:Issue): Boolean{
        // Both dates go through the same formatter, so each becomes midnight in the default time
        // zone; a date equal to the cutoff counts as legacy, and an unparseable one does not.
        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        try {
            val issuedDate = formatter.parse(issue.date) ?: return false
            val cutOffDate = formatter.parse("2025-06-05") ?: return false

            // Compare the dates
            return issuedDate <= cutOffDate
        }catch (e: ParseException){
            return false
        }
    }

    fun isToday(dateString: String?): Boolean {
        if (dateString == null) return false
        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val issuedDate = formatter.parse(dateString) ?: return false
        // Formatting now and parsing it back drops the time, so any moment of the same calendar
        // day compares equal.
        val todayDate = formatter.parse(formatter.format(Date())) ?: return false

        return issuedDate == todayDate
    }

    fun addLiseuseToUrl(urlString: String): String {

        // Uses & when a query string is already present, so a?x=1 becomes a?x=1&liseuse=1 and b
        // becomes b?liseuse=1.
        val separator = if (urlString.contains("?")) "&" else "?"
        return "$urlString${separator}liseuse=1"
    }

}
