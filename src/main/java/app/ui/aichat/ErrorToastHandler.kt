/*
 * Wraps the fragment's showErrorToast as a (RequestException?) -> Unit callback; a null exception
 * is passed on unchanged.
 */
package app.ui.aichat

import com.valtemex.melody.api.restapi.RequestException
import com.valtemex.melody.utils.extension.showErrorToast

internal class ErrorToastHandler(
    private val fragment: AiChatFragment,
) : Function1<RequestException?, Unit> {
    override operator fun invoke(exception: RequestException?) {
        fragment.showErrorToast(exception)
    }
}
