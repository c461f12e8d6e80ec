/*
 * A stateless object callable as () -> Unit; calling it has no effect.
 */
package fr.taltavan.newspaperapp.app.subscribe

internal object SubscribeDialogPreviewEmpty2 : () -> Unit {
    override fun invoke() {}
}
