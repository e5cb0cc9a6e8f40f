/*
 * Reports a failure code for the TYPE_EM third-party channel to the server's thirdPartStatus
 * endpoint without blocking the caller.
 */
package com.valtemex.melody.im.em

import app.constants.CommonConst
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.ThirdPartBody
import com.valtemex.melody.utils.extension.dataConvert

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object EmLoginHelper {
    fun handleError(code: Int) {
        // GlobalScope ties the request to no lifecycle, so it can finish after the caller is gone.
        GlobalScope.launch {
            // Failures of the status report are ignored
            runCatching {
                // dataConvert also runs inside runCatching, so anything it throws is swallowed
                // along with network errors.
                RequestManager.getInstance().apiService.thirdPartStatus(
                    ThirdPartBody(CommonConst.ThirdType.TYPE_EM, false, code)
                ).dataConvert()
            }
        }
    }
}
