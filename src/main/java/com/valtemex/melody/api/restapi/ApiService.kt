/*
 * Declares the backend's REST calls as Retrofit suspend functions, so each call runs inside a
 * coroutine and gives the caller either the decoded result or an exception. Every call except
 * streamAiChat answers with a BaseResp wrapper around its payload type; streamAiChat instead hands
 * back the raw OkHttp ResponseBody for the caller to read. Several calls share a payload type, so
 * code written for that type serves each of them. HomeCategoryListBean is shared by four tab
 * lists, HomeLivingBean by recommended and upcoming rooms, DynamicFeedList by both feeds,
 * LoginModel by three login routes, and PrepayIdBean by both order calls.
 */
package com.valtemex.melody.api.restapi

import app.constants.ApiEndpoints
import com.valtemex.melody.account.AccountCoinBean
import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.api.restapi.model.AudioListBean
import com.valtemex.melody.api.restapi.model.AvatarListBean
import com.valtemex.melody.api.restapi.model.BaseResp
import com.valtemex.melody.api.restapi.model.CertInfo
import com.valtemex.melody.api.restapi.model.CheckUpdateBean
import com.valtemex.melody.api.restapi.model.ColorDetailBean
import com.valtemex.melody.api.restapi.model.DailyVoiceBean
import com.valtemex.melody.api.restapi.model.DetailBannerBean
import com.valtemex.melody.api.restapi.model.DynamicFeedList
import com.valtemex.melody.api.restapi.model.FaceDetectResultBean
import com.valtemex.melody.api.restapi.model.FirstRecRoomBean
import com.valtemex.melody.api.restapi.model.FollowFansNumBean
import com.valtemex.melody.api.restapi.model.FollowResultBean
import com.valtemex.melody.api.restapi.model.GlobalSetting
import com.valtemex.melody.api.restapi.model.HomeCategoryListBean
import com.valtemex.melody.api.restapi.model.HomeLivingBean
import com.valtemex.melody.api.restapi.model.HomeWidgetResult
import com.valtemex.melody.api.restapi.model.InsteadPayUserListBean
import com.valtemex.melody.api.restapi.model.LoginModel
import com.valtemex.melody.api.restapi.model.MasterAudioList
import com.valtemex.melody.api.restapi.model.NewUserActivity
import com.valtemex.melody.api.restapi.model.NotificationCheckBean
import com.valtemex.melody.api.restapi.model.OSSToken
import com.valtemex.melody.api.restapi.model.PayCoinList
import com.valtemex.melody.api.restapi.model.PayHisListBean
import com.valtemex.melody.api.restapi.model.PayOrderBean
import com.valtemex.melody.api.restapi.model.PrepayIdBean
import com.valtemex.melody.api.restapi.model.QrCodeBean
import com.valtemex.melody.api.restapi.model.SettingConfig
import com.valtemex.melody.api.restapi.model.StatusBean
import com.valtemex.melody.api.restapi.model.TestQuestionsBean
import com.valtemex.melody.api.restapi.model.TokenBean
import com.valtemex.melody.api.restapi.model.UserInfoInRoom
import com.valtemex.melody.api.restapi.model.UserPersonalBean
import com.valtemex.melody.api.restapi.model.UserProfileExtBean
import com.valtemex.melody.api.restapi.model.UserRoomBean
import com.valtemex.melody.api.restapi.model.VerifyCertBean
import com.valtemex.melody.api.restapi.model.VoiceDetectBean
import com.valtemex.melody.api.restapi.model.VoiceRegistryBean
import com.valtemex.melody.api.restapi.model.home.ai.AiListBean
import com.valtemex.melody.api.restapi.model.home.ai.ExpressModeInfo
import com.valtemex.melody.api.restapi.model.home.coin.CoinMdseList
import com.valtemex.melody.api.restapi.requestbody.AIPayApplyBody
import com.valtemex.melody.api.restapi.requestbody.AdChannelBody
import com.valtemex.melody.api.restapi.requestbody.AiUserIdBody
import com.valtemex.melody.api.restapi.requestbody.CashReqBody
import com.valtemex.melody.api.restapi.requestbody.ColorSubmitBody
import com.valtemex.melody.api.restapi.requestbody.DetectBody
import com.valtemex.melody.api.restapi.requestbody.DoLoginBody
import com.valtemex.melody.api.restapi.requestbody.DynamicListV3Body
import com.valtemex.melody.api.restapi.requestbody.FaceCertBody
import com.valtemex.melody.api.restapi.requestbody.GenderBody
import com.valtemex.melody.api.restapi.requestbody.InvitationBody
import com.valtemex.melody.api.restapi.requestbody.LoginDeviceBody
import com.valtemex.melody.api.restapi.requestbody.OneKeyBody
import com.valtemex.melody.api.restapi.requestbody.OrderByListBody
import com.valtemex.melody.api.restapi.requestbody.OssBody
import com.valtemex.melody.api.restapi.requestbody.PageBody
import com.valtemex.melody.api.restapi.requestbody.PageInfoBody
import com.valtemex.melody.api.restapi.requestbody.PayApplyBody
import com.valtemex.melody.api.restapi.requestbody.RecommendListBody
import com.valtemex.melody.api.restapi.requestbody.RegistryVoiceBody
import com.valtemex.melody.api.restapi.requestbody.ReportBody
import com.valtemex.melody.api.restapi.requestbody.SexBody
import com.valtemex.melody.api.restapi.requestbody.ThirdPartBody
import com.valtemex.melody.api.restapi.requestbody.UmDeviceBody
import com.valtemex.melody.api.restapi.requestbody.UpdateBody
import com.valtemex.melody.api.restapi.requestbody.UserIdBody
import com.valtemex.melody.api.restapi.requestbody.UserRoomBody
import com.valtemex.melody.api.restapi.requestbody.VerificationBody
import com.valtemex.melody.api.restapi.requestbody.VerifyMetaInfo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * The backend's REST calls, on the paths of ApiEndpoints. Plain reads are GET with their scalar
 * arguments as query parameters; calls with a body, and calls that change state, are POST.
 */
