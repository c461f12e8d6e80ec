/*
 * Shows the subscription dialog: a rounded, elevated card holding a ConstraintLayout. Its children
 * form one vertical chain from a top-end close button down to a sign-in button. Each child's
 * position comes from a constraint class in this package that links its top to the bottom of the
 * element above. Reordering or removing an element therefore means rewiring the next element's
 * constraint. Click handlers are also separate function objects. All three call onDismiss, and the
 * restore and sign-in handlers then call the view model or onSelectedAccount.
 */
package fr.taltavan.newspaperapp.app.subscribe

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.constraintlayout.compose.ConstraintLayout
import fr.taltavan.newspaperapp.app.main.MainActivity
import fr.taltavan.newspaperapp.app.newspaper.NewspaperViewModel

@Composable
fun SubscribeDialog(
    viewModel: NewspaperViewModel,
    mainActivity: MainActivity,
    onDismiss: () -> Unit,
    onSelectedAccount: () -> Unit
) {
    // Pressing back or tapping outside goes through onDismissRequest to the same onDismiss that
    // the buttons use.
    Dialog(
        onDismissRequest = onDismiss
    ) {
        val shape = RoundedCornerShape(12.dp)
        Card(
            modifier = Modifier.padding(8.dp),
            shape = shape,
            elevation = 8.dp
        ) {
            SubscribeDialogCardContent(onDismiss, viewModel, mainActivity, onSelectedAccount)
        }
    }
}

// Card body: close button, clock, restore purchases and account entries stacked vertically
@Composable
private fun SubscribeDialogCardContent(
    onDismiss: () -> Unit,
    viewModel: NewspaperViewModel,
    mainActivity: MainActivity,
    onSelectedAccount: () -> Unit
) {
    ConstraintLayout {
        // Seven references, one per child. Each later child's constraint receives the reference of
        // the element above it, so these names define the chain.
        val (close, clock, noAccount, restoreButton, divider, alreadyHaveAccount, accountButton) = createRefs()

        IconButton(
            onClick = DismissAction(onDismiss),
            modifier = Modifier.constrainAs(close, ConstrainTopEnd)
        ) {
            Icon(Icons.Default.Close, contentDescription = null)
        }
        // Decorative icons pass a null contentDescription, so accessibility services skip them.
        Icon(
            Icons.Default.DateRange,
            contentDescription = null,
            modifier = Modifier.constrainAs(clock, ConstrainBelowClose(close))
        )
        Text(
            text = "No account yet?",
            modifier = Modifier.constrainAs(noAccount, ConstrainBelowClock(clock))
        )
        Button(
            onClick = RestorePurchasesAction(onDismiss, viewModel, mainActivity),
            modifier = Modifier.constrainAs(restoreButton, ConstrainBelowNoAccount(noAccount))
        ) {
            Text(text = "Restore purchases")
        }
        Divider(
            modifier = Modifier.constrainAs(divider, ConstrainBelowRestoreButton(restoreButton))
        )
        Text(
            text = "Already have an account?",
            modifier = Modifier.constrainAs(alreadyHaveAccount, ConstrainBelowDivider(divider))
        )
        TextButton(
            onClick = DismissAndSelectAccount(onDismiss, onSelectedAccount),
            modifier = Modifier.constrainAs(accountButton, ConstrainBelowAlreadyHaveAccount(alreadyHaveAccount))
        ) {
            Text(text = "Sign in")
        }
    }
}

@Preview
@Composable
fun SubscribeDialogPreview() {
    // The preview constructs the view model and activity directly and passes empty callbacks for
    // dismiss and account selection.
    SubscribeDialog(
        viewModel = NewspaperViewModel(), mainActivity = MainActivity(), onDismiss = { }, onSelectedAccount = { }
    )
}
