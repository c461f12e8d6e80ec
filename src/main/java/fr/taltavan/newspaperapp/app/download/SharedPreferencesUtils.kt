/*
 * Keeps the user's downloaded and purchased Issue lists, plus an open-consent flag, in one private
 * SharedPreferences file. Each list is stored as a Gson JSON string under its own key. Every
 * change reads the full list, edits it in memory and writes the whole list back with apply().
 * Additions skip issues whose mid is already present. Removals match by mid and post a toast on
 * the main thread. The sorted getters order issues newest first by year, month and day.
 */
package fr.taltavan.newspaperapp.app.download

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.core.content.edit
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.milibris.models.Issue
import timber.log.Timber

object SharedPreferencesUtils {

    private const val PREFS_NAME = "shared_prefs"
    private const val MY_DOWNLOADED_ISSUES_KEY = "my_downloaded_issues"
    private const val MY_PURCHASED_ISSUES_KEY = "my_purchased_issues"
    private const val OPEN_CONSENT_KEY = "open_consent"

    private fun getSharedPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Returns an empty list when nothing has been saved yet; otherwise deserializes the whole
     * stored JSON array on each call.
     */
    fun getMyDownloadedIssuesList(context: Context): List<Issue> {
        val sharedPreferences = getSharedPreferences(context)
        val gson = Gson()
        val json = sharedPreferences.getString(MY_DOWNLOADED_ISSUES_KEY, null)
        // The anonymous TypeToken subclass keeps the List<Issue> generic type, so Gson builds
        // Issue objects rather than plain maps.
        val type = object : TypeToken<List<Issue>>() {}.type
        return if (json != null) {
            gson.fromJson(json, type)
        } else {
            emptyList()
        }
    }

    fun getMyDownloadedSortedByDateIssuesList(context: Context): List<Issue> {
        val issuesList = getMyDownloadedIssuesList(context)
        // Missing date parts count as 0, so they sort last at their level; e.g. 2023-05-10
        // precedes 2023-05-02, which precedes an issue with a null year.
        return issuesList.sortedWith(compareByDescending<Issue> { it.year ?: 0 }
            .thenByDescending { it.month ?: 0 }
            .thenByDescending { it.day ?: 0 })
    }

    fun getMyPurchasedIssuesList(context: Context): List<Issue> {
        val sharedPreferences = getSharedPreferences(context)
        val gson = Gson()
        val json = sharedPreferences.getString(MY_PURCHASED_ISSUES_KEY, null)
        val type = object : TypeToken<List<Issue>>() {}.type
        return if (json != null) {
            gson.fromJson(json, type)
        } else {
            emptyList()
        }
    }

    /**
     * Uses the same newest-first ordering as the downloaded list.
     */
    fun getMyPurchasedSortedByDateIssuesList(context: Context): List<Issue> {
        val issuesList = getMyPurchasedIssuesList(context)
        return issuesList.sortedWith(compareByDescending<Issue> { it.year ?: 0 }
            .thenByDescending { it.month ?: 0 }
            .thenByDescending { it.day ?: 0 })
    }

    private fun saveMyDownloadedIssuesList(context: Context, issuesList: List<Issue>) {
        val sharedPreferences = getSharedPreferences(context)
        val gson = Gson()
        val json = gson.toJson(issuesList)
        // apply() writes to disk asynchronously, but later reads in this process see the new value
        // at once from the in-memory cache.
        sharedPreferences.edit().putString(MY_DOWNLOADED_ISSUES_KEY, json).apply()
    }

    /**
     * Drops the stored purchased list entirely, so later reads return an empty list; downloaded
     * issues are kept.
     */
    fun clearPurchasedIssuesAfterLogout(context: Context) {
        getSharedPreferences(context).edit { remove(MY_PURCHASED_ISSUES_KEY) }
    }
    private fun saveMyPurchasedIssuesList(context: Context, issuesList: List<Issue>) {
        val sharedPreferences = getSharedPreferences(context)
        val gson = Gson()
        val json = gson.toJson(issuesList)
        sharedPreferences.edit().putString(MY_PURCHASED_ISSUES_KEY, json).apply()
    }

