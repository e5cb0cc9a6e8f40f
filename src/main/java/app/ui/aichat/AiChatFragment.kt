package app.ui.aichat

import ai.chat.adapter.AiChatMultiAdapter
import ai.chat.adapter.RecentChatAdapter
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ai.home.AiChatViewModel
import app.ai.home.AiItemViewModel
import app.constants.CommonConst
import app.ui.base.BaseFragment
import app.ui.voice.VoiceRecorderFragment
import com.google.gson.Gson
import com.vanniktech.emoji.EmojiEditText
import com.valtemex.melody.MainApplication
import com.valtemex.melody.R
import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.api.restapi.model.cmd.AIChatMsgCMDBean
import com.valtemex.melody.api.restapi.model.home.ai.AiChatContentBean
import com.valtemex.melody.api.restapi.model.home.ai.AiChatMsgAdapterBean
import com.valtemex.melody.api.restapi.model.home.ai.ExpressModeInfo
import com.valtemex.melody.utils.db.ai.RecentChatAiBean
import com.valtemex.melody.utils.db.ai.toRecentChatAi
import com.valtemex.melody.utils.db.ai.toUserInfo
import com.valtemex.melody.utils.emoji.EmojiHelper
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import com.valtemex.melody.viewmodel.home.ai.AiViewModel
import com.valtemex.melody.viewmodel.profile.ProfileCoroutineViewModel
import com.valtemex.melody.weiget.InterceptRecyclerView
import com.valtemex.melody.weiget.home.AiSwitcher
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The home's AI chat. The switcher shows the AIs (the AI panel also holds the recent chats and the
 * AI list); the chat is with the AI picked, or at start with the most recent one (the first AI of
 * the list when none is). A message sent shows with the AI's reply as it streams in; a message can
 * be deleted, several selected and deleted, and the AI's last reply made anew (VIP). tv_func_mode
 * switches the AI between text and audio replies; an audio reply arrives through the IM push.
 */
class AiChatFragment : BaseFragment() {

    val viewModel: AiChatViewModel by lazy { AiChatViewModelSupplier().invoke() as AiChatViewModel }

    private val profileViewModel by lazy { ProfileViewModelSupplier().invoke() as ProfileCoroutineViewModel }

    val aiItemViewModel by lazy { AiItemViewModel(viewModel) }

    /** The switcher's list, apart from the AI panel's paged list (AiHomeListFragment shares this fragment's default AiViewModel). */
    private val aiViewModel by lazy { ViewModelProvider(this).get("switcher", AiViewModel::class.java) }

    lateinit var adapter: AiChatMultiAdapter

    private lateinit var recentAdapter: RecentChatAdapter

    private val voiceRecorder by lazy { VoiceRecorderFragment() }

    /** The AI's reply being received. */
    var currentMsg: AiChatMsgAdapterBean? = null

    private var userInfo: UserInfo? = null

    private var expressModeInfo: ExpressModeInfo? = null

    private var isSending = false

    override fun contentLayoutId(): Int = R.layout.fragment_ai_chat

    override fun getTitle(): String = "AiChatFragment"

