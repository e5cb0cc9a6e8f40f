/*
 * Robolectric tests for the app's custom views. Each view is built in a bare AppCompatActivity or
 * in its own page, laid out, and then checked in one of three ways: by pixel colours from a
 * software snapshot, by child text, visibility and drawable resource ids, or by recorded listener
 * calls. Animated views run either under plain idle, where pending frames move the clock forward
 * themselves, or inside onTheClock, where the Choreographer is paused and frames advance only with
 * the looper clock. Touches are synthetic MotionEvents sent straight to dispatchTouchEvent or to
 * onInterceptTouchEvent. NATIVE graphics mode makes draw() produce real pixels.
 */
package com.valtemex.melody.weiget

import android.Manifest
import android.content.Intent
import android.graphics.*
import android.os.SystemClock
import android.util.AttributeSet
import android.view.*
import android.view.MotionEvent.*
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.*
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.*
import app.constants.IntentConst
import app.ui.voice.VoiceRecorderFragment
import com.umeng.analytics.MobclickAgent
import com.valtemex.melody.*
import com.valtemex.melody.api.restapi.model.*
import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody.MediaBean
import com.valtemex.melody.backend.BackendServer
import com.valtemex.melody.idle
import com.valtemex.melody.ui.common.CommonActivity
import com.valtemex.melody.ui.user.edit.*
import com.valtemex.melody.ui.user.settings.ContactActivity
import com.valtemex.melody.ui.user.widget.*
import com.valtemex.melody.ui.web.pictureview.MultiPictureWatcherActivity
import com.valtemex.melody.utils.tracking.TrackingEvent
import com.valtemex.melody.weiget.autoscroll.*
import com.valtemex.melody.weiget.btn.CommonShadowButton
import com.valtemex.melody.weiget.indicator.magic.*
import com.valtemex.melody.weiget.like.*
import com.valtemex.melody.weiget.ui.detail.*
import com.valtemex.melody.weiget.ui.home.*
import com.valtemex.melody.weiget.voice.*
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ViewsTest {

    /**
     * Built on first use, once per test instance, and shared by every helper that takes act.
     */
    private val act by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }

    /**
     * Replaces the activity's whole content, so the view shown before is detached. The idle
     * afterwards lets layout run, so snap sees a nonzero width and height, which createBitmap
     * requires.
     */
    private fun <V : View> show(view: V, w: Int = MATCH_PARENT, h: Int = WRAP_CONTENT): V {
        act.setContentView(FrameLayout(act).apply { addView(view, FrameLayout.LayoutParams(w, h)) })
        idle(0)
        return view
    }

    // By default a pending frame moves the looper clock on by itself, so an idle runs an animation to its end.
    private fun idleUntil(done: () -> Boolean) = repeat(1000) { if (!done()) idle(20) }

    // Paused, frames follow the looper clock only, one per idle.
    private fun frames(ms: Long) = repeat((ms / 16).toInt()) { idle(16) }

    /**
     * finally unpauses even when the block throws, so code after it runs with self-advancing
     * frames again.
     */
    private fun <T> onTheClock(block: () -> T): T {
        ShadowChoreographer.setPaused(true)
        try { return block() } finally { ShadowChoreographer.setPaused(false) }
    }

    /**
     * Each pair maps an attribute id to its string value, for example R.attr.maxHeight to "100px".
     */
    private fun attrs(vararg pairs: Pair<Int, String>): AttributeSet =
        Robolectric.buildAttributeSet().apply { pairs.forEach { addAttribute(it.first, it.second) } }.build()

    private fun View.snap(): Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }

    /**
     * downTime and eventTime are both now, and x defaults to 10, which sits inside every view
     * touched here.
     */
    private fun View.touch(action: Int, y: Float, x: Float = 10f) {
        val now = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    /**
     * Lists every pixel with nonzero alpha as (x, y). An empty list means nothing is drawn. The
     * cost is width × height getPixel calls.
     */
    private fun Bitmap.drawn() = (0 until width).flatMap { x -> (0 until height).map { y -> x to y } }.filter { (x, y) -> Color.alpha(getPixel(x, y)) > 0 }

    private fun ImageView.res() = shadowOf(drawable).createdFromResId

    private fun View.tv(id: Int) = findViewById<TextView>(id)

    private fun View.text(id: Int) = tv(id).text.toString()

    @Test
    fun tagsRowsAndAvatars_showTheirTextColoursAndBadges() {
        val outline = show(ColorTagView(act, "Tag", Color.RED))
        // Unfilled, the tag's left edge at mid height is clear. After setFill(true) the same pixel
        // and the text both take the tag colour.
        assertEquals(0, Color.alpha(outline.snap().getPixel(4, outline.height / 2)))
        outline.setFill(true)
        assertEquals(Color.RED to Color.RED, outline.snap().getPixel(4, outline.height / 2) to outline.tv(R.id.tv_tag).currentTextColor)
        val solid = show(ColorSolidTagView(act, "Tag", Color.WHITE, Color.BLUE))
        assertEquals(Color.BLUE to Color.WHITE, solid.snap().getPixel(4, solid.height / 2) to solid.tv(R.id.tv_tag).currentTextColor)
        assertEquals("Tag", NonColorSolidTagView(act, "Tag").text(R.id.tv_tag))
        val empty = UserDynamicEmptyView(act, R.mipmap.empty_light)
        assertEquals(act.getColor(R.color.text_gray_color_cccccc), empty.tv(R.id.tv_empty).currentTextColor)
        // Taken from ContactActivity's own layout, so the row is inflated from XML attributes and
        // not built in code.
        val row = Robolectric.buildActivity(ContactActivity::class.java).setup().get().findViewById<EditItemView>(R.id.v_website)
        assertTrue(row.height > 0 && row.text(R.id.tv_title) == act.getString(R.string.our_site))

        val avatars = AvatarsView(act, attrs())
        avatars.setData(listOf(SpeakersBean(1, "o", null, 1, 40), SpeakersBean(2, "g", null, 1, 20), SpeakersBean(3, "l", null, 1, 10)))
        val badge = { i: Int -> (avatars.getChildAt(i) as AvatarItemView).getCachedView(R.id.iv_avatar_vip) as ImageView }
        // Only the first two avatars get a badge drawable; the third keeps its badge view but
        // hides it.
        assertEquals(listOf(R.mipmap.chatroom_icon_owner, R.mipmap.chatroom_icon_guest), listOf(badge(0).res(), badge(1).res()))
        assertEquals(View.INVISIBLE, badge(2).visibility)
        // Reads five children, so three items leave the last two GONE. setData(1) below turns the
        // same two, plus the third, INVISIBLE instead.
        val shown = { (0..4).map { avatars.getChildAt(it).visibility } }
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE), shown())
        avatars.setData(1)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE), shown())
    }

    @Test
    fun likeAndFavorAnimations_drawFlowersAtTheTapAndClearAtTheEnd() {
        val like = show(LikeAnimatorView(act), MATCH_PARENT, MATCH_PARENT)
        onTheClock {
            like.startAnim(100f, 250f)
            // A pixel one off the tap point is drawn at once, before any frame has run.
            assertTrue(Color.alpha(like.snap().getPixel(101, 251)) > 0)
            frames(112)
            // Seven frames in, some pixel sits above y 230, at least 20 px above the tap at 250.
            assertTrue(like.snap().drawn().any { it.second < 230 })
            // 193 frames, enough for the first flight to end before the second one starts.
            frames(3100)
            // started at another view's place (both in one parent): the flowers start there
            like.startAnim(View(act).apply { x = 100f; y = 250f })
            assertTrue(Color.alpha(like.snap().getPixel(101, 251)) > 0)
            frames(3300)
        }
        // The second flight has ended as well, so the whole view is clear again.
        assertTrue(like.snap().drawn().isEmpty())
        val favor = show(FavorAnimView(act), MATCH_PARENT, MATCH_PARENT)
        favor.startAnim(160f, 250f)
        // Drawn within 30 px of the tap point.
        assertTrue(favor.snap().drawn().any { (x, y) -> x in 130..190 && y in 220..280 })
        // detached and attached again mid-flight: the flower flies on with the rebuilt bitmaps
        (favor.parent as ViewGroup).removeView(favor)
        // Paused, so the idle inside show cannot run the flight to its end before the next check.
        onTheClock { show(favor, MATCH_PARENT, MATCH_PARENT) }
        assertTrue(favor.snap().drawn().isNotEmpty())
        idle(2100)
        assertTrue(favor.snap().drawn().isEmpty())
    }

    @Test
    fun commentPanel_followsADownwardDrag_recoversShort_dismissesPastTheLimit() {
        // The clickable child takes the DOWN. Without it, no view would consume the gesture and
        // the later MOVEs would never reach the panel.
        val panel = CommentPanelFrameLayout(act).apply { addView(View(act).apply { isClickable = true }) }
        val root = show(panel, MATCH_PARENT, MATCH_PARENT).parent as View
        val calls = ArrayList<String>()
        panel.onCommentPanelSlideListener = object : CommentPanelFrameLayout.OnCommentPanelSlideListener {
            override fun onSlide(slideValue: Int, slideDismissPercent: Float) { calls += "$slideValue $slideDismissPercent" }
            override fun onDropDown() { calls += "drop" }
            override fun onDismiss() { calls += "dismiss" }
            override fun onRecover() { calls += "recover" }
        }
        fun drag(vararg ys: Float) = ys.forEachIndexed { i, y -> root.touch(if (i == 0) ACTION_DOWN else ACTION_MOVE, y) }
        // An upward drag, from 100 to 60, leaves the panel where it is.
        drag(100f, 60f)
        assertEquals(0, panel.top)
        drag(10f, 40f)
        // A new DOWN at 10 and a MOVE to 40 pull the panel down by the 30 px between them.
        assertEquals(30, panel.top)
        root.touch(ACTION_UP, 40f)
        assertEquals(0, panel.top)
        // A 140 px pull: from 10 to 40, then from 40 to 150. Released there, the panel stays at
        // 140 instead of going back.
        drag(10f, 40f, 150f)
        root.touch(ACTION_UP, 150f)
        assertEquals(140, panel.top)
        // The upward drag is cut off by the next DOWN, which cancels it (0, recover).
        assertEquals(listOf("0 0.0", "recover", "30 0.3", "drop", "-30 0.0", "recover", "30 0.3", "drop", "110 1.4", "dismiss"), calls)
    }

    @Test
    fun indicatorAndTabs_followTheSelectedPage() {
        val line = show(ColorLinePagerIndicator(act), MATCH_PARENT, 20)
        line.mode = ColorLinePagerIndicator.MODE_WRAP_CONTENT
        // Two tabs, spanning x 0..100 and 100..200.
        line.onPositionDataProvide(listOf(0, 100).map { PositionData().apply { mLeft = it; mRight = it + 100 } })
        line.onPageScrolled(0, 0.5f, 50)
        val drawn = line.snap().drawn()
        // Halfway between the tab centres 50 and 150 is 100. The line is drawn on x 92..107 around
        // that point, on the bottom rows 16..19 of the 20 px view.
        assertEquals(listOf(92..107, 16..19), listOf(drawn.minOf { it.first }..drawn.maxOf { it.first }, drawn.minOf { it.second }..drawn.maxOf { it.second }))
        // Any mode the indicator does not know is rejected.
        assertThrows(IllegalArgumentException::class.java) { line.mode = 5 }

        val gradient = HomeRecommendTabTitleView(act)
        gradient.onSelected(0, 2)
        // Selection adds a gradient shader to the title paint, and deselection removes it.
        assertTrue(gradient.paint.shader is LinearGradient)
        gradient.onDeselected(0, 2)
        assertNull(gradient.paint.shader)
        val bold = RecommendTabTitleView(act)
        bold.onSelected(0, 2)
        assertEquals(Typeface.BOLD, bold.typeface.style)
        bold.onDeselected(0, 2)
        assertEquals(Typeface.NORMAL, bold.typeface.style)

        val mine = HomeMineTabView(act)
        mine.bind("", "Me")
        // The first colour is the one shown when selected, the second when not, as the asserts
        // below require.
        mine.setColor(Color.RED, Color.GRAY)
        val looks = { mine.tv(R.id.tv_tab).currentTextColor to mine.findViewById<View>(R.id.v_ring).visibility }
        mine.selected(true)
        assertEquals(Color.RED to View.VISIBLE, looks())
        mine.selected(false)
        assertEquals(Color.GRAY to View.GONE, looks())
        assertEquals("Me", mine.text(R.id.tv_tab))
    }

    @Test
    fun recordView_goesReadyRecordingRecordedPlaying_andStopsItselfAtTenSeconds() {
        val rec = show(RecordView(act, attrs()))
        val calls = ArrayList<String>()
        // A dynamic proxy records the name of every RecordListener method called, minus its "on"
        // prefix, in call order.
        rec.recordListener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(RecordListener::class.java)) { _, m, _ -> calls += m.name.removePrefix("on"); null } as RecordListener
        val ring = rec.findViewById<View>(R.id.v_proress)
        ring.performClick()
        idle(1000)
        // Stopped after 1 s, the recording is too short. The hint says so, and the listener gets
        // Reset.
        ring.performClick()
        assertEquals(act.getString(R.string.time_less_then_5s), rec.text(R.id.tv_hint))
        ring.performClick()
        // The third click starts a new recording, which runs until 3 s is shown.
        idleUntil { rec.text(R.id.tv_time) == "3s" }
        val drawn = ring.snap()
        // A third of the ring is filled clockwise from the top: its right side, not its left.
        assertEquals(listOf("#FF6FB5", "#E0E0E6", "#694BFF").map { Color.parseColor(it) },
            listOf(drawn.getPixel(ring.width - 2, 40), drawn.getPixel(1, 40), drawn.getPixel(40, 40)))
        // Stopping gives the recorded state, with the play row visible and the 3 s length shown.
        ring.performClick()
        assertEquals(View.VISIBLE to "3s", rec.findViewById<View>(R.id.ll_play).visibility to rec.text(R.id.tv_count))
        val play = rec.findViewById<ImageView>(R.id.tv_play)
        play.performClick()
        assertEquals(R.mipmap.pause, play.res())
        rec.onPlayTimeChange(0.5f)
        assertEquals("1s", rec.text(R.id.tv_count))
        rec.onPlayEnd()
        assertEquals(R.mipmap.play, play.res())
        rec.findViewById<View>(R.id.tv_delete).performClick()
        // No stop click this time: the view ends the recording by itself at exactly 10 000 ms.
        ring.performClick()
        idleUntil { rec.state == rec.STATE_RECORDED }
        assertEquals(10_000L, rec.currentRecordDuration)
        rec.findViewById<View>(R.id.tv_complete).performClick()
        assertEquals("RecordStart Reset RecordStart RecordStop RecordedShow PlayStart RecordStop RecordedShow Reset RecordStart " +
            "RecordStop RecordedShow RecordStop RecordedShow Complete", calls.joinToString(" "))
    }

    @Test
    fun voiceRecorderCap_turnsDarkWhileCancelling_andHidesOnRelease() {
        // Granted before the page is built, so pressing can start recording.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val intent = Intent(act, CommonActivity::class.java).putExtra(IntentConst.KEY_FRAGMENT_CLASS, VoiceRecorderFragment::class.java.name)
        val page = Robolectric.buildActivity(CommonActivity::class.java, intent).setup().get()
        val press = page.findViewById<View>(R.id.ll_press)
        val cap = page.findViewById<View>(R.id.vrb)
        val capColour = { cap.snap().getPixel(10, cap.height - 5) }
        press.touch(ACTION_DOWN, 10f)
        settle(400)
        assertEquals(View.VISIBLE, cap.visibility)
        // While held, the cap's lower edge is light and its top corner is clear.
        assertEquals(Color.parseColor("#f6f7f9"), capColour())
        assertEquals(0, Color.alpha(cap.snap().getPixel(10, 5)))
        // Dragging far above the button puts the cap in its darker cancelling colour.
        press.touch(ACTION_MOVE, -2000f)
        assertEquals(Color.parseColor("#595A5B"), capColour())
        press.touch(ACTION_UP, -2000f)
        assertTrue(waitUntil { cap.visibility == View.GONE })
        // After release the cap is hidden, and its colour is back to the light one.
        assertEquals(Color.parseColor("#f6f7f9"), capColour())
    }

    @Test
    fun textSwitcherAndMultiPicGrid_showTheirItems() {
        val ticker = show(TextSwitcherView(act, null))
        // The ticker starts on child 1 and swaps items every 3 s of looper time.
        ticker.setData(listOf(SwitcherItem(label = "a"), SwitcherItem(label = "b")))
        // Robolectric's ViewAnimator tracks the shown child apart from nextView's: labels are read from both.
        val shows = { text: String -> (0..1).any { ticker.getChildAt(it).text(R.id.tv_label) == text } }
        assertTrue(ticker.displayedChild == 1 && shows("a"))
        idle(3000)
        assertTrue(ticker.displayedChild == 0 && shows("b"))
        idle(3000)
        assertTrue(ticker.displayedChild == 1 && shows("a"))
        ticker.stopPlay()
        idle(3000)
        // Once stopped, the ticker stays on child 1 through a further 3 s.
        assertEquals(1, ticker.displayedChild)

        val grid = show(DynamicMultiPicView(act))
        val cell = { id: Int -> grid.getCachedView(id)!! }
        // A single 1000 × 2000 picture gets width 100 and height 200 at a 300 px width. The
        // returned 200 is the height of the grid.
        assertEquals(200, grid.addData(300, listOf(MediaBean("a.png", 1000, 2000))))
        assertEquals(100, cell(R.id.iv_1).layoutParams.width)
        // Three pictures hide the single-image cell and show the three-image row.
        assertEquals(97, grid.addData(300, List(3) { MediaBean("$it.png", 0, 0) }))
        assertEquals(View.GONE to View.VISIBLE, cell(R.id.iv_1).visibility to cell(R.id.ll_3).visibility)
        cell(R.id.iv_3_2).performClick()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // The second cell of the three-row opens the picture viewer at position 1.
        assertEquals(MultiPictureWatcherActivity::class.java.name to 1, started.component?.className to started.getIntExtra(IntentConst.KEY_PIC_POS, -1))
        assertEquals(148, grid.addData(300, listOf(MediaBean("", 1, 1), MediaBean("b.png", 1, 1))))
        // With this pair, the bottom of the two-image layout stays hidden.
        assertEquals(View.GONE, cell(R.id.ll_2_bottom).visibility)
        cell(R.id.iv_2_2).performClick()
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getIntExtra(IntentConst.KEY_PIC_POS, -1))
    }

    @Test
    fun colorButtonBlurAndShadow_drawAndReact() {
        val btn = show(DetailColorBtn(act, attrs(R.attr.src to "@mipmap/play", R.attr.bgSrc to "@mipmap/pause", R.attr.srcTint to "#FF00FF00")), 96, 96)
        // The srcTint attribute colours the centre green. setForgroundColor then repaints the same
        // pixel blue.
        assertEquals(Color.GREEN, btn.snap().getPixel(48, 48))
        btn.setForgroundColor(Color.BLUE)
        assertEquals(Color.BLUE, btn.snap().getPixel(48, 48))
        btn.src = R.mipmap.ic_play_20
        assertEquals(R.mipmap.ic_play_20, btn.findViewById<ImageView>(R.id.iv_btn).res())

        val blur = RoundCornerBlurView(act, null)
        show(FrameLayout(act).apply { setBackgroundColor(Color.RED); addView(blur, FrameLayout.LayoutParams(100, 100)) })
        // Dispatched by hand so the blur takes its snapshot before the view is drawn.
        blur.viewTreeObserver.dispatchOnPreDraw()
        val frosted = blur.snap()
        val mid = frosted.getPixel(50, 50)
        // The corner pixel stays clear. The centre is opaque and keeps full red from the
        // background, with green lifted to between 100 and 220.
        assertTrue(Color.alpha(frosted.getPixel(1, 1)) == 0 && Color.alpha(mid) == 255 && Color.red(mid) == 255 && Color.green(mid) in 100..220)

        val shadow = show(CommonShadowButton(act), 100, 100)
        val rest = shadow.shadowRadius
        onTheClock {
            shadow.touch(ACTION_DOWN, 50f)
            // 13 paused frames after the press bring the shadow radius to three times its resting
            // value.
            frames(216)
            assertEquals(rest * 3, shadow.shadowRadius, 0.5f)
            frames(300)
        }
        // No UP was sent, yet within the following 18 frames the radius is back at rest.
        assertEquals(rest, shadow.shadowRadius, 0.01f)
    }

    @Test
    fun scrollViews_capTheirHeightAndLeaveSidewaysDragsToChildren() {
        // Both views get a 500 px child under an AT_MOST 400 spec. One is capped at its 100 px
        // attribute, the other at 60.
        val capped = listOf(MaxHeightScrollView(act, attrs(R.attr.maxHeight to "100px")), ConstrainHeightScrollView(act)).map {
            it.addView(View(act).apply { minimumHeight = 500 })
            it.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST))
            it.measuredHeight
        }
        assertEquals(listOf(100, 60), capped)
        fun ViewGroup.takes(x: Float, y: Float): Boolean {
            // Each call starts with its own DOWN at (10, 10), so the cases below do not affect one
            // another. The return value says whether the MOVE was intercepted.
            onInterceptTouchEvent(obtain(0, 0, ACTION_DOWN, 10f, 10f, 0))
            return onInterceptTouchEvent(obtain(0, 0, ACTION_MOVE, x, y, 0))
        }
        val judge = JudgeNestedScrollView(act)
        // a tap with a pixel of jitter stays the child's
        assertEquals(listOf(false, true, false), listOf(judge.takes(40f, 15f), judge.takes(12f, 40f), judge.takes(10f, 11f)))
        judge.setNeedScroll(false)
        // With setNeedScroll(false), even the vertical move stays with the child.
        assertFalse(judge.takes(12f, 40f))
        val special = SpecialJudgeScrollView(act)
        // The same cases again, plus a MOVE with no change from the DOWN, which is not taken.
        assertEquals(listOf(false, false, true, false), listOf(special.takes(10f, 10f), special.takes(40f, 15f), special.takes(12f, 40f), special.takes(10f, 11f)))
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
        val card = show(list, MATCH_PARENT, MATCH_PARENT).getChildAt(0)
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE)
        // After 900 ms at rest the card still has its normal height. By 1500 ms it has doubled.
        idle(900)
        assertEquals(normal, card.layoutParams.height)
        idle(600)
        assertEquals(normal * 2, card.layoutParams.height)
        list.touch(ACTION_DOWN, 300f)
        list.touch(ACTION_MOVE, 350f)
        // A 50 px downward move leaves the opened card's size unchanged.
        assertEquals(normal * 2, card.layoutParams.height)
        list.touch(ACTION_MOVE, 300f - normal * 7 / 10)
        // An upward move of normal × 7 / 10 (integer division) shrinks the card by exactly that
        // much.
        assertEquals(normal * 2 - normal * 7 / 10, card.layoutParams.height)
        list.touch(ACTION_UP, 300f - normal * 7 / 10)
        idle(500)
        // Released after that shrink, the card settles back to its normal height within 500 ms.
        assertEquals(normal, card.layoutParams.height)
    }

    @Test
    fun voiceViews_playTheirAudio_showPlayAgainAtTheEndOrOnASecondTap() {
        // start() returns the base URL that the audio file path is appended to.
        val audio = BackendServer.start() + "/files/daily-voice.wav"
        val daily = show(DailyVoiceView(act))
        daily.setDailyViewData(DailyVoiceBean(null, audio, "Morning"))
        assertEquals("Morning", daily.text(R.id.tv_desc))
        val dailyIcon = daily.findViewById<ImageView>(R.id.iv_play)
        daily.performClick()
        assertEquals(R.mipmap.home_viocebar_icon_stop, dailyIcon.res())
        // The tap also logs CLICK_DAILY_SENTENCE to MobclickAgent.
        assertEquals(TrackingEvent.CLICK_DAILY_SENTENCE, MobclickAgent.events.last().eventId)
        // When playback ends, the icon returns to play and the player has stopped.
        assertTrue(waitUntil { dailyIcon.res() == R.mipmap.home_viocebar_icon_play && !daily.player.isPlaying() })
        // the data set again while it plays: the playing player is released
        val again = show(DailyVoiceView(act)).apply { setDailyViewData(DailyVoiceBean(null, audio, "Morning")) }
        again.performClick()
        val first = again.player
        val replayed = System.currentTimeMillis()
        // Waits up to 5 s of real time. Each pass steps the looper by 1 ms and sleeps 2 ms.
        while (!first.isPlaying() && System.currentTimeMillis() < replayed + 5000) { idle(1); Thread.sleep(2) }
        assertTrue(first.isPlaying())
        again.setDailyViewData(DailyVoiceBean(null, audio, "Evening"))
        // Setting new data stopped the player that was playing.
        assertFalse(first.isPlaying())

        val mature = MatureUserVoiceView(act, attrs()).apply { initMediaPlayer(audio) }
        val matureIcon = mature.findViewById<ImageView>(R.id.iv_play_status)
        val tapped = System.currentTimeMillis()
        mature.performClick()
        assertEquals(R.mipmap.ic_voice_pause, matureIcon.res())
        // Robolectric's audio output plays a second in a few looper ms: step finely, then hold the clock.
        while (!mature.player.isPlaying && System.currentTimeMillis() < tapped + 5000) { idle(1); Thread.sleep(2) }
        // Lets at least 600 ms of real time pass since the tap before the second tap.
        Thread.sleep(maxOf(0, tapped + 600 - System.currentTimeMillis()))
        mature.performClick()
        settle(300)
        // The second tap has paused playback and put back the play icon.
        assertTrue(!mature.player.isPlaying && matureIcon.res() == R.mipmap.ic_play_20)
    }
}
