/*
 * Loads one page of the audio list for a master id, returning a MasterAudioList in a WrapResult.
 */
package app.profile.coroutine

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.MasterAudioList
import com.valtemex.melody.utils.extension.dataConvert

suspend fun replayList(masterId: Long, page: Int): WrapResult<MasterAudioList> = RequestManager.getInstance().apiService.getAudioListByMaster(
    masterId,
    page
).dataConvert()
