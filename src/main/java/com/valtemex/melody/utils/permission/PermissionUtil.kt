/*
 * Checks and requests Android runtime permissions for calendar, camera with storage, storage, and
 * microphone, and reports each outcome to a Boolean callback. Every request method first calls
 * hasPermissions and calls back true at once when all the needed permissions are already held.
 * Otherwise it asks through RxPermissions, whose single emitted Boolean is true only when every
 * listed permission is granted. Most paths wrap their work in runCatching, so an exception while
 * checking or starting the request becomes callback(false). The microphone paths can first show an
 * AlertDialogFragment and ask the system only after it returns true, and the activity variants log
 * each step through trackingLoginMicPermission with a caller-supplied source.
 */
package com.valtemex.melody.utils.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.valtemex.melody.MainApplication
import com.valtemex.melody.R
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.tracking.TrackingEvent
import com.valtemex.melody.utils.tracking.TrackingHelper
import com.valtemex.melody.utils.tracking.TrackingKey
import com.valtemex.melody.utils.tracking.TrackingType
import com.tbruyelle.rxpermissions3.RxPermissions
import app.ui.dialog.AlertDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Keeps no state between calls; each request builds a new RxPermissions for the host it is given.
 */
object PermissionUtil {

    /**
     * Returns false at the first permission not granted and skips the rest; for example, [CAMERA
     * granted, RECORD_AUDIO denied] returns false. An empty list returns true because nothing is
     * missing.
     */
    fun hasPermissions(context: Context, permission: ArrayList<String>): Boolean {
        for (p in permission) {
            if (context.checkCallingOrSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * checkCallingOrSelfPermission passes if either the calling process or this app holds the
     * permission.
     */
    fun hasPermissions(context: Context, permission: String): Boolean {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Applies the same rule as the list form through all(), so a call with no permissions returns
     * true.
     */
    fun hasPermissions(context: Context, vararg permission: String): Boolean {
        return permission.all {
            context.checkCallingOrSelfPermission(it) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * A true result needs both WRITE_CALENDAR and READ_CALENDAR; if only one is held, both are
     * requested again.
     */
    fun requestCalendarPermission(activity: FragmentActivity,  callback: (Boolean) -> Unit
    ) {
        kotlin.runCatching {
            if (hasPermissions(
                    activity, Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR
                )
            ) {
                TrendLog.i("Permission", "callback true CALENDAR")
                callback(true)
                // Leaves only the runCatching block, so no request is made and onFailure is not
                // reached.
                return@runCatching
            }
            // RxPermissions emits one Boolean for the whole set, so a partial grant, such as read
            // without write, reports false.
            RxPermissions(activity).request( Manifest.permission.WRITE_CALENDAR , Manifest.permission.READ_CALENDAR).subscribe {
                if (it) {
                   callback.invoke(true)
                    TrendLog.i("Permission", "Granted CALENDAR")
                } else {
                    callback.invoke(false)
                    TrendLog.i("Permission", "Denied CALENDAR")
                }
            }
        }.onFailure {
            // Reached when the check or the start of the request throws, and reports false to the
            // caller.
            TrendLog.i("Permission", "call back false CALENDAR")
            callback(false)
        }
    }


    /**
     * Needs storage read, storage write and camera together; if any one is missing, all three are
     * requested.
     */
    fun requestCameraPermission(
        activity: AppCompatActivity,
        callback: (Boolean) -> Unit
    ) {
        kotlin.runCatching {
            if (hasPermissions(
                    activity, *arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                    )
                )
            ) {
                TrendLog.i("Permission", "callback true")
                callback(true)
                return@runCatching
            }
            RxPermissions(activity).request(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            ).subscribe {
                if (it) {
                    callback.invoke(true)
                    TrendLog.i("Permission", "Granted CALENDAR")
                } else {
                    callback.invoke(false)
                    TrendLog.i("Permission", "Denied CALENDAR")
                }
            }
        }.onFailure {
            TrendLog.i("Permission", "call back false")
            callback(false)
        }
    }

    fun requestFilePermission(
        activity: AppCompatActivity,
        callback: (Boolean) -> Unit
    ) {
        kotlin.runCatching {
            // The fast path checks only WRITE_EXTERNAL_STORAGE, while the request below also asks
            // for READ_EXTERNAL_STORAGE, so holding write alone returns true without read.
            if (hasPermissions(
                    activity, Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                TrendLog.i("Permission", "callback true")
                callback(true)
                return@runCatching
            }
            RxPermissions(activity).request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ).subscribe {
                if (it) {
                    callback.invoke(true)
                    TrendLog.i("Permission", "Granted CALENDAR")
                } else {
                    callback.invoke(false)
                    TrendLog.i("Permission", "Denied CALENDAR")
                }
            }
        }.onFailure {
            TrendLog.i("Permission", "call back false")
            callback(false)
        }
    }


    /**
     * If the fragment is not added or is detached, the method returns without ever calling the
     * callback, so a caller must not wait for a result in that case. A delayTime of 0 or less
     * shows the dialog without waiting.
     */
    fun requestMicPermission(f: Fragment, delayTime: Long = 0, callback: (Boolean) -> Unit) {
        if (!f.isAdded || f.isDetached) {
            return
        }
        // When the permission is already granted, no coroutine or dialog is used and the callback
        // runs at once on the caller's thread.
        if (hasPermissions(f.requireContext(), Manifest.permission.RECORD_AUDIO)) {
            callback(true)
            return
        }
        // The dialog is shown on the main thread. It is not tied to the fragment's lifecycle, so
        // the delay can outlast the fragment, which is checked again after it.
        GlobalScope.launch(Dispatchers.Main) {
            if (delayTime > 0) {
                delay(delayTime)
            }
            // The fragment may have gone during the delay; as above, it then gets no dialog.
            if (!f.isAdded || f.isDetached) {
                return@launch
            }
            val micAlertDialogFragment = AlertDialogFragment()
            // A true result from the dialog leads to the system prompt. A false result reports
            // false without asking the system.
            micAlertDialogFragment.setOnResult {
                if (it) {
                    kotlin.runCatching {
                        // RxPermissions is bound to the fragment itself rather than to its
                        // activity.
                        RxPermissions(f).request(Manifest.permission.RECORD_AUDIO).subscribe {
                            if (it) {
                                callback.invoke(true)
                                TrendLog.i("Permission", "Granted  MIC")
                            } else {
                                callback.invoke(false)
                                TrendLog.i("Permission", "Denied  MIC")
                            }
                        }
                    }.onFailure {
                        callback(false)
                    }
                } else {
                    callback(false)
                }
            }
            micAlertDialogFragment.setTitle(MainApplication.getInstance().getString(R.string.mic_permission))
            micAlertDialogFragment.setMessage(MainApplication.getInstance().getString(R.string.mic_permission_desc))
            // showNow adds the dialog at once through the fragment's child fragment manager, so it
            // belongs to this fragment.
            micAlertDialogFragment.showNow(f.childFragmentManager, "")
        }
    }


    /**
     * Same dialog flow on an activity, with tracking. The dialog choice is logged as
     * CLICK_MIC_CUSTOM_PERMISSION and the system result as CLICK_MIC_SYSTEM_PERMISSION, each with
     * action 1 or 0. For example, confirming the dialog and then denying the system prompt logs
     * CUSTOM 1, then SYSTEM 0, and calls back false.
     */
    fun requestMicPermission(activity: AppCompatActivity, source: String,callback: (Boolean) -> Unit) {
        kotlin.runCatching {
            if (hasPermissions(activity, Manifest.permission.RECORD_AUDIO)) {
                // runCatching is inline, so this return exits the whole method with the callback's
                // Unit result, and no tracking event is sent.
                return callback(true)
            }
            val micAlertDialogFragment = AlertDialogFragment()
            // This handler runs after showNow has returned, outside the surrounding runCatching,
            // and the request inside it has no runCatching of its own.
            micAlertDialogFragment.setOnResult {
                if (it) {
                    trackingLoginMicPermission(
                        TrackingEvent.CLICK_MIC_CUSTOM_PERMISSION,
                        source,
                        1
                    )
                    RxPermissions(activity).request(Manifest.permission.RECORD_AUDIO).subscribe {
                        if (it) {
                            trackingLoginMicPermission(
                                TrackingEvent.CLICK_MIC_SYSTEM_PERMISSION,
                                source,
                                1
                            )
                            callback.invoke(true)
                            TrendLog.i("Permission", "Granted  MIC")
                        } else {
                            trackingLoginMicPermission(
                                TrackingEvent.CLICK_MIC_SYSTEM_PERMISSION,
                                source,
                                0
                            )
                            callback.invoke(false)

                            TrendLog.i("Permission", "Denied  MIC")
                        }
                    }
                } else {
                    trackingLoginMicPermission(
                        TrackingEvent.CLICK_MIC_CUSTOM_PERMISSION,
                        source,
                        0
                    )
                    callback(false)
                }
            }
            micAlertDialogFragment.setTitle(activity.getString(R.string.mic_permission_wave_det))
            micAlertDialogFragment.setMessage(activity.getString(R.string.mic_permission_wave_desc))

            // The confirm and cancel texts are set here; the fragment variant sets only the title
            // and message.
            micAlertDialogFragment.setConfirmText(activity.getString(R.string.mic_permission_okk))
            micAlertDialogFragment.setCancelText(activity.getString(R.string.mic_permission_cancel))
            micAlertDialogFragment.showNow(activity.supportFragmentManager, "")
        }.onFailure {
            callback(false)
        }
    }

    /**
     * Goes straight to the system prompt with no dialog, but still logs
     * CLICK_MIC_CUSTOM_PERMISSION with 1, as if a dialog had been accepted, and then logs the
     * system result.
     */
    fun requestMicPermissionWithOutConfirm(activity: FragmentActivity, source: String, callback: (Boolean) -> Unit) {
        kotlin.runCatching {
            if (hasPermissions(activity, Manifest.permission.RECORD_AUDIO)) {
                return callback(true)
            }
            trackingLoginMicPermission(
                TrackingEvent.CLICK_MIC_CUSTOM_PERMISSION,
                source,
                1
            )
            RxPermissions(activity).request(Manifest.permission.RECORD_AUDIO).subscribe {
                if (it) {
                    trackingLoginMicPermission(
                        TrackingEvent.CLICK_MIC_SYSTEM_PERMISSION,
                        source,
                        1
                    )
                    callback.invoke(true)
                    TrendLog.i("Permission", "Granted  MIC")
                } else {
                    trackingLoginMicPermission(
                        TrackingEvent.CLICK_MIC_SYSTEM_PERMISSION,
                        source,
                        0
                    )
                    callback.invoke(false)

                    TrendLog.i("Permission", "Denied  MIC")
                }
            }
        }.onFailure {
            callback(false)
        }
    }

     /**
      * The action is sent as the ACTION parameter: 1 for allow and 0 for deny in every caller
      * here.
      */
     fun trackingLoginMicPermission(micPermissionEventName: String, source: String, action: Int) {
       // Sends the event under TrackingType.UM with just the SOURCE and ACTION parameters, added
       // before track() is called.
       TrackingHelper.event(micPermissionEventName).with(TrackingType.UM)
           .addParams(TrackingKey.SOURCE, source )
           .addParams(TrackingKey.ACTION, action )
           .track()

    }

    /**
     * requireContext throws when the fragment is not attached, so call this only while it is
     * attached; unlike requestMicPermission(Fragment), nothing checks isAdded first.
     */
    fun hasMicPermission(f: Fragment): Boolean {
        val micPermission = Manifest.permission.RECORD_AUDIO
        return hasPermissions(f.requireContext(), micPermission)
    }
}
