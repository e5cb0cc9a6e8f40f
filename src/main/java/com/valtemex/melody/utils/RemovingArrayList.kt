/*
 * Holds elements for a limited time: add starts one main-thread coroutine per element and keeps
 * its job, and release cancels the jobs still pending so their elements remain.
 */
package com.valtemex.melody.utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Each added element is removed again after [timeout] milliseconds.
class RemovingArrayList<E>(private val timeout: Long): ArrayList< E >() {
    private val jobs = ArrayList<Job>()

    override fun removeAt(index: Int) = super.removeAt(index)

    override val size: Int
        get() = super.size

    override fun add(element: E): Boolean {
        val job = GlobalScope.launch(Dispatchers.Main) {
            delay(timeout)
            // Removes the first equal element, so with duplicates the oldest copy goes first.
            remove(element)
        }
        jobs.add(job)
        return super.add(element)
    }

    fun release() {
        jobs.forEach {
            if (!it.isCancelled) {
                it.cancel()
            }
        }
    }

}
