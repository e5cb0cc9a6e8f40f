/*
 * Fetches the home audio list through getAudioListHome with the constructor's id and size, and
 * returns a wrapped AudioListBean.
 */
package app.home.request

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.AudioListBean
import com.valtemex.melody.utils.extension.dataConvert

/**
 * Both values are fixed per instance, so different arguments need a new one.
 */
class ReplayListRequest(private val id: Long, private val size: Int) {

    suspend operator fun invoke(): WrapResult<AudioListBean> {
        return RequestManager.getInstance().getApiService().getAudioListHome(id, size).dataConvert()
    }

}
