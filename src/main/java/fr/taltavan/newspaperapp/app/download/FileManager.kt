/*
 * Downloads miLibris issue archives (".complete" files), keeps copies in two folders under the
 * app's external files directory, unpacks them into a per-issue folder and launches the reader
 * activity on the result. initialize must run before anything else, and setFileProperties must run
 * before downloadPdf, loadPdf or readArchivedFile, because those read the lateinit paths and the
 * issue number that it fills in. downloadPdf and loadPdf either unpack a copy already on disk or
 * start a background download whose completion callback, run on the main thread, unpacks the file
 * and opens the reader. Every step appends text to the shared debugLabel, which is sent to
 * MilibrisLogger and is cleared only in loadPdf's download callbacks and when the reader activity
 * closes. Folder cleanup is handed to a WorkManager job.
 */
package fr.taltavan.newspaperapp.app.download

import android.content.Context

import androidx.lifecycle.Observer
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.milibris.foundation.CompleteArchive
import com.milibris.foundation.Foundation
import com.milibris.onereader.data.error.ReaderError
import com.milibris.onereader.data.session.ReaderSettings
import com.milibris.onereader.feature.OneReaderActivity
import com.milibris.onereader.repository.ProductRepository
import com.milibris.reader.XmlPdfReaderDataSource
import com.milibris.reader.search.MiLibrisSearchProvider

import fr.taltavan.newspaperapp.app.credentials.Credentials
import fr.taltavan.newspaperapp.app.main.MainActivity
import fr.taltavan.newspaperapp.app.milibris.models.Issue
import fr.taltavan.newspaperapp.app.milibris.utils.ActivityTracker
import fr.taltavan.newspaperapp.app.milibris.utils.MilibrisLogger
import fr.taltavan.newspaperapp.app.milibris.utils.ORListener

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

import javax.xml.parsers.ParserConfigurationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.xml.sax.SAXException

import timber.log.Timber

/**
 * One instance keeps per-issue state in mutable fields, so setFileProperties, removeFile and both
 * check methods all overwrite downloadFileName and downloadFile; whichever of them ran last
 * decides which file loadPdf tests.
 */
class FileManager(private val context: Context) {
    /**
     * These lateinit fields throw UninitializedPropertyAccessException if read before initialize
     * (the folders and the logger) or setFileProperties (the names, readerFile and issueNumber)
     * has assigned them.
     */
    private lateinit var downloadFileName: String
    /**
     * Holds the kept copy of each archive, e.g. milibris-download/123.complete.
     */
    private lateinit var destinationFolder: File
    /**
     * Holds archives waiting to be unpacked and the unpacked issue folders, e.g.
     * miLibris-reader/123/.
     */
    private lateinit var userDirectory: File
    private lateinit var readerFile: File
    private lateinit var downloadFile: File
    private lateinit var issueNumber: String
    private lateinit var milibrisLogger: MilibrisLogger

    private val folderReaderName = "miLibris-reader"
    private val folderDownloadName = "milibris-download"
    /**
     * Null when credentials.json can't be read; openUnpackedContent then passes empty strings to
     * the search provider.
     */
    private var credentials: Credentials? = null

    /**
     * Public and accumulating: each method appends lines and passes the whole text to
     * milibrisLogger.log, so earlier lines are logged again with every call until it is reset.
     */
    var debugLabel = ""

    fun initialize() {
        // The logger session starts here; endSessionLog is called in loadPdf's download callbacks
        // and when the reader activity closes.
        milibrisLogger = MilibrisLogger(context)
        milibrisLogger.startSessionLog()

        // Only IOException is caught, so a missing asset yields null credentials, while a parse
        // error thrown by Gson propagates out of initialize.
        credentials = try {
            context.assets.open("credentials.json")
                .bufferedReader().use { it.readText() }
                .let { Gson().fromJson<Credentials>(it, object : TypeToken<Credentials>() {}.type) }
        } catch (e: IOException) {
            Timber.e(e.localizedMessage)
            null
        }

        userDirectory = File(context.getExternalFilesDir(null), folderReaderName)
        destinationFolder = File(context.getExternalFilesDir(null), folderDownloadName)

        // If either folder is missing, both are created; mkdirs on a folder that already exists
        // just returns false, so the second call is harmless.
        if (!userDirectory.exists() || !destinationFolder.exists()) {
            userDirectory.mkdirs()
            destinationFolder.mkdirs()

            debugLabel += "\"Create userDirectory -->\n"
            debugLabel += "\"Create destinationFolder -->\n"
        }

        milibrisLogger.log(debugLabel, "FileManager", "initialize")
    }

