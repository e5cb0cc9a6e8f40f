/*
 * Declares an empty class with no members.
 */
package com.valtemex.melody.ui.snack

class CustomSnackBar {
}
