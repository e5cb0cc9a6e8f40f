/*
 * Lets code that expects a no-argument function trigger the fragment's resendLast.
 */
package app.ui.aichat

class ResendLastAction(private val fragment: AiChatFragment) : () -> Unit {
    override fun invoke() {
        fragment.resendLast()
    }
}
