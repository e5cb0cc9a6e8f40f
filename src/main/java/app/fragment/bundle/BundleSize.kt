/*
 * Measures the Parcel byte size of a Bundle or Parcelable, and splits a Bundle's size into per-key
 * shares.
 */
package app.fragment.bundle

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

// 计算Bundle的大小
fun bundleSize(bundle: Bundle): Int {
    val parcel = Parcel.obtain()
    try {
        parcel.writeBundle(bundle)
        return parcel.dataSize()
    } finally {
        parcel.recycle()
    }
}

// 计算Parcelable对象的大小
fun parcelableSize(parcelable: Parcelable): Int {
    val parcel = Parcel.obtain()
    try {
        parcel.writeParcelable(parcelable, 0)
        return parcel.dataSize()
    } finally {
        parcel.recycle()
    }
}

// 剖析Bundle
fun breakdownBundle(bundle: Bundle): BundleEntry {
    val keyCount = bundle.size()
    val list = ArrayList<BundleEntry>(keyCount)
    // Keys are iterated from this copy because the loop removes them from bundle itself, and the
    // finally block puts them all back.
    val safeCopy = Bundle(bundle)
    try {
        var previousSize = bundleSize(bundle)
        for (key in safeCopy.keySet()) {
            bundle.remove(key)
            val currentSize = bundleSize(bundle)
            // A key's share is the size drop its removal causes: for example, 200 bytes falling to
            // 150 credits that key with 50.
            list.add(BundleEntry(key, previousSize - currentSize, emptyList()))
            previousSize = currentSize
        }
    } finally {
        bundle.putAll(safeCopy)
    }
    return BundleEntry(
        name = "Bundle${System.identityHashCode(bundle)}",
        size = bundleSize(bundle),
        entries = list
    )
}
