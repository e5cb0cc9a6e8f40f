/*
 * Starts a voice registration from a url and lets callers check its outcome by detect id, both
 * through the shared apiService with dataConvert. requestRegistryVoice reports through
 * voiceLiveData, while pullForCheckRegistrySuccess returns its result directly.
 */
package app.viewmodel.login

import androidx.lifecycle.MutableLiveData
import com.valtemex.melody.viewmodel.base.BaseViewModel
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.VoiceDetectBean
import com.valtemex.melody.api.restapi.model.VoiceRegistryBean
import com.valtemex.melody.api.restapi.requestbody.DetectBody
import com.valtemex.melody.api.restapi.requestbody.RegistryVoiceBody
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.request

class VoiceRegistryViewModel : BaseViewModel() {
    val voiceLiveData = MutableLiveData<WrapResult<VoiceDetectBean>>()
    val voiceRegistryLiveData = MutableLiveData<WrapResult<VoiceRegistryBean>>()

    /**
     * Suspends and returns the converted result without touching either LiveData, so it must run
     * inside a coroutine and any repeated polling is left to the caller.
     */
    suspend fun pullForCheckRegistrySuccess(detectId: String): WrapResult<VoiceRegistryBean> {
        val apiService = RequestManager.getInstance().apiService
        return apiService.pullForRegistryVoiceResult(DetectBody(detectId)).dataConvert()
    }

    /**
     * The outcome reaches observers of voiceLiveData through request rather than being returned.
     */
    fun requestRegistryVoice(url: String) {
        request(this, voiceLiveData) {
            val apiService = RequestManager.getInstance().apiService
            apiService.postRegistryVoice(RegistryVoiceBody(url)).dataConvert()
        }
    }
}
