/*
 * Wraps a dismiss callback as a function object that simply calls it.
 */
package fr.taltavan.newspaperapp.app.subscribe

class DismissAction(
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() = onDismiss()
}
