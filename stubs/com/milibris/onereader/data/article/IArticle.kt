// Stands in for the Milibris reader SDK (com.milibris.onereader.data.article), which is not served.
// Only the types ORListener's callbacks take; the stand-in reader never sends them.
package com.milibris.onereader.data.article

interface IArticle {
    val title: String
}

enum class TextToPlayState
