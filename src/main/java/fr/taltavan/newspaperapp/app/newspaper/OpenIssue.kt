package fr.taltavan.newspaperapp.app.newspaper

import fr.taltavan.newspaperapp.app.main.MainActivity
import fr.taltavan.newspaperapp.app.milibris.models.Issue

/**
 * Click action of an issue cover, the same as NewsPaperCard's: request the issue details, then show
 * the summary screen and clear isToday.
 */
fun openIssue(mainActivity: MainActivity, issue: Issue, viewModel: NewspaperViewModel): () -> Unit = {
    mainActivity.getIssueDetails(issue)
    viewModel.showSummaryScreen.value = true
    viewModel.isToday.value = false
}
