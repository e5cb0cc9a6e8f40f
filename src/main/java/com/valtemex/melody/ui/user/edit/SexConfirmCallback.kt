package com.valtemex.melody.ui.user.edit

import android.view.View
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.SexBody
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.showErrorToast
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import android.widget.ImageView
import android.widget.TextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SexConfirmCallback(private val sex: Int, private val activity: EditActivity) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        // A false result means the user declined, so nothing is sent.
        if (result) {
            // The request runs on IO, and views are touched only from coroutines launched on Main.
            CoroutineScope(Dispatchers.IO).launch {
                val result = kotlin.runCatching {
                    RequestManager.getInstance().apiService.getFlippedEditSex(SexBody(sex)).dataConvert()
                }.getOrNull()
                result?.let {
                    if (it.isSuccess) {
                        CoroutineScope(Dispatchers.Main).launch {
                            val tvRightSex = activity.findViewById<TextView>(R.id.tv_right_sex)
                            val ivSex = activity.findViewById<ImageView>(R.id.iv_sex)
                            // 1 is male, 0 is female, anything else hides the sex views
                            when (sex) {
                                1 -> {
                                    tvRightSex.visibility = View.VISIBLE
                                    ivSex.visibility = View.VISIBLE
                                    tvRightSex.text = activity.resources.getString(R.string.sex_man)
                                    ivSex.setImageResource(R.mipmap.icon_man_small_ban)
                                }
                                0 -> {
                                    tvRightSex.visibility = View.VISIBLE
                                    ivSex.visibility = View.VISIBLE
                                    tvRightSex.text = activity.resources.getString(R.string.sex_woman)
                                    ivSex.setImageResource(R.mipmap.icon_woman_small_ban)
                                }
                                else -> {
                                    tvRightSex.visibility = View.GONE
                                    ivSex.visibility = View.GONE
                                }
                            }
                            // Subscribers hear of the change only after a successful request and
                            // once the views show it.
                            LiveEventBus.get().with("ON_SEX_MODIFY_SUCCESS").post()
                        }
                    } else {
                        // A failed response shows its exception as a toast without changing the
                        // views.
                        CoroutineScope(Dispatchers.Main).launch {
                            activity.showErrorToast(it.exception)
                        }
                    }
                }
            }
        }
    }
}
