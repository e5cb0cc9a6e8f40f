/*
 * Callback through which DataModel reports each new counter value.
 */
package app.flutter.bridge

interface DataModelObserver {
    fun onCountUpdate(newCount: Int)
}
