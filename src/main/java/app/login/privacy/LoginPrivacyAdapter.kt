/*
 * Binds the rows of the privacy dialog list, where the item's type chooses the text placed in
 * tv_content. Content rows render an HTML string. Prefix and suffix rows wrap plain strings in
 * clickable spans at fixed offsets, which open PRIVACY_URL or the agreement page through
 * CommonUtil.openUrl. The link colour comes from resources in the constructor.
 */
package app.login.privacy

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.valtemex.melody.R
import com.valtemex.melody.utils.CommonUtil
import com.valtemex.melody.weiget.adapter.BaseMultiItemQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity
import java.util.ArrayList

class LoginPrivacyAdapter : BaseMultiItemQuickAdapter<MultiItemEntity, BaseQuickViewHolder> {

    companion object {
        const val TYPE_SUFFIX = 2
        const val TYPE_CONTENT = 1
        const val TYPE_PREFIX = 0
    }
    /**
     * Set from privacy_web in the constructor and read each time a prefix or suffix row is bound,
     * so a later assignment only affects rows bound afterwards.
     */
    var PRIVACY_URL: String
    private var mSpanColor: Int = 0

    constructor(context: Context) : super(context, ArrayList()) {
        PRIVACY_URL = context.resources.getString(R.string.privacy_web)
        // All three types share item_privacy and differ only in the binding chosen in convert, so
        // a new type needs both an addItemType call and a branch there.
        addItemType(TYPE_SUFFIX, R.layout.item_privacy)
        addItemType(TYPE_CONTENT, R.layout.item_privacy)
        addItemType(TYPE_PREFIX, R.layout.item_privacy)
        mSpanColor = context.resources.getColor(R.color.pink_f6a7d7)
    }

    private fun bindContent(holder: BaseQuickViewHolder?, item: MultiItemEntity?) {
        val rootView = holder?.itemView
        rootView?.let {
            val content = it.context.resources.getString(R.string.privacy_dialog_content)
            // The two-argument fromHtml exists from API 24, but this branch uses it only above N
            // (API 24), so API 24 itself takes the one-argument form.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                it.findViewById<TextView>(R.id.tv_content).text = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)
            } else {
                it.findViewById<TextView>(R.id.tv_content).text = Html.fromHtml(content)
            }
        }
    }

    private fun bindSuffix(holder: BaseQuickViewHolder?, item: MultiItemEntity?) {
        val rootView = holder?.itemView
        rootView?.let {
            val spannable = SpannableString(it.context.resources.getString(R.string.privacy_dialog_suffix))

            val userWebSpan: WebLinkClickSpan = WebLinkClickSpan(it.context.getString(R.string.agreement_web))
            val privacyWebSpan: WebLinkClickSpan = WebLinkClickSpan(PRIVACY_URL)

            // Offsets 9–17 and 32–42 are fixed character positions in privacy_dialog_suffix.
            // Changing that text or translating it moves the links, and a string shorter than 42
            // characters makes setSpan throw. The first opens the user agreement, the second PRIVACY_URL.
            spannable.setSpan(userWebSpan, 9, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(privacyWebSpan, 32, 42, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // LinkMovementMethod makes the ClickableSpans respond to taps; without it the links
            // are drawn but clicks do nothing.
            it.findViewById<TextView>(R.id.tv_content).movementMethod = LinkMovementMethod.getInstance()
            it.findViewById<TextView>(R.id.tv_content).setText(spannable)
        }
    }

    private fun bindPrefix(holder: BaseQuickViewHolder?, item: MultiItemEntity?) {

        val rootView = holder?.itemView
        rootView?.let {
            val spannable = SpannableString(it.context.resources.getString(R.string.privacy_dialog_prefix))

            val weblinkClickSpan: WebLinkClickSpan = WebLinkClickSpan(PRIVACY_URL)
            // Offsets 51–59 are fixed positions in privacy_dialog_prefix; editing or translating
            // that string moves the link, and text shorter than 59 characters makes setSpan throw.
            spannable.setSpan(weblinkClickSpan, 51, 59, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            it.findViewById<TextView>(R.id.tv_content).movementMethod = LinkMovementMethod.getInstance()
            it.findViewById<TextView>(R.id.tv_content).setText(spannable)
        }
    }

    /**
     * A null item, or a type other than the three constants, leaves the row unbound.
     */
    override fun convert(holder: BaseQuickViewHolder?, item: MultiItemEntity?) {
        if (item != null && item.type == TYPE_SUFFIX) {
            this.bindSuffix(holder, item)
        } else if (item!= null && item.type == TYPE_CONTENT) {
            this.bindContent(holder, item)
        } else if (item != null && item.type == TYPE_PREFIX) {
            this.bindPrefix(holder, item)
        }
    }

    /**
     * This is an inner class so that onClick can reach the adapter's mContext and updateDrawState
     * can use mSpanColor.
     */
    inner class WebLinkClickSpan constructor(val url: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            CommonUtil.openUrl(this@LoginPrivacyAdapter.mContext, this.url, "", true)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = mSpanColor
            ds.isUnderlineText = false
        }
    }

}
