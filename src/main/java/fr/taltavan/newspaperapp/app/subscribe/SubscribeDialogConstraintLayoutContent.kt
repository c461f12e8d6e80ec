/*
 * Lays out the subscribe dialog's body inside a ConstraintLayout scope that the caller supplies,
 * stacking each element below the previous one and centring it horizontally. Each call marks
 * contentTracker, saves the scope's helper hash, resets the scope and only then creates fresh
 * references, so references never carry over between recompositions. The account row is composed
 * only when accountEmail is empty. Each button runs onDismiss before its own action. After
 * composing, the helper hash is compared with the saved one and onHelpersChanged is scheduled when
 * they differ.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fr.taltavan.newspaperapp.app.subscribe

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope

import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.fonts.poppinsFontSemiBold
import fr.taltavan.newspaperapp.app.main.MainActivity
import fr.taltavan.newspaperapp.app.newspaper.NewspaperViewModel

/**
 * Content of the subscribe dialog's ConstraintLayout: close button, subscription state,
 * purchase restore button and, without an account, the connect button.
 */
class SubscribeDialogConstraintLayoutContent(
    private val contentTracker: MutableState<Unit>,
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val onDismiss: () -> Unit,
    private val dirty: Int,
    private val viewModel: NewspaperViewModel,
    private val mainActivity: MainActivity,
    private val onSelectedAccount: () -> Unit
) {
    @Composable
    operator fun invoke() {
        // Writing this state invalidates any reader of contentTracker, so each recomposition of
        // this content also refreshes those readers.
        contentTracker.value = Unit
        // Read before reset, because reset and the constraints composed below may change the hash
        // that is compared at the end.
        val previousHelpersHashCode: Int = scope.helpersHashCode
        // Clears earlier references and helpers so the next createRefs call starts from a fresh
        // set.
        scope.reset()
        with(scope) {
            // Eight references, one for each constrained child; when accountEmail is not empty the
            // last three are created but never constrained.
            val (closeIconRef, clockIconRef, subscribedTextRef, restoreButtonRef, dividerRef, accountIconRef, accountTextRef, connectButtonRef) = createRefs()
            Image(
                painterResource(R.drawable.close_dialog),
                "Button Background",
                Modifier
                    .constrainAs(closeIconRef) {
                        // Pinned to the top and end edges, so the close icon sits in the top-right
                        // corner in left-to-right layouts.
                        top.linkTo(parent.top)
                        end.linkTo(parent.end)
                    }
                    .clickable { onDismiss() }
            )
            Image(
                painterResource(R.drawable.clock),
                "Button Background",
                Modifier.constrainAs(clockIconRef) {
                    // Each following element links its top to the bottom of the one above, forming
                    // a single vertical column.
                    top.linkTo(closeIconRef.bottom)
                    centerHorizontallyTo(parent)
                }
            )
            // An empty accountEmail selects no_account; any other value, even a blank one such as
            // " ", selects are_you_already_subscribed.
            val subscribedTextId: Int =
                if (viewModel.accountEmail.value == "") R.string.no_account else R.string.are_you_already_subscribed
            Text(
                text = stringResource(subscribedTextId),
                modifier = Modifier.constrainAs(subscribedTextRef) {
                    top.linkTo(clockIconRef.bottom)
                    centerHorizontallyTo(parent)
                },
                color = colorResource(R.color.grayDark),
                style = TextStyle(fontSize = 14.sp, fontFamily = poppinsFontSemiBold)
            )
            // Box draws its children in order, so the transparent Button added last lies on top
            // and receives the taps, while the image and label only show through.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(36.dp)
                    .constrainAs(restoreButtonRef) {
                        top.linkTo(subscribedTextRef.bottom)
                        centerHorizontallyTo(parent)
                    },
                contentAlignment = Alignment.Center
            ) {
                // The 24dp padding on each side makes the visible background narrower than the
                // full-width Button, so taps register up to 24dp beyond each edge of the drawn
                // background.
                Image(
                    painterResource(R.drawable.restore_button_background),
                    "Button Background",
                    Modifier
                        .fillMaxWidth()
                        .padding(start = 24.dp, end = 24.dp)
                )
                Text(
                    text = stringResource(R.string.restore_your_purchases),
                    color = Color.White,
                    fontSize = 14.sp,
                    fontFamily = poppinsFontSemiBold
                )
                // Transparent button laid over the background image and label
                Button(
                    onClick = {
                        onDismiss()
                        viewModel.restorePurchases(mainActivity)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(36.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent)
                ) {}
            }
            Divider(
                modifier = Modifier.constrainAs(dividerRef) {
                    // Placed under the restore row, which stays 36dp high whatever its content.
                    top.linkTo(restoreButtonRef.bottom)
                    centerHorizontallyTo(parent)
                },
                color = colorResource(R.color.grayMedium),
                thickness = 0.5.dp
            )
            // This is the same emptiness test as the one that chose subscribedTextId, so the
            // connect row appears only alongside the no_account text.
            if (viewModel.accountEmail.value == "") {
                Image(
                    painterResource(R.drawable.account),
                    "Button Background",
                    Modifier.constrainAs(accountIconRef) {
                        // Linked to the divider, so this row always starts below the restore
                        // button.
                        top.linkTo(dividerRef.bottom)
                        centerHorizontallyTo(parent)
                    }
                )
                Text(
                    text = stringResource(R.string.already_have_an_account),
                    modifier = Modifier.constrainAs(accountTextRef) {
                        top.linkTo(accountIconRef.bottom)
                        centerHorizontallyTo(parent)
                    },
                    color = colorResource(R.color.grayDark),
                    style = TextStyle(fontSize = 14.sp, fontFamily = poppinsFontSemiBold)
                )
                // Built like the restore row: a background padded by 24dp, a white label and a
                // transparent full-width Button stacked in a 36dp Box.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(36.dp)
                        .constrainAs(connectButtonRef) {
                            top.linkTo(accountTextRef.bottom)
                            centerHorizontallyTo(parent)
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painterResource(R.drawable.connect_button_background),
                        "Button Background",
                        Modifier
                            .fillMaxWidth()
                            .padding(start = 24.dp, end = 24.dp)
                    )
                    Text(
                        text = stringResource(R.string.connect),
                        color = Color.White,
                        fontSize = 14.sp,
                        fontFamily = poppinsFontSemiBold
                    )
                    // onDismiss is invoked before onSelectedAccount, so the dialog-close callback
                    // always runs first.
                    Button(
                        onClick = {
                            onDismiss()
                            onSelectedAccount()
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(36.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent)
                    ) {}
                }
            }
        }
        // Helpers added or removed while composing need a new layout pass
        val currentHelpersHashCode: Int = scope.helpersHashCode
        // When the hash matches, nothing is scheduled and the layout keeps its current helper
        // state.
        if (previousHelpersHashCode != currentHelpersHashCode) {
            // SideEffect runs its callback after this composition is applied, so onHelpersChanged
            // runs once for each recomposition in which the hash changed.
            SideEffect(onHelpersChanged)
        }
    }
}