interface ApiService {

    // ---- Login and session ----
    @POST(ApiEndpoints.USER_CENTER_LOGIN_VERIFICATION_CODE_APPLY)
    suspend fun getVerificationCode(@Body body: VerificationBody): BaseResp<Any>

    /**
     * doLogin, oneKeyLogin and postLoginDevice all answer with a LoginModel, so whatever handles a
     * login result handles any of the three; they differ only in the request body they send.
     */
    @POST(ApiEndpoints.USER_CENTER_LOGIN_DO)
    suspend fun doLogin(@Body body: DoLoginBody): BaseResp<LoginModel>

    @POST(ApiEndpoints.USER_CENTER_LOGIN_ALIYUN_TOKEN)
    suspend fun oneKeyLogin(@Body body: OneKeyBody): BaseResp<LoginModel>

    @POST(ApiEndpoints.USER_CENTER_LOGIN_DEVICE)
    suspend fun postLoginDevice(@Body body: LoginDeviceBody): BaseResp<LoginModel>

    @POST(ApiEndpoints.USER_CENTER_REFRESH_TOKEN)
    suspend fun refreshToken(): BaseResp<TokenBean>

    /**
     * The payload is declared Any?, so its data may be null or of any shape; callers can rely only
     * on the BaseResp wrapper itself.
     */
    @POST(ApiEndpoints.USER_CENTER_LOGIN_THIRDPARTY_STATUS)
    suspend fun thirdPartStatus(@Body body: ThirdPartBody): BaseResp<Any?>

    /**
     * Takes no body, like refreshToken; no argument here chooses which account it acts on.
     */
    @POST(ApiEndpoints.USER_CENTER_UNREGISTER)
    suspend fun cancelMyAccount(): BaseResp<Any>