    /**
     * Tests downloadFile, which setFileProperties points at destinationFolder but checkReaderFile
     * leaves pointing at userDirectory, so the last of these calls decides which copy is used.
     */
    fun loadPdf(downloadUrl: String, onSuccess: () -> Unit, onFailure: () -> Unit) {
        debugLabel += "loadPdf -->  $downloadUrl --->\n"

        // Check if the file already exists
        val localDownloadFile = downloadFile

        // Both branches unpack into userDirectory/<issue>, for issue "123" userDirectory/123. An
        // existing downloaded copy is kept.
        if (downloadFile.exists()) {
            // File already exists
            unpackArchive(downloadFile, issueNumber)
            // Runs even when unpackArchive caught an error, because that method reports failures
            // only through Timber and debugLabel.
            onSuccess()

            debugLabel += "loadPdf Exist--> fileName:  $downloadFileName\n"
            debugLabel += "loadPdf From Storage--> onSuccess --->\n"

            milibrisLogger.log(debugLabel, "FileManager", "loadPdf")

        } else {
            // File doesn't exist, download it
            downloadFileReader(
                downloadUrl,
                localDownloadFile,
                onComplete = {

                    debugLabel += "loadPdf NotExist-->  onSuccess --->\n"
                    milibrisLogger.log(debugLabel, "FileManager", "loadPdf")

                    Timber.tag("FileManager").e("oncomplete $localDownloadFile")
                    unpackArchiveReader(localDownloadFile, issueNumber)
                    onSuccess()

                    milibrisLogger.endSessionLog()

                    debugLabel = ""

                },
                onFailure = { errorMessage ->
                    Timber.tag("FileManager").e(errorMessage)
                    onFailure()
                    Timber.tag("FileManager").e("Error $localDownloadFile")
                    debugLabel += "loadPdf NotExist-->  onFailure ---> $errorMessage \n"
                    milibrisLogger.log(debugLabel, "FileManager", "loadPdf")

                    debugLabel = ""
                    milibrisLogger.endSessionLog()
                }
            )
        }
    }


    /**
     * Deletes only the kept copy in destinationFolder, not the unpacked folder in userDirectory,
     * and repoints downloadFileName and downloadFile at that issue; a missing file makes delete
     * return false, which is ignored.
     */
    fun removeFile(issueMID:String) {
        downloadFileName = issueMID + ".complete"
        downloadFile = File(destinationFolder, downloadFileName)

        // Try to delete the file if it exists
        downloadFile.delete()
    }

    /**
     * Removes destinationFolder itself as well as its contents; initialize recreates it, and until
     * then loadPdf's download, which writes straight into it, fails with an IOException reported
     * through onFailure.
     */
    fun removeAllFiles() {
        destinationFolder.deleteRecursively()
    }


    /**
     * Both check methods reassign downloadFile as a side effect; e.g. checkDownloadedFile("123")
     * leaves it at milibris-download/123.complete.
     */
    fun checkDownloadedFile(issueMID:String): Boolean {
        downloadFileName = issueMID + ".complete"
        downloadFile = File(destinationFolder, downloadFileName)

        return downloadFile.exists()
    }

    /**
     * Looks in userDirectory, where loadPdf's download branch leaves a copy; after this call
     * loadPdf tests that userDirectory copy instead of the kept one.
     */
    fun checkReaderFile(issueMID: String) : Boolean {
        downloadFileName = issueMID + ".complete"
        downloadFile = File(userDirectory, downloadFileName)

        return downloadFile.exists()
    }

