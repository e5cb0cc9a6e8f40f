/*
 * Loads a category's detail list one page at a time: loadDetailList posts each request's result
 * into detailList, and screens observe it through getDetailList, which returns that same live data
 * object.
 */
package app.ai.home

import com.valtemex.melody.api.restapi.MutableRequestLiveData
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.model.SzoneDetailListBean
import com.valtemex.melody.api.restapi.requestbody.SzoneDetailBody
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.request
import com.valtemex.melody.viewmodel.base.BaseViewModel

/**
 * The pages of the AI writing grid.
 */
class SilentZoneViewModel : BaseViewModel() {

    /**
     * Private, so only this view model's requests write to it.
     */
    private val detailList = MutableRequestLiveData<SzoneDetailListBean>()

    fun getDetailList(): MutableRequestLiveData<SzoneDetailListBean> = detailList

    /** The page after [pageInfo] (empty: the first) of category [categoryId]. */
    fun loadDetailList(pageInfo: String, categoryId: Long) = request(detailList) {
        RequestManager.getInstance().apiService.getSzoneDetailList(SzoneDetailBody(pageInfo, categoryId)).dataConvert()
    }
}
