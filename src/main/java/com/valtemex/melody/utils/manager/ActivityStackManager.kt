/*
 * Process-wide registry of open activities, kept in a stack in the order they were added. Change
 * listeners hear of each addition and of removals made with notify set. The stack and the listener
 * list are created lazily by their first add, so until then lookups return null and the count
 * returns -1. Lookups search from the top, except getHome, which searches from the bottom.
 */
package com.valtemex.melody.utils.manager

import android.app.Activity
import com.valtemex.melody.ui.home.MainActivity
import java.util.Stack

object ActivityStackManager {

    interface OnChangeListener {
        fun onAdd(activity: Activity?)

        fun onRemove(activity: Activity?)
    }

    private var mActivityStack: Stack<Activity>? = null

    private var mOnChangeListeners: MutableList<OnChangeListener>? = null

    private fun notifyActivityAdded(activity: Activity) {
        mOnChangeListeners?.forEach { onChangeListener ->
            onChangeListener.onAdd(activity)
        }
    }

    private fun notifyActivityRemoved(activity: Activity) {
        mOnChangeListeners?.forEach { onChangeListener ->
            onChangeListener.onRemove(activity)
        }
    }

    fun addActivity(activity: Activity) {
        if (null == mActivityStack) {
            mActivityStack = Stack()
        }
        mActivityStack?.add(activity)
        notifyActivityAdded(activity)
    }

    fun addOnChangeListener(onChangeListener: OnChangeListener) {
        if (null == mOnChangeListeners) {
            mOnChangeListeners = mutableListOf()
        }
        mOnChangeListeners?.add(onChangeListener)
    }

    fun clearOnChangeListener() {
        mOnChangeListeners?.clear()
    }

    fun currentActivity(): Activity? {
        return getTopActivity()
    }

    fun findActivity(filters: List<String>, contains: Boolean): Activity? {
        mActivityStack?.let {
            for (i in it.size - 1 downTo 0) {
                val activity = it[i]
                // Matches by canonical class name; with filters ["a.B"], contains true returns the
                // topmost a.B and false returns the topmost activity that is not a.B.
                val isContained = filters.any { tag ->
                    tag == activity.javaClass.canonicalName
                }
                // a matched activity is returned when contains is set, an unmatched one otherwise
                if (contains == isContained) {
                    return activity
                }
            }
        }
        return null
    }

    fun getActivityNums() = mActivityStack?.size ?: -1

    fun getActivityStack() = mActivityStack

    fun getHome(): MainActivity? {
        mActivityStack?.let {
            // Stack iteration runs from the bottom, so the earliest added MainActivity is
            // returned.
            it.forEach { activity ->
                if (activity is MainActivity) {
                    return activity
                }
            }
        }
        return null
    }

    fun getTopActivity(): Activity? {
        // The size check is needed because peek throws EmptyStackException on an empty stack.
        return mActivityStack?.takeIf { it.size != 0 }?.peek()
    }

    fun pop() {
        // Throws EmptyStackException when the stack is empty, and tells no listener.
        mActivityStack?.pop()
    }

    fun removeActivity(activity: Activity?, notify: Boolean, finish: Boolean) {
        activity?.let {
            // If the stack was never created, neither the notification nor finish happens.
            mActivityStack?.let { stack ->
                stack.remove(it)
                if (notify) {
                    notifyActivityRemoved(it)
                }
                if (finish) {
                    it.finish()
                }
            }
        }
    }

    fun removeOnChangeListener(listener: OnChangeListener?) {
        mOnChangeListeners?.let {
            listener?.let { _ ->
                mOnChangeListeners?.remove(listener)
            }
        }
    }
}