    /**
     * initialize and setFileProperties must run first. If readerFile is already in userDirectory,
     * it is unpacked into userDirectory/<issue> and copied to destinationFolder;
     * otherwise it is downloaded first.
     */
    fun downloadPdf(downloadUrl: String, issue: Issue, onSuccess: () -> Unit, onFailure: () -> Unit) {

        // trimIndent drops the blank first and last lines and the common indent, so each block
        // appends e.g. "downloadPdf -->  <url> ---" followed by one newline.
        debugLabel += """
            downloadPdf -->  $downloadUrl ---
            
            """.trimIndent()
            
        debugLabel += """
            issue mid -->  ${issue.mid} ---
            
            """.trimIndent()

        Timber.tag("FileManager").e("downloadPdf readerFile.exists() %s", readerFile.exists())

        // readerFile is userDirectory/<issue>.complete, so this branch is taken only when an
        // archive is still there, e.g. one left by loadPdf's download; the download path below
        // deletes its own copy after unpacking.
        if (readerFile.exists()) {

            debugLabel += "downloadPdf Exist--> FromReaderFile:  $readerFile\n"

            debugLabel += "downloadPdf Exist--> fileName:  $downloadFileName\n"
            debugLabel += "downloadPdf From Storage--> onSuccess --->\n"


            Timber.tag("FileManager").e("downloadPdf downloadFileName %s", downloadFileName)
            // unpackArchive keeps readerFile in place, unlike unpackArchiveReader, so the copy
            // into destinationFolder on the next line still finds it.
            unpackArchive(readerFile, issueNumber)

            moveFileIfExists(downloadFileName)// Copy the archive into the download folder
            onSuccess()

            milibrisLogger.log(debugLabel, "FileManager", "downloadPdf")

            // On this path the issue is recorded after onSuccess; on the download path it is
            // recorded before onSuccess.
            SharedPreferencesUtils.addIssueToMyDownloadedList(context, issue)

        } else {
            // File doesn't exist, download it with progress

            debugLabel += "readerFile --> Not Exist ---\n"
            
            // Returns at once; the callbacks below run later on the main thread, so on this path
            // onSuccess and onFailure are never called before downloadPdf returns.
            downloadFileWithProgress(
                downloadUrl,
                readerFile,
                onComplete = {
                    debugLabel += "readerFile --> onSuccess ---\n"

                    Timber.tag("FileManager").e("downloadPdf issueNumber %s", issueNumber)
                    unpackArchiveReader(readerFile, issueNumber) // Unzip the reader on file
                    SharedPreferencesUtils.addIssueToMyDownloadedList(context, issue)
                    onSuccess()

                    milibrisLogger.log(debugLabel, "FileManager", "downloadPdf")
                },
                onFailure = { errorMessage ->
                    debugLabel += "readerFile --> onError: $errorMessage ---\n"

                    milibrisLogger.log(debugLabel, "FileManager", "downloadPdf")

                    Timber.tag("FileManager").e(errorMessage)
                    onFailure()
                }
            )
        }

    }

