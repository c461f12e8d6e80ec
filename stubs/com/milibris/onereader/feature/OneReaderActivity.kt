// Stands in for the Milibris reader SDK (com.milibris.onereader.feature), which is not served. A plain
// reader: it lists the opened issue's title and pages and tells the listener the issue was read.
package com.milibris.onereader.feature

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView
import com.milibris.onereader.data.session.ReaderListener
import com.milibris.onereader.data.session.ReaderSettings
import com.milibris.onereader.repository.ProductRepository
import com.milibris.reader.search.MiLibrisSearchProvider

class OneReaderActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val product = repository
        val pageList = TextView(this).apply {
            setPadding(32, 32, 32, 32)
            text = if (product == null) "" else product.issueTitle + "\n\n" + product.pages.joinToString("\n")
        }
        setContentView(ScrollView(this).apply { addView(pageList) })
        listener?.onIssueRead()
    }

    companion object {
        // Objects can't travel in an Intent, so newIntent keeps the ones the activity shows here.
        var repository: ProductRepository? = null
            private set
        var listener: ReaderListener? = null
            private set

        /**
         * [options] is passed null by the app; the stand-in has no use for it nor for [settings] and
         * [searchProvider]. A context that is not an activity starts the reader in a new task.
         */
        fun newIntent(
            context: Context,
            settings: ReaderSettings,
            repository: ProductRepository,
            listener: ReaderListener,
            options: Any?,
            searchProvider: MiLibrisSearchProvider?,
        ): Intent {
            this.repository = repository
            this.listener = listener
            return Intent(context, OneReaderActivity::class.java).apply {
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }
    }
}
