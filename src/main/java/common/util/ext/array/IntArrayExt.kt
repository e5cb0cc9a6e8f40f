/*
 * Adds an infix test of whether an Int is in an IntArray.
 */
package common.util.ext.array

infix fun Int.isOneOf(array: IntArray): Boolean = this in array
