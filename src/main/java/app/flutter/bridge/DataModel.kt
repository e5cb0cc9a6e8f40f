/*
 * Keeps one shared counter and notifies each registered observer with every new value. Observers
 * are held through weak references, so registering does not keep them alive, and a collected
 * observer is skipped.
 */
package app.flutter.bridge

import java.lang.ref.WeakReference

class DataModel {
    companion object {
        private val instance = DataModel()
        fun getInstance() = instance
    }

    private val observers: MutableList<WeakReference<DataModelObserver>> = mutableListOf()

    var counter: Int = 0
        set(newValue) {
            field = newValue
            observers.forEach {
                it.get()?.onCountUpdate(newValue)
            }
        }

    fun addObserver(observer: DataModelObserver) {
        observers.add(WeakReference(observer))
    }

    fun removeObserver(observer: DataModelObserver) {
        val iterator = observers.iterator()
        while (iterator.hasNext()) {
            val reference = iterator.next()
            // Matches with equals on the live referent, and every matching entry is removed, so a
            // duplicate registration is dropped as well.
            if (reference.get() != null && reference.get() == observer) {
                iterator.remove()
            }
        }
    }
}
