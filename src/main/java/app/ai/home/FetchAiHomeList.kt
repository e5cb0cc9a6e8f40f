/*
 * Fetches one page of the AI home list for the given page info, then seeds the recent-chat store
 * from it on the IO dispatcher before handing the result back unchanged.
 */
package app.ai.home

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.home.ai.AiListBean
import com.valtemex.melody.api.restapi.requestbody.PageInfoBody
import com.valtemex.melody.utils.extension.dataConvert
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FetchAiHomeList(private val pageInfo: String?, private val viewModel: AiChatViewModel) {

    suspend operator fun invoke(): WrapResult<AiListBean> {

        // The also block passes the same WrapResult to InsertRecentChat and still returns it, so
        // the caller waits until that database step finishes.
        return RequestManager.getInstance().apiService.getAiHomeList(PageInfoBody(pageInfo)).dataConvert().also {
            withContext(Dispatchers.IO) {
                InsertRecentChat(it, viewModel,).invoke()
            }
        }
    }
}
