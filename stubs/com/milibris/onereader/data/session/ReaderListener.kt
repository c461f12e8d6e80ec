// Stands in for the Milibris reader SDK (com.milibris.onereader.data.session), which is not served.
// Only ReaderSettings and the 17 ReaderListener callbacks that ORListener overrides.
package com.milibris.onereader.data.session

import com.milibris.onereader.data.DisplayMode
import com.milibris.onereader.data.article.IArticle
import com.milibris.onereader.data.article.TextToPlayState
import com.milibris.onereader.data.product.Box
import com.milibris.onereader.feature.article.model.ArticleParentIssueModel
import com.milibris.onereader.repository.BaseListener

/** Reader options; the stand-in reader has none. */
class ReaderSettings

interface ReaderListener {
    fun onIssueRead()
    fun onIssuePageRead(pageNumber: Int, isCalledFromArticles: Boolean)
    fun onIssuePageReadAfter(pageNumber: Int, isCalledFromArticles: Boolean)
    fun onSummaryOpened(isOpenedFromArticles: Boolean)
    fun onMiniSummaryOpened()
    fun onArticlesOpened(article: IArticle)
    fun onArticleChange(article: IArticle)
    fun onArticleBookMarkClicked(article: IArticle, isFromArticleView: Boolean, bookmarkListener: BaseListener<Boolean>)
    fun onShareClicked(article: IArticle)
    fun onTextToPlayStateChanged(article: IArticle, state: TextToPlayState)
    fun onEnrichmentClicked(box: Box)
    fun canOpenTutorials(): Boolean
    fun onTutorialOpened()
    fun canOpenAdvert(): Boolean
    fun onOpenIssue(articleParentIssueModel: ArticleParentIssueModel)
    fun articleReaderSettingUpdated(displayMode: DisplayMode, textSize: Int, lineSpacing: Int)
    fun externalLinkClicked(link: String)
}