    /**
     * Reads readerFile from the last setFileProperties call, not a file derived from issueMID;
     * issueMID only names the output folder and the reader content, so both must refer to the same
     * issue. The archive is not deleted afterwards.
     */
    fun readArchivedFile(issueMID: String) {
        val foundationContext = Foundation.createContext(context.applicationContext)

        debugLabel += "readArchivedFile issueMID ---> $issueMID\n"

        try {
            // Open a stream to the complete archive on the file system.
            val input = FileInputStream(readerFile)
            val archive = CompleteArchive(foundationContext, input)
            debugLabel += "readArchivedFile ---> CompleteArchive\n"

            // Create a custom output directory inside the app's external files directory
            val outputDirectory = File(userDirectory, issueMID)

            // Ensure the output directory exists
            if (!outputDirectory.exists() && !outputDirectory.mkdirs()) {
                // A failed mkdirs is only logged; unpacking still proceeds, and any error it
                // raises lands in the catches below.
                Timber.tag("FileManager").e("Failed to create output directory: %s", outputDirectory.absolutePath)
            }

            // Unpack the archive to the specified directory
            input.use { archive.unpackTo(outputDirectory) }

            // Open the unpacked content in the reader
            openUnpackedContent(issueMID)
        } catch (e: ReaderError.ProductError.ProductCorruptedError) {
            // The specific catches come first because the final Exception catch would otherwise
            // absorb them; that last one also takes the ParserConfigurationException and
            // SAXException declared by openUnpackedContent.
            Timber.tag("FileManager").e(e)
            debugLabel += "readArchivedFile ReaderError ---> ${e.message}\n"
        } catch (e: IOException) {
            Timber.tag("FileManager").e(e)
            debugLabel += "readArchivedFile IOException ---> ${e.message}\n"
        } catch (e: Exception) {
            Timber.tag("FileManager").e("Unexpected error: %s", e.message)
            debugLabel += "readArchivedFile Exception ---> ${e.message}\n"
        }

        // Logged under the name "unpackArchiveReader", so entries from this method share that
        // label with the next method.
        milibrisLogger.log(debugLabel, "FileManager", "unpackArchiveReader")
    }

    /**
     * Same steps as readArchivedFile for a given archive, plus deleting the archive once the
     * reader has been started; it is called from the download callbacks on the main thread, so
     * unpacking runs there.
     */
    private fun unpackArchiveReader(archiveFile: File, issueMID: String) {
        val foundationContext = Foundation.createContext(context.applicationContext)

        debugLabel += "unpackArchiveReader issueMID ---> $issueMID\n"

        try {
            // Open a stream to the complete archive on the file system.
            val input = FileInputStream(archiveFile)
            val archive = CompleteArchive(foundationContext, input)
            debugLabel += "unpackArchiveReader ---> CompleteArchive\n"

            // Create a custom output directory inside the app's external files directory
            val outputDirectory = File(userDirectory, issueMID)

            // Ensure the output directory exists
            if (!outputDirectory.exists() && !outputDirectory.mkdirs()) {
                Timber.tag("FileManager").e("Failed to create output directory: %s", outputDirectory.absolutePath)
            }

            // Unpack the archive to the specified directory
            input.use { archive.unpackTo(outputDirectory) }

            // Open the unpacked content in the reader
            openUnpackedContent(issueMID)

            // Reached only if unpacking and openUnpackedContent threw nothing, so a failed unpack
            // keeps the archive on disk.
            Timber.tag("FileManager").e("unpackArchiveReader $archiveFile")

            // Remove File After Unzip
            archiveFile.delete()
        } catch (e: ReaderError.ProductError.ProductCorruptedError) {
            Timber.tag("FileManager").e(e)
            debugLabel += "unpackArchiveReader ReaderError ---> ${e.message}\n"
        } catch (e: IOException) {
            Timber.tag("FileManager").e(e)
            debugLabel += "unpackArchiveReader IOException ---> ${e.message}\n"
        } catch (e: Exception) {
            Timber.tag("FileManager").e("Unexpected error: %s", e.message)
            debugLabel += "unpackArchiveReader Exception ---> ${e.message}\n"
        }

        milibrisLogger.log(debugLabel, "FileManager", "unpackArchiveReader")
    }