    @POST(ApiEndpoints.USER_CENTER_BIND_UMENG_TOKEN)
    suspend fun bindUmToken(@Body body: UmDeviceBody): BaseResp<Any?>

    @POST(ApiEndpoints.USER_CENTER_AD_CHANNEL)
    suspend fun uploadAdChannel(@Body body: AdChannelBody): BaseResp<Any?>

    // ---- Registration steps ----
    @POST(ApiEndpoints.USER_CENTER_REGISTRY_INVITATION_CODE)
    suspend fun verifyInvitationCode(@Body body: InvitationBody): BaseResp<StatusBean>

    @POST(ApiEndpoints.USER_CENTER_SKIP_VOICE)
    suspend fun postSkipVoice(@Body body: GenderBody): BaseResp<Any>

    /**
     * First of the voice registration pair: it posts a RegistryVoiceBody and gets a
     * VoiceDetectBean, then pullForRegistryVoiceResult posts a DetectBody to the query endpoint
     * and decodes a VoiceRegistryBean.
     */
    @POST(ApiEndpoints.USER_CENTER_REGISTRY_VOICE_DETECT)
    suspend fun postRegistryVoice(@Body body: RegistryVoiceBody): BaseResp<VoiceDetectBean>

    @POST(ApiEndpoints.USER_CENTER_REGISTRY_VOICE_QUERY)
    suspend fun pullForRegistryVoiceResult(@Body body: DetectBody): BaseResp<VoiceRegistryBean>

    /**
     * getColorDetail, getTestQuestions and submitTest belong to the colour test; the two reads
     * take no arguments, and submitTest posts a ColorSubmitBody.
     */
    @GET(ApiEndpoints.USER_CENTER_COLOR_DETAIL)
    suspend fun getColorDetail(): BaseResp<ColorDetailBean>

    @GET(ApiEndpoints.USER_CENTER_COLOR_TEST_QUESTIONS)
    suspend fun getTestQuestions(): BaseResp<TestQuestionsBean>

    @POST(ApiEndpoints.USER_CENTER_COLOR_TEST_SUBMIT)
    suspend fun submitTest(@Body body: ColorSubmitBody): BaseResp<Any>

    // ---- Profile and settings ----
    @GET(ApiEndpoints.USER_CENTER_PROFILE)
    suspend fun getUserProfile(): BaseResp<UserInfo>

    /**
     * Shares its path with the GET overload above: Kotlin tells the two apart by their parameters
     * and Retrofit by the verb, so calling with no argument issues a GET and calling with a
     * UserIdBody issues a POST.
     */
    @POST(ApiEndpoints.USER_CENTER_PROFILE)
    suspend fun getUserProfile(@Body body: UserIdBody): BaseResp<UserInfo>

    @GET(ApiEndpoints.USER_CENTER_PROFILE_SELF_EXT)
    suspend fun getProfileSelfExt(): BaseResp<UserProfileExtBean>

    @POST(ApiEndpoints.USER_CENTER_PROFILE_UPDATE_GENDER)
    suspend fun getFlippedEditSex(@Body body: SexBody): BaseResp<Any>

    @GET(ApiEndpoints.USER_CENTER_SETTING_AVATAR_CANDIDATES)
    suspend fun getAvatarMap(): BaseResp<AvatarListBean>

    @GET(ApiEndpoints.USER_CENTER_SETTING_INFO)
    suspend fun getSettingConfig(): BaseResp<SettingConfig>

    /**
     * Posts the same SettingConfig type that getSettingConfig returns, so a fetched config can be
     * edited and sent back as it is.
     */
    @POST(ApiEndpoints.USER_CENTER_SETTING_UPDATE)
    suspend fun updateSettingConfig(@Body body: SettingConfig): BaseResp<Any>

    @GET(ApiEndpoints.LIVE_GLOBAL_SETTING)
    suspend fun getGlobalSetting(): BaseResp<GlobalSetting>

    @GET(ApiEndpoints.USER_CENTER_ACTIVITY_NEW_USER)
    suspend fun getNewUserActivity(): BaseResp<NewUserActivity>

