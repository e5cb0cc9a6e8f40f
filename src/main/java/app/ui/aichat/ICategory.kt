/*
 * Lets an implementer react when its selected state is switched on or off.
 */
package app.ui.aichat

interface ICategory {
    fun onSelectedChange(isSelected: Boolean)
}
