// Stands in for the Milibris reader SDK (com.milibris.reader.search), which is not served. The real
// provider searches the issue on Milibris' servers; the stand-in reader has no search, so this only
// carries what FileManager passes.
package com.milibris.reader.search

import android.content.Context
import com.milibris.reader.XmlPdfReaderDataSource

class MiLibrisSearchProvider(
    context: Context,
    val pointOfSale: String,
    val basicAuth: String,
    val business: String,
    val issueMid: String,
    val source: XmlPdfReaderDataSource,
)
