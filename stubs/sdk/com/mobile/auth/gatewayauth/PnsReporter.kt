// Stand-in for the carrier one-key sign-in SDK's PnsReporter (its log switch).
package com.mobile.auth.gatewayauth

class PnsReporter {
    var loggerEnable = false
        private set

    fun setLoggerEnable(enable: Boolean) {
        loggerEnable = enable
    }
}
