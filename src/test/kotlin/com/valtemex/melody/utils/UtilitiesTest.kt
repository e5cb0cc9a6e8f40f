/*
 * Exercises small UI and utility helpers under Robolectric with native graphics: number
 * shortening, slide and alpha-order animations, folder zipping, RecyclerView shown-item tracking,
 * text and colour helpers, a lazy with a fallback, window-insets animation callbacks, and the
 * detail page's main-colour holder together with APNG bitmap release. Every test builds its views
 * on the one activity that [act] creates on first use. Animations and layout only move when the
 * looper clock is moved, so each call under test is followed by the idle or settle helpers before
 * its asserts.
 */
package com.valtemex.melody.utils

import android.graphics.*
import android.transition.TransitionValues
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.penfeizhou.animation.apng.APNGDrawable
import com.valtemex.melody.R
import com.valtemex.melody.idle
import com.valtemex.melody.settle
import com.valtemex.melody.utils.anim.AlphaOrderAnim
import com.valtemex.melody.utils.extension.*
import com.valtemex.melody.utils.insets.WindowInsetsUtils
import com.valtemex.melody.utils.kotlin.safeLazy
import com.valtemex.melody.utils.ui.detail.APNGDrawableHelper
import com.valtemex.melody.utils.ui.detail.DetailMainColorHolder as Holder
import com.valtemex.melody.viewmodel.web.WebViewModel
import com.valtemex.melody.waitUntil
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.util.zip.ZipFile

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UtilitiesTest {

    /**
     * Created and set up on first access, so each later use in the same test gets this one
     * activity.
     */
    private val act by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }

    @Test
    fun numbers_areShortenedToKWAndM_roundingHalfUp() {
        // Worked cases: 999 stays as it is, 1250 becomes 1.3k (1.25 rounded half up), 5000 keeps
        // its one decimal as 5.0k, 12345 uses the w unit as 1.2w, and null gives an empty string.
        assertEquals(listOf("999", "1.3k", "5.0k", "1.2w", ""), listOf(999L, 1250L, 5000L, 12345L, null).map { NumberUtils.simplifyNumber(it) })
        // This form returns the number and its unit separately: 5 has an empty unit, 1250 gives
        // 1.3 and k, and 2,500,000 gives 2.5 and m.
        assertEquals(listOf(listOf("5", ""), listOf("1.3", "k"), listOf("2.5", "m")),
            listOf(5L, 1250L, 2_500_000L).map { NumberUtils.simplifyNumberWithoutPostfix(it).toList() })
    }

    @Test
    fun slideAndFades_moveTheViewsAsTheirCodeSays() {
        val slid = View(act)
        // Three 10 by 10 children give the alpha-order animation a group to fade one after
        // another.
        val orderly = LinearLayout(act).apply { repeat(3) { addView(View(act), LinearLayout.LayoutParams(10, 10)) } }
        val root = FrameLayout(act).apply {
            // The left margin of 40 is the resting x the slide has to return to.
            addView(slid, FrameLayout.LayoutParams(100, 50).apply { leftMargin = 40 })
            addView(orderly)
        }
        act.setContentView(root)
        // Layout must run first, so that slid.x is already 40 when the transition values are
        // captured.
        idle()
        val slide = CustomSlide()
        // Start and end values come from the same laid-out view, so any offset the animator shows
        // comes from CustomSlide itself.
        val start = TransitionValues(slid).also { slide.captureStartValues(it) }
        val end = TransitionValues(slid).also { slide.captureEndValues(it) }
        val animator = slide.createAnimator(root, start, end)!!
        // Creating the animator already moves the view one screen width to the right of its own
        // place: screen width plus 40.
        assertEquals(DisplayUtil.getScreenWidth(act) + 40f, slid.x)
        animator.start()
        idle()
        // Running the animator to its end brings the view back to its laid-out x.
        assertEquals(40f, slid.x)

        var ended = 0
        // With the choreographer paused, frames follow the clock that idle(16) advances, so the
        // fade can be sampled partway through.
        ShadowChoreographer.setPaused(true)
        try {
            // A duration of 400 ms and an overlap of 200 ms make each child's fade begin before
            // the previous one ends.
            AlphaOrderAnim().bindGroup(orderly).duration(400).overlap(200).onEnd { ended++ }.doAlphaAnim()
            // 19 frames of 16 ms is about 304 ms into the sequence.
            repeat(19) { idle(16) }
            val alphas = (0..1).map { orderly.getChildAt(it).alpha }
            // Halfway states: the first child is ahead of the second, the second has already
            // started, and the first has not yet finished, which shows the overlap.
            assertTrue("$alphas", alphas[0] > alphas[1] && alphas[1] > 0f && alphas[0] < 1f)
        } finally {
            // Restored in finally, so later idles in this test run freely even if the assert above
            // fails.
            ShadowChoreographer.setPaused(false)
        }
        idle()
        assertEquals(listOf(1f, 1f, 1f), (0..2).map { orderly.getChildAt(it).alpha })
        // Hide mode on the first and third children only, with a 300 ms delay before the fade
        // starts.
        AlphaOrderAnim().bindViews(orderly.getChildAt(0), orderly.getChildAt(2)).isDoShowAnim(false).delay(300).onEnd { ended++ }.doAlphaAnim()
        idle(200)
        // At 200 ms the delay has not yet passed, so both children are still fully shown.
        assertEquals(listOf(1f, 1f), listOf(orderly.getChildAt(0).alpha, orderly.getChildAt(2).alpha))
        idle(200)
        // By 400 ms both targeted children are at 0, while the unbound middle child keeps alpha 1.
        assertEquals(listOf(0f, 1f, 0f), (0..2).map { orderly.getChildAt(it).alpha })
        // Each of the two completed animations fired its onEnd exactly once.
        assertEquals(2, ended)
        // nothing to fade: the set ends inside start(), and its end is still heard
        AlphaOrderAnim().bindGroup(LinearLayout(act)).onEnd { ended++ }.doAlphaAnim()
        assertEquals(3, ended)

        var done = 0
        slid.showInBottom(originY = 80) { done++ }
        // showInBottom places the view at originY at once and then animates it back to 0.
        assertEquals(80f, slid.translationY)
        idle()
        assertEquals(0f, slid.translationY)
        slid.hideInBottom(goneInEnd = true) { done++ }
        idle()
        // hideInBottom moves the view down by its own height of 50, sets it GONE, and runs its
        // callback, which brings the count to 2.
        assertEquals(Triple(50f, View.GONE, 2), Triple(slid.translationY, slid.visibility, done))
        slid.hide(goneInEnd = true)
        // hide leaves the view visible until its fade has run.
        assertEquals(View.VISIBLE, slid.visibility)
        idle()
        assertEquals(0f to View.GONE, slid.alpha to slid.visibility)

        // a view new to the scene has no start values: it slides in all the same
        val added = View(act)
        // The transition begins before the view is added, so the new view is captured only at the
        // end of the transition.
        TransitionManager.beginDelayedTransition(root, CustomSlide())
        root.addView(added, FrameLayout.LayoutParams(100, 50).apply { leftMargin = 60 })
        idle()
        // The new view still finishes at its own margin of 60.
        assertEquals(60f, added.x)
    }

    @Test
    fun aFolderIsZippedWithItsFoldersInTheEntries_closingEachFile() {
        val logs = File(act.cacheDir, "logs").apply { File(this, "sub").mkdirs() }
        // Twenty top-level files and one nested file make any descriptor leak in zipFolder large
        // enough to see.
        repeat(20) { File(logs, "f$it.txt").writeText("x") }
        File(logs, "sub/f0.txt").writeText("y")
        // Counts this process's open file descriptors through /proc/self/fd.
        val open = { File("/proc/self/fd").list()!!.size }
        val before = open()
        FileUtil.zipFolder(logs.path, File(act.cacheDir, "out").path)
        // A rise of under 5 descriptors across 21 input files shows that the files were not left
        // open.
        assertTrue(open() - before < 5)
        // The output is found by its out prefix and .zip suffix, not by an exact name.
        val zip = act.cacheDir.listFiles { f -> f.name.startsWith("out") && f.name.endsWith(".zip") }!!.single()
        val names = ZipFile(zip).use { z -> z.entries().toList().map { it.name } }
        // Entry names are rooted at the zipped folder's own name and keep the sub-folder path.
        assertEquals(List(20) { "logs/f$it.txt" }.toSet() + "logs/sub/f0.txt", names.toSet())
    }

    @Test
    fun aListsLastShownItemIsReported_neverOneOfAnEmptyList() {
        // Twenty rows of 30 px each, so the first layout has rows to report.
        val items = MutableList(20) { it }
        val rows = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = items.size
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(parent.context).apply { layoutParams = RecyclerView.LayoutParams(-1, 30) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        }
        val shown = ArrayList<Int>()
        // Every position the tracker reports is collected in [shown].
        val list = RecyclerView(act).apply { layoutManager = LinearLayoutManager(act); adapter = rows; trackWhenItemShow(0.5f) { shown += it } }
        act.setContentView(list)
        idle()
        assertTrue(shown.isNotEmpty())
        items.clear()
        rows.notifyDataSetChanged()
        idle()
        // -1 is RecyclerView.NO_POSITION, the value a layout manager gives when it has no rows.
        assertFalse("$shown", -1 in shown)
    }

    @Test
    fun textStringPaintAndColourHelpers_giveTheRightResults() {
        val tv = TextView(act).apply { textSize = 12f; text = "ab" }
        val long = "word ".repeat(40)
        // The result is checked to be a prefix of the input ending in "..." and no wider than 200,
        // twice the 100 passed.
        val cut = tv.ellipsizeString(long, 2, 100, 0, 0)!!
        assertTrue(cut, cut.endsWith("...") && long.startsWith(cut.removeSuffix("...")) && tv.paint.measureText(cut) <= 200)
        // A string that fits is returned unchanged.
        assertEquals("short", tv.ellipsizeString("short", 2, 1000, 0, 0))
        // Appendable starts from the TextView's current text "ab" and appends to it.
        assertEquals("abc", Appendable(tv).append("c").get().toString())
        // The match is case sensitive.
        assertTrue("b".isOneOf(arrayOf("a", "b")) && !"B".isOneOf(arrayOf("a", "b")))
        // Worked case: alpha 0.5 times 255 is 127.5, kept as 0x7F, while the RGB part 0x123456
        // stays the same.
        assertEquals(0x7F123456, 0xFF123456.toInt().genColorWithAlpha(0.5f))
        val paint = Paint().apply { textSize = 40f }
        val metrics = paint.fontMetrics
        // The baseline offset puts the middle of the text's ascent-to-descent box on the centre line.
        assertEquals(0f, paint.getBaseline() + (metrics.ascent + metrics.descent) / 2, 0.001f)

        val vm = safeLazy { WebViewModel() }
        // Nothing is built until value is first read.
        assertFalse(vm.isInitialized())
        // Repeated reads return the same instance.
        assertSame(vm.value, vm.value)
        // an initializer that fails at the first read gives the fallback instance
        assertNotNull(safeLazy<WebViewModel> { throw IllegalStateException("not attached yet") }.value)
    }

    @Test
    fun insetsCallback_handsEachAnimationFrameToTheBlock_andPassesTheInsetsOn() {
        val view = View(act)
        act.setContentView(view)
        val seen = ArrayList<WindowInsets>()
        // The block returns CONSUMED, yet the assert below shows that the original insets still
        // flow on.
        WindowInsetsUtils.prepareToUseWindowInsets(view, act.window) { insets, _ -> seen += insets; WindowInsets.CONSUMED }
        // A keyboard frame with a 300 px bottom inset.
        val keyboard = WindowInsets.Builder().setInsets(WindowInsets.Type.ime(), Insets.of(0, 0, 0, 300)).build()
        // The progress dispatch returns the very insets object it was given.
        assertSame(keyboard, view.dispatchWindowInsetsAnimationProgress(keyboard, emptyList()))
        // The block saw that frame exactly once.
        assertEquals(listOf(keyboard), seen)
    }

    @Test
    fun detailColours_followTheMainColour_andTheApngBitmapIsFreed() {
        val light = 0xFFF0E0D0.toInt()
        Holder.onMainColorGet(act, light)
        val send = Holder.mSendBtnBg!!
        // The disabled send background is the enabled colour at 20% alpha.
        assertEquals(send.color!!.defaultColor.genColorWithAlpha(0.2f), Holder.mSendBtnDisableBg!!.color!!.defaultColor)
        // Half the 38 edit height as the corner radius gives fully rounded ends.
        assertEquals(act.resources.getDimension(R.dimen.detail_edit_text_height_38) / 2, send.cornerRadius)
        assertEquals(light, Holder.mEditContainerBg!!.color!!.defaultColor)
        // A light main colour gets the 15% black fake-edit background; the dark one below gets 15%
        // white.
        assertEquals(act.getColor(R.color.black_15alpha), Holder.mFakeEditBg!!.color!!.defaultColor)
        Holder.onMainColorGet(act, 0xFF202030.toInt())
        assertEquals(act.getColor(R.color.white_15alpha), Holder.mFakeEditBg!!.color!!.defaultColor)

        val apng = APNGDrawable.fromFile(File(javaClass.getResource("/apng/two-frames.png")!!.toURI()).path)
        apng.setBounds(0, 0, 4, 4)
        apng.start()
        // Draws the drawable's current frame into a fresh 4 by 4 bitmap and reads one pixel from
        // it.
        val shown = { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).also { apng.draw(Canvas(it)) }.getPixel(1, 1) }
        // Waits until a decoded frame draws opaque, so that a bitmap really exists to free.
        assertTrue(waitUntil { Color.alpha(shown()) == 255 })
        apng.stop()
        // Lets the stopped animation settle before its bitmap is released.
        settle(200)
        APNGDrawableHelper.destroyApngDrawableBitmap(apng)
        // Once the bitmap is destroyed, drawing leaves the pixel fully transparent.
        assertEquals(0, Color.alpha(shown()))
    }
}
