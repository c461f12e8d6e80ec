/*
 * Builds the constraint-layout content: a toolbar pinned to the top and, while showTabLayout is
 * true, a 48 dp tab layout below it. Each composition resets the scope, declares the refs again
 * and lays out the children. After a successful composition, a SideEffect snapshots the scope's
 * constraints. The first snapshot is stored in both start and end; later snapshots are sent on the
 * channel.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fr.taltavan.newspaperapp.app.main

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet

import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.navigation.tabs.HomeTabLayout
import fr.taltavan.newspaperapp.app.navigation.top.CustomToolbar
import fr.taltavan.newspaperapp.app.newspaper.NewspaperViewModel

import kotlinx.coroutines.channels.Channel

@Composable
internal fun ConstraintLayoutContent(
    contentTracker: MutableState<Unit>,
    compositionSource: Ref<CompositionSource>,
    scope: ConstraintLayoutScope,
    channel: Channel<RawConstraintSet>,
    start: MutableState<RawConstraintSet?>,
    end: MutableState<RawConstraintSet?>,
    viewModel: NewspaperViewModel,
    showTabLayout: MutableState<Boolean>,
    mainActivity: MainActivity,
    lazyListState: LazyListState
) {
    contentTracker.value = Unit
    // Only an Unknown source is moved to Content; any other value is left as it is.
    if (compositionSource.value == CompositionSource.Unknown) {
        compositionSource.value = CompositionSource.Content
    }
    // Resetting first means each pass declares its constraints from scratch, so nothing from an
    // earlier composition is kept.
    scope.reset()
    val (toolbar, tabLayout) = scope.createRefs()
    val toolbarModifier = with(scope) { Modifier.constrainAs(toolbar, ConstrainTopToParent) }
    CustomToolbar(
        modifier = toolbarModifier,
        backgroundColor = colorResource(id = android.R.color.white),
        logoPainter = painterResource(id = R.drawable.nav_header),
        onSubscribeClicked = PurchaseWithPaywallHome(viewModel),
        viewModel = viewModel
    )
    if (showTabLayout.value) {
        HomeTabLayout(
            newspaperViewModel = viewModel,
            modifier = with(scope) {
                // The tab constraint is remembered per toolbar ref, so it is rebuilt only when
                // that ref changes.
                Modifier.height(48.dp).constrainAs(
                    tabLayout, remember(toolbar) { ConstrainTopBelow(toolbar) }
                )
            },
            onTabSelected = { ScrollCatalogOnTab(mainActivity, lazyListState)(it) }
        )
    }
    // The commit lambda is kept while scope and channel stay the same.
    val commit = remember<() -> Unit>(scope, channel) {
        {
            // The snapshot is a clone, so later changes to the scope do not reach a set that was
            // already stored or sent.
            val currentState = RawConstraintSet(scope.containerObject.clone())
            // On the first commit both states are null, so start and end get the same snapshot.
            // After that, each snapshot goes through the non-suspending trySend.
            if (start.value != null && end.value != null) {
                channel.trySend(currentState)
            } else {
                start.value = currentState
                end.value = start.value
            }
        }
    }
    SideEffect(commit)
}
