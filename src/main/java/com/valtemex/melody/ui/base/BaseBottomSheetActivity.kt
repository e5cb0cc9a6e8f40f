/*
 * Hosts a subclass's content inside a bottom sheet and closes the activity when that sheet is
 * hidden. The activity's own layout is fixed to activity_bottom_sheet, while subclasses supply the
 * sheet's content through setLayoutResId. doInit wires the BottomSheetBehavior first and then
 * inflates the content into the same FrameLayout; onDestroy detaches the callback again.
 */
package com.valtemex.melody.ui.base

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.valtemex.melody.R

import androidx.annotation.LayoutRes

abstract class BaseBottomSheetActivity : BaseActivity() {
    private fun inflateView() {
        val rootContainer = findViewById<FrameLayout>(R.id.design_bottom_sheet)
        // Inflated with no parent, so the root's layout_ attributes are dropped and addView
        // applies the FrameLayout's default params.
        val content = LayoutInflater.from(this).inflate(setLayoutResId(), null)
        rootContainer.addView(content)
    }

    private fun initBottomSheet() {
        val bottomSheet = findViewById<FrameLayout>(R.id.design_bottom_sheet)
        mBehavior = BottomSheetBehavior.from(bottomSheet)
        mBehavior.addBottomSheetCallback(mBottomSheetCallback)
        // Lower the behavior's hide threshold through reflection
        try {
            val field = BottomSheetBehavior::class.java.getDeclaredField("n0")
            field.isAccessible = true
            field[mBehavior] = 0.3f
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        }
        // With fit-to-contents the expanded height follows the inflated content rather than a
        // half-expanded step.
        mBehavior.isFitToContents = true
    }

    override fun doInit() {
        super.doInit()
        initBottomSheet()
        inflateView()
    }

    override fun onDestroy() {
        // Reads mBehavior, so this assumes doInit has already run.
        mBehavior.removeBottomSheetCallback(mBottomSheetCallback)
        super.onDestroy()
    }

    // Closes the activity once the sheet has been swiped away
    private val mBottomSheetCallback: BottomSheetBehavior.BottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // Every state other than hidden is ignored.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                finishAfterTransition()
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }

    override fun setLayoutId(): Int = R.layout.activity_bottom_sheet

    @LayoutRes
    abstract fun setLayoutResId(): Int

    lateinit var mBehavior: BottomSheetBehavior<View>
}
