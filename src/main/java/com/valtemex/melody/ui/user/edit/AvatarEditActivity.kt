/*
 * Shows the avatars in a four-column grid. Success and error handlers that receive this activity
 * are registered on avatarListLiveData, and then the list is requested.
 */
package com.valtemex.melody.ui.user.edit

import androidx.recyclerview.widget.GridLayoutManager
import app.ui.adapter.avatar.AvatarChooseAdapter
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_avatar_edit.*

/**
 * The avatars offered by the server, the current one marked.
 */
class AvatarEditActivity : BaseActivity() {

    private val adapter by lazy { AvatarChooseAdapter(this) }

    private val avatarViewModel by lazy { AvatarViewModelSupplier() }

    // Public, so code holding this activity can reach the adapter.
    fun getAvatarAdapter(): AvatarChooseAdapter = adapter

    override fun setLayoutId() = R.layout.activity_avatar_edit

    override fun doInit() {
        super.doInit()
        title_bar.setTitle(R.string.avatar_edit)
        rv_avatar.layoutManager = GridLayoutManager(this, 4)
        rv_avatar.adapter = adapter
        // The handlers are registered before loadAvatarList is called.
        avatarViewModel.avatarListLiveData.observeState(this) {
            onSuccess(AvatarListLoadCallback(this@AvatarEditActivity))
            onError(RequestErrorHandler(this@AvatarEditActivity))
        }
        avatarViewModel.loadAvatarList()
    }
}
