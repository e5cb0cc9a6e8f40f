package com.valtemex.melody.viewmodel.home.ai

import com.valtemex.melody.api.restapi.MutableRequestLiveData
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.model.home.ai.AiListBean
import com.valtemex.melody.api.restapi.requestbody.PageInfoBody
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.request
import com.valtemex.melody.viewmodel.base.BaseViewModel

/**
 * The pages of the AI list, shared by the AI chat and its AI list.
 */
class AiViewModel : BaseViewModel() {

    private val listLiveData = MutableRequestLiveData<AiListBean>()

    fun listState(): MutableRequestLiveData<AiListBean> = listLiveData

    /** The page after [pageInfo] (empty: the first). */
    fun loadList(pageInfo: String) = request(listLiveData) {
        RequestManager.getInstance().apiService.getAiHomeList(PageInfoBody(pageInfo)).dataConvert()
    }
}
