// Stands in for the Milibris reader SDK (com.milibris.onereader.data.error), which is not served.
// Only the error FileManager catches.
package com.milibris.onereader.data.error

sealed class ReaderError(message: String) : Exception(message) {
    sealed class ProductError(message: String) : ReaderError(message) {
        /** Thrown by CompleteArchive.unpackTo when the archive can't be read. */
        class ProductCorruptedError(message: String) : ProductError(message)
    }
}
