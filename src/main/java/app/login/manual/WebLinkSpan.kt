package app.login.manual

import android.content.Context
import android.text.style.ClickableSpan
import android.view.View
import com.valtemex.melody.utils.CommonUtil
import java.lang.ref.WeakReference

/**
 * A link inside a text: a tap opens [url] in the app's web page under [title]. The context is
 * held weakly, so a span kept by a text outliving its page does nothing once the page is gone.
 */
class WebLinkSpan(
    private val context: WeakReference<Context>,
    private val url: String,
    private val title: String
) : ClickableSpan() {

    override fun onClick(widget: View) {
        CommonUtil.openUrl(context.get(), url, title)
    }
}
