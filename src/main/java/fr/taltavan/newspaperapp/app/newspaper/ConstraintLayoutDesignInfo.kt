/*
 * The suppression gives access to the library-internal Measurer2 type and designInfoProvider
 * property. Instances act as a semantics block that stores the given measurer on the receiver.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fr.taltavan.newspaperapp.app.newspaper

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer2
import androidx.constraintlayout.compose.designInfoProvider

/** Registers the measurer as the design info provider for tooling. */
internal class ConstraintLayoutDesignInfo(
    private val measurer: Measurer2
) : (SemanticsPropertyReceiver) -> Unit {

    override operator fun invoke(semanticsPropertyReceiver: SemanticsPropertyReceiver) {
        // Each call assigns the same measurer held since construction, so repeated semantics
        // passes leave the property unchanged.
        semanticsPropertyReceiver.designInfoProvider = measurer
    }
}
