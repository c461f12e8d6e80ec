// Stands in for the Milibris reader SDK (com.milibris.foundation), which is not served. Only the
// members FileManager calls: Foundation.createContext and CompleteArchive(...).unpackTo(dir).
package com.milibris.foundation

import android.content.Context
import com.milibris.onereader.data.error.ReaderError
import java.io.EOFException
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.zip.ZipException
import java.util.zip.ZipInputStream

/**
 * The context the SDK's archive tools work in; here it only holds the application context.
 */
class FoundationContext(val context: Context)

object Foundation {
    fun createContext(context: Context): FoundationContext = FoundationContext(context)
}

/**
 * A ".complete" issue archive, read from [input]. The Milibris API stand-in serves it as a ZIP
 * (content.xml and one file per page).
 */
class CompleteArchive(foundationContext: FoundationContext, private val input: InputStream) {

    /**
     * Writes every entry under [dir] and closes the stream. A stream that is not a ZIP, is cut short,
     * holds no entry or names a path outside [dir] throws ProductCorruptedError.
     */
    fun unpackTo(dir: File) {
        val root = dir.canonicalFile
        var entries = 0
        try {
            ZipInputStream(input).use { zip ->
                var entry = zip.nextEntry
                while (entry != null) {
                    val target = File(root, entry.name).canonicalFile
                    if (!target.path.startsWith(root.path + File.separator)) {
                        throw ReaderError.ProductError.ProductCorruptedError("Entry outside the archive: ${entry.name}")
                    }
                    if (entry.isDirectory) {
                        target.mkdirs()
                    } else {
                        target.parentFile?.mkdirs()
                        FileOutputStream(target).use { zip.copyTo(it) }
                    }
                    entries++
                    entry = zip.nextEntry
                }
            }
        } catch (e: ZipException) {
            throw ReaderError.ProductError.ProductCorruptedError("Corrupted archive: ${e.message ?: "cut short"}")
        } catch (e: EOFException) {
            throw ReaderError.ProductError.ProductCorruptedError("Corrupted archive: ${e.message ?: "cut short"}")
        }
        if (entries == 0) throw ReaderError.ProductError.ProductCorruptedError("Corrupted archive: no content")
    }
}
