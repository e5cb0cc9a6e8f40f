/*
 * Lets a tab page learn when it becomes selected or deselected.
 */
package app.valsavel

interface ICategory {
    fun onSelectedChange(isSelected: Boolean)
}
