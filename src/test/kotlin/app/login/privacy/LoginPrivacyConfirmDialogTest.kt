/*
 * Shows the privacy confirm dialog and its ask-again dialog on a CommonActivity built from the
 * login route. It taps confirm, then cancel, on each, and checks that the callbacks fire in that
 * order, that the dialogs are not cancelable and how the policy WebView is set up. It then binds
 * the privacy adapter's prefix and suffix rows by hand and clicks each clickable span, pairing the
 * span's text with the URL extra of the activity it starts.
 */
package app.login.privacy

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.constants.IntentConst
import com.valtemex.melody.R
import com.valtemex.melody.ui.common.CommonActivity
import com.valtemex.melody.utils.router.Routers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginPrivacyConfirmDialogTest {

    @Test
    fun policyPageConfirmOrCancel_askedAgain_rowsLinkToThePolicies() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        Routers.toLoginActivity(RuntimeEnvironment.getApplication())
        // The host is built from the Intent the router started.
        val host: FragmentActivity = Robolectric.buildActivity(CommonActivity::class.java, app.nextStartedActivity).setup().get()
        val answers = ArrayList<String>()

        val confirm = LoginPrivacyConfirmDialog({ answers += "confirm" }, { answers += "cancel" })
        val again = LoginRePrivacyDialog({ answers += "again confirm" }, { answers += "again cancel" })
        for (dialog in listOf(confirm, again)) {
            dialog.show(host.supportFragmentManager, null)
            // Runs pending main-thread work so the dialog's view exists before requireView is
            // called.
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(dialog.isCancelable)
            dialog.requireView().findViewById<View>(R.id.tv_confirm).performClick()
            // Both buttons are clicked on one showing, and answers records both callbacks.
            dialog.requireView().findViewById<View>(R.id.tv_cancel).performClick()
        }
        val web = confirm.requireView().findViewById<WebView>(R.id.privacy_web_view)
        assertEquals(host.getString(R.string.privacy_web), shadowOf(web).lastLoadedUrl)
        // Mixed content stays off for the policy page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.settings.mixedContentMode)
        assertEquals(listOf("confirm", "cancel", "again confirm", "again cancel"), answers)

        val adapter = LoginPrivacyAdapter(host)
        adapter.setNewData(listOf(PrefixItem(), SuffixItem()))
        val links = (0 until adapter.itemCount).flatMap { position ->
            val row = adapter.createViewHolder(RecyclerView(host).apply { layoutManager = LinearLayoutManager(host) }, adapter.getItemViewType(position))
            adapter.bindViewHolder(row, position)
            val text = row.itemView.findViewById<TextView>(R.id.tv_content).text as Spanned
            text.getSpans(0, text.length, ClickableSpan::class.java).map { span ->
                span.onClick(row.itemView)
                text.substring(text.getSpanStart(span), text.getSpanEnd(span)) to
                    app.nextStartedActivity.getStringExtra(IntentConst.KEY_WEB_URL)
            }
        }
        val privacy = host.getString(R.string.privacy_web)
        val agreement = host.getString(R.string.agreement_web)
        // The two rows hold three links; the first and third both lead to the privacy page.
        assertEquals(listOf("《用户隐私政策》" to privacy, "《用户服务协议》" to agreement, "《个人信息保护政策》" to privacy), links)
    }
}
