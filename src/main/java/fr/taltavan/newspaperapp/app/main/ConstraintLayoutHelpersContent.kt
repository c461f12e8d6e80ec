/*
 * Builds the header inside a ConstraintLayout scope: a toolbar pinned to the parent's top and,
 * while showTabLayout is true, a 48dp tab row constrained below it whose selection scrolls the
 * catalog list. Writing contentTracker lets a measure policy that reads it remeasure after this
 * content recomposes. The scope's helpers hash is compared before and after the refs and
 * constraints are declared, so onHelpersChanged fires only when the helper definitions changed.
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
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope

import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.navigation.tabs.HomeTabLayout
import fr.taltavan.newspaperapp.app.navigation.top.CustomToolbar
import fr.taltavan.newspaperapp.app.newspaper.NewspaperViewModel

@Composable
fun ConstraintLayoutHelpersContent(
    contentTracker: MutableState<Unit>,
    scope: ConstraintLayoutScope,
    onHelpersChanged: () -> Unit,
    viewModel: NewspaperViewModel,
    showTabLayout: MutableState<Boolean>,
    mainActivity: MainActivity,
    lazyListState: LazyListState
) {
    contentTracker.value = Unit
    // Captured before reset so the comparison at the end uses the value from before this pass.
    val previousHash = scope.helpersHashCode
    scope.reset()
    val (toolbar, tabLayout) = scope.createRefs()
    val toolbarModifier = with(scope) {
        Modifier.constrainAs(
            toolbar,
            ConstrainTopToParent
        )
    }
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
                Modifier.height(48.dp).constrainAs(
                    tabLayout, remember(toolbar) { ConstrainTopBelow(toolbar) }
                )
            },
            onTabSelected = { ScrollCatalogOnTab(mainActivity, lazyListState)(it) }
        )
    }
    val afterHash = scope.helpersHashCode
    if (afterHash != previousHash) {
        // SideEffect defers the callback until the composition has been applied instead of running
        // it mid-composition.
        SideEffect(onHelpersChanged)
    }
}
