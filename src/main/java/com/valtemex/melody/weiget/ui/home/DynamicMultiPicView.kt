/*
 * A FrameLayout that shows a post's one to four pictures in one of three arrangements from a
 * single inflated layout: a lone picture, a two-column grid of one or two rows, or three in a row.
 * addData is the entry point. It switches the arrangement's visibility, attaches tap listeners
 * that open the picture viewer, loads each url, and sizes the cells from the given content width.
 * It returns the pixel height of the pictures. Every child lookup goes through getCachedView,
 * which memoizes findViewById results in viewCache until clear is called.
 */
package com.valtemex.melody.weiget.ui.home

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.android.material.imageview.ShapeableImageView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody
import com.valtemex.melody.ui.web.pictureview.PictureWatchList
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.router.Routers
import common.ui.util.density.DensityUtils

/**
 * 动态多图显示控件
 */
class DynamicMultiPicView : FrameLayout {

    /**
     * Upper bound on the single picture's height; countOnePicHeight shrinks the width to keep the
     * aspect ratio when this cap is hit.
     */
    private val maxHeight = DensityUtils.dp2px(200)
    /**
     * Used as both width and height of the single picture when the media has no size information,
     * giving a square.
     */
    private val defaultHeight = DensityUtils.dp2px(164)
    /**
     * Gap between grid cells; subtracted once for two columns and twice for three columns before
     * dividing the width.
     */
    private val paddingWidth = DensityUtils.dp2px(4)

    /**
     * Each constructor adds the inflated layout as this FrameLayout's child, so every lookup by id
     * searches that subtree.
     */
    constructor(context: Context) : super(context) {
        addView(FrameLayout.inflate(context, R.layout.layout_dynamic_multi_pic_vie, null))
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        addView(FrameLayout.inflate(context, R.layout.layout_dynamic_multi_pic_vie, null))
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        addView(FrameLayout.inflate(context, R.layout.layout_dynamic_multi_pic_vie, null))
    }

    /**
     * The two- and four-picture cases share the ll_2 grid and differ only in whether its bottom
     * row shows. Any count other than 1 to 4 matches no branch and leaves the visibility from the
     * previous call unchanged.
     */
    private fun adjustVisible(picCount: Int) {
        when (picCount) {
            1 -> {
                // 显示1图
                (getCachedView(R.id.iv_1) as ShapeableImageView).visibility = View.VISIBLE
                (getCachedView(R.id.ll_2) as LinearLayout).visibility = View.GONE
                (getCachedView(R.id.ll_3) as LinearLayout).visibility = View.GONE
            }
            2 -> {
                // 显示2图
                (getCachedView(R.id.iv_1) as ShapeableImageView).visibility = View.GONE
                (getCachedView(R.id.ll_2) as LinearLayout).visibility = View.VISIBLE
                (getCachedView(R.id.ll_3) as LinearLayout).visibility = View.GONE
                (getCachedView(R.id.ll_2_top) as LinearLayout).visibility = View.VISIBLE
                (getCachedView(R.id.ll_2_bottom) as LinearLayout).visibility = View.GONE
            }
            3 -> {
                // 显示3图
                (getCachedView(R.id.iv_1) as ShapeableImageView).visibility = View.GONE
                (getCachedView(R.id.ll_2) as LinearLayout).visibility = View.GONE
                (getCachedView(R.id.ll_3) as LinearLayout).visibility = View.VISIBLE
            }
            4 -> {
                // 显示4图
                (getCachedView(R.id.iv_1) as ShapeableImageView).visibility = View.GONE
                (getCachedView(R.id.ll_2) as LinearLayout).visibility = View.VISIBLE
                (getCachedView(R.id.ll_3) as LinearLayout).visibility = View.GONE
                (getCachedView(R.id.ll_2_top) as LinearLayout).visibility = View.VISIBLE
                (getCachedView(R.id.ll_2_bottom) as LinearLayout).visibility = View.VISIBLE
            }
        }
    }