    // ---- Relations ----
    @POST(ApiEndpoints.USER_RELATION_FOLLOW_DO)
    suspend fun follow(@Body body: UserIdBody): BaseResp<Any?>

    @POST(ApiEndpoints.USER_RELATION_FOLLOW_CANCEL)
    suspend fun unfollow(@Body body: UserIdBody): BaseResp<Any>

    /**
     * Each map entry becomes one query parameter; the parameter names are not fixed here, so the
     * caller chooses them.
     */
    @GET(ApiEndpoints.USER_RELATION_FOLLOW_FANS_NUM)
    suspend fun getUserFollowsFansNum(@QueryMap params: MutableMap<String, String>): BaseResp<FollowFansNumBean>

    /**
     * block and unblock decode a FollowResultBean, while follow and unfollow leave their payloads
     * untyped.
     */
    @POST(ApiEndpoints.USER_RELATION_BLOCK_DO)
    suspend fun block(@Body body: UserIdBody): BaseResp<FollowResultBean>

    @POST(ApiEndpoints.USER_RELATION_BLOCK_CANCEL)
    suspend fun unblock(@Body body: UserIdBody): BaseResp<FollowResultBean>

    @POST(ApiEndpoints.USER_RELATION_REPORT_USER)
    suspend fun reportUser(@Body body: ReportBody): BaseResp<Any>

    // ---- Home ----
    @GET(ApiEndpoints.ASSISTANT_MATERIAL_DAILY_VOICE)
    suspend fun getDailyVoice(): BaseResp<DailyVoiceBean>

    @GET(ApiEndpoints.ASSISTANT_BANNER_LIST)
    suspend fun getHomeBanner(): BaseResp<DetailBannerBean.BannersBean>

    @GET(ApiEndpoints.LIVE_HOME_WIDGET_LIST)
    suspend fun getHomeWidget(): BaseResp<HomeWidgetResult>

    /**
     * Both arguments become query parameters: id 120 and size 20 give ?id=120&size=20.
     */
    @GET(ApiEndpoints.NOTIFICATION_HASNEW_V2)
    suspend fun getHasNewNotification(@Query("id") id: Long, @Query("size") size: Int): BaseResp<NotificationCheckBean>

    @GET(ApiEndpoints.LIVE_HOME_ROOM_TABS)
    suspend fun getRecommendRoomCategories(@Query("categoryId") categoryId: Int): BaseResp<HomeCategoryListBean>

    /**
     * Recommended and upcoming rooms decode the same HomeLivingBean, but they are requested with
     * different bodies.
     */
    @POST(ApiEndpoints.LIVE_HOME_ROOM_RECOMMEND_LIST)
    suspend fun getHomeRecommendList(@Body body: RecommendListBody): BaseResp<HomeLivingBean>

    @POST(ApiEndpoints.LIVE_HOME_ROOM_UPCOMING_LIST)
    suspend fun getHomeUpcomingList(@Body body: OrderByListBody): BaseResp<HomeLivingBean>

    @GET(ApiEndpoints.LIVE_ROOM_INVITE)
    suspend fun inviteMeIntoARoom(): BaseResp<FirstRecRoomBean>

    @GET(ApiEndpoints.LIVE_PODCAST_HOME_TABS)
    suspend fun getHomePodcastTabs(): BaseResp<HomeCategoryListBean>

    /**
     * Paged by id and size query parameters in the same way as getHasNewNotification, while the
     * by-master audio list pages by a page number.
     */
    @GET(ApiEndpoints.LIVE_ROOM_AUDIO_LIST_HOME)
    suspend fun getAudioListHome(@Query("id") id: Long, @Query("size") size: Int): BaseResp<AudioListBean>

    @GET(ApiEndpoints.SOCIAL_MOMENT_TABS)
    suspend fun getMomentTabs(): BaseResp<HomeCategoryListBean>

    @POST(ApiEndpoints.LIVE_FEED_LIST_V3)
    suspend fun getDynamicFeedList(@Body body: DynamicListV3Body): BaseResp<DynamicFeedList>

