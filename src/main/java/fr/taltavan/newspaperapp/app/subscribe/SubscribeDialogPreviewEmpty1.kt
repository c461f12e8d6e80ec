/*
 * Singleton () -> Unit whose invoke returns without doing anything.
 */
package fr.taltavan.newspaperapp.app.subscribe

internal object SubscribeDialogPreviewEmpty1 : () -> Unit {
    override fun invoke() {}
}
