/*
 * Fetches the home banners with no inputs and converts the API reply through dataConvert into a
 * WrapResult of DetailBannerBean.BannersBean.
 */
package app.home.request

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.DetailBannerBean
import com.valtemex.melody.utils.extension.dataConvert

class HomeBannerRequest() {
    suspend fun request(): WrapResult<DetailBannerBean.BannersBean>{
        return RequestManager.getInstance().apiService.getHomeBanner().dataConvert()
    }
}
