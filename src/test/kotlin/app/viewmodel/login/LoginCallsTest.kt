/*
 * Drives the login, registration, token and cancellation view models against the BackendRule
 * server, then checks what that server holds. Every call goes through next, which clears the
 * LiveData, starts the call and polls until a result is posted. This way a value left over from an
 * earlier call can never pass as the answer. Tests that set a token end by setting an empty one.
 */
package app.viewmodel.login

import androidx.lifecycle.MutableLiveData
import app.profile.coroutine.UserProfileRequest
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.requestbody.ColorSubmitBody
import com.valtemex.melody.backend.BackendRule
import com.valtemex.melody.backend.BackendServer
import com.valtemex.melody.waitUntil
import f.l0.a.h.m.cancellation.CancellationViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginCallsTest {

    @get:Rule
    val backend = BackendRule()

    /** Runs [call] and waits for the result it puts into [data]. */
    private fun <T> MutableLiveData<WrapResult<T>>.next(call: () -> Unit): WrapResult<T> {
        // Clearing the value first is what makes the wait below mean that this call answered.
        value = null
        call()
        assertTrue(waitUntil { value != null })
        return value!!
    }

    /**
     * Looks up the user id of the session the server holds for this token; !! fails the test if
     * the server knows no such token.
     */
    private fun sessionUser(token: String) = BackendServer.state.sessions[token]!!.userId

    @Test
    fun loginsGiveTheTokenOfTheUserTheServerHolds() {
        val vm = LoginViewModel()
        assertTrue(vm.verifyCodeLiveData.next { vm.getVerificationCode("13900000009", "CN") }.isSuccess)
        val code = BackendServer.verificationCode("13900000009")!!
        // The reversed code with "1" appended is one character longer, so it never matches; for
        // example, 1234 becomes 43211.
        val wrong = vm.manualLoginLiveData.next { vm.doManualLogin("13900000009", code.reversed() + "1", "CN") }
        assertEquals(BackendServer.BAD_INPUT, wrong.exception!!.errorCode)
        val login = vm.manualLoginLiveData.next { vm.doManualLogin("13900000009", code, "CN") }.result!!
        assertEquals(200, login.status)
        // Storing the token makes the following profile request run as this user.
        AccountManager.setToken(login.token!!)
        // The masked phone keeps the first three and last four digits, so 13900000009 becomes
        // 139****0009.
        assertEquals("139****0009", runBlocking { UserProfileRequest(null) }.result!!.maskedPhone)

        val oneKey = vm.oneKeyLoginLiveData.next { vm.doOneKeyLogin("oaid", "onekey:13800000002") }.result!!
        assertEquals(10002L, sessionUser(oneKey.token!!))
        val device = vm.loginDeviceLiveData.next { vm.doLoginDevice("oaid") }.result!!.token!!
        // Two device logins with the same id must map to the same server user, whether or not
        // their tokens differ.
        assertEquals(sessionUser(device), sessionUser(vm.loginDeviceLiveData.next { vm.doLoginDevice("oaid") }.result!!.token!!))
        AccountManager.setToken("")
    }

    @Test
    fun registrationStepsChangeWhatTheServerHolds() {
        backend.login(10001)
        val login = LoginViewModel()
        assertTrue(login.skipVoiceObservable.next { login.skipVoice(1) }.isSuccess)
        assertEquals(1, BackendServer.state.user(10001).info.gender)

        val invitation = InvitationViewModel()
        assertTrue(invitation.invitationLiveData.next { invitation.verifyInvitationCode("MELODY2024") }.isSuccess)
        assertEquals(BackendServer.BAD_INPUT, invitation.invitationLiveData.next { invitation.verifyInvitationCode("NOPE") }.exception!!.errorCode)

        val color = ColorViewModel()
        assertTrue(color.questionsObserver.next { color.getQuestions() }.isSuccess)
        assertTrue(color.questSubmitObserver.next { color.submitAnswers(ColorSubmitBody()) }.isSuccess)
        assertTrue(color.colorDetailObserver.next { color.getMyColorDetail() }.isSuccess)
        // The submitted answers are checked on the server's record for the user, not only through
        // the result.
        assertTrue(BackendServer.state.user(10001).extra.has("colorTest"))

        val voice = VoiceRegistryViewModel()
        assertTrue(voice.voiceLiveData.next { voice.requestRegistryVoice("${BackendServer.baseUrl}/files/daily-voice.wav") }.isSuccess)
        // pullForCheckRegistrySuccess is a suspend call, awaited directly with runBlocking instead
        // of through LiveData.
        assertTrue(runBlocking { voice.pullForCheckRegistrySuccess("d1") }.isSuccess)
        AccountManager.setToken("")
    }

    @Test
    fun tokenRefreshAndAccountCancellation() {
        val old = backend.login(10001)
        val tokens = TokenViewModel()
        // A refresh must also store the new token in AccountManager, and that token must differ
        // from the old one.
        val fresh = tokens.mTokenChangeLiveData.next { tokens.refreshToken() }.result!!.token!!
        assertEquals(fresh, AccountManager.token)
        assertNotEquals(old, fresh)

        val cancellation = CancellationViewModel()
        assertTrue(cancellation.cancellationStateObserver.next { cancellation.cancelMyAccount() }.isSuccess)
        // Cancelling removes the account from the server's state.
        assertFalse(10001L in BackendServer.state.accounts)
        AccountManager.setToken("")
    }
}
