/*
 * Builds the rounded background drawables for the detail screen from one main color and keeps them
 * in shared mutable fields. onMainColorGet must run before any field is read, since every field
 * stays null until then; each call replaces all eight drawables with new instances. Some
 * backgrounds use the main color directly, others use list or button colors that BitmapUtil
 * derives from it, and a few use fixed color resources.
 */
package com.valtemex.melody.utils.ui.detail

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import com.valtemex.melody.R
import com.valtemex.melody.utils.BitmapUtil
import com.valtemex.melody.utils.extension.genColorWithAlpha
import common.ui.util.density.ScreenUtils

object DetailMainColorHolder {


    var mSendBtnBg: GradientDrawable? = null

    var mSendBtnDisableBg: GradientDrawable? = null

    var mEditPostBg: GradientDrawable? = null

    var mEditBg: GradientDrawable? = null

    var mEditContainerBg: GradientDrawable? = null

    // 话题页面 顶部容器Bg
    var mTopicFakeContentBg: GradientDrawable? = null

    // 伪造的edit 编辑框
    var mFakeEditBg: GradientDrawable? = null

    var mFakePostBg: GradientDrawable? = null



    fun onMainColorGet(
        activity: Activity,
        mainColor: Int
    ) {
        val listColor = BitmapUtil.genAppointmentListColor(mainColor)

        val btnColor = BitmapUtil.genAppointmentBtnColor(mainColor)

        // Uses the main color unchanged, so this container blends with whatever else is painted in
        // that color.
        mEditContainerBg = GradientDrawable().apply {
            setColor(ColorStateList.valueOf(mainColor))
            /***
             * 顶部两个角为圆角，底部为直角
             */
             cornerRadii = floatArrayOf(
                 ScreenUtils.dpToPx(20f),  ScreenUtils.dpToPx(20f),  ScreenUtils.dpToPx(20f),  ScreenUtils.dpToPx(20f),
                 0f,  0f,  0f,  0f
             )
        }
        // 背景颜色
        mSendBtnBg = GradientDrawable().apply {
            setColor(ColorStateList.valueOf(btnColor))
            // Half of the detail_edit_text_height_38 dimension gives a pill shape, with fully
            // round ends when the view is that tall.
            cornerRadius = activity.resources.getDimension(R.dimen.detail_edit_text_height_38) / 2
        }
        mSendBtnDisableBg = GradientDrawable().apply {
            // Same button color as mSendBtnBg, passed through genColorWithAlpha with 0.2, while
            // mEditBg uses 0.3.
            setColor(ColorStateList.valueOf(btnColor.genColorWithAlpha(0.2f)))
            cornerRadius = activity.resources.getDimension(R.dimen.detail_edit_text_height_38) / 2
        }

        // 背景颜色
        mEditPostBg = GradientDrawable().apply {
            // Ignores mainColor and uses a fixed resource color.
            setColor(ColorStateList.valueOf(activity.resources.getColor(R.color.white_15alpha)))
            cornerRadius = activity.resources.getDimension(R.dimen.detail_edit_text_height_38) / 2
        }
        mEditBg = GradientDrawable().apply {
            setColor(ColorStateList.valueOf(btnColor.genColorWithAlpha(0.3f)))
            cornerRadius = activity.resources.getDimension(R.dimen.detail_edit_text_height_38) / 2
        }

        mTopicFakeContentBg = GradientDrawable().apply {
            val radius = activity.resources.getDimension(R.dimen.home_item_corner_radius_40)
            // The radii come as x and y pairs for top-left, top-right, bottom-right and
            // bottom-left, so only the top corners are rounded.
            setCornerRadii(floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f))
            setColor(ColorStateList.valueOf(listColor))
        }

        mFakeEditBg = GradientDrawable().apply {

            // A light main color gets a translucent black fill and any other color gets
            // translucent white, so the box stands out from the background.
            if (BitmapUtil.isLightColor(mainColor)) {
                setColor(ColorStateList.valueOf(activity.resources.getColor(R.color.black_15alpha)))
            } else {
                setColor(ColorStateList.valueOf(activity.resources.getColor(R.color.white_15alpha)))
            }
            cornerRadius = activity.resources.getDimension(R.dimen.detail_edit_text_height_38) / 2
        }

        mFakePostBg = GradientDrawable().apply {
            setColor(ColorStateList.valueOf(mainColor))
            // These radii are raw pixel values, not passed through ScreenUtils.dpToPx as in mEditContainerBg.
            cornerRadii = floatArrayOf(
                40f, 40f, 40f, 40f,
                0f, 0f, 0f, 0f
            )
        }
    }

}
