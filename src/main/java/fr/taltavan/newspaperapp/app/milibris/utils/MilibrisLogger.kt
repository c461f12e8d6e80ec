/*
 * Gathers one session's log text in an in-memory buffer. When the session ends, it stores that
 * text with a timestamp in private SharedPreferences as a JSON list of the ten most recent
 * sessions. startSessionLog resets the buffer, log appends to it, and endSessionLog adds an end
 * marker and persists it. The buffer and flag belong to each instance, while the stored list is
 * shared through one preferences key and can be read back as text or reset.
 */
package fr.taltavan.newspaperapp.app.milibris.utils

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import timber.log.Timber

class MilibrisLogger(private val context: Context) {
    companion object {
        private const val TAG = "MilibrisLogger"
        private const val PREFS_NAME = "MilibrisPrefs"
        private const val SESSION_LOGS_KEY = "sessionLogs"
    }

    /**
     * Cleared only by startSessionLog; endSessionLog leaves its content in place.
     */
    private var currentSessionLogs = StringBuilder()
    /**
     * endSessionLog saves only while this is true and then resets it, so two calls in a row save
     * once.
     */
    private var isSessionActive = false
    val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    fun startSessionLog() {
        isSessionActive = true
        currentSessionLogs.clear() // Réinitialiser pour la nouvelle session
        currentSessionLogs.appendLine("-------------Start Session-------------\n")
    }

    /**
     * With both file and function, the message is wrapped in a header block; if either is null,
     * only the message and a newline are added.
     */
    fun log(message: String, file: String? = null, function: String? = null) {
        // Logging opens a session by itself, so messages logged without startSessionLog are kept
        // and saved by the next endSessionLog.
        isSessionActive = true
        val logMsg = if (file != null && function != null) {
            "------------- Start ------------- \n" +
                    "[MilibrisLogger] -> $file \n" +
                    "$function: -->\n" +
                    "$message\n\n"
        } else {
            "$message\n"
        }
        if (isSessionActive) {
            currentSessionLogs.append(logMsg)
        }
    }

    fun endSessionLog() {
        if (!isSessionActive) {
            return
        }
        // Ajoutez un séparateur pour la fin de la session
        currentSessionLogs.appendLine("-------------END Session-------------\n")
        isSessionActive = false
        // Enregistrer la session_log
        val sessiondate = formatter.format(Date())
        val log = currentSessionLogs.toString()
        val newSession = MilibrisLoggerSession( sessionLog=log, sessiondate = sessiondate,)
        saveSession(newSession)
    }

    private fun saveSession(newSession: MilibrisLoggerSession) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // A missing key yields "[]", so the first save starts from an empty list.
        val existingSessionsJson = prefs.getString(SESSION_LOGS_KEY, "[]")
        val existingSessions = try {
            val type = object : TypeToken<MutableList<MilibrisLoggerSession>>() {}.type
            // Stored JSON that fails to parse is replaced by an empty list, which drops the
            // earlier sessions.
            Gson().fromJson<MutableList<MilibrisLoggerSession>>(existingSessionsJson, type)!!
        } catch (e: JsonSyntaxException) {
            // Gérer l'erreur si le JSON est corrompu, ex: en réinitialisant la liste
            mutableListOf()
        }
        existingSessions.add(newSession)

        // New sessions go at the end, so removing index 0 drops the oldest: eleven entries after
        // the add become the newest ten.
        while (existingSessions.size > 10) {
            existingSessions.removeAt(0)
        }

        val newSessionsJson = Gson().toJson(existingSessions)
        val editor = prefs.edit()
        editor.putString(SESSION_LOGS_KEY, newSessionsJson)
        editor.apply()
        Timber.tag(TAG).d("Saved session ID: ${newSession.sessiondate}")
        Timber.tag(TAG).d("existingSessions: ${existingSessions.size}")


    }


    fun getAllSessionsAsString(): String {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val json = prefs.getString(SESSION_LOGS_KEY, "[]") ?: "[]"

        val type = object : TypeToken<List<MilibrisLoggerSession>>() {}.type
        // Unlike saveSession, this method does not catch a malformed stored value, and the
        // exception reaches the caller.
        val sessions: List<MilibrisLoggerSession> = Gson().fromJson<List<MilibrisLoggerSession>>(json, type)

        return buildString {
            sessions.forEach { session ->
                appendLine("Session Date: ${session.sessiondate}")
                appendLine("Logs:\n${session.sessionLog}")
                appendLine("====================================")
            }
        }
    }

    fun clearAllSessions() {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val editor = prefs.edit()
        // Writes an empty JSON list instead of removing the key, and leaves the in-memory buffer
        // untouched.
        editor.putString(SESSION_LOGS_KEY, "[]") // On y stocke une liste vide en JSON
        editor.apply()
    }
}