    override fun onInit(savedInstanceState: Bundle?) {
        adapter = AiChatMultiAdapter(requireContext())
        adapter.setOnItemClickListener { _, _, position -> toggleSelected(position) }
        adapter.setOnItemChildLongClickListener { _, _, position -> showMsgMenu(position) }
        findCachedView<InterceptRecyclerView>(R.id.rv_chat)?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@AiChatFragment.adapter
        }
        recentAdapter = RecentChatAdapter(requireContext()).apply {
            setOnItemClickListener { _, _, position -> setSelectedUser(data[position].toUserInfo()) }
        }
        findCachedView<RecyclerView>(R.id.rv_recent)?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = recentAdapter
        }
        findCachedView<AiSwitcher>(R.id.switcher)?.onAiSelected = { item -> item.user?.let { setSelectedUser(it) } }
        findCachedViewById(R.id.tv_send)?.setOnClickListener { sendInput() }
        findCachedViewById(R.id.tv_func_mode)?.setOnClickListener { switchExpressMode() }
        findCachedViewById(R.id.tv_emoji)?.setOnClickListener {
            EmojiHelper.toggleEmoji(requireView(), findCachedView<EmojiEditText>(R.id.et_chat)!!)
        }
        findCachedViewById(R.id.tv_ai_list)?.setOnClickListener { toggleAiPanel() }
        findCachedViewById(R.id.tv_select_cancel)?.setOnClickListener { setSelectMode(false) }
        findCachedViewById(R.id.tv_select_delete)?.setOnClickListener { deleteSelected() }
        observeData()
        profileViewModel.loadSelfProfile()
        aiViewModel.loadList("")
        openFirstChat()
    }

    private fun observeData() {
        viewModel.generatedMsg.observe(viewLifecycleOwner) { msg ->
            currentMsg = msg
            showMsg(msg)
        }
        viewModel.historyLiveData.observeState(viewLifecycleOwner) {
            onSuccess { list ->
                adapter.setNewData(list.toMutableList<MultiItemEntity>())
                scrollToBottom()
            }
            onError(ErrorToastHandler(this@AiChatFragment))
        }
        viewModel.expressModeLiveData.observeState(viewLifecycleOwner) {
            onSuccess(ExpressModeUpdater(this@AiChatFragment))
            onError(ErrorToastHandler(this@AiChatFragment))
        }
        viewModel.firstRecentChatAi.observe(viewLifecycleOwner) { loadRecentChats() }
        aiViewModel.listState().observeState(viewLifecycleOwner) {
            onSuccess(AiListCallback(this@AiChatFragment))
            onError(ResetSwitcherOnError(this@AiChatFragment))
        }
        profileViewModel.selfProfile.observeState(viewLifecycleOwner) {
            onSuccess { EmAccountLogin(it).login() }
        }
        // An AI's audio reply comes by the IM push once it is made: it fills its message.
        eventBusKeys.add(AI_CHAT_DATA)
        LiveEventBus.get().with(AI_CHAT_DATA).observe(viewLifecycleOwner) { data ->
            (data as? AIChatMsgCMDBean)?.messagesList?.forEach { pushed ->
                val msg = adapter.data.find { it is AiChatMsgAdapterBean && it.id == pushed.id } as? AiChatMsgAdapterBean
                    ?: return@forEach
                msg.content = pushed.content
                msg.richContentBody = null
                adapter.notifyItemChanged(adapter.data.indexOf(msg))
            }
        }
    }

    /** The most recent chat, or with no recent chat the first AI of the AI list. */
    private fun openFirstChat() {
        lifecycleScope.launch {
            val recentChat = withContext(Dispatchers.IO) {
                MainApplication.getInstance().getDatabase().recentChatAiDao().queryTopFour().firstOrNull()
            }
            if (recentChat != null) {
                setRecentChatUser(this@AiChatFragment, recentChat)
            } else {
                AiItemObserver.observe(this@AiChatFragment)
            }
        }
    }

    fun getCurrentUserInfo(): UserInfo? = userInfo

    fun currentUser(): UserInfo? = userInfo

    /** Opens the chat with [user]: its history and its express mode. */
    fun setUserInfo(user: UserInfo?) {
        if (user == null || user.userId == userInfo?.userId) return
        userInfo = user
        adapter.stopAllMusic()
        setSelectMode(false)
        adapter.mCurrentAiUserId = user.userId
        adapter.setNewData(mutableListOf())
        currentMsg = null
        viewModel.lastMsg.value = null
        findCachedView<AiSwitcher>(R.id.switcher)?.setSelectedUser(user.userId)
        viewModel.loadHistory(user.userId)
        viewModel.loadExpressMode(user.userId)
    }

    /** The user picked [user] (switcher, AI panel, web AI list): the chat with it opens and it becomes the most recent chat. */
    fun setSelectedUser(user: UserInfo) {
        findCachedViewById(R.id.ll_ai_panel)?.visibility = View.GONE
        setUserInfo(user)
        lifecycleScope.launch(Dispatchers.IO) {
            val dao = MainApplication.getInstance().getDatabase().recentChatAiDao()
            val recentChat: RecentChatAiBean = dao.query(user.userId).getOrNull(0) ?: user.toRecentChatAi()
            recentChat.updateTime = System.currentTimeMillis()
            dao.insert(recentChat)
        }
    }

    fun saveExpressMode(expressModeInfo: ExpressModeInfo) {
        this.expressModeInfo = expressModeInfo
    }

    private fun switchExpressMode() {
        val user = userInfo ?: return
        viewModel.setExpressMode(user.userId, if (expressModeInfo?.mode == EXPRESS_MODE_AUDIO) EXPRESS_MODE_TEXT else EXPRESS_MODE_AUDIO)
    }

    fun getVoiceLayout(): VoiceRecorderFragment = voiceRecorder

    private fun sendInput() {
        val text = findCachedView<EmojiEditText>(R.id.et_chat)?.text?.toString()?.trim().orEmpty()
        if (text.isEmpty() || isSending) return
        val content = AiChatContentBean().apply {
            type = CommonConst.MsgTypeV2.TEXT
            this.text = text
        }
        val msg = AiChatMsgAdapterBean().apply {
            type = MY_MSG_TYPE
            fromUser = true
            sendTime = System.currentTimeMillis()
            this.content = Gson().toJson(content)
        }
        sendMessage(msg, content)
    }

    /** Sends [msg] with [content]; the callbacks show the result and the streamed reply. */
    private fun sendMessage(msg: AiChatMsgAdapterBean, content: AiChatContentBean) {
        val user = userInfo ?: return
        currentMsg = null
        markSendState(true)
        viewModel.sendAiMsg(
            user.userId, msg, content,
            onResult = SendResultCallback(this),
            onMsgId = MsgIdUpdateCallback(this),
            onReceiveId = ReceiveIdCallback(this),
            onType = MsgTypeGotCallback(this),
            onText = { appendReply(it) },
            onEnd = StreamEndCallback(this),
            onError = StreamErrorCallback(this),
        )
    }

    /** Sends the last message sent again. */
    fun resendLast() {
        val msg = viewModel.msgLiveData.value ?: return
        sendMessage(msg, msg.richContentBody ?: return)
    }

    private fun appendReply(piece: String) {
        val msg = currentMsg ?: return
        val body = msg.richContentBody ?: return
        body.text = (body.text ?: "") + piece
        adapter.notifyItemChanged(adapter.data.indexOf(msg))
        scrollToBottom()
    }

    /** The message being sent, with [content], stands in the chat. */
    fun fillInput(content: AiChatContentBean) {
        val msg = viewModel.msgLiveData.value ?: return
        msg.richContentBody = content
        showMsg(msg)
    }

    /** [msg] stands in the chat with [content], greyed when [deprecated] (the AI could not answer it). */
    fun updateMsgState(deprecated: Boolean, msg: AiChatMsgAdapterBean, content: AiChatContentBean) {
        msg.deprecated = deprecated
        msg.richContentBody = content
        showMsg(msg)
    }

    /** While a message is being sent, no other can be. */
    fun markSendState(sending: Boolean) {
        isSending = sending
        findCachedViewById(R.id.tv_send)?.apply {
            isEnabled = !sending
            alpha = if (sending) 0.5f else 1f
        }
    }

    /** The input is ready for the next message (callable from any thread). */
    fun resetInputState() {
        activity?.runOnUiThread { markSendState(false) }
    }

    private fun showMsg(msg: AiChatMsgAdapterBean) {
        val index = adapter.data.indexOf(msg)
        if (index < 0) adapter.addData(listOf(msg)) else adapter.notifyItemChanged(index)
        scrollToBottom()
    }

    private fun scrollToBottom() {
        findCachedViewById(R.id.rv_chat)?.post(ScrollToBottomRunnable(this))
    }

    /** A long press on a message: delete it, start selecting, or (the AI's last reply) make it anew. */
    private fun showMsgMenu(position: Int): Boolean {
        val msg = adapter.data.getOrNull(position) as? AiChatMsgAdapterBean ?: return false
        val actions = arrayListOf(R.string.ai_chat_delete, R.string.ai_chat_select)
        if (msg === viewModel.lastMsg.value) actions.add(R.string.ai_chat_regenerate)
        AlertDialog.Builder(requireContext())
            .setItems(actions.map { getString(it) }.toTypedArray()) { _, which ->
                when (actions[which]) {
                    R.string.ai_chat_delete -> lifecycleScope.launch { deleteMsgCoroutine(this@AiChatFragment, msg) }
                    R.string.ai_chat_select -> setSelectMode(true)
                    else -> regenerate()
                }
            }
            .show()
        return true
    }

    /** The user's message before the AI's last reply is sent again for a new reply. */
    private fun regenerate() {
        val lastIndex = adapter.data.indexOf(viewModel.lastMsg.value ?: return)
        val question = adapter.data.subList(0, lastIndex.coerceAtLeast(0))
            .findLast { it is AiChatMsgAdapterBean && it.type == MY_MSG_TYPE } as? AiChatMsgAdapterBean
        val content = question?.richContentBody
            ?: runCatching { Gson().fromJson(question?.content, AiChatContentBean::class.java) }.getOrNull()
        removeLastMsgAndResend(this, question, content)
    }

    private fun setSelectMode(inSelectMode: Boolean) {
        adapter.setSelectMode(inSelectMode)
        findCachedView<LinearLayout>(R.id.ll_select)?.visibility = if (inSelectMode) View.VISIBLE else View.GONE
        findCachedView<LinearLayout>(R.id.ll_input)?.visibility = if (inSelectMode) View.GONE else View.VISIBLE
    }

    private fun toggleSelected(position: Int) {
        if (!adapter.isInSelectMode) return
        val msg = adapter.data.getOrNull(position) as? AiChatMsgAdapterBean ?: return
        if (!msg.isSelected && adapter.selectedCount >= AiChatMultiAdapter.MAX_SELECT_NUM) {
            showToast(getString(R.string.ai_chat_select_max, AiChatMultiAdapter.MAX_SELECT_NUM))
            return
        }
        msg.isSelected = !msg.isSelected
        adapter.selectedCount += if (msg.isSelected) 1 else -1
        adapter.notifyItemChanged(position)
    }

    private fun deleteSelected() {
        val selected = adapter.data.filter { it is AiChatMsgAdapterBean && it.isSelected }.map { it as AiChatMsgAdapterBean }
        setSelectMode(false)
        lifecycleScope.launch {
            selected.forEach { deleteMsgCoroutine(this@AiChatFragment, it) }
        }
    }

    private fun toggleAiPanel() {
        val panel = findCachedViewById(R.id.ll_ai_panel) ?: return
        if (panel.visibility == View.VISIBLE) {
            panel.visibility = View.GONE
            return
        }
        panel.visibility = View.VISIBLE
        loadRecentChats()
        val aiList = childFragmentManager.findFragmentById(R.id.fl_ai_list) as? AiHomeListFragment
            ?: AiHomeListFragment().also {
                childFragmentManager.beginTransaction().replace(R.id.fl_ai_list, it).commit()
            }
        aiList.onChatBotClick = { item -> item.user?.let { setSelectedUser(it) } }
    }

    private fun loadRecentChats() {
        lifecycleScope.launch {
            val recentChats = withContext(Dispatchers.IO) {
                MainApplication.getInstance().getDatabase().recentChatAiDao().queryAll()
            }
            recentAdapter.setNewData(recentChats.toMutableList())
        }
    }

    override fun onPause() {
        super.onPause()
        adapter.stopAllMusic()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The emoji popup was built from this view; the next chat builds its own.
        EmojiHelper.release()
    }

    companion object {
        private const val AI_CHAT_DATA = "AI_CHAT_DATA"
        private const val MY_MSG_TYPE = 1
        private const val EXPRESS_MODE_TEXT = 1
        internal const val EXPRESS_MODE_AUDIO = 2

        /** Sends [msgBean] again with [richContent], so that the AI answers it anew. */
        fun resendRichMessage(fragment: AiChatFragment, msgBean: AiChatMsgAdapterBean, richContent: AiChatContentBean) {
            fragment.sendMessage(msgBean, richContent)
        }
    }
}
