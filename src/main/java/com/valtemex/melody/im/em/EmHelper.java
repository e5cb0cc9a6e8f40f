/*
 * Singleton that connects the app to the Hyphenate chat SDK. init() sets up the SDK with
 * auto-login off and installs listeners for one-to-one messages, connection changes and user
 * profiles. login() must then be called with given or stored credentials, and it also registers
 * this helper as the SDK message listener. Login state is kept in mStatus, isLogin, the cached
 * credentials and a retry counter. A failed login retries through reLogin, which logs out, reloads
 * the credentials and logs in again. Command messages go to CmdMsgProcessor, and custom messages
 * for the current chat room go to each registered OnCustomMsgReceiveListener.
 */
package com.valtemex.melody.im.em;

import android.app.Activity;
import android.app.Service;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import app.constants.CommonConst;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMMultiDeviceListener;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.EaseIM;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.modules.conversation.OnEaseMessageReceived;
import com.hyphenate.easeui.provider.EaseUserProfileProvider;
import com.valtemex.melody.MainApplication;
import com.valtemex.melody.R;
import com.valtemex.melody.utils.KVPrefs;
import com.valtemex.melody.utils.db.LocalEmUserBean;
import com.valtemex.melody.utils.db.em_user.EmUserDataManager;
import com.valtemex.melody.utils.liveeventbus.LiveEventBus;
import com.valtemex.melody.utils.log.TrendLog;
import com.valtemex.melody.utils.manager.ActivityStackManager;
import com.valtemex.melody.utils.manager.NetworkManager;
import com.valtemex.melody.utils.ui.log.StringManifest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EmHelper implements EMMessageListener {

    private static final String TAG = "环信EmHelper";

    private static EmHelper instance;
    /**
     * DOING while an SDK login is pending, DONE after success and ERROR after failure. logout
     * leaves it as it is, and login starts no new attempt while it is DOING.
     */
    private EmLoginStatus mStatus;

    /**
     * True only from a successful login until the next failure or logout.
     */
    private boolean isLogin;

    /**
     * These are the credentials of the last login call. logout clears them.
     */
    private String pwd, chatId;

    private static final int LOGIN_MAX_RETRY_COUNT = 3;

    /**
     * Counts the retries made since the last success or the last final failure, and both of those
     * reset it to 0.
     */
    private int mLoginRetryCount;

    private String chatRoomId;

    private EMChatRoom mChatRoom;

    /**
     * Subscribers are called in insertion order. Duplicates are kept, so a listener added twice is
     * called twice, and a single remove drops only one copy.
     */
    private List<OnCustomMsgReceiveListener> listeners = new ArrayList<>();

    private EmHelper() {
    }

    /**
     * The second null check, made inside the lock, stops a thread that waited on the lock from
     * building a second instance.
     */
    public static EmHelper getInstance() {
        if (instance == null) {
            synchronized (EmHelper.class) {
                if (instance == null) {
                    instance = new EmHelper();
                }
            }
        }

        return instance;
    }

    /**
     * Removing first means the helper is registered only once with the chat manager. This matters
     * because every login path calls this method.
     */
    public void addListener() {
        removeListener();
        EMClient.getInstance().chatManager().addMessageListener(this);
    }

    public void init() {
        //初始化
        EMOptions options = new EMOptions();
        // With auto-login off, the SDK does not restore a session on its own, so login() must be
        // called after init().
        options.setAutoLogin(false);

        boolean isInited = EaseIM.getInstance().init(MainApplication.getInstance(), options);

        // Only the one-to-one message hook depends on the init result. The debug-mode,
        // multi-device, connection and profile setup below runs either way.
        if (isInited) {
            EMClient.getInstance().setDebugMode(false);

            EaseIM.getInstance().setMessageReceiveListener(new OnEaseMessageReceived() {
                @Override
                public void processMessage(List<EMMessage> messages) {
                    // The batch is handled only if at least one message is a one-to-one chat.
                    // Batches made only of group or chat-room messages stop here.
                    boolean hasSingleMessage = false;
                    for (EMMessage message : messages) {
                        if (message.getChatType() == EMMessage.ChatType.Chat) {
                            hasSingleMessage = true;
                            break;
                        }
                    }
                    if (!hasSingleMessage) {
                        return;
                    }

                    LiveEventBus.get().with("CONVERSATION_LIST_NEED_REFRESH").post();

                    // The unread total is read 500 ms later on the main looper, after the
                    // conversation-refresh event has been posted.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        int unreadCount = EMClient.getInstance().chatManager().getUnreadMessageCount();
                        LiveEventBus.get().with("HX_NUMBERS_NEED_TO_POST").postValue(unreadCount);
                    }, 500);

                    // Both preferences default to true, so the pop-up handling and the vibration
                    // run unless they have been turned off.
                    if (KVPrefs.getBoolean(CommonConst.Pref.KEY_SINGLE_CHAT_TOP_WINDOW, true)) {
                        handleSingleChatTopWindow(messages);
                    }

                    if (KVPrefs.getBoolean(CommonConst.Pref.KEY_SINGLE_CHAT_BEAM, true)) {
                        handleBeam();
                    }
                }
            });
        }

        // 关闭调试模式
        EMClient.getInstance().setDebugMode(false);


        // 添加多端登录的监听
        EMClient.getInstance().addMultiDeviceListener(new EMMultiDeviceListener() {
            @Override
            public void onContactEvent(int event, String target, String ext) {
                Log.i(TAG, "onContactEvent:" + event);
            }

            @Override
            public void onGroupEvent(int event, String target, final List<String> username) {
                Log.i(TAG, "onGroupEvent:" + event);
            }
        });

        EMClient.getInstance().addConnectionListener(new EMConnectionListener() {

            @Override
            public void onConnected() {
                //连接成功
                LiveEventBus.get().with("em_chat_network_connected").postValue(true);
                TrendLog.i(TAG, "聊天服务已连接");
            }

            @Override
            public void onDisconnected(int error) {
                //连接断开
                LiveEventBus.get().with("em_chat_network_disconnected").postValue(true);
                TrendLog.i(TAG, "聊天服务已断开，错误码:" + error);
                // Only error codes 201 and 206 start an automatic reLogin, and it runs with no
                // callback. Other disconnects are only broadcast and logged.
                if (error == 201 ||
                        error == 206
                ) {
                    reLogin(null);
                }
            }
        });

        EaseIM.getInstance().setUserProvider(new EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                // The local user store is queried synchronously on the calling thread. Only the
                // avatar and nickname are copied into the returned EaseUser.
                LocalEmUserBean user = EmUserDataManager.INSTANCE.queryUserOnMainThreadSync(username);
                EaseUser easeUser = new EaseUser(username);
                easeUser.setAvatar(user.getAvatar());
                easeUser.setNickname(user.getNickname());
                return easeUser;
            }
        });
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void login(String chatId, String pwd) {
        login(chatId, pwd, null);
    }

    /**
     * Clearing the retry counter here gives a later failure a fresh set of retries.
     */
    private void onEmLoginSuccess(EmLoginCallback callback) {
        mStatus = EmLoginStatus.DONE;
        isLogin = true;
        mLoginRetryCount = 0;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Retries at most LOGIN_MAX_RETRY_COUNT times, and only while the network is up. With a limit
     * of 3, that is four attempts in all before the counter resets. Each retry carries the caller's
     * callback, which hears onFail only when no retry is made.
     */
    private void onEmLoginFail(String error, EmLoginCallback callback) {
        TrendLog.i(TAG, "环信loginError:" + error);
        mStatus = EmLoginStatus.ERROR;
        isLogin = false;
        NetworkManager networkManager = NetworkManager.getInstance(MainApplication.getInstance());
        boolean isNetworkOK = networkManager.isNetworkOk();
        if (mLoginRetryCount < LOGIN_MAX_RETRY_COUNT && isNetworkOK) {
            mLoginRetryCount++;
            reLogin(callback);
        } else {
            TrendLog.i(TAG, "环信登录失败，重试次数：" + mLoginRetryCount + ",当前网络状态：" + isNetworkOK);
            mLoginRetryCount = 0;
            if (callback != null) {
                callback.onFail();
            }

        }
    }

    /**
     * Detaches the message listener and clears the cached credentials and the login flag. mStatus
     * is left unchanged.
     */
    public void logout() {
        if (EMClient.getInstance().isLoggedInBefore()) {
            EMClient.getInstance().logout(false);
        }
        removeListener();
        this.chatId = null;
        this.pwd = null;
        isLogin = false;
        TrendLog.e(TAG, "环信登出");
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        TrendLog.i(TAG, "receiving Message");
        for (EMMessage message : messages) {
            final EMMessage.Type messageType = message.getType();
            // Custom messages go to handleCustomMsg and text messages to handleTextMsg. Every
            // other type is ignored.
            switch (messageType) {
                case CUSTOM:
                    handleCustomMsg(message);
                    break;
                case TXT:
                    handleTextMsg(message);
                    break;
                case CMD:
                case IMAGE:
                case VOICE:
                case VIDEO:
                case LOCATION:
                case FILE:
                default:
                    break;
            }
        }


    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        TrendLog.d("cmd_msg", "get cmd list");
        for (EMMessage message : messages) {
            EMMessageBody body = message.getBody();
            Map<String, Object> ext = message.ext();
            long msgTime = message.getMsgTime();
            // This is the age of the message in milliseconds. For example, if it was sent at
            // 1,000,000 and now is 1,002,500, then haveDelay is 2500.
            long haveDelay = System.currentTimeMillis() - msgTime;
            // Only messages whose body is an EMCmdMessageBody are passed to the processor,
            // together with their ext map.
            if (body instanceof EMCmdMessageBody) {
                CmdMsgProcessor.INSTANCE.processCmdMessage(((EMCmdMessageBody) body), ext, haveDelay);
            }
        }


    }

    @Override
    public void onMessageRead(List<EMMessage> messages) {
        //已读回执回调
    }

    @Override
    public void onMessageDelivered(List<EMMessage> messages) {
        //已送达回执
    }

    @Override
    public void onMessageRecalled(List<EMMessage> messages) {
        // 消息被撤回了
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
        //消息状态发生变化
    }

    private final String ATTRIBUTE_CONTENT = "content";

    private final String ATTRIBUTE_ENCODE_CONTENT = "encode_content";

    private void handleTextMsg(EMMessage message) {

    }

    private void handleCustomMsg(EMMessage message) {
        // Only group and chat-room messages are handled here. One-to-one messages go through the
        // processMessage hook set in init.
        if (!(message.getChatType() == EMMessage.ChatType.GroupChat ||
                message.getChatType() == EMMessage.ChatType.ChatRoom)

        ) {
            return;

        }
        // While no room is set, chatRoomId is null. TextUtils.equals then matches only a message
        // whose recipient is also null, so chat-room traffic is dropped.
        if (!TextUtils.equals(message.getTo(), chatRoomId)) {
            return;
        }

        // The cast holds because onMessageReceived sends only CUSTOM-type messages here.
        EMCustomMessageBody body = (EMCustomMessageBody) message.getBody();
        String event = body.event();
        // A message with a null or empty event string reaches no listener.
        if (TextUtils.isEmpty(event)) {
            return;
        }

        if (listeners != null) {

            for (OnCustomMsgReceiveListener listener : listeners) {
                listener.onReceiveMsg(event, message);
            }
        }
    }

    public void reLogin(EmLoginCallback callback) {
        TrendLog.e(TAG, "尝试重新登录");

        // logout has just cleared chatId and pwd, so this branch always runs. The credentials
        // always come from preferences.
        logout();
        if (this.chatId == null || this.chatId.isEmpty() || this.pwd == null || this.pwd.isEmpty()) {
            String chatId = KVPrefs.getString(CommonConst.Pref.EM_CHAT_ID, "");
            String pwd = KVPrefs.getString(CommonConst.Pref.EM_CHAT_PWD, "");
            this.chatId = chatId;
            this.pwd = pwd;
            // With no stored credentials, this returns without calling the callback at all.
            if (this.chatId.isEmpty() || this.pwd.isEmpty()) {
                return;
            }
        }

        login(this.chatId, this.pwd, callback);
    }

    public void removeListener() {
        EMClient.getInstance().chatManager().removeMessageListener(this);
    }

    /** The chat room whose custom messages reach the listeners; null while in none. */
    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public void addCustomMsgListener(OnCustomMsgReceiveListener listener) {
        listeners.add(listener);
    }

    public void removeCustomMsgListener(OnCustomMsgReceiveListener listener) {
        listeners.remove(listener);
    }

    public void login(EmLoginCallback callback) {

        // Missing preferences default to empty strings. These are not null, so login still goes on
        // to the SDK call.
        String chatId = KVPrefs.getString(CommonConst.Pref.EM_CHAT_ID, "");
        String pwd = KVPrefs.getString(CommonConst.Pref.EM_CHAT_PWD, "");
        login(chatId, pwd, callback);
    }

    public void login(String chatId, String pwd, EmLoginCallback callback) {
        TrendLog.e(TAG, "环信登录中,chatId:" + chatId);
        // A null id or password returns at once, with no callback and no listener registration.
        if (pwd == null || chatId == null) {
            return;
        }

        this.pwd = pwd;
        this.chatId = chatId;

        //1. 判断登陆状态，若是已经登陆或登陆中，则只注册监听
        if (isLogin || mStatus == EmLoginStatus.DOING) {
            addListener();
            return;
        }

        //2. login by account
        mStatus = EmLoginStatus.DOING;
        // 登陆环信
        try {
            EMClient.getInstance().login(chatId, pwd, new EMCallBack() {

                @Override
                public void onSuccess() {
                    TrendLog.i(TAG, "环信loginSuccess");
                    onEmLoginSuccess(callback);
                }

                @Override
                public void onProgress(int progress, String status) {
                    TrendLog.i(TAG, "环信loginProgress:" + status);
                }

                @Override
                public void onError(int code, String error) {
                    EmLoginHelper.INSTANCE.handleError(code);
                    onEmLoginFail(error, callback);
                }

            });

        } catch (Throwable e) {
            e.printStackTrace();
            onEmLoginFail(String.valueOf(e), callback);
        }
        // This is reached whether the SDK call was started or failed synchronously, so the helper
        // listens in both cases.
        addListener();
    }

    private void handleBeam() {
        try {
            // Vibrates for 1000 ms through the top activity. Any exception, including one caused
            // by a missing top activity, is printed and swallowed.
            Activity mActivity = ActivityStackManager.INSTANCE.getTopActivity();
            Vibrator vibrator = (Vibrator) mActivity.getSystemService(Service.VIBRATOR_SERVICE);
            vibrator.vibrate(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleSingleChatTopWindow(List<EMMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }

        // Only the first message of the batch is looked at, and it must be a one-to-one chat.
        EMMessage singleChatMsg = messages.get(0);

        if (singleChatMsg == null) {
            return;
        }

        if (singleChatMsg.getChatType() != EMMessage.ChatType.Chat) {
            return;
        }

        String userId = singleChatMsg.getTo();
        String fromUserId = singleChatMsg.getFrom();
        EMMessageBody body = singleChatMsg.getBody();
        String msg = "";
        // A text body supplies its own text. Image, video and voice bodies get a fixed resource
        // string each, and any other body gets the generic message string.
        if (body instanceof EMTextMessageBody) {
            msg = ((EMTextMessageBody) body).getMessage().toString();
        } else if (body instanceof EMImageMessageBody) {
            msg = StringManifest.toXmlString(R.string.wd_single_chat_image);
        } else if (body instanceof EMVideoMessageBody) {
            msg = StringManifest.toXmlString(R.string.wd_single_chat_video);
        } else if (body instanceof EMVoiceMessageBody) {
            msg = StringManifest.toXmlString(R.string.wd_single_chat_voice);
        } else {
            msg = StringManifest.toXmlString(R.string.wd_single_chat_message);
        }
    }

    /**
     * onSuccess follows an SDK login success. onFail comes after a failure once retries have run
     * out or the network is down.
     */
    public interface EmLoginCallback {

        void onSuccess();

        void onFail();
    }

}
