/*
 * Builds a new AiWriteTabFragment each time it is invoked.
 */
package app.ui.aichat

class AiWriteTabFragmentSupplier : () -> AiWriteTabFragment {
    override fun invoke(): AiWriteTabFragment {
        return AiWriteTabFragment()
    }
}
