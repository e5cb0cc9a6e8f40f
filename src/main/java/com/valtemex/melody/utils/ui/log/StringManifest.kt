package com.valtemex.melody.utils.ui.log

import androidx.annotation.StringRes
import com.valtemex.melody.MainApplication

/**
 * The app's string resources, read through the application.
 */
object StringManifest {

    @JvmStatic
    fun toXmlString(@StringRes id: Int, vararg args: Any): String = MainApplication.getInstance().getString(id, *args)
}
