/*
 * Builds the body of a subscription dialog inside a ConstraintLayout scope. The body holds a close
 * icon, a clock icon, a status line, a restore-purchases button and a divider. When no account
 * email is stored, it adds an account icon, a prompt and a connect button. Each element is pinned
 * with a constraint helper object, and its click handlers wrap onDismiss together with the view
 * model, activity or account callback. After composing, it registers a side effect that hands the
 * scope, the start and end constraint-set states and the channel to an update object. Visibility
 * errors are suppressed file-wide so the code can use ConstraintLayout types such as
 * CompositionSource and RawConstraintSet from outside their public API.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fr.taltavan.newspaperapp.app.subscribe

import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet

import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.fonts.poppinsFontSemiBold
import fr.taltavan.newspaperapp.app.main.MainActivity
import fr.taltavan.newspaperapp.app.newspaper.NewspaperViewModel

import kotlinx.coroutines.channels.Channel

/**
 * Holds shared state objects owned by the caller, so writes made here are seen by whoever created
 * them; instances are meant to be called as composable content through invoke.
 */
internal class SubscribeDialogConstraintContent(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val channel: Channel<RawConstraintSet>,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val onDismiss: () -> Unit,
    private val dirty: Int,
    private val viewModel: NewspaperViewModel,
    private val mainActivity: MainActivity,
    private val onSelectedAccount: () -> Unit
) {
    /**
     * Declared as an operator, so an instance can be called like a composable lambda.
     */
    @Composable
    operator fun invoke() {
        // Writes the tracker state on every composition of this content.
        contentTracker.value = Unit
        // The first composition of this content is attributed to the content itself
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        // Resets the scope before creating references, so this composition starts from a fresh set
        // of references instead of building on those from the previous pass.
        scope.reset()
        // Eight references are created on every pass, even though the three account references are
        // only constrained when no email is stored.
        val (closeIconRef, clockIconRef, subscribedTextRef, restoreButtonRef, dividerRef, accountIconRef, accountTextRef,
            connectButtonRef) = scope.createRefs()
        val closeIconModifier = with(scope) {
            Modifier.constrainAs(closeIconRef, ConstrainTopEnd)
        }
        // The close icon uses a clickable modifier rather than a Button, so the icon itself is the
        // tap target.
        val onClosePressed = DismissAction(onDismiss)
        Image(
            painter = painterResource(R.drawable.close_dialog),
            modifier = closeIconModifier.clickable(onClick = onClosePressed),
            contentDescription = "Button Background"
        )
        val clockIconModifier = with(scope) {
            Modifier.constrainAs(clockIconRef, ConstrainBelowClose(closeIconRef))
        }
        Image(
            painter = painterResource(R.drawable.clock),
            modifier = clockIconModifier,
            contentDescription = "Button Background"
        )
        // The status text defaults to the already-subscribed message. Only an exactly empty email
        // switches it, so "" gives no_account, while " " or any address keeps the default.
        var subscribedTextId = R.string.are_you_already_subscribed
        if (viewModel.accountEmail.value == "") {
            subscribedTextId = R.string.no_account
        }
        val subscribedTextModifier = with(scope) {
            Modifier.constrainAs(subscribedTextRef, ConstrainBelowClock(clockIconRef))
        }
        val subscribedText = stringResource(subscribedTextId)
        Text(
            text = subscribedText,
            modifier = subscribedTextModifier,
            color = colorResource(R.color.grayDark),
            style = TextStyle(
                fontSize = 14.sp,
                fontFamily = poppinsFontSemiBold
            )
        )
        // Fixed full-width size for the restore row; the constraint is applied on top of this
        // size.
        val restoreBoxModifier = Modifier.fillMaxWidth().height(36.dp)
        val restoreBoxConstrainedModifier = with(scope) {
            restoreBoxModifier.constrainAs(restoreButtonRef, ConstrainBelowNoAccount(subscribedTextRef))
        }
        // Box stacks its children in order: background image, label, then a transparent Button
        // with empty content drawn last, so the button takes the taps while the image and label
        // show through.
        Box(
            modifier = restoreBoxConstrainedModifier,
            contentAlignment = Alignment.Center
        ) {
            // Only the image is inset by 24dp per side; the button spans the full width, so taps
            // in those side margins still trigger restore.
            val restoreImageModifier = Modifier.fillMaxWidth().padding(start = 24.dp, end = 24.dp)
            Image(
                painter = painterResource(R.drawable.restore_button_background),
                modifier = restoreImageModifier,
                contentDescription = "Button Background"
            )
            Text(
                text = stringResource(R.string.restore_your_purchases),
                color = Color.White,
                fontSize = 14.sp,
                fontFamily = poppinsFontSemiBold,
                modifier = Modifier
            )
            // The restore handler receives the dismiss callback, view model and activity together,
            // so dismissing and restoring are driven from one click.
            val onRestoreClick = RestorePurchasesAction(onDismiss, viewModel, mainActivity)
            Button(
                onClick = onRestoreClick,
                modifier = Modifier.fillMaxWidth().height(36.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
                content = {}
            )
        }
        // A 0.5dp divider constrained below the restore row separates the subscription part from
        // the account part.
        val dividerModifier = with(scope) {
            Modifier.constrainAs(dividerRef, ConstrainBelowRestoreButton(restoreButtonRef))
        }
        Divider(
            modifier = dividerModifier,
            color = colorResource(R.color.grayMedium),
            thickness = 0.5.dp
        )
        // Offer to connect an account only when none is connected yet
        if (viewModel.accountEmail.value == "") {
            // This reads the same email state as the status text, so within one composition the
            // no-account message and this connect block appear together.
            val accountIconModifier = with(scope) {
                Modifier.constrainAs(accountIconRef, ConstrainBelowDivider(dividerRef))
            }
            Image(
                painter = painterResource(R.drawable.account),
                modifier = accountIconModifier,
                contentDescription = "Button Background"
            )
            val accountTextModifier = with(scope) {
                // The prompt text is positioned relative to the account icon, not the divider.
                Modifier.constrainAs(accountTextRef, SubscribeDialogAccountConstraint(accountIconRef))
            }
            val accountText = stringResource(R.string.already_have_an_account)
            Text(
                text = accountText,
                modifier = accountTextModifier,
                color = colorResource(R.color.grayDark),
                style = TextStyle(
                    fontSize = 14.sp,
                    fontFamily = poppinsFontSemiBold
                )
            )
            // The connect row mirrors the restore row: same 36dp height, inset image, white label
            // and transparent full-width button.
            val connectBoxModifier = Modifier.fillMaxWidth().height(36.dp)
            val connectBoxConstrainedModifier = with(scope) {
                connectBoxModifier.constrainAs(connectButtonRef, ConstrainBelowAlreadyHaveAccount(accountTextRef))
            }
            Box(
                modifier = connectBoxConstrainedModifier,
                contentAlignment = Alignment.Center
            ) {
                val connectImageModifier = Modifier.fillMaxWidth().padding(start = 24.dp, end = 24.dp)
                Image(
                    painter = painterResource(R.drawable.connect_button_background),
                    modifier = connectImageModifier,
                    contentDescription = "Button Background"
                )
                Text(
                    text = stringResource(R.string.connect),
                    color = Color.White,
                    fontSize = 14.sp,
                    fontFamily = poppinsFontSemiBold,
                    modifier = Modifier
                )
                // Connecting dismisses the dialog and runs the account-selection callback through
                // one combined handler.
                val onConnectClick = DismissAndSelectAccount(onDismiss, onSelectedAccount)
                Button(
                    onClick = onConnectClick,
                    modifier = Modifier.fillMaxWidth().height(36.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
                    content = {}
                )
            }
        }
        // The update object gets the scope whose references were just constrained, plus the start
        // and end states and the channel for constraint sets.
        val sideEffect = SubscribeDialogConstraintSetUpdate(scope, start, end, channel)
        // SideEffect runs only after this composition is applied, so the update sees every
        // constrainAs call made above.
        SideEffect(sideEffect)
    }
}
