/*
 * A no-argument action that sets the view model's showAccountUrlScreen state to false when
 * invoked.
 */
package fr.taltavan.newspaperapp.app.main

import fr.taltavan.newspaperapp.app.newspaper.NewspaperViewModel

class HideAccountUrlScreenAction(
    private val viewModel: NewspaperViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.showAccountUrlScreen.value = false
    }
}
