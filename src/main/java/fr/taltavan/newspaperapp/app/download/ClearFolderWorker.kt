/*
 * WorkManager task that empties the folder given as FOLDER_PATH input, failing when the path is
 * absent, not a directory, or an exception is thrown.
 */
package fr.taltavan.newspaperapp.app.download

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.io.File

class ClearFolderWorker(context: Context, params: WorkerParameters) :
    Worker(context, params) {

    override fun doWork(): Result {
        val folderPath = inputData.getString("FOLDER_PATH") ?: return Result.failure()

        val folder = File(folderPath)

        return try {
            if (folder.exists() && folder.isDirectory) {
                // delete() results are ignored, so undeleted files or non-empty subfolders still
                // end in success.
                folder.listFiles()?.forEach { file ->
                    file.delete()
                }
                Result.success()
            } else {
                Result.failure()
            }
        } catch (e: Exception) {
            Result.failure()
        }
    }
}
