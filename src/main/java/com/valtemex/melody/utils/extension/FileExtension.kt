/*
 * Returns the text after the name's last dot, or the whole name when there is no dot.
 */
package com.valtemex.melody.utils.extension

import java.io.File

fun File.getSuffix(): String {
    return if (name.isEmpty()) ""
    else {
        runCatching {
            name.substring(name.lastIndexOf(".") + 1)
        }.getOrDefault("")
    }
}
