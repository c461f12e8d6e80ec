// Stands in for the Milibris reader SDK (com.milibris.reader), which is not served. Only the data
// source FileManager builds: XmlPdfReaderDataSource(settings).init(context, contentPath).
package com.milibris.reader

import android.content.Context
import com.milibris.onereader.data.session.ReaderSettings
import com.milibris.onereader.repository.ProductRepository
import java.io.File
import java.io.IOException
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element

/**
 * Reads an unpacked issue: its index, content.xml (<issue mid title> with one <page number file>
 * per page), and the page files it names.
 */
class XmlPdfReaderDataSource(readerSettings: ReaderSettings) : ProductRepository {
    override var issueTitle: String = ""
        private set
    override var pages: List<String> = emptyList()
        private set

    /**
     * Throws IOException when contentPath holds no content.xml (or a page file is missing), and
     * SAXException when the index is not well-formed XML.
     */
    fun init(context: Context, contentPath: String) {
        val index = File(contentPath, "content.xml")
        if (!index.isFile) throw IOException("No issue content in $contentPath")
        val issue = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(index).documentElement
        val pageNodes = issue.getElementsByTagName("page")
        issueTitle = issue.getAttribute("title")
        pages = (0 until pageNodes.length).map { i ->
            val page = pageNodes.item(i) as Element
            "Page ${page.getAttribute("number")}\n" + File(contentPath, page.getAttribute("file")).readText()
        }
    }
}
