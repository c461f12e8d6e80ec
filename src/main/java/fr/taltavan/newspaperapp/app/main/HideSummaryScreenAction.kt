/*
 * A no-argument action that sets the view model's showSummaryScreen state to false when invoked.
 */
package fr.taltavan.newspaperapp.app.main

import fr.taltavan.newspaperapp.app.newspaper.NewspaperViewModel

class HideSummaryScreenAction(
    private val viewModel: NewspaperViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.showSummaryScreen.value = false
    }
}
