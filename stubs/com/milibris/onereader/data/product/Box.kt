// Stands in for the Milibris reader SDK (com.milibris.onereader.data.product), which is not served.
// Only the type ORListener.onEnrichmentClicked takes.
package com.milibris.onereader.data.product

class Box(val type: String)
