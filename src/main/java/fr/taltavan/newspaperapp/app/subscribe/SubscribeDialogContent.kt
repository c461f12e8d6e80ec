/*
 * Builds a full-width white ConstraintLayout and fills it by constructing
 * SubscribeDialogConstraintLayoutContent from the stored callbacks, view model and activity, then
 * invoking that object at once inside the layout's scope.
 */
package fr.taltavan.newspaperapp.app.subscribe

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.constraintlayout.compose.ConstraintLayout
import fr.taltavan.newspaperapp.app.main.MainActivity
import fr.taltavan.newspaperapp.app.newspaper.NewspaperViewModel

/**
 * Keeps the callbacks and dependencies so Content() can forward them unchanged to
 * SubscribeDialogConstraintLayoutContent.
 */
class SubscribeDialogContent(
    private val onDismiss: () -> Unit,
    private val dirty: Int,
    private val viewModel: NewspaperViewModel,
    private val mainActivity: MainActivity,
    private val onSelectedAccount: () -> Unit,
) {
    @Composable
    fun Content() {
        // The background is applied after fillMaxWidth, so the white covers the full width.
        val modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
        ConstraintLayout(modifier) {
            // The Unit state is remembered, so the same instance is passed on every recomposition;
            // this is the ConstraintLayoutScope, and the trailing () runs the built object within
            // it.
            SubscribeDialogConstraintLayoutContent(
                remember { mutableStateOf(Unit) },
                this,
                {},
                onDismiss,
                dirty,
                viewModel,
                mainActivity,
                onSelectedAccount,
            )()
        }
    }
}
