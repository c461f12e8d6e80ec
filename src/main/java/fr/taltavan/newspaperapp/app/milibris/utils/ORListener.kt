/*
 * Receives the reader's session callbacks as a ReaderListener and turns each one into a line in
 * MilibrisLogger, prefixed with the listener's name. No callback changes app state or returns
 * data, except the two permission queries. Both permission queries answer true, so tutorials and
 * adverts are always allowed. Article callbacks log the article title, and the settings callback
 * logs the display mode, text size and line spacing as received. The enrichment and external-link
 * callbacks also print to standard output.
 */
package fr.taltavan.newspaperapp.app.milibris.utils

import com.milibris.onereader.data.DisplayMode
import com.milibris.onereader.data.article.IArticle
import com.milibris.onereader.data.article.TextToPlayState
import com.milibris.onereader.data.product.Box
import com.milibris.onereader.data.session.ReaderListener
import com.milibris.onereader.feature.article.model.ArticleParentIssueModel
import com.milibris.onereader.repository.BaseListener
import com.milibris.reader.XmlPdfReaderDataSource

/**
 * The reader calls these methods itself, so their order follows the user's actions in the reader
 * rather than any sequence set here.
 */
class ORListener(
    private val milibrisLogger: MilibrisLogger,
    private val dataSource: XmlPdfReaderDataSource,
) : ReaderListener {

    override fun onIssueRead() {
        milibrisLogger.log("ORListener --> onIssueRead  \n")
    }

    override fun onIssuePageRead(pageNumber: Int, isCalledFromArticles: Boolean) {
        milibrisLogger.log("ORListener -->onIssueRead page : $pageNumber \n isCalledFromArticles: $isCalledFromArticles  \n")
    }

    override fun onIssuePageReadAfter(pageNumber: Int, isCalledFromArticles: Boolean) {
        milibrisLogger.log("ORListener -->onIssuePageReadAfter --> $isCalledFromArticles  \n")
    }

    override fun onSummaryOpened(isOpenedFromArticles: Boolean) {
        milibrisLogger.log("ORListener -->onSummaryOpened-- > $isOpenedFromArticles \n")
    }

    override fun onMiniSummaryOpened() {
        milibrisLogger.log("ORListener -->onMiniSummaryOpened  \n")
    }

    override fun onArticlesOpened(article: IArticle) {
        milibrisLogger.log("ORListener -->Article opened: ${article.title} \n")
    }

    override fun onArticleChange(article: IArticle) {
        milibrisLogger.log("ORListener -->Article changed: ${article.title} \n")
    }

    /**
     * Only the click is logged here; bookmarkListener is received but not called in this body.
     */
    override fun onArticleBookMarkClicked(
        article: IArticle,
        isFromArticleView: Boolean,
        bookmarkListener: BaseListener<Boolean>,
    ) {
        milibrisLogger.log("ORListener -->Bookmark clicked for article: ${article.title}. From article view: $isFromArticleView \n")
    }

    override fun onShareClicked(article: IArticle) {
        milibrisLogger.log("ORListener -->Share clicked for article: ${article.title} \n")
    }

    override fun onTextToPlayStateChanged(article: IArticle, state: TextToPlayState) {
        milibrisLogger.log("ORListener -->Text-to-play state changed for article: ${article.title}. New state: $state  \n")
    }

    override fun onEnrichmentClicked(box: Box) {
        // Printed to standard output in addition to the logger, so the box type appears in both
        // places.
        println("Enrichment clicked for box: ${box.type}")
        milibrisLogger.log("ORListener -->Enrichment clicked for box: ${box.type} \n")
    }

    /**
     * Answers true on every call, so tutorials are never blocked from here, and each query leaves
     * a log line.
     */
    override fun canOpenTutorials(): Boolean {
        milibrisLogger.log("ORListener -->canOpenTutorials \n")
        return true
    }

    override fun onTutorialOpened() {
        milibrisLogger.log("ORListener -->onTutorialOpened \n")
    }

    /**
     * Like canOpenTutorials, this always allows the advert and logs each time it is asked.
     */
    override fun canOpenAdvert(): Boolean {
        milibrisLogger.log("ORListener -->canOpenAdvert \n")
        return true
    }

    override fun onOpenIssue(articleParentIssueModel: ArticleParentIssueModel) {
        milibrisLogger.log("ORListener -->Opening parent issue: ${articleParentIssueModel.title} \n")
    }

    override fun articleReaderSettingUpdated(
        displayMode: DisplayMode,
        textSize: Int,
        lineSpacing: Int,
    ) {
        // Values are logged as received, with no range check, so any text size or spacing the
        // reader sends shows up unchanged.
        milibrisLogger.log("ORListener -->Reader settings updated. Display mode: $displayMode, Text size: $textSize, Line spacing: $lineSpacing  \n")
    }

    override fun externalLinkClicked(link: String) {
        // The whole link string goes to standard output and to the logger.
        println("External link clicked: $link")
        milibrisLogger.log("ORListener -->External link clicked: $link  \n")

    }

}
