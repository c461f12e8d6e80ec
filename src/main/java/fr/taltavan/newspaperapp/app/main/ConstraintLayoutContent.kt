@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
@file:OptIn(InternalComposeApi::class)

package fr.taltavan.newspaperapp.app.main

import android.widget.Toast
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MultiMeasureLayout
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.Ref
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer2
import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.AppUtils
import fr.taltavan.newspaperapp.app.account.AccountAboutScreen
import fr.taltavan.newspaperapp.app.account.AccountWebViewScreen
import fr.taltavan.newspaperapp.app.account.MyAccountScreen
import fr.taltavan.newspaperapp.app.editions.MyEditionsScreen
import fr.taltavan.newspaperapp.app.navigation.bottom.BottomNavigationBar
import fr.taltavan.newspaperapp.app.navigation.tabs.LoadingView
import fr.taltavan.newspaperapp.app.newspaper.NewspaperViewModel
import fr.taltavan.newspaperapp.app.summary.SummaryScreen
import kotlinx.coroutines.channels.Channel

/**
 * Content of the main screen's constraint layout: the top container, the bottom navigation bar,
 * the screen of the selected item and the optional summary, account and loading overlays.
 */
class ConstraintLayoutContent(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val channel: Channel<Unit>,
    private val start: MutableState<Any>,
    private val end: MutableState<Any>,
    private val viewModel: NewspaperViewModel,
    private val mainActivity: MainActivity,
    private val showTabLayoutState: MutableState<Boolean>,
    private val lazyListState: LazyListState
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer, changed: Int
    ) {
        sourceInformation(composer, "C381@17480L14,383@17562L681,383@17551L692:ConstraintLayout.kt#fysre8")
        // When no parameter changed and the composer may skip, the previous content is kept as it
        // is and nothing below runs.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) traceEventStart(
            -74958949,
            changed,
            -1,
            "androidx.constraintlayout.compose.ConstraintLayout.<anonymous> (ConstraintLayout.kt:371)"
        )
        // Writing the tracker on every pass signals that the content was recomposed, so
        // measurement is redone even though the value is always Unit.
        contentTracker.value = Unit
        // Only the first source to run claims the slot; a value already set to something other
        // than Unknown is left alone.
        if (compositionSource.value === CompositionSource.Unknown) compositionSource.value =
            CompositionSource.Content
        // Clears references and constraints from the previous pass before the five refs are
        // created again. Without this, refs would pile up with every recomposition.
        scope.reset()
        val (container, bottomNavigationBar, screenContent, summary, accountScreen) = scope.createRefs()
        val containerModifier = with(scope) {
            Modifier.fillMaxWidth().constrainAs(container, ContainerConstraints)
        }

        // Nested constraint layout filling the top container
        composer.startReplaceGroup(-1003410150)
        sourceInformation(
            composer,
            "CC(ConstraintLayout)P(3,4!1,2)414@18758L7,415@18785L31,416@18833L36,417@18904L34,418@18963L45,419@19034L53,421@19113L1030,445@20172L288,454@20553L33,456@20645L729,453@20495L885:ConstraintLayout.kt#fysre8"
        )
        composer.startReplaceGroup(212064437)
        sourceInformation(
            composer,
            "359@16265L33,360@16347L33,361@16401L70,362@16501L53,363@16587L101,366@16711L54,368@16821L1432,399@18263L441"
        )
        // An empty group, kept so the group keys around it stay in the same order.
        composer.endReplaceGroup()
        sourceInformationMarkerStart(composer, 2023513938, "CC:CompositionLocal.kt#9igjgp")
        val density = composer.consume(LocalDensity)
        sourceInformationMarkerEnd(composer)
        sourceInformationMarkerStart(composer, 212145252, "CC(remember):ConstraintLayout.kt#9igjgp")
        var rememberedValue = composer.rememberedValue()
        if (rememberedValue === Composer.Empty) {
            // Built once with the density read at first composition and reused on every later
            // pass.
            val measurer2 = Measurer2(density)
            composer.updateRememberedValue(measurer2)
            rememberedValue = measurer2
        }
        val measurer = rememberedValue as Measurer2
        sourceInformationMarkerEnd(composer)
        sourceInformationMarkerStart(composer, 212146793, "CC(remember):ConstraintLayout.kt#9igjgp")
        rememberedValue = composer.rememberedValue()
        if (rememberedValue === Composer.Empty) {
            val constraintLayoutScope = ConstraintLayoutScope()
            composer.updateRememberedValue(constraintLayoutScope)
            rememberedValue = constraintLayoutScope
        }
        val innerScope = rememberedValue as ConstraintLayoutScope
        sourceInformationMarkerEnd(composer)
        sourceInformationMarkerStart(composer, 212149063, "CC(remember):ConstraintLayout.kt#9igjgp")
        rememberedValue = composer.rememberedValue()
        if (rememberedValue === Composer.Empty) {
            val flagState = mutableStateOf(false)
            composer.updateRememberedValue(flagState)
            rememberedValue = flagState
        }
        val innerFlagState = rememberedValue as MutableState<Boolean>
        sourceInformationMarkerEnd(composer)
        sourceInformationMarkerStart(composer, 212150962, "CC(remember):ConstraintLayout.kt#9igjgp")
        rememberedValue = composer.rememberedValue()
        if (rememberedValue === Composer.Empty) {
            val constraintSetForInlineDsl = ConstraintSetForInlineDsl(innerScope)
            composer.updateRememberedValue(constraintSetForInlineDsl)
            rememberedValue = constraintSetForInlineDsl
        }
        val constraintSet = rememberedValue as ConstraintSetForInlineDsl
        sourceInformationMarkerEnd(composer)
        sourceInformationMarkerStart(composer, 212153242, "CC(remember):ConstraintLayout.kt#9igjgp")
        rememberedValue = composer.rememberedValue()
        if (rememberedValue === Composer.Empty) {
            // neverEqualPolicy makes each write of Unit count as a change. Readers of this tracker
            // are therefore notified on every content pass.
            val trackerState = mutableStateOf(Unit, neverEqualPolicy())
            composer.updateRememberedValue(trackerState)
            rememberedValue = trackerState
        }
        val innerContentTracker = rememberedValue as MutableState<Unit>
        sourceInformationMarkerEnd(composer)
        sourceInformationMarkerStart(composer, 212156747, "CC(remember):ConstraintLayout.kt#9igjgp")
        // The measure policy is rebuilt only when the measurer instance or the constant passed
        // with it changes. Otherwise the remembered policy and its shared state are reused.
        var invalid = composer.changedInstance(measurer) or composer.changed(257)
        rememberedValue = composer.rememberedValue()
        if (invalid || rememberedValue === Composer.Empty) {
            val constraintLayoutMeasurePolicy = NestedConstraintLayoutMeasurePolicy(
                innerContentTracker, measurer, constraintSet, 257, innerFlagState
            )
            composer.updateRememberedValue(constraintLayoutMeasurePolicy)
            rememberedValue = constraintLayoutMeasurePolicy
        }
        val measurePolicy = rememberedValue as MeasurePolicy
        sourceInformationMarkerEnd(composer)
        sourceInformationMarkerStart(composer, 212189893, "CC(remember):ConstraintLayout.kt#9igjgp")
        rememberedValue = composer.rememberedValue()
        if (rememberedValue === Composer.Empty) {
            // Remembered without keys, so the reset action always works on the same flag state and
            // constraint set as the measure policy.
            val constraintLayoutReset = NestedConstraintLayoutReset(innerFlagState, constraintSet)
            composer.updateRememberedValue(constraintLayoutReset)
            rememberedValue = constraintLayoutReset
        }
        val resetAction = rememberedValue as () -> Unit
        sourceInformationMarkerEnd(composer)
        sourceInformationMarkerStart(composer, 212201830, "CC(remember):ConstraintLayout.kt#9igjgp")
        // Semantics follow the measurer instance, so they are rebuilt only when that instance
        // changes.
        invalid = composer.changedInstance(measurer)
        rememberedValue = composer.rememberedValue()
        if (invalid || rememberedValue === Composer.Empty) {
            val constraintLayoutSemantics = NestedConstraintLayoutSemantics(measurer)
            composer.updateRememberedValue(constraintLayoutSemantics)
            rememberedValue = constraintLayoutSemantics
        }
        val semanticsBlock = rememberedValue as SemanticsPropertyReceiver.() -> Unit
        sourceInformationMarkerEnd(composer)
        // The nested content, measure policy and semantics share innerContentTracker, the flag
        // state and the constraint set remembered above. Replacing one of them alone would split
        // that shared state.
        MultiMeasureLayout(
            containerModifier.semantics(properties = semanticsBlock),
            rememberComposableLambda(
                1200550679,
                true,
                NestedConstraintLayoutContent(
                    innerContentTracker,
                    innerScope,
                    resetAction,
                    viewModel,
                    showTabLayoutState,
                    mainActivity,
                    lazyListState
                ),
                composer,
                54
            ),
            measurePolicy,
            composer,
            48,
            0
        )
        composer.endReplaceGroup()

        BottomNavigationBar(
            with(scope) { Modifier.constrainAs(bottomNavigationBar, BottomNavigationBarConstraints) },
            viewModel,
            composer,
            64,
            0
        )

        // Box showing the screen of the selected bottom navigation item
        val boxModifier: Modifier = Modifier
        sourceInformationMarkerStart(composer, 511388516, "CC(remember)P(1,2):Composables.kt#9igjgp")
        // The constraint lambda is rebuilt only when the container or bottom bar reference
        // changes. Otherwise constrainAs receives the same instance on every pass.
        invalid = composer.changed(container) or composer.changed(bottomNavigationBar)
        rememberedValue = composer.rememberedValue()
        if (invalid || rememberedValue === Composer.Empty) {
            val contentConstraints = ContentConstraints(container, bottomNavigationBar)
            composer.updateRememberedValue(contentConstraints)
            rememberedValue = contentConstraints
        }
        sourceInformationMarkerEnd(composer)
        val contentConstrainBlock = rememberedValue as (ConstrainScope) -> Unit
        val modifier = with(scope) { boxModifier.constrainAs(screenContent, contentConstrainBlock) }
        sourceInformationMarkerStart(composer, 733328855, "CC(Box)P(2,1,3)72@3384L130:Box.kt#2w3rfo")
        val boxMeasurePolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
        sourceInformationMarkerStart(
            composer, -1323940314, "CC(Layout)P(!1,2)79@3208L23,82@3359L411:Layout.kt#80mrfh"
        )
        val compositeKeyHash = composer.compoundKeyHash
        val currentCompositionLocalMap = composer.currentCompositionLocalMap
        val materializedModifier = composer.materializeModifier(modifier)
        val constructor = ComposeUiNode.Constructor
        sourceInformationMarkerStart(
            composer, -692256719, "CC(ReusableComposeNode)P(1,2)376@14062L9:Composables.kt#9igjgp"
        )
        // The node can be created or reused only under a compatible applier; any other applier
        // fails here.
        if (composer.applier !is Applier<*>) invalidApplier()
        composer.startReusableNode()
        // The node is created on first insertion and reused on later passes.
        if (composer.inserting) composer.createNode(constructor)
        else composer.useNode()
        val updater = Updater<ComposeUiNode>(composer)
        updater.set(boxMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
        updater.set(currentCompositionLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
        val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
        // The composite key hash is pushed to the node only on insertion or when it differs from
        // the stored slot value, which avoids a node update on every pass.
        if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
            composer.updateRememberedValue(compositeKeyHash)
            composer.apply(compositeKeyHash, setCompositeKeyHash)
        }
        updater.set(materializedModifier, ComposeUiNode.SetModifier)
        sourceInformationMarkerStart(composer, -2146769399, "C73@3429L9:Box.kt#2w3rfo")
        // 0 shows the home pager, 1 the editions and 2 the account screen. Any other value leaves
        // the box empty. Each branch has its own group key, so switching items discards the
        // previous screen's composition state.
        val intValue = viewModel.selectedItem.intValue
        if (intValue != 0) {
            if (intValue != 1) {
                if (intValue != 2) {
                    composer.startReplaceableGroup(1535656493)
                    composer.endReplaceableGroup()
                } else {
                    composer.startReplaceableGroup(1535656190)
                    // The tab layout flag is written during composition. It is true only while
                    // item 0 is shown.
                    showTabLayoutState.value = false
                    MyAccountScreen(
                        Modifier.wrapContentHeight(), mainActivity, viewModel, composer, 582
                    )
                    composer.endReplaceableGroup()
                }
            } else {
                composer.startReplaceableGroup(1535655636)
                showTabLayoutState.value = false
                // The check runs each time this branch recomposes, so the toast can appear again
                // on later passes while there is no connection. A duration of 1 is
                // Toast.LENGTH_LONG.
                if (!AppUtils.isInternetAvailable(mainActivity)) {
                    Toast.makeText(mainActivity, R.string.no_connection, 1).show()
                }
                MyEditionsScreen(
                    Modifier.wrapContentHeight(), mainActivity, viewModel, composer, 582
                )
                composer.endReplaceableGroup()
            }
        } else {
            composer.startReplaceableGroup(1535655235)
            showTabLayoutState.value = true
            HomeViewPager(
                lazyListState,
                Modifier.wrapContentHeight(),
                mainActivity,
                viewModel,
                composer,
                4656,
                0
            )
            composer.endReplaceableGroup()
        }
        sourceInformationMarkerEnd(composer)
        // Closes the box node. The source markers opened for Box, Layout and ReusableComposeNode
        // are then closed in reverse order.
        composer.endNode()
        sourceInformationMarkerEnd(composer)
        sourceInformationMarkerEnd(composer)
        sourceInformationMarkerEnd(composer)

        // Each optional overlay sits in its own group, so showing or hiding one does not shift the
        // slots of the ones after it.
        composer.startReplaceableGroup(-531659703)
        if (viewModel.showSummaryScreen.value) {
            val modifier2: Modifier = Modifier
            sourceInformationMarkerStart(composer, 511388516, "CC(remember)P(1,2):Composables.kt#9igjgp")
            // Same keying as the content box: the constraints are rebuilt only when container or
            // bottomNavigationBar changes.
            invalid = composer.changed(container) or composer.changed(bottomNavigationBar)
            rememberedValue = composer.rememberedValue()
            if (invalid || rememberedValue === Composer.Empty) {
                val summaryConstraints = SummaryConstraints(container, bottomNavigationBar)
                composer.updateRememberedValue(summaryConstraints)
                rememberedValue = summaryConstraints
            }
            sourceInformationMarkerEnd(composer)
            val summaryConstrainBlock = rememberedValue as (ConstrainScope) -> Unit
            SummaryScreen(
                with(scope) { modifier2.constrainAs(summary, summaryConstrainBlock) },
                viewModel,
                SummaryScreenCallback(viewModel),
                mainActivity,
                composer,
                4160
            )
        }
        composer.endReplaceableGroup()
        composer.startReplaceableGroup(-531659068)
        // Uses the accountScreen reference, which it shares with the account web view overlay
        // below.
        if (viewModel.showAccountAboutScreen.value) {
            val modifier3: Modifier = Modifier
            sourceInformationMarkerStart(composer, 511388516, "CC(remember)P(1,2):Composables.kt#9igjgp")
            invalid = composer.changed(container) or composer.changed(bottomNavigationBar)
            rememberedValue = composer.rememberedValue()
            if (invalid || rememberedValue === Composer.Empty) {
                val accountAboutConstraints = AccountAboutConstraints(container, bottomNavigationBar)
                composer.updateRememberedValue(accountAboutConstraints)
                rememberedValue = accountAboutConstraints
            }
            sourceInformationMarkerEnd(composer)
            val accountAboutConstrainBlock = rememberedValue as (ConstrainScope) -> Unit
            AccountAboutScreen(
                with(scope) { modifier3.constrainAs(accountScreen, accountAboutConstrainBlock) },
                mainActivity,
                AccountAboutScreenCallback(viewModel),
                viewModel,
                composer,
                4160
            )
        }
        composer.endReplaceableGroup()
        composer.startReplaceableGroup(-531658391)
        if (viewModel.showAccountUrlScreen.value) {
            val modifier4: Modifier = Modifier
            sourceInformationMarkerStart(composer, 511388516, "CC(remember)P(1,2):Composables.kt#9igjgp")
            invalid = composer.changed(container) or composer.changed(bottomNavigationBar)
            rememberedValue = composer.rememberedValue()
            if (invalid || rememberedValue === Composer.Empty) {
                val accountWebViewConstraints = AccountWebViewConstraints(container, bottomNavigationBar)
                composer.updateRememberedValue(accountWebViewConstraints)
                rememberedValue = accountWebViewConstraints
            }
            sourceInformationMarkerEnd(composer)
            val accountWebViewConstrainBlock = rememberedValue as (ConstrainScope) -> Unit
            // Reads the selected account URL on each pass, so a new URL recomposes this overlay.
            AccountWebViewScreen(
                with(scope) { modifier4.constrainAs(accountScreen, accountWebViewConstrainBlock) },
                mainActivity,
                AccountWebViewScreenCallback(viewModel),
                viewModel.selectedAccountUrl.value,
                composer,
                64
            )
        }
        composer.endReplaceableGroup()
        composer.startReplaceableGroup(-1115986818)
        // Inside this branch the value passed to LoadingView is always true.
        if (viewModel.showLoadingView.value) {
            LoadingView(
                viewModel.showLoadingView.value, Modifier.fillMaxSize(), composer, 48, 0
            )
        }
        composer.endReplaceableGroup()

        sourceInformationMarkerStart(composer, -1730039667, "CC(remember):ConstraintLayout.kt#9igjgp")
        // The side effect is rebuilt only when the scope or channel instance changes. SideEffect
        // runs it after every composition that is applied.
        invalid = composer.changedInstance(scope) or composer.changedInstance(channel)
        rememberedValue = composer.rememberedValue()
        if (invalid || rememberedValue === Composer.Empty) {
            val sideEffect = ConstraintLayoutContentSideEffect(scope, start, end, channel)
            composer.updateRememberedValue(sideEffect)
            rememberedValue = sideEffect
        }
        val effect = rememberedValue as () -> Unit
        sourceInformationMarkerEnd(composer)
        SideEffect(effect, composer, 0)
        if (isTraceInProgress()) traceEventEnd()
    }
}
