/*
 * Runs the home-screen requests against the test backend as user 10001. A few results are compared
 * with the server's seeded state; the rest only need a successful, non-null result. The second
 * test writes a setting and reads it back.
 */
package app.home.request

import com.valtemex.melody.api.restapi.model.SettingConfig
import com.valtemex.melody.backend.BackendRule
import com.valtemex.melody.backend.BackendServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeRequestsTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun homeReadsGiveWhatTheServerHolds() = runBlocking {
        backend.login(10001)
        // The daily voice may be any of the seeded sentences, so the check is membership, not
        // equality.
        val sentences = BackendServer.state.items("dailyVoices").map { it["sentence"].asString }
        assertTrue(DailyVoiceRequest()().result!!.sentence in sentences)
        assertEquals(BackendServer.state.seed["newUserActivity"].asJsonObject["image"].asString, NewUserActivityRequest().request().result!!.image)
        // Some requests are invoked as functions and others through request(); both kinds give a
        // result with isSuccess and result.
        listOf(
            HomeBannerRequest().request(), HomeWidgetRequest()(), DynamicTabGroupRequest()(), PodcastListRequest()(),
            GlobalSettingRequest()(), FirstRecommendRoomRequest()(), HasNewNotificationRequest(60001, 10)(),
            RecommendTabListRequest(1).request(), RecommendListRequest("", 0).request(), UpcomingListRequest(1, 2, 0).request(),
            ReplayListRequest(0, 2)(), DynamicListRequest(1, "").request(), DynamicListByUserRequest(10002, 0).request()
        ).forEach { assertTrue(it.isSuccess && it.result != null) }
    }

    @Test
    fun settingUpdateIsWhatTheNextSettingReadGives() = runBlocking {
        backend.login(10001)
        // uploadlog starts false, so reading true after the update shows the write was kept by the
        // server.
        assertEquals(false, SettingConfigRequest()().result!!.uploadlog)
        assertTrue(SettingConfigUpdateRequest(SettingConfig(true)).request().isSuccess)
        assertEquals(true, SettingConfigRequest()().result!!.uploadlog)
    }
}