    /**
     * Like unpackArchiveReader but leaves archiveFile in place, which loadPdf relies on for its
     * kept copy and downloadPdf for the copy step that follows.
     */
    private fun unpackArchive(archiveFile: File, issueMID: String) {
        val foundationContext = Foundation.createContext(context.applicationContext)

        try {
            debugLabel += "unpackArchive --- CompleteArchive\n"
            val input = FileInputStream(archiveFile)
            val archive = CompleteArchive(foundationContext, input)

            // Create a custom output directory inside the app's external files directory
            val outputDirectory = File(userDirectory, issueMID)

            // Ensure the output directory exists
            if (!outputDirectory.exists() && !outputDirectory.mkdirs()) {
                Timber.tag("FileManager").e("Failed to create output directory: %s", outputDirectory.absolutePath)
            }

            debugLabel += "unpackArchive --- archive.unpackTo\n"

            // Unpack the archive to the specified directory
            input.use { archive.unpackTo(outputDirectory) }

            // Open the unpacked content in the reader
            openUnpackedContent(issueMID)
        } catch (e: ReaderError.ProductError.ProductCorruptedError) {
            Timber.tag("FileManager").e("Failed to read the File.%s", e.message)
            debugLabel += "unpackArchive --- ReaderError --> ${e.message}\n"
        } catch (e: IOException) {
            Timber.tag("FileManager").e("IO Exception: %s", e.message)
            debugLabel += "unpackArchive --- IO Exception: ${e.message}\n"
        } catch (e: Exception) {
            Timber.tag("FileManager").e("Unexpected error: %s", e.message)
            debugLabel += "unpackArchive --- Unexpected error: ${e.message}\n"
        }

        milibrisLogger.log(debugLabel, "FileManager", "unpackArchive")
    }

    /**
     * The annotation adds a throws clause for Java callers; the Kotlin unpack methods here catch
     * these through their generic Exception handler.
     */
    @Throws(ReaderError.ProductError.ProductCorruptedError::class, IOException::class, ParserConfigurationException::class, SAXException::class)
    fun openUnpackedContent(issueMID: String) {
        // Define the directory where the content was unpacked
        val contentDirectory = File(userDirectory, issueMID)
        // For issueMID "123" this is the absolute path of miLibris-reader/123, the folder the
        // unpack methods just filled.
        val contentPath = contentDirectory.absolutePath

        // Initialize the reader data source with custom content path
        val readerSettings = ReaderSettings()
        val source = XmlPdfReaderDataSource(readerSettings)
        source.init(context.applicationContext, contentPath) // Pass in the app context and path

        debugLabel += "openUnpackedContent issueMID ---> $issueMID\n"
        debugLabel += "openUnpackedContent contentPath ---> $contentPath\n"

        // The cast throws ClassCastException if the data source is not a ProductRepository; the
        // same source object also backs the listener and the search provider.
        val dataSource = source as ProductRepository
        val listener = ORListener(milibrisLogger, source)

        // Missing credentials or missing fields become empty strings, not null.
        val pointOfSale: String = credentials?.newspaper?.milibris?.pointOfSale ?: ""
        val basicAuth: String = credentials?.newspaper?.milibris?.basicAuth ?: ""
        val business: String = credentials?.newspaper?.milibris?.business ?: ""

        // Create an intent to launch the OneReaderActivity
        val intent = OneReaderActivity.newIntent(
            context,
            readerSettings,
            dataSource,
            listener,
            null,
            MiLibrisSearchProvider(context, pointOfSale, basicAuth, business, issueMID, source)
        )

        // Logged before the next line is appended, so "Start OneReaderActivity" appears only in
        // the log written when the reader closes.
        milibrisLogger.log(debugLabel, "FileManager", "openUnpackedContent")
        debugLabel += "Start OneReaderActivity)\n"
        // Registered before startActivity; it flushes debugLabel to the logger, clears it and ends
        // the logger session started in initialize.
        ActivityTracker.setOnReaderActivityClosedCallback {

            milibrisLogger.log(debugLabel, "FileManager", "ReaderActivityClosed")

            debugLabel = ""
            milibrisLogger.endSessionLog()
        }

        context.startActivity(intent)
    }

