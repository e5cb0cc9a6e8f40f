/*
 * Reports whether the string equals any element of arr; an empty array gives false.
 */
package com.valtemex.melody.utils.extension

fun String.isOneOf(arr: Array<String>): Boolean {
    return arr.contains(this)
}
