/*
 * Zero-argument callback that does nothing, for places that need a () -> Unit.
 */
package app.ui.aichat

internal object NoOpAction : Function0<Unit> {
    override fun invoke() { }
}
