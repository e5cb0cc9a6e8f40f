package com.valtemex.melody.ui.web.pictureview

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** The picture urls MultiPictureWatcherActivity pages through, handed over as one intent extra. */
@Parcelize
class PictureWatchList(val urls: List<String>?) : Parcelable
