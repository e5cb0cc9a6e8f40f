/*
 * Routes incoming Hyphenate command messages to a handler chosen by their action string, passing
 * along the message's extension map. processCmdMessage is the single public entry: it logs the
 * action and ext, runs at most one branch, and some branches drop messages whose deltaTime
 * magnitude is 30000 or more. Handlers pass data on in three ways: as JSON or parsed beans posted
 * on LiveEventBus channels, as calls on activities from ActivityStackManager's stack on the main
 * thread, or as JavaScript run in a DataWebViewActivity's WebView. The shared mGson converts the
 * maps in both directions.
 */
package com.valtemex.melody.im.em

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hyphenate.chat.EMCmdMessageBody
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.model.cmd.AIChatMsgCMDBean
import com.valtemex.melody.api.restapi.model.home.ai.AiChatMsgAdapterBean
import com.valtemex.melody.flutter.SingleFlutterActivity
import com.valtemex.melody.payment.webView.DataWebViewActivity
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.manager.ActivityStackManager
import com.valtemex.melody.utils.push.PushParser
import com.valtemex.melody.utils.tracking.TrackingEvent
import com.valtemex.melody.utils.tracking.TrackingHelper
import com.valtemex.melody.utils.tracking.TrackingKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.absoluteValue

object CmdMsgProcessor {
    /**
     * Every handler here uses this instance to turn the ext map into JSON and back; it is public,
     * so other code can reach the same instance.
     */
    val mGson = Gson()

    private fun addRedDotToFlippedTab() {
    }

    private fun handleActiveFansClub(map: MutableMap<String, Any>) {

    }

    private fun handleAppliedWindow(map: MutableMap<String, Any>) {
    }

    private fun handleApplyOrderAccept(map: MutableMap<String, Any>) {
    }

    private fun handleFansClubUpdate(map: MutableMap<String, Any>) {

    }

    private fun handleFlippedBillWhichPointYou(map: MutableMap<String, Any>) {
    }

    private fun handleFlippedOrderDelete(map: MutableMap<String, Any>) {
    }

    private fun handleAiChat(map: MutableMap<String, Any>) {
        // Consumers of CHAT_CONVERSATION receive the whole ext map as one JSON string, not the map
        // itself.
        val jsonString = mGson.toJson(map)
        LiveEventBus.get().with("CHAT_CONVERSATION").postValue(jsonString)
    }

