package app.ui.aichat

/**
 * Factory that builds a new AiWriteTabFragment on every call, never cached.
 */
class ViewModelSupplier : () -> AiWriteTabFragment {
    override fun invoke(): AiWriteTabFragment {
        return AiWriteTabFragment()
    }
}
