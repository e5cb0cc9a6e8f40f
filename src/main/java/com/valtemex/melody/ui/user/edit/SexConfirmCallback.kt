package com.valtemex.melody.ui.user.edit

import com.valtemex.melody.api.restapi.RequestException
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.requestbody.SexBody
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.showErrorToast
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SexConfirmCallback(private val sex: Int, private val activity: EditActivity) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        // A false result means the user declined, so nothing is sent.
        if (result) {
            // The request runs on IO, and views are touched only from coroutines launched on Main.
            CoroutineScope(Dispatchers.IO).launch {
                // A request that throws (no network, a timeout) counts as a failed result, so the
                // error toast below tells the user.
                val result = kotlin.runCatching {
                    RequestManager.getInstance().apiService.getFlippedEditSex(SexBody(sex)).dataConvert()
                }.getOrElse { WrapResult<Any>(RequestException()) }
                result.let {
                    if (it.isSuccess) {
                        CoroutineScope(Dispatchers.Main).launch {
                            activity.showSex(sex)
                            // Subscribers hear of the change only after a successful request and
                            // once the views show it.
                            LiveEventBus.get().with("ON_SEX_MODIFY_SUCCESS").post()
                        }
                    } else {
                        // A failed response or request shows its exception as a toast without
                        // changing the views.
                        CoroutineScope(Dispatchers.Main).launch {
                            activity.showErrorToast(it.exception)
                        }
                    }
                }
            }
        }
    }
}