    /**
     * Streams url into outputFile (readerFile) on an IO-dispatcher coroutine, copies it to
     * destinationFolder and calls onComplete on the main thread; only IOException is routed to
     * onFailure. The scope is created per call and not bound to any lifecycle, so the download
     * keeps running after the caller's screen is gone.
     */
    private fun downloadFileWithProgress(
        url: String,
        outputFile: File,
        onComplete: () -> Unit,
        onFailure: (String) -> Unit
    ) {
        debugLabel += "downloadFileWithProgress ---\n"

        CoroutineScope(Dispatchers.IO).launch {
            try {
                // downloadFileName is read when the coroutine runs, not when the call was made.
                val destinationFile = File(destinationFolder, downloadFileName)

                // Delete content
                userDirectory.listFiles()?.let { files ->
                    files.forEach { file ->
                        Timber.tag("FileManager").e("files --> " + file.absolutePath)
                        // delete() removes only files and empty directories, so unpacked issue
                        // folders that still contain files remain; the logged value is delete's
                        // boolean result.
                        Timber.tag("FileManager").e("files --> " + file.delete())
                    }
                }

                Timber.tag("FileManager").e("userDirectory 3--> " + userDirectory.listFiles()?.size)

                // A malformed URL throws MalformedURLException, an IOException, which the catch
                // below handles.
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.connect()

                // For a 4xx or 5xx response, reading inputStream throws an IOException, so no
                // error body is written to outputFile.
                val inputStream = connection.inputStream
                FileOutputStream(outputFile).use { outputStream ->
                    val buffer = ByteArray(1024)
                    var bytesRead: Int

                    // read returns -1 at end of stream; e.g. a 2500-byte body is written in chunks
                    // of 1024, 1024 and 452 bytes.
                    while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                        outputStream.write(buffer, 0, bytesRead)
                    }

                    outputStream.flush()
                }
                inputStream.close()
                connection.disconnect()


                // overwrite = true replaces an older kept copy, and Kotlin's copyTo creates the
                // target's missing parent folders.
                outputFile.copyTo(destinationFile, overwrite = true)

                // Switching to Main makes onComplete, which unpacks and starts the reader
                // activity, run on the UI thread.
                withContext(Dispatchers.Main) {
                    onComplete()

                    debugLabel += "downloadFileWithProgress --- onComplete\n"
                    milibrisLogger.log(debugLabel, "FileManager", "openUnpackedContent")
                }

            } catch (e: IOException) {
                Timber.tag("FileManager").e("userDirectory 3--> " + e.message)

                withContext(Dispatchers.Main) {
                    // A null exception message is reported as "Unknown error".
                    onFailure(e.message ?: "Unknown error")

                    debugLabel += "downloadFileWithProgress Error ---> ${e.message}\n"
                }
            }
        }
    }


    /**
     * Same transfer as downloadFileWithProgress but in the opposite direction: outputFile is in
     * destinationFolder and the copy goes to userDirectory, whose other files are left in place.
     */
    private fun downloadFileReader(
        url: String,
        outputFile: File,
        onComplete: () -> Unit,
        onFailure: (String) -> Unit
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                Timber.tag("READFILE").e("url: %s", url)

                debugLabel += "downloadFileReader ---\n"
                // Uses the shared downloadFileName as read when the coroutine runs.
                val destinationFile = File(userDirectory, downloadFileName)

                Timber.tag("FileManager").e("readDestinationFile loadPdf $destinationFile")

                // Open connection and start download
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.connect()

                val inputStream = connection.inputStream
                FileOutputStream(outputFile).use { outputStream ->
                    val buffer = ByteArray(1024)
                    var bytesRead: Int

                    while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                        outputStream.write(buffer, 0, bytesRead)
                    }

                    outputStream.flush()
                }
                inputStream.close()
                connection.disconnect()

                // The copy is made before onComplete because unpackArchiveReader then deletes
                // outputFile; the userDirectory copy is what remains.
                outputFile.copyTo(destinationFile, overwrite = true)

                Timber.tag("FileManager").e("outputFile loadPdf $outputFile")

                // Appended before onComplete, unlike in downloadFileWithProgress, so loadPdf's log
                // includes this line.
                withContext(Dispatchers.Main) {
                    debugLabel += "downloadFileReader --- onComplete\n"
                    onComplete()
                }
            } catch (e: IOException) {
                // Timber and debugLabel are updated on the main thread before onFailure runs.
                withContext(Dispatchers.Main) {
                    Timber.tag("FileManager").e("Error " + e.message)
                    debugLabel += "downloadFileReader --- onFailure ---> ${e.message}\n"
                    onFailure(e.message ?: "Unknown error")
                }
            }
        }
    }


    /**
     * Copies rather than moves, so the userDirectory archive remains; a missing source is skipped
     * silently and a copy error is only printed.
     */
    private fun moveFileIfExists(fileName: String) {
        // Construct the source and destination files
        val sourceFile = File(userDirectory, fileName)
        val destinationFile = File(destinationFolder, fileName)

        // Check if the source file exists
        if (sourceFile.exists()) {
            try {
                // Copy the file to the destination, overwriting any existing one
                sourceFile.copyTo(destinationFile, overwrite = true)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }



    /**
     * Reads credentials.json again instead of using the field, so it works before initialize. With
     * archivesBaseURL "base/" and ticket "42" it returns "base/42/download.complete"; no separator
     * is added, so the base must end with a slash, and with no credentials the template writes
     * "null", giving "null42/download.complete".
     */
    fun generateUrl(ticketMID: String): String {
        val credentials: Credentials? = try {
            context.assets.open("credentials.json")
                .bufferedReader().use { it.readText() }
                .let { Gson().fromJson<Credentials>(it, object : TypeToken<Credentials>() {}.type) }
        } catch (e: IOException) {
            Timber.e(e.localizedMessage)
            null
        }

        val serverUrl: String? = credentials?.newspaper?.milibris?.archivesBaseURL
        return "$serverUrl${ticketMID}/download.complete"
    }

    /**
     * For "123": downloadFileName "123.complete", readerFile userDirectory/123.complete,
     * downloadFile destinationFolder/123.complete and issueNumber "123". It needs initialize first
     * for the folders.
     */
    fun setFileProperties(issue:String) {
        downloadFileName = "$issue.complete"
        readerFile = File(userDirectory, downloadFileName)
        downloadFile = File(destinationFolder, downloadFileName)
        issueNumber = issue

        debugLabel += "setFileProperties --- downloadFileName --> $downloadFileName\n"

        debugLabel += "setFileProperties --- issueNumber --> $issueNumber\n"
    }

    /**
     * The worker receives the absolute path of userDirectory under the key FOLDER_PATH, and
     * ClearFolderWorker decides what is removed there. The LiveData observer is bound to
     * mainActivity's lifecycle, so it stops when that activity is destroyed.
     */
    fun clearMyPurchasedFolder(mainActivity: MainActivity, issue: Issue?) {
        debugLabel += "clearFolderNow --- folderPath --> ${userDirectory.absolutePath}\n"

        // Pass the folder path to the worker using input data
        val inputData = workDataOf("FOLDER_PATH" to userDirectory.absolutePath)

        // Create a one-time work request
        val clearFolderRequest = OneTimeWorkRequestBuilder<ClearFolderWorker>()
            .setInputData(inputData)
            .build()

        // Enqueue the work request
        WorkManager.getInstance(context).enqueue(clearFolderRequest)

        // Observe the work status
        WorkManager.getInstance(context).getWorkInfoByIdLiveData(clearFolderRequest.id)
            .observe(mainActivity, Observer { workInfo ->
                if (workInfo != null && workInfo.state.isFinished) {
                    // isFinished is true for SUCCEEDED, FAILED and CANCELLED, so CANCELLED reaches
                    // the else branch.
                    when (workInfo.state) {
                        WorkInfo.State.SUCCEEDED -> {
                            Timber.tag("FileManager").e("Folder cleaned successfully.")

                            // The outcome is only appended to debugLabel and reaches the logger
                            // with the next log call.
                            debugLabel += "Success to Delete----->\n"
                        }
                        WorkInfo.State.FAILED -> {
                            Timber.tag("FileManager").e("Folder cleanup failed.")

                            debugLabel += "Failed to delete---->\n"
                        }
                        else -> {
                            Timber.d("Worker finished with state: ${workInfo.state}")
                            Timber.tag("FileManager").e("Worker finished with state: ${workInfo.state}")
                        }
                    }
                }
            })
    }

}
