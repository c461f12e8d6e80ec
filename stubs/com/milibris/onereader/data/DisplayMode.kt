// Stands in for the Milibris reader SDK (com.milibris.onereader.data), which is not served. Only the
// type ORListener.articleReaderSettingUpdated takes; the stand-in reader never sends it.
package com.milibris.onereader.data

enum class DisplayMode
