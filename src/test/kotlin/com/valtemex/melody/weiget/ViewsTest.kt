package com.valtemex.melody.weiget

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.constants.IntentConst
import app.ui.voice.VoiceRecorderFragment
import com.umeng.analytics.MobclickAgent
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.DailyVoiceBean
import com.valtemex.melody.api.restapi.model.SpeakersBean
import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody.MediaBean
import com.valtemex.melody.backend.BackendServer
import com.valtemex.melody.settle
import com.valtemex.melody.ui.common.CommonActivity
import com.valtemex.melody.ui.user.edit.EditItemView
import com.valtemex.melody.ui.user.edit.MaxHeightScrollView
import com.valtemex.melody.ui.user.settings.ContactActivity
import com.valtemex.melody.ui.user.widget.*
import com.valtemex.melody.ui.web.pictureview.MultiPictureWatcherActivity
import com.valtemex.melody.utils.tracking.TrackingEvent
import com.valtemex.melody.waitUntil
import com.valtemex.melody.weiget.autoscroll.SwitcherItem
import com.valtemex.melody.weiget.autoscroll.TextSwitcherView
import com.valtemex.melody.weiget.btn.CommonShadowButton
import com.valtemex.melody.weiget.indicator.magic.HomeRecommendTabTitleView
import com.valtemex.melody.weiget.indicator.magic.RecommendTabTitleView
import com.valtemex.melody.weiget.like.FavorAnimView
import com.valtemex.melody.weiget.like.LikeAnimatorView
import com.valtemex.melody.weiget.ui.detail.DetailColorBtn
import com.valtemex.melody.weiget.ui.detail.RoundCornerBlurView
import com.valtemex.melody.weiget.ui.home.ColorLinePagerIndicator
import com.valtemex.melody.weiget.ui.home.DynamicMultiPicView
import com.valtemex.melody.weiget.ui.home.HomeMineTabView
import com.valtemex.melody.weiget.voice.RecordListener
import com.valtemex.melody.weiget.voice.RecordView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.lang.reflect.Proxy
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ViewsTest {

    private val act by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }

    private fun <V : View> show(view: V, w: Int = MATCH_PARENT, h: Int = WRAP_CONTENT): V {
        act.setContentView(FrameLayout(act).apply { addView(view, FrameLayout.LayoutParams(w, h)) })
        idle(0)
        return view
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun attrs(vararg pairs: Pair<Int, String>): AttributeSet =
        Robolectric.buildAttributeSet().apply { pairs.forEach { addAttribute(it.first, it.second) } }.build()

    private fun View.snap(): Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }

    private fun View.touch(action: Int, y: Float, x: Float = 10f) {
        val now = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    private fun Bitmap.drawn() = (0 until width).flatMap { x -> (0 until height).map { y -> x to y } }.filter { (x, y) -> Color.alpha(getPixel(x, y)) > 0 }

    private fun ImageView.res() = shadowOf(drawable).createdFromResId

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun tagsRowsAndAvatars_showTheirTextColoursAndBadges() {
        val outline = show(ColorTagView(act, "Tag", Color.RED))
        assertEquals(0, Color.alpha(outline.snap().getPixel(4, outline.height / 2)))
        outline.setFill(true)
        assertEquals(Color.RED, outline.snap().getPixel(4, outline.height / 2))
        assertEquals(Color.RED, outline.findViewById<TextView>(R.id.tv_tag).currentTextColor)
        val solid = show(ColorSolidTagView(act, "Tag", Color.WHITE, Color.BLUE))
        assertEquals(Color.BLUE, solid.snap().getPixel(4, solid.height / 2))
        assertEquals(Color.WHITE, solid.findViewById<TextView>(R.id.tv_tag).currentTextColor)
        assertEquals("Tag", NonColorSolidTagView(act, "Tag").text(R.id.tv_tag))
        val empty = UserDynamicEmptyView(act, R.mipmap.empty_light)
        assertEquals(act.getColor(R.color.text_gray_color_cccccc), empty.findViewById<TextView>(R.id.tv_empty).currentTextColor)
        assertNull(empty.findViewById<ImageView>(R.id.iv_empty).imageTintList)

        val contact = Robolectric.buildActivity(ContactActivity::class.java).setup().get()
        val row = contact.findViewById<EditItemView>(R.id.v_website)
        assertEquals(contact.getString(R.string.our_site), row.text(R.id.tv_title))
        assertTrue(row.height > 0 && row.findViewById<View>(R.id.tv_desc).isShown)

        val avatars = AvatarsView(act, attrs())
        assertEquals(5, avatars.childCount)
        avatars.setData(listOf(SpeakersBean(1, "o", null, 1, 40), SpeakersBean(2, "g", null, 1, 20), SpeakersBean(3, "l", null, 1, 10)))
        val badge = { i: Int -> (avatars.getChildAt(i) as AvatarItemView).getCachedView(R.id.iv_avatar_vip) as ImageView }
        assertEquals(R.mipmap.chatroom_icon_owner, badge(0).res())
        assertEquals(R.mipmap.chatroom_icon_guest, badge(1).res())
        assertEquals(View.INVISIBLE, badge(2).visibility)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE), (0..4).map { avatars.getChildAt(it).visibility })
        avatars.setData(1)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE), (0..4).map { avatars.getChildAt(it).visibility })
    }

    @Test
    fun likeAndFavorAnimations_drawFlowersAtTheTapAndClearAtTheEnd() {
        val like = show(LikeAnimatorView(act), MATCH_PARENT, MATCH_PARENT)
        like.startAnim(100f, 250f)
        assertTrue(Color.alpha(like.snap().getPixel(101, 251)) > 0)
        idle(100)
        assertTrue(like.snap().drawn().any { it.second < 230 })
        idle(3100)
        assertTrue(like.snap().drawn().isEmpty())

        val favor = show(FavorAnimView(act), MATCH_PARENT, MATCH_PARENT)
        favor.startAnim(160f, 250f)
        assertTrue(favor.snap().drawn().any { (x, y) -> x in 130..190 && y in 220..280 })
        idle(2100)
        assertTrue(favor.snap().drawn().isEmpty())
    }

    @Test
    fun commentPanel_followsADownwardDrag_recoversShort_dismissesPastTheLimit() {
        val panel = CommentPanelFrameLayout(act).apply { addView(View(act).apply { isClickable = true }) }
        val root = show(panel, MATCH_PARENT, MATCH_PARENT).parent as View
        val calls = ArrayList<String>()
        panel.onCommentPanelSlideListener = object : CommentPanelFrameLayout.OnCommentPanelSlideListener {
            override fun onSlide(slideValue: Int, slideDismissPercent: Float) { calls += "slide $slideValue $slideDismissPercent" }
            override fun onDropDown() { calls += "drop" }
            override fun onDismiss() { calls += "dismiss" }
            override fun onRecover() { calls += "recover" }
        }
        root.touch(MotionEvent.ACTION_DOWN, 100f); root.touch(MotionEvent.ACTION_MOVE, 60f)
        assertEquals(0, panel.top)
        root.touch(MotionEvent.ACTION_DOWN, 10f); root.touch(MotionEvent.ACTION_MOVE, 40f)
        assertEquals(30, panel.top)
        root.touch(MotionEvent.ACTION_UP, 40f)
        assertEquals(0, panel.top)
        assertEquals(listOf("slide 30 0.3", "drop", "slide -30 0.0", "recover"), calls)
        calls.clear()
        root.touch(MotionEvent.ACTION_DOWN, 10f); root.touch(MotionEvent.ACTION_MOVE, 40f); root.touch(MotionEvent.ACTION_MOVE, 150f)
        root.touch(MotionEvent.ACTION_UP, 150f)
        assertEquals(140, panel.top)
        assertEquals(listOf("slide 30 0.3", "drop", "slide 110 1.4", "dismiss"), calls)
    }

    @Test
    fun indicatorAndTabs_followTheSelectedPage() {
        val line = show(ColorLinePagerIndicator(act), MATCH_PARENT, 20)
        line.mode = ColorLinePagerIndicator.MODE_WRAP_CONTENT
        line.onPositionDataProvide(listOf(0, 100).map { PositionData().apply { mLeft = it; mRight = it + 100; mContentLeft = it + 20; mContentRight = it + 80 } })
        line.onPageScrolled(0, 0.5f, 50)
        val drawn = line.snap().drawn()
        assertEquals(92..107, drawn.minOf { it.first }..drawn.maxOf { it.first })
        assertEquals(16..19, drawn.minOf { it.second }..drawn.maxOf { it.second })
        assertThrows(IllegalArgumentException::class.java) { line.mode = 5 }

        val gradient = HomeRecommendTabTitleView(act).apply { text = "Hot" }
        gradient.onSelected(0, 2)
        assertTrue(gradient.paint.shader is LinearGradient)
        assertEquals(gradient.textSize / 2, (gradient.background as GradientDrawable).cornerRadius)
        gradient.onDeselected(0, 2)
        assertNull(gradient.paint.shader)
        val bold = RecommendTabTitleView(act)
        bold.onSelected(0, 2)
        assertEquals(Typeface.BOLD, bold.typeface.style)
        bold.onDeselected(0, 2)
        assertEquals(Typeface.NORMAL, bold.typeface.style)

        val mine = HomeMineTabView(act)
        mine.bind("", "Me")
        mine.setColor(Color.RED, Color.GRAY)
        mine.selected(true)
        assertEquals(Color.RED, mine.findViewById<TextView>(R.id.tv_tab).currentTextColor)
        assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.v_ring).visibility)
        mine.selected(false)
        assertEquals(Color.GRAY, mine.findViewById<TextView>(R.id.tv_tab).currentTextColor)
        assertEquals(View.GONE, mine.findViewById<View>(R.id.v_ring).visibility)
        assertEquals("Me", mine.text(R.id.tv_tab))
    }

    @Test
    fun recordView_goesReadyRecordingRecordedPlaying_andStopsItselfAtTenSeconds() {
        val rec = show(RecordView(act, attrs()))
        val calls = ArrayList<String>()
        rec.recordListener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(RecordListener::class.java)) { _, m, _ -> calls += m.name; null } as RecordListener
        val ring = rec.findViewById<View>(R.id.v_proress)
        ring.performClick()
        idle(1000)
        ring.performClick()
        assertEquals(act.getString(R.string.time_less_then_5s), rec.text(R.id.tv_hint))
        ring.performClick()
        idle(3000)
        assertEquals("3s", rec.text(R.id.tv_time))
        val drawn = ring.snap()
        assertEquals(Color.parseColor("#FF6FB5"), drawn.getPixel(ring.width - 2, ring.height / 2))
        assertEquals(Color.parseColor("#E0E0E6"), drawn.getPixel(1, ring.height / 2))
        assertEquals(Color.parseColor("#694BFF"), drawn.getPixel(ring.width / 2, ring.height / 2))
        ring.performClick()
        assertEquals(View.VISIBLE, rec.findViewById<View>(R.id.ll_play).visibility)
        assertEquals("3s", rec.text(R.id.tv_count))
        val play = rec.findViewById<ImageView>(R.id.tv_play)
        play.performClick()
        assertEquals(R.mipmap.pause, play.res())
        rec.onPlayTimeChange(0.5f)
        assertEquals("1s", rec.text(R.id.tv_count))
        rec.onPlayEnd()
        assertEquals(R.mipmap.play, play.res())
        rec.findViewById<View>(R.id.tv_delete).performClick()
        ring.performClick()
        idle(10_500)
        assertEquals(rec.STATE_RECORDED, rec.state)
        assertEquals(10_000L, rec.currentRecordDuration)
        rec.findViewById<View>(R.id.tv_complete).performClick()
        assertEquals(listOf("onRecordStart", "onReset", "onRecordStart", "onRecordStop", "onRecordedShow", "onPlayStart",
            "onRecordStop", "onRecordedShow", "onReset", "onRecordStart", "onRecordStop", "onRecordedShow",
            "onRecordStop", "onRecordedShow", "onComplete"), calls)
    }

    @Test
    fun voiceRecorderCap_turnsDarkWhileCancelling_andHidesOnRelease() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val intent = Intent(act, CommonActivity::class.java).putExtra(IntentConst.KEY_FRAGMENT_CLASS, VoiceRecorderFragment::class.java.name)
        val page = Robolectric.buildActivity(CommonActivity::class.java, intent).setup().get()
        val recorder = page.supportFragmentManager.fragments.filterIsInstance<VoiceRecorderFragment>().single().requireView()
        val press = recorder.findViewById<View>(R.id.ll_press)
        val cap = recorder.findViewById<View>(R.id.vrb)
        press.touch(MotionEvent.ACTION_DOWN, 10f)
        settle(400)
        assertEquals(View.VISIBLE, cap.visibility)
        assertEquals(0f, cap.translationY)
        assertEquals(Color.parseColor("#f6f7f9"), cap.snap().getPixel(10, cap.height - 5))
        assertEquals(0, Color.alpha(cap.snap().getPixel(10, 5)))
        press.touch(MotionEvent.ACTION_MOVE, -2000f)
        assertEquals(Color.parseColor("#595A5B"), cap.snap().getPixel(10, cap.height - 5))
        press.touch(MotionEvent.ACTION_UP, -2000f)
        assertTrue(waitUntil { cap.visibility == View.GONE })
        assertEquals(Color.parseColor("#f6f7f9"), cap.snap().getPixel(10, cap.height - 5))
    }

    @Test
    fun textSwitcherAndMultiPicGrid_showTheirItems() {
        val ticker = show(TextSwitcherView(act, null))
        ticker.setData(listOf(SwitcherItem(avatarRes = R.mipmap.ic_man, label = "a"), SwitcherItem(label = "b")))
        val label = { ticker.currentView.findViewById<TextView>(R.id.tv_label).text.toString() }
        assertEquals("a", label())
        assertEquals(R.mipmap.ic_man, ticker.currentView.findViewById<ImageView>(R.id.iv_avatar).res())
        idle(3000)
        assertEquals("b", label())
        idle(3000)
        assertEquals("a", label())
        ticker.stopPlay()
        idle(3000)
        assertEquals("a", label())

        val grid = show(DynamicMultiPicView(act))
        val cell = { id: Int -> grid.getCachedView(id)!! }
        assertEquals(200, grid.addData(300, listOf(MediaBean("a.png", 1000, 2000))))
        assertEquals(100, cell(R.id.iv_1).layoutParams.width)
        assertEquals(97, grid.addData(300, List(3) { MediaBean("$it.png", 0, 0) }))
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(cell(R.id.iv_1).visibility, cell(R.id.ll_3).visibility))
        cell(R.id.iv_3_2).performClick()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MultiPictureWatcherActivity::class.java.name, started.component?.className)
        assertEquals(1, started.getIntExtra(IntentConst.KEY_PIC_POS, -1))
        assertEquals(148, grid.addData(300, listOf(MediaBean("", 1, 1), MediaBean("b.png", 1, 1))))
        assertEquals(View.GONE, cell(R.id.ll_2_bottom).visibility)
        cell(R.id.iv_2_2).performClick()
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun colorButtonBlurAndShadow_drawAndReact() {
        val btn = show(DetailColorBtn(act, attrs(R.attr.src to "@mipmap/play", R.attr.bgSrc to "@mipmap/pause", R.attr.srcTint to "#FF00FF00")), 96, 96)
        assertEquals(Color.GREEN, btn.snap().getPixel(48, 48))
        btn.setForgroundColor(Color.BLUE)
        assertEquals(Color.BLUE, btn.snap().getPixel(48, 48))
        btn.src = R.mipmap.ic_play_20
        assertEquals(R.mipmap.ic_play_20, btn.findViewById<ImageView>(R.id.iv_btn).res())

        val blur = RoundCornerBlurView(act, null)
        show(FrameLayout(act).apply { setBackgroundColor(Color.RED); addView(blur, FrameLayout.LayoutParams(100, 100)) })
        blur.viewTreeObserver.dispatchOnPreDraw()
        val frosted = blur.snap()
        assertEquals(0, Color.alpha(frosted.getPixel(1, 1)))
        val mid = frosted.getPixel(50, 50)
        assertTrue(Color.alpha(mid) == 255 && Color.red(mid) == 255 && Color.green(mid) in 100..220)

        val shadow = show(CommonShadowButton(act), 100, 100)
        val rest = shadow.shadowRadius
        shadow.touch(MotionEvent.ACTION_DOWN, 50f)
        idle(200)
        assertEquals(rest * 3, shadow.shadowRadius, 0.5f)
        idle(300)
        assertEquals(rest, shadow.shadowRadius, 0.01f)
    }

    @Test
    fun scrollViews_capTheirHeightAndLeaveSidewaysDragsToChildren() {
        val exactly = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY)
        val atMost = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST)
        val capped = listOf(MaxHeightScrollView(act, attrs(R.attr.maxHeight to "100px")), ConstrainHeightScrollView(act)).map {
            it.addView(View(act), ViewGroup.LayoutParams(MATCH_PARENT, 500))
            it.measure(exactly, atMost)
            it.measuredHeight
        }
        assertEquals(listOf(100, 60), capped)

        fun ViewGroup.takes(x: Float, y: Float): Boolean {
            val at = { a: Int, px: Float, py: Float -> MotionEvent.obtain(0, 0, a, px, py, 0) }
            onInterceptTouchEvent(at(MotionEvent.ACTION_DOWN, 10f, 10f))
            return onInterceptTouchEvent(at(MotionEvent.ACTION_MOVE, x, y))
        }
        val judge = JudgeNestedScrollView(act)
        assertEquals(listOf(false, true), listOf(judge.takes(40f, 15f), judge.takes(12f, 40f)))
        judge.setNeedScroll(false)
        assertEquals(false, judge.takes(12f, 40f))
        val special = SpecialJudgeScrollView(act)
        assertEquals(listOf(false, false, true), listOf(special.takes(10f, 10f), special.takes(40f, 15f), special.takes(12f, 40f)))
    }

    @Test
    fun expandingList_opensTheRestingCard_aDragResizesItAndAShortOneClosesIt() {
        val normal = act.resources.getDimension(R.dimen.home_card_normal_height).toInt()
        val list = ExpendRecyclerView(act).apply {
            layoutManager = LinearLayoutManager(act)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = 4
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(View(act).apply { layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, normal) }) {}
            }
        }
        show(list, MATCH_PARENT, MATCH_PARENT)
        val card = list.getChildAt(0)
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE)
        idle(900)
        assertEquals(normal, card.layoutParams.height)
        idle(600)
        assertEquals(normal * 2, card.layoutParams.height)
        list.touch(MotionEvent.ACTION_DOWN, 300f)
        list.touch(MotionEvent.ACTION_MOVE, 350f)
        assertEquals(normal * 2, card.layoutParams.height)
        list.touch(MotionEvent.ACTION_MOVE, 300f - normal * 7 / 10)
        assertEquals(normal * 2 - normal * 7 / 10, card.layoutParams.height)
        list.touch(MotionEvent.ACTION_UP, 300f - normal * 7 / 10)
        idle(500)
        assertEquals(normal, card.layoutParams.height)
    }

    @Test
    fun voiceViews_playTheirAudioAndShowPlayAgainAtTheEnd() {
        val audio = BackendServer.start() + "/files/daily-voice.wav"
        val daily = show(DailyVoiceView(act))
        daily.setDailyViewData(DailyVoiceBean(null, audio, "Morning"))
        assertEquals("Morning", daily.text(R.id.tv_desc))
        val mature = MatureUserVoiceView(act, attrs()).apply { initMediaPlayer(audio) }
        daily.performClick()
        mature.performClick()
        val dailyIcon = daily.findViewById<ImageView>(R.id.iv_play)
        val matureIcon = mature.findViewById<ImageView>(R.id.iv_play_status)
        assertEquals(R.mipmap.home_viocebar_icon_stop, dailyIcon.res())
        assertEquals(R.mipmap.ic_voice_pause, matureIcon.res())
        assertEquals(TrackingEvent.CLICK_DAILY_SENTENCE, MobclickAgent.events.last().eventId)
        assertTrue(waitUntil { daily.player.isPlaying() && mature.player.isPlaying })
        assertTrue(waitUntil(8000) { dailyIcon.res() == R.mipmap.home_viocebar_icon_play && matureIcon.res() == R.mipmap.ic_play_20 })
    }
}
