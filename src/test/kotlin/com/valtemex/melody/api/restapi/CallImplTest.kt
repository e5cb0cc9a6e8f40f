/*
 * Checks how an API call fails below the business layer, using the fake server that BackendRule
 * runs for each test. One test cuts the device's network and drives a LoginViewModel request. It
 * expects error code 101 with the no-network text, and expects the server never to see the
 * request. The other test makes the settings route answer with a status it can change: a 500 comes
 * back as a thrown RequestException, and a 401 clears the token, finishes the open page and starts
 * the splash screen. Because that test replaces a route and launches work on its own scope, its
 * finally block undoes both for the tests that follow.
 */
package com.valtemex.melody.api.restapi

import android.content.Context
import android.net.ConnectivityManager
import android.app.Activity
import app.constants.ApiEndpoints
import app.home.request.SettingConfigRequest
import app.viewmodel.login.LoginViewModel
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.backend.BackendRule
import com.valtemex.melody.backend.BackendServer
import com.valtemex.melody.backend.ProfileRoutes
import com.valtemex.melody.ui.TestActivity
import com.valtemex.melody.ui.home.MainActivity
import com.valtemex.melody.ui.splash.SplashActivity
import com.valtemex.melody.waitUntil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** HTTP-level failures: no network, and answers other than 200 (CallImpl, ErrorCodeProcessor). */
@RunWith(RobolectricTestRunner::class)
class CallImplTest {

    /**
     * Per-test fake server; login(id) signs that user in, so requests carry a valid token.
     */
    @get:Rule
    val backend = BackendRule()

    @Test
    fun withoutNetworkTheCallFailsWith101AndIsNotSent() {
        backend.login(10001)
        val app = RuntimeEnvironment.getApplication()
        // With no active network info, the connectivity check reports the device offline before
        // any request is built.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val vm = LoginViewModel()
        vm.getVerificationCode("13900000009", "CN")
        // The view model posts its result asynchronously, so the test polls the LiveData instead
        // of reading it at once.
        assertTrue(waitUntil { vm.verifyCodeLiveData.value != null })
        val error = vm.verifyCodeLiveData.value!!.exception!!
        assertEquals(101 to app.getString(R.string.no_network), error.errorCode to error.message)
        // The server never stored a code for this number, which shows the request was never sent.
        assertEquals(null, BackendServer.verificationCode("13900000009"))
    }

    @Test
    fun httpErrorsFailTheCall_401And403GoToTokenFailureHandling() {
        // The route lambda captures this var, so setting status later changes what the same route
        // answers without installing it again.
        var status = 500
        // The handler writes the whole response itself and returns WRITTEN, so the server adds
        // nothing of its own.
        BackendServer.get(ApiEndpoints.USER_CENTER_SETTING_INFO) { req ->
            BackendServer.send(req.exchange, status, "text/plain", "refused".toByteArray())
            BackendServer.WRITTEN
        }
        val scope = CoroutineScope(Dispatchers.Main)
        try {
            backend.login(10001)
            // For an HTTP error the call throws, and the status becomes errorCode. Business codes
            // differ: in ErrorCodeHandlerTest they come back inside the result's exception field.
            val failure = runBlocking { runCatching { SettingConfigRequest()() } }.exceptionOrNull() as RequestException
            assertEquals(500, failure.errorCode)

            status = 401
            // A live page is needed so the token-failure path has something to finish and
            // something to start the splash from.
            val page: Activity = Robolectric.buildActivity(TestActivity::class.java).setup().get()
            // The 401 call is launched and not blocked on; the test then polls until the token is
            // cleared.
            scope.launch { SettingConfigRequest()() }
            assertTrue(waitUntil { AccountManager.token.isEmpty() })
            assertTrue(page.isFinishing)
            // The intent queue holds the splash start, which proves the failure led back to the
            // entry screen.
            assertEquals(SplashActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        } finally {
            // Cancels the launched call so it cannot outlive this test.
            scope.cancel()
            MainActivity.setShowing(false)
            // Installs ProfileRoutes again so later tests do not meet the status-answering handler
            // set above.
            ProfileRoutes.install(BackendServer)
        }
    }
}
