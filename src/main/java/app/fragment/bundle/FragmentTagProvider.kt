/*
 * Declares how callers supply a tag string for a fragment within its FragmentManager, or for an
 * activity, given a Bundle.
 */
package app.fragment.bundle

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

interface FragmentTagProvider {
    fun getFragmentTag(
        fragmentManager: FragmentManager,
        fragment: Fragment,
        bundle: Bundle
    ): String

    fun getActivityTag(activity: Activity, bundle: Bundle): String
}
