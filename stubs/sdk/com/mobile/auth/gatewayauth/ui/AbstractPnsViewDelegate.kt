// Stand-in for the carrier one-key sign-in SDK's AbstractPnsViewDelegate: told when the app's own layout on the sign-in page is built.
package com.mobile.auth.gatewayauth.ui

import android.view.View

abstract class AbstractPnsViewDelegate {
    abstract fun onViewCreated(view: View)
}
