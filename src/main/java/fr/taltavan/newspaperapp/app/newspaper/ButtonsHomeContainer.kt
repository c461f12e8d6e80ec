/*
 * Picks which pair of action buttons the home screen shows for the view model's first issue. A
 * downloaded issue gets read and delete buttons. An issue the account can reach through a gift
 * right, a subscription, a single-edition order or an existing reader file gets download and read
 * buttons. Any other issue gets buy and try-free buttons. Each button calls the view model with
 * the activity and that issue.
 */
package fr.taltavan.newspaperapp.app.newspaper

import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview

import fr.taltavan.newspaperapp.app.AppUtils
import fr.taltavan.newspaperapp.app.main.MainActivity
import fr.taltavan.newspaperapp.app.milibris.models.Issue
import fr.taltavan.newspaperapp.app.navigation.doublebuttons.BuyTryFreeButtons
import fr.taltavan.newspaperapp.app.navigation.doublebuttons.DownloadReadButtons
import fr.taltavan.newspaperapp.app.navigation.doublebuttons.ReadDeleteButtons

@Composable
fun ButtonsHomeContainer(modifier: Modifier, viewModel : NewspaperViewModel, mainActivity: MainActivity) {
    // The cast throws if firstIssue holds null or something other than an Issue, so the issue must
    // be loaded before this runs.
    val firstIssue = viewModel.firstIssue.value as Issue
    // A null fileManager makes this null, and the test below then treats the issue as not
    // downloaded.
    val isDownloaded = viewModel.fileManager?.checkDownloadedFile(firstIssue.mid.toString())
    if (isDownloaded == true) {
        ReadDeleteButtons(modifier = modifier.background(Color.White),{
                    viewModel.clickOnLoadButton(mainActivity, firstIssue)
            }, {
                    viewModel.removeItem(mainActivity, firstIssue)
            })
    }
    else {
        // Non-subscribers may still own this issue through a single-edition order
        var isAlreadyPurchased = false
        if (viewModel.accountIsSubscribed.value == false
        ) {
            // userOrders must be non-null for an unsubscribed account, or the !! throws; the loop
            // stops at the first order whose issueMID matches.
            for (i in viewModel.userOrders.value!!) {
                if (i.issueMID == firstIssue.mid){
                    isAlreadyPurchased = true
                    break;
                }
            }
        }
        val giftRight = AppUtils.hasRightsOn(viewModel.accounthasRight052025.value, firstIssue)
        val isDownloadedReaderFile = viewModel.fileManager?.checkReaderFile(firstIssue.mid.toString())

        // Any one condition is enough: a subscribed account with no orders still gets download and
        // read buttons, and a null reader-file result counts as false.
        if (giftRight
            || viewModel.accountIsSubscribed.value == true
            || isAlreadyPurchased
            || isDownloadedReaderFile == true
        ) {
            DownloadReadButtons(modifier = modifier.background(Color.White),{
                viewModel.clickOnDownloadButton(mainActivity, firstIssue)
            }, {
                viewModel.clickOnLoadButton(mainActivity, firstIssue)
            })
        }
        else {
            BuyTryFreeButtons(modifier = modifier.background(Color.White),{
               viewModel.initOneEditionPurchase(mainActivity, firstIssue)
            }, {
                viewModel.purchaseWithPaywall("home_todayedition_subscribe")
            }, viewModel)
        }
    }
}

/**
 * Builds a new view model and activity on each preview render.
 */
@Composable
@Preview
fun ButtonsContainerPreview() {
    ButtonsHomeContainer(modifier = Modifier,
        viewModel = NewspaperViewModel(),
        mainActivity = MainActivity()
    )
}