    /**
     * Unlike getDynamicFeedList, which posts a DynamicListV3Body, this call reads with userId and
     * lastId query parameters; both return a DynamicFeedList.
     */
    @GET(ApiEndpoints.LIVE_FEED_LIST_BYUSER_V2)
    suspend fun getDynamicFeedListByUser(@Query("userId") userId: Long, @Query("lastId") lastId: Long): BaseResp<DynamicFeedList>

    // ---- Rooms of a user ----
    @GET(ApiEndpoints.LIVE_ROOM_LIVING_CURRENT)
    suspend fun getLivingRoomCurrent(@Query("userId") userId: Long): BaseResp<UserPersonalBean>

    /**
     * Takes page first and userId second, the reverse of getAudioListByMaster's masterId-then-page
     * order; named arguments keep the two from being mixed up.
     */
    @GET(ApiEndpoints.LIVE_ROOM_LIST_BYMASTER)
    suspend fun getLivingRoomByHost(@Query("page") page: Int, @Query("userId") userId: Long): BaseResp<UserRoomBean>

    @GET(ApiEndpoints.LIVE_ROOM_AUDIO_LIST_BYMASTER)
    suspend fun getAudioListByMaster(@Query("masterId") masterId: Long, @Query("page") page: Int): BaseResp<MasterAudioList>

    @POST(ApiEndpoints.LIVE_ROOM_BOOKED_LIST)
    suspend fun getBookedList(@Body body: PageBody): BaseResp<UserRoomBean>

    @POST(ApiEndpoints.LIVE_ROOM_USER_V2)
    suspend fun getUserInfoInRoom(@Body body: UserRoomBody): BaseResp<UserInfoInRoom>

    // ---- AI ----
    @POST(ApiEndpoints.AI_CHAT_AI_USER_LIST)
    suspend fun getAiHomeList(@Body body: PageInfoBody): BaseResp<AiListBean>

    /**
     * A POST with no body, which Retrofit sends with an empty request body; its result type
     * matches the room, podcast and moment tab lists.
     */
    @POST(ApiEndpoints.AI_HOME_TABS)
    suspend fun postAiHomeTabs(): BaseResp<HomeCategoryListBean>

    /**
     * Reads an ExpressModeInfo for one AI user; setExpressMode takes that same type and answers
     * with it, so a read value can be changed and posted back.
     */
    @POST(ApiEndpoints.AI_CHAT_THREAD_EXPRESS_MODE_INFO)
    suspend fun postGetExpressInfo(@Body body: AiUserIdBody): BaseResp<ExpressModeInfo>

    @GET(ApiEndpoints.AI_HOME_SHARE_QRCODES)
    suspend fun getAIHomeShareQr(): BaseResp<QrCodeBean>

    // ---- Coins and payment ----
    @GET(ApiEndpoints.ACCOUNT_USER_ACCOUNT)
    suspend fun getTrueCoinLeft(): BaseResp<AccountCoinBean>

    /**
     * getWCoinList and postMdseList post the same CashReqBody but decode different lists,
     * PayCoinList and CoinMdseList.
     */
    @POST(ApiEndpoints.ACCOUNT_PAY_COIN_LIST)
    suspend fun getWCoinList(@Body body: CashReqBody): BaseResp<PayCoinList>

    @POST(ApiEndpoints.ACCOUNT_PAY_AI_MDSE_LIST_VIP)
    suspend fun postMdseList(@Body body: CashReqBody): BaseResp<CoinMdseList>

    /**
     * Both order calls end in a PrepayIdBean: this one from a PayApplyBody, and applyAiOrder from
     * an AIPayApplyBody.
     */
    @POST(ApiEndpoints.ACCOUNT_PAY_ORDER_REPAY)
    suspend fun getPayAppResult(@Body body: PayApplyBody): BaseResp<PrepayIdBean>