    /**
     * 计算动态只有1图时的图片高度
     */
    private fun countOnePicHeight(width: Int, sizeBean: SendPostMessageBody.MediaBean): Int {

        // A zero dimension would make the aspect ratio undefined, so a square center-cropped box
        // is used instead.
        if (sizeBean.width == 0 || sizeBean.height == 0) {
            // 图片无宽高信息，设置为正方形即可
            (getCachedView(R.id.iv_1) as ShapeableImageView).layoutParams.width = defaultHeight
            (getCachedView(R.id.iv_1) as ShapeableImageView).layoutParams.height = defaultHeight
            (getCachedView(R.id.iv_1) as ShapeableImageView).scaleType = ImageView.ScaleType.CENTER_CROP
            return defaultHeight
        }

        // 宽已知， 固定为父View宽
        (getCachedView(R.id.iv_1) as ShapeableImageView).scaleType = ImageView.ScaleType.FIT_XY
        // 计算得出高
        var height = (sizeBean.height * width).toFloat() / sizeBean.width
        // Height keeps the media's aspect ratio at the full width. For example, with width 900 and
        // media 1000x2000 the height is 1800. If maxHeight is 600 px, the picture becomes 600 tall
        // and 1000/2000*600 = 300 wide.
        if (height > maxHeight) {
            // 高度超过最大高度，需要从新计算
            (getCachedView(R.id.iv_1) as ShapeableImageView).layoutParams.width =
                (sizeBean.width.toFloat() / sizeBean.height * maxHeight).toInt()
            (getCachedView(R.id.iv_1) as ShapeableImageView).layoutParams.height = maxHeight
            height = maxHeight.toFloat()
        } else {
            (getCachedView(R.id.iv_1) as ShapeableImageView).layoutParams.width = width
            (getCachedView(R.id.iv_1) as ShapeableImageView).layoutParams.height = height.toInt()
        }

        Log.i("TAG", "计算单图高度：${height}")

        // The fractional height is truncated toward zero, matching the value set on layoutParams
        // in the uncapped branch.
        return height.toInt()
    }

    /**
     * 为每张图片添加点击查看事件
     */
    private fun initViewClick(imgList: List<SendPostMessageBody.MediaBean>) {
        (getCachedView(R.id.iv_1) as ShapeableImageView).setOnSingleClickListener {
            jumpToPicturesWatcher(this.context, imgList, 0)
        }
        (getCachedView(R.id.iv_2_1) as ShapeableImageView).setOnSingleClickListener {
            jumpToPicturesWatcher(this.context, imgList, 0)
        }
        (getCachedView(R.id.iv_2_2) as ShapeableImageView).setOnSingleClickListener {
            jumpToPicturesWatcher(this.context, imgList, 1)
        }
        (getCachedView(R.id.iv_2_3) as ShapeableImageView).setOnSingleClickListener {
            jumpToPicturesWatcher(this.context, imgList, 2)
        }
        (getCachedView(R.id.iv_2_4) as ShapeableImageView).setOnSingleClickListener {
            jumpToPicturesWatcher(this.context, imgList, 3)
        }
        (getCachedView(R.id.iv_3_1) as ShapeableImageView).setOnSingleClickListener {
            jumpToPicturesWatcher(this.context, imgList, 0)
        }
        (getCachedView(R.id.iv_3_2) as ShapeableImageView).setOnSingleClickListener {
            jumpToPicturesWatcher(this.context, imgList, 1)
        }
        (getCachedView(R.id.iv_3_3) as ShapeableImageView).setOnSingleClickListener {
            jumpToPicturesWatcher(this.context, imgList, 2)
        }
    }

