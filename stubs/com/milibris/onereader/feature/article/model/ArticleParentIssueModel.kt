// Stands in for the Milibris reader SDK (com.milibris.onereader.feature.article.model), which is not
// served. Only the type ORListener.onOpenIssue takes.
package com.milibris.onereader.feature.article.model

class ArticleParentIssueModel(val title: String)