    private fun handleAiChatVoice(map: MutableMap<String, Any>) {
        try {
            // The map is round-tripped through JSON so that Gson can bind its keys onto the fields
            // of AIChatMsgCMDBean.
            val jsonString = mGson.toJson(map)
            var aiChatMsgCMDBean: AIChatMsgCMDBean? = null
            mGson.fromJson<AIChatMsgCMDBean>(jsonString, object : TypeToken<AIChatMsgCMDBean>() {}.type)
                .apply {
                    aiChatMsgCMDBean = this
                    // messages holds a JSON array as text, so it is parsed a second time into
                    // messagesList; when messages is absent, messagesList stays null.
                    this.messages?.let {
                        this.messagesList =
                            mGson.fromJson(it, object : TypeToken<List<AiChatMsgAdapterBean>>() {}.type)
                    }
                }

            LiveEventBus.get().with("AI_CHAT_DATA").postValue(aiChatMsgCMDBean)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    private fun handleAiConsultation(extMap: MutableMap<String, Any>) {
        // Work is posted to the main looper because it calls into activities; if the stack is null
        // nothing happens, and every SingleFlutterActivity on it receives the same JSON.
        Handler(Looper.getMainLooper()).post {
            ActivityStackManager.getActivityStack()?.forEach { activity ->
                if (activity is SingleFlutterActivity) {
                    val jsonString = mGson.toJson(extMap)
                    activity.onConsultation(jsonString)
                }
            }
        }
    }

    private fun handleAiGraph(extMap: MutableMap<String, Any>) {
        Handler(Looper.getMainLooper()).post {
            ActivityStackManager.getActivityStack()?.forEach { activity ->
                if (activity is DataWebViewActivity) {
                    activity.webView?.let {
                        // For id 12 and status "done", this builds javascript:ai_graph(12,"done");
                        // every DataWebViewActivity on the stack that has a WebView runs it.
                        val url =
                            "javascript:ai_graph(" + toJsArgument(extMap["id"]) + "," + toJsArgument(extMap["status"]) + ")"
                        it.loadUrl(url)
                        // The same WebView and URL are also passed to the Sensors Analytics
                        // helper, so that SDK sees the load.
                        SensorsDataAutoTrackHelper.loadUrl2(it, url)
                    }
                }
            }
        }
    }

    private fun toJsArgument(value: Any?): String = when {
        value is Number || value is Boolean -> value.toString()
        value is String && value.toBigDecimalOrNull() != null -> value
        else -> mGson.toJson(value).replace("%", "\\u0025")
    }

    private fun handleGiftUpdate(map: MutableMap<String, Any>) {

    }



    private fun handleNewUserSingleChat(map: MutableMap<String, Any>) {
    }

    private fun pointForSingleChat(toUserId: String) {
        CoroutineScope(Dispatchers.IO).launch {
            TrackingHelper.event(TrackingEvent.ACTION_SEND_CHAT)
                .addParams(
                    TrackingKey.FROM_HX_USER_ID,
                    AccountManager.getCurrentUserInfo()?.ext?.hxUid ?: "myself"
                )
                .addParams(TrackingKey.TO_HX_USER_ID, toUserId)
                .track()
        }
    }

    /**
     * Actions are compared with case-sensitive equals in order, and at most one branch runs; an
     * action that matches no constant is ignored.
     */
    fun processCmdMessage(msgBody: EMCmdMessageBody, extMap: MutableMap<String, Any>, deltaTime: Long) {
        TrendLog.d("kami", "processCmdMessage: 打印一下action:" + msgBody.action())
        TrendLog.d("kami", "processCmdMessage: 打印一下ext：" + extMap)
        if (msgBody.action().equals(FB_TASK_PROCESS)) {
            // deltaTime is taken as an absolute value, so both -29999 and 29999 pass while 30000
            // drops the message. Only the fans-club task and flipped-order branches that check it
            // apply this limit.
            if (deltaTime.absoluteValue < 30000) {
                handleFansClubUpdate(extMap)
            }
        } else if (msgBody.action().equals(UPLOAD_LOGS)) {
            handleUploadLogs()
        } else if (msgBody.action().equals(NEW_USER_SINGLE_CHAT)) {
            handleNewUserSingleChat(extMap)
        } else if (msgBody.action().equals(GIFT_UPDATE)) {
            handleGiftUpdate(extMap)
        } else if (msgBody.action().equals(ON_ACTIVE_FANS_CLUB)) {
            handleActiveFansClub(extMap)
        } else if (msgBody.action().equals(ON_FLIPPED_APPLIED)) {
            if (deltaTime.absoluteValue < 30000) {
                handleAppliedWindow(extMap)
                // The applied and point-you actions both raise this same red-dot event, and only
                // after they pass the time check.
                LiveEventBus.get().with("ON_FLIPPED_DIALOG_RED_DOT").post()
                addRedDotToFlippedTab()
            }
        } else if (msgBody.action().equals(FLIPPED_ORDER_ACCEPT)) {
            if (deltaTime.absoluteValue < 30000) {
                handleApplyOrderAccept(extMap)
            }
        } else if (msgBody.action().equals(FLIPPED_ORDER_POINT_YOU)) {
            if (deltaTime.absoluteValue < 30000) {
                handleFlippedBillWhichPointYou(extMap)
                LiveEventBus.get().with("ON_FLIPPED_DIALOG_RED_DOT").post()
                addRedDotToFlippedTab()
            }
        } else if (msgBody.action().equals(FLIPPED_ORDER_DELETE)) {
            handleFlippedOrderDelete(extMap)
        } else if (msgBody.action().equals(AI_CHAT)) {
            handleAiChat(extMap)
        } else if (msgBody.action().equals(AI_CHAT_MESSAGES)) {
            handleAiChatVoice(extMap)
        }  else if (msgBody.action().equals(AI_GRAPH)) {
            handleAiGraph(extMap)
        } else if (msgBody.action().equals(AI_CONSULTATION)) {
            handleAiConsultation(extMap)
        }
    }

    private fun handleUploadLogs() {
        // Zipping and uploading are left entirely to PushParser; this action ignores the ext map.
        PushParser.uploadZipFile()
    }
}