    /**
     * 跳转图片查看器
     */
    private fun jumpToPicturesWatcher(
        context: Context,
        imgList: List<SendPostMessageBody.MediaBean>,
        pos: Int
    ) {

        // A tap index outside the list opens nothing.
        if (pos < 0 || pos >= imgList.size) {
            return
        }

        val resList = mutableListOf<String>()

        // Only non-empty urls go to the viewer, so resList can be shorter than imgList.
        imgList.forEach {
            if (it.url.isNullOrEmpty()) {
                return@forEach
            }

            resList.add(it.url)
        }

        // Entries with an empty url were left out, so the tapped picture's index in resList
        // counts only the entries kept before it.
        val resPos = pos - imgList.take(pos).count { it.url.isNullOrEmpty() }
        // When the tapped entry's own url is empty, resPos lands on the next kept picture. If no
        // kept picture follows, it lands past the end and the tap is ignored. For example, urls
        // [a, "", c] with pos 1 give resPos 1, which is c in [a, c].
        if (resPos >= resList.size) {
            return
        }

        // The context is cast to Activity, so this view must be created with an Activity context.
        // Otherwise the cast throws.
        Routers.toPicturesWatcher(
            context as Activity,
            PictureWatchList(resList),
            resPos
        )

    }

    /**
     * return 显示图像时实际高度px，返回0代表没有内容
     */
    fun addData(
        contentWidth: Int,
        imgList: List<SendPostMessageBody.MediaBean>?,
    ): Int {
        // Any exception thrown while binding is printed and the method falls through to return 0,
        // the same value as "no content".
        try {

            if (imgList.isNullOrEmpty()) {
                return 0
            }

            // Guards against a layout that lacks the single-picture view; every later cast assumes
            // the inflated children exist.
            if (getCachedView(R.id.iv_1) == null) {
                return 0
            }

            var imgHeight = 0

            // Visibility and listeners are set before loading and sizing. A list longer than four
            // still gets listeners but matches no size branch below.
            adjustVisible(imgList.size)

            // 给每张图片添加监听
            initViewClick(imgList)

            when (imgList.size) {
                1 -> {
                    // 设置加载策略
                    (getCachedView(R.id.iv_1) as ImageView?)?.post {
                        runCatching {
                            (getCachedView(R.id.iv_1) as ShapeableImageView?)?.loadImage(imgList[0].url)
                        }.onFailure {
                            it.printStackTrace()
                        }
                    }
                    // 计算高宽
                    imgHeight = countOnePicHeight(contentWidth, imgList[0])
                }
                // Each cell is a square half of the width minus one gap. For example, with
                // contentWidth 1000 and a 12 px gap each side is (1000 - 12) / 2 = 494.
                2 -> {
                    // 设置加载策略
                    (getCachedView(R.id.iv_2_1) as ShapeableImageView).loadImage(imgList[0].url)
                    (getCachedView(R.id.iv_2_2) as ShapeableImageView).loadImage(imgList[1].url)
                    // 计算高宽
                    (getCachedView(R.id.iv_2_1) as ShapeableImageView).layoutParams.height =
                        (contentWidth - paddingWidth) / 2
                    (getCachedView(R.id.iv_2_1) as ShapeableImageView).layoutParams.width =
                        (contentWidth - paddingWidth) / 2
                    (getCachedView(R.id.iv_2_2) as ShapeableImageView).layoutParams.height =
                        (contentWidth - paddingWidth) / 2
                    (getCachedView(R.id.iv_2_2) as ShapeableImageView).layoutParams.width =
                        (contentWidth - paddingWidth) / 2
                    // 设置最后图像高度
                    imgHeight = (contentWidth - paddingWidth) / 2
                }
                // Three equal squares across the width minus two gaps. For example, with
                // contentWidth 1000 and a 12 px gap each side is 976 / 3 = 325 after integer
                // division.
                3 -> {
                    // 设置加载策略
                    (getCachedView(R.id.iv_3_1) as ShapeableImageView).loadImage(imgList[0].url)
                    (getCachedView(R.id.iv_3_2) as ShapeableImageView).loadImage(imgList[1].url)
                    (getCachedView(R.id.iv_3_3) as ShapeableImageView).loadImage(imgList[2].url)
                    // 计算高宽
                    (getCachedView(R.id.iv_3_1) as ShapeableImageView).layoutParams.height =
                        (contentWidth - paddingWidth * 2) / 3
                    (getCachedView(R.id.iv_3_1) as ShapeableImageView).layoutParams.width =
                        (contentWidth - paddingWidth * 2) / 3
                    (getCachedView(R.id.iv_3_2) as ShapeableImageView).layoutParams.height =
                        (contentWidth - paddingWidth * 2) / 3
                    (getCachedView(R.id.iv_3_2) as ShapeableImageView).layoutParams.width =
                        (contentWidth - paddingWidth * 2) / 3
                    (getCachedView(R.id.iv_3_3) as ShapeableImageView).layoutParams.width =
                        (contentWidth - paddingWidth * 2) / 3
                    (getCachedView(R.id.iv_3_3) as ShapeableImageView).layoutParams.height =
                        (contentWidth - paddingWidth * 2) / 3
                    // 多图最大高宽相等
                    imgHeight = (contentWidth - paddingWidth * 2) / 3
                }
                // Four pictures use the same cell size as two. The returned height is one cell's
                // side, not the height of both rows.
                4 -> {
                    // 设置加载策略
                    (getCachedView(R.id.iv_2_1) as ShapeableImageView).loadImage(imgList[0].url)
                    (getCachedView(R.id.iv_2_2) as ShapeableImageView).loadImage(imgList[1].url)
                    (getCachedView(R.id.iv_2_3) as ShapeableImageView).loadImage(imgList[2].url)
                    (getCachedView(R.id.iv_2_4) as ShapeableImageView).loadImage(imgList[3].url)
                    // 计算高宽
                    (getCachedView(R.id.iv_2_1) as ShapeableImageView).layoutParams.height =
                        (contentWidth - paddingWidth) / 2
                    (getCachedView(R.id.iv_2_1) as ShapeableImageView).layoutParams.width =
                        (contentWidth - paddingWidth) / 2
                    (getCachedView(R.id.iv_2_2) as ShapeableImageView).layoutParams.height =
                        (contentWidth - paddingWidth) / 2
                    (getCachedView(R.id.iv_2_2) as ShapeableImageView).layoutParams.width =
                        (contentWidth - paddingWidth) / 2
                    (getCachedView(R.id.iv_2_3) as ShapeableImageView).layoutParams.height =
                        (contentWidth - paddingWidth) / 2
                    (getCachedView(R.id.iv_2_3) as ShapeableImageView).layoutParams.width =
                        (contentWidth - paddingWidth) / 2
                    (getCachedView(R.id.iv_2_4) as ShapeableImageView).layoutParams.height =
                        (contentWidth - paddingWidth) / 2
                    (getCachedView(R.id.iv_2_4) as ShapeableImageView).layoutParams.width =
                        (contentWidth - paddingWidth) / 2
                    // 多图最大高宽相等
                    imgHeight = (contentWidth - paddingWidth) / 2
                }
            }

            // For counts of 1 to 4 this is the height set above; for larger counts it stays 0.
            return imgHeight

        } catch (t: Throwable) {
            t.printStackTrace()
        }

        return 0
    }

    /**
     * Maps a view id to the view found for it. Only successful lookups are stored, so a missing id
     * is searched again on every call.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * 缓存View
     */
    fun getCachedView(id: Int): View? {
        // A cache hit skips the tree search; a miss falls back to findViewById on this view's
        // subtree.
        var view = viewCache[id]
        if (view == null) {
            view = this.findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * 清理缓存
     */
    fun clear() {
        // After clearing, the next getCachedView call for each id searches the view tree again.
        viewCache.clear()
    }
}
