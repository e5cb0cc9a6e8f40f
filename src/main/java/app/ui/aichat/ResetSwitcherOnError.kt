/*
 * Callback for a failed request that resets the switcher view to its default state; the exception,
 * which may be null, is ignored.
 */
package app.ui.aichat

import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.RequestException
import com.valtemex.melody.weiget.home.AiSwitcher

internal class ResetSwitcherOnError(
    private val fragment: AiChatFragment
) : Function1<RequestException?, Unit> {
    override operator fun invoke(exception: RequestException?) {
        (fragment.findCachedViewById(R.id.switcher) as AiSwitcher).reset(null)
    }
}
