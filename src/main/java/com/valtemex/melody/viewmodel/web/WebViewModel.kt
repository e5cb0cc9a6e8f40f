package com.valtemex.melody.viewmodel.web

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.AiGraphActionBody
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.viewmodel.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class WebViewModel : BaseViewModel() {

    /**
     * Asks the server to stop the AI drawing [drawingId]. The page calls this as it closes, so the
     * request runs outside the page's scope.
     */
    fun cancelDrawing(drawingId: String) {
        GlobalScope.launch(Dispatchers.IO) {
            runCatching {
                RequestManager.getInstance().apiService
                    .postAiGraphAction(AiGraphActionBody(drawingId, AiGraphActionBody.CANCEL)).dataConvert()
            }.onSuccess {
                TrendLog.i("WebViewModel", "cancel drawing $drawingId: ${it.isSuccess}")
            }.onFailure {
                TrendLog.e("WebViewModel", "cancel drawing $drawingId: ${it.message}")
            }
        }
    }
}
