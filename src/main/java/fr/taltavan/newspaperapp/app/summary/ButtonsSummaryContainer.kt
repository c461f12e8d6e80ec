/*
 * Picks the pair of action buttons the summary screen shows for the view model's selected issue. A
 * downloaded file gives read and delete buttons. If the file is not downloaded, the account's
 * subscription, orders, rights and reader file decide between buy/try-free and download/read.
 * Every click is passed back to the view model along with the activity and the issue.
 */
package fr.taltavan.newspaperapp.app.summary

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview

import fr.taltavan.newspaperapp.app.AppUtils
import fr.taltavan.newspaperapp.app.main.MainActivity
import fr.taltavan.newspaperapp.app.taltavan.models.Order
import fr.taltavan.newspaperapp.app.milibris.models.Issue
import fr.taltavan.newspaperapp.app.navigation.doublebuttons.BuyTryFreeButtons
import fr.taltavan.newspaperapp.app.navigation.doublebuttons.DownloadReadButtons
import fr.taltavan.newspaperapp.app.navigation.doublebuttons.ReadDeleteButtons
import fr.taltavan.newspaperapp.app.newspaper.NewspaperViewModel

@Composable
fun ButtonsSummaryContainer(modifier: Modifier, viewModel: NewspaperViewModel, mainActivity:MainActivity){
    // The cast expects selectedIssue to hold an Issue when this runs; its mid, as a string, is the
    // key for both file checks.
    val issue = viewModel.selectedIssue.value as Issue
    // A null fileManager makes this null, and the true comparison below treats that like a file
    // that is not downloaded.
    val issueOptFileIsDownloaded = viewModel.fileManager?.checkDownloadedFile(issue.mid.toString())
    if (issueOptFileIsDownloaded==true) {
        ReadDeleteButtons(modifier,
                onClickRead = {viewModel.clickOnLoadButton(mainActivity, issue)},
                onClickDelete = {viewModel.removeItem(mainActivity, issue)  },
        )
    } else {

        // Orders are only looked up for accounts without a subscription
        val isOrdered = if ((viewModel.accountIsSubscribed.value as Boolean)) {
            false
        } else {
            (viewModel.userOrders.value as ArrayList<Order>).any { it.issueMID == issue.mid }
        }
        val isRemovable = AppUtils.hasRightsOn(
            hadRightsBefore120525 = viewModel.accounthasRight052025.value,
            issue = issue
        )
        val issueOptFileIsInReader = viewModel.fileManager?.checkReaderFile(issue.mid.toString())
        // Buy/try-free appears only when all four checks fail: for example, an unsubscribed
        // account with no rights, no order matching this mid and no reader file. Any one of them
        // passing leads to download/read instead.
        if (!isRemovable && !(viewModel.accountIsSubscribed.value as Boolean) && !isOrdered && issueOptFileIsInReader!=true) {
            BuyTryFreeButtons(modifier,
                onClickBuy = {viewModel.initOneEditionPurchase(mainActivity, issue)},
                onClickTryFree = {if(viewModel.isToday.value as Boolean){
                    viewModel.purchaseWithPaywall("summary_todayedition_subscribe")}
                        else
                    viewModel.purchaseWithPaywall("summary_previousedition_subscribe")
                }, viewModel
            )
        } else {
            DownloadReadButtons(modifier,
                onClickDownload = {viewModel.clickOnDownloadButton(mainActivity, issue)
                },
                onClickRead = {viewModel.clickOnLoadButton(mainActivity, issue)}
                )
        }

    }



}



@Preview
@Composable
fun ButtonsContainerPreview(){
    // The preview builds a fresh view model and activity directly.
    ButtonsSummaryContainer(modifier = Modifier,
            viewModel = NewspaperViewModel(),
            mainActivity = MainActivity())

}