    fun addIssueToMyDownloadedList(context: Context, issue: Issue?) {
        if (issue == null) {
            Timber.tag("IssueError").e("Issue is null!")
            return
        }

        val list = getMyDownloadedIssuesList(context).toMutableList()
        // Duplicates are detected only by mid; an issue with the same mid but other fields is
        // neither stored again nor updated.
        for (existingIssue in list) {
            if (existingIssue.mid == issue.mid) {
                Timber.tag("IssueError").e("Item already exists in the list!")
                return
            }
        }

        list.add(issue)
        saveMyDownloadedIssuesList(context, list)
    }

    fun addAllIssuesToMyPurchasedList(context: Context, issues: List<Issue>?) {
        if (issues == null || issues.isEmpty()) {
            Timber.tag("IssueError").e("Issue is null or empty!")
            return
        }

        // Replaces the whole purchased list rather than merging; a null or empty input leaves the
        // previous list untouched.
        saveMyPurchasedIssuesList(context, ArrayList(issues))
    }

    fun addAnIssueToMyPurchasedList(context: Context, issue: Issue?) {
        if (issue == null) {
            Timber.tag("IssueError").e("Issue is null!")
            return
        }

        val list = getMyPurchasedIssuesList(context).toMutableList()
        for (existingIssue in list) {
            if (existingIssue.mid == issue.mid) {
                Timber.tag("IssueError").e("Item already exists in the list!")
                return
            }
        }

        list.add(issue)
        saveMyPurchasedIssuesList(context, list)
    }

    fun removeIssueFromMyDownlodedList(context: Context, issue: Issue?) {
        if (issue == null) {
            Timber.tag("IssueError").e("Issue is null!")
            return
        }

        val list = getMyDownloadedIssuesList(context).toMutableList()
        // Matches by mid, so the caller's Issue need not be the same instance as the stored one.
        val existingIssue = list.find { it.mid == issue.mid }

        if (existingIssue != null) {
            // Posting to the main looper lets this be called from a background thread, since a
            // Toast must be shown on a thread with a Looper.
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(context,
                    "\n${context.getString(R.string.uploaded_file_is_removed)}",
                    Toast.LENGTH_LONG
                    ).show()
            }
            // remove() deletes the first equal element, which is the instance just found.
            list.remove(existingIssue)
            saveMyDownloadedIssuesList(context, list)
        } else {
            Timber.tag("IssueError").e("Issue not found in the list!")
        }
    }

    fun removeIssueFromMyPurchasedList(context: Context, issue: Issue?) {
        if (issue == null) {
            Timber.tag("IssueError").e("Issue is null!")
            return
        }

        val list = getMyPurchasedIssuesList(context).toMutableList()
        // Same flow as the downloaded removal, acting on the purchased key.
        val existingIssue = list.find { it.mid == issue.mid }

        if (existingIssue != null) {
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(context,
                    "\n${context.getString(R.string.uploaded_file_is_removed)}",
                    Toast.LENGTH_LONG
                ).show()
            }
            list.remove(existingIssue)
            saveMyPurchasedIssuesList(context, list)
        } else {
            Timber.tag("IssueError").e("Issue not found in the list!")
        }
    }

    /**
     * edit {} from core-ktx applies the change asynchronously by default.
     */
    fun saveOpenConsent(context: Context, isOpenConsent: Boolean) {
        getSharedPreferences(context).edit { putBoolean(OPEN_CONSENT_KEY, isOpenConsent) }
    }

    /**
     * Defaults to false until saveOpenConsent has stored a value.
     */
    fun getOpenConsent(context: Context): Boolean {
        return getSharedPreferences(context).getBoolean(OPEN_CONSENT_KEY, false)
    }
}
