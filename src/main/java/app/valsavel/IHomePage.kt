/*
 * Declares a callback that receives whether a page is now selected.
 */
package app.valsavel

interface IHomePage {
    fun onSelect(isSelected: Boolean)
}