    @POST(ApiEndpoints.ACCOUNT_PAY_AI_ORDER_APPLY)
    suspend fun applyAiOrder(@Body body: AIPayApplyBody): BaseResp<PrepayIdBean>

    @GET(ApiEndpoints.ACCOUNT_PAY_ORDER_QUERY)
    suspend fun queryPayOrder(@Query("orderId") orderId: Long?): BaseResp<PayOrderBean>

    /**
     * Paged with the same PageInfoBody as getAiHomeList.
     */
    @POST(ApiEndpoints.ACCOUNT_PAY_AI_ORDER_LIST)
    suspend fun getAiPayList(@Body body: PageInfoBody): BaseResp<PayHisListBean>

    @GET(ApiEndpoints.USER_CENTER_CERT_INFO)
    suspend fun getCertInfo(): BaseResp<CertInfo>

    /**
     * The endpoint constants name an init step here and a describe step in getVerifyResult: this
     * call posts VerifyMetaInfo for a VerifyCertBean, and that one posts a FaceCertBody for a
     * FaceDetectResultBean.
     */
    @POST(ApiEndpoints.USER_CENTER_CERT_VERIFY_INIT)
    suspend fun getVerifyCert(@Body body: VerifyMetaInfo): BaseResp<VerifyCertBean>

    @POST(ApiEndpoints.USER_CENTER_CERT_VERIFY_DESCRIBE)
    suspend fun getVerifyResult(@Body body: FaceCertBody): BaseResp<FaceDetectResultBean>

    // ---- Assistant ----
    @POST(ApiEndpoints.ASSISTANT_OSS_AUTH)
    suspend fun getOSSAccessToken(@Body body: OssBody): BaseResp<OSSToken>

    @POST(ApiEndpoints.ASSISTANT_APP_CHECK_VERSION)
    suspend fun checkUpdate(@Body body: UpdateBody): BaseResp<CheckUpdateBean>

    // ---- Web pages ----
    /** An action on an AI drawing; the web page cancels its drawing as it closes. */
    @POST(ApiEndpoints.AI_GRAPH_ACTION)
    suspend fun postAiGraphAction(@Body body: com.valtemex.melody.api.restapi.requestbody.AiGraphActionBody): BaseResp<Any>

    // ---- Pay instead ----
    @GET(ApiEndpoints.USER_CENTER_GROUP_COIN_AGENT_LIST)
    suspend fun getPayInsteadUserList(@Query("page") page: Int): BaseResp<InsteadPayUserListBean>

    // ---- AI chat ----
    /** The reply streams: a head line (AiStreamHead), then the reply text's bytes. */
    @retrofit2.http.Streaming
    @POST(ApiEndpoints.STREAM_AI_CHAT_CREATE)
    suspend fun streamAiChat(@Body body: com.valtemex.melody.api.restapi.requestbody.SendAiChatBody): okhttp3.ResponseBody

    /**
     * The returned items are AiChatMsgAdapterBean, the same type the chat fragment removes from
     * its adapter.
     */
    @POST(ApiEndpoints.AI_CHAT_MESSAGE_LIST)
    suspend fun getAiChatMessageList(@Body body: AiUserIdBody): BaseResp<List<com.valtemex.melody.api.restapi.model.home.ai.AiChatMsgAdapterBean>>

    @POST(ApiEndpoints.AI_CHAT_MESSAGE_REMOVE)
    suspend fun removeAiChatMessage(@Body body: com.valtemex.melody.api.restapi.requestbody.AiChatRemoveBody): BaseResp<Any?>

    @POST(ApiEndpoints.AI_CHAT_THREAD_EXPRESS_MODE_SET)
    suspend fun setExpressMode(@Body body: ExpressModeInfo): BaseResp<ExpressModeInfo>

    @POST(ApiEndpoints.SOCIAL_SZONE_DETAIL)
    suspend fun getSzoneDetailList(@Body body: com.valtemex.melody.api.restapi.requestbody.SzoneDetailBody): BaseResp<com.valtemex.melody.api.restapi.model.SzoneDetailListBean>
}
