// Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions, not served): asks the platform through a headless fragment and answers granted/denied on an RxJava Observable.
package com.tbruyelle.rxpermissions3

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import io.reactivex.rxjava3.core.Observable

class RxPermissions private constructor(private val fragmentManager: () -> FragmentManager) {

    constructor(activity: FragmentActivity) : this({ activity.supportFragmentManager })
    constructor(fragment: Fragment) : this({ fragment.childFragmentManager })

    /** Emits once: true when every permission is granted, false otherwise. */
    fun request(vararg permissions: String): Observable<Boolean> = Observable.create { emitter ->
        val manager = fragmentManager()
        val fragment = manager.findFragmentByTag(TAG) as? RxPermissionsFragment
            ?: RxPermissionsFragment().also { manager.beginTransaction().add(it, TAG).commitNow() }
        fragment.request(arrayOf(*permissions)) { granted ->
            emitter.onNext(granted)
            emitter.onComplete()
        }
    }

    class RxPermissionsFragment : Fragment() {
        private val pending = HashMap<Int, (Boolean) -> Unit>()
        /**
         * This stub gives each request its own code, counting up from 42, and matches the answer
         * by code, unlike RxPermissions, whose fragment always uses 42 and matches answers by
         * permission name.
         */
        private var nextCode = 42

        fun request(permissions: Array<String>, answer: (Boolean) -> Unit) {
            if (permissions.all { ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED }) {
                answer(true)
                return
            }
            val code = nextCode++
            pending[code] = answer
            @Suppress("DEPRECATION")
            requestPermissions(permissions, code)
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            pending.remove(requestCode)?.invoke(
                grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            )
        }
    }

    private companion object {
        const val TAG = "RxPermissions"
    }
}
