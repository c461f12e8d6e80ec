// Stands in for the Milibris reader SDK (com.milibris.onereader.repository), which is not served.
// Only the types FileManager and ORListener use.
package com.milibris.onereader.repository

/**
 * What the reader shows: the opened issue's title and the text of its pages, in order.
 */
interface ProductRepository {
    val issueTitle: String
    val pages: List<String>
}

/** Answer channel the reader hands to onArticleBookMarkClicked; the stand-in reader never sends it. */
interface BaseListener<T>
