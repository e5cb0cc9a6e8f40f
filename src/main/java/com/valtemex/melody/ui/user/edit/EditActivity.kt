/*
 * Profile editing page: gender, avatar and photo. It observes the user info to show the gender,
 * and reloads that info when a gender-change event arrives on LiveEventBus. The sex row opens
 * SexSelectDialogFragment, the avatar row opens AvatarEditActivity, and the photo row asks for a
 * camera or album source and then the matching permission. onActivityResult takes the photo uri
 * from the album intent, or from takePhotoResult for the camera, and loads it into iv_photo.
 */
package com.valtemex.melody.ui.user.edit

import android.content.Intent
import android.net.Uri
import android.view.View
import com.valtemex.melody.R
import com.valtemex.melody.dialog.sex.SexSelectDialogFragment
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import com.valtemex.melody.utils.permission.PermissionUtil
import f.l0.a.h.m.photo.PhotoChooseDialog
import kotlinx.android.synthetic.main.activity_edit.*

/**
 * Edits the own profile: the gender (through the server), the avatar (AvatarEditActivity) and a
 * photo from the camera or the album.
 */
class EditActivity : BaseActivity() {

    // The request codes are private constants exposed through getters, so other classes can start
    // the album or camera with the codes onActivityResult matches.
    companion object {
        private const val ALBUM_REQUEST_CODE = 1001
        private const val TAKE_PHOTO_REQUEST_CODE = 1002

        fun getAlbumRequestCode() = ALBUM_REQUEST_CODE

        fun getTakePhotoRequestCode() = TAKE_PHOTO_REQUEST_CODE
    }

    /** Where the camera writes the photo being taken. */
    private var takePhotoResult: Uri? = null

    private val userInfoViewModel by lazy { UserInfoViewModelSupplier() }

    // Must be called before the camera result returns; otherwise the camera branch of
    // onActivityResult finds null and loads nothing.
    fun setTakePhotoResult(uri: Uri?) {
        takePhotoResult = uri
    }

    override fun setLayoutId() = R.layout.activity_edit

    override fun doInit() {
        super.doInit()
        title_bar.setTitle(R.string.edit_profile)
        userInfoViewModel.userInfoLiveData.observeState(this) {
            onSuccess { showSex(it.gender) }
        }
        // The profile is reloaded after a gender change, so the cached gender follows the server.
        LiveEventBus.get().with("ON_SEX_MODIFY_SUCCESS").observe(this) { userInfoViewModel.loadUserInfo() }
        userInfoViewModel.loadUserInfo()

        v_sex.setOnSingleClickListener {
            val dialog = SexSelectDialogFragment()
            // The handler is given the dialog because picking a gender does not close the sheet by
            // itself; onSexSelect decides that.
            dialog.onSexSelect = SexChangeDialogHandler(dialog, this)
            dialog.showNow(supportFragmentManager, "")
        }
        v_avatar.setOnSingleClickListener {
            startActivity(Intent(this, AvatarEditActivity::class.java))
        }
        v_photo.setOnSingleClickListener {
            PhotoChooseDialog { source ->
                if (source == 1) {
                    PermissionUtil.requestCameraPermission(this, TakePhotoCallback(this))
                } else {
                    PermissionUtil.requestFilePermission(this, PickAlbumCallback(this))
                }
            }.showNow(supportFragmentManager, "")
        }
    }

    // 1 is male, 0 is female, anything else hides the sex views
    fun showSex(gender: Int) {
        // Only 0 and 1 show the views. Gender 2, for example, hides both and leaves their old text
        // and icon untouched.
        tv_right_sex.visibility = if (gender == 0 || gender == 1) View.VISIBLE else View.GONE
        iv_sex.visibility = tv_right_sex.visibility
        if (gender == 1) {
            tv_right_sex.text = getString(R.string.sex_man)
            iv_sex.setImageResource(R.mipmap.icon_man_small_ban)
        } else if (gender == 0) {
            tv_right_sex.text = getString(R.string.sex_woman)
            iv_sex.setImageResource(R.mipmap.icon_woman_small_ban)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed result changes nothing.
        if (resultCode != RESULT_OK) return
        val photo = when (requestCode) {
            ALBUM_REQUEST_CODE -> data?.data
            // The camera result is read from takePhotoResult, not from the returned intent.
            TAKE_PHOTO_REQUEST_CODE -> takePhotoResult
            else -> null
        }
        // An unknown request code or a missing uri loads nothing.
        photo?.let { iv_photo.loadImage(it) }
    }
}
