package com.valtemex.melody.utils.splash

/**
 * Splash ad kinds; image is 1, video is 2, so the two values must stay distinct.
 */
val TYPE_IMAGE = 1 // 图片广告

val TYPE_VIDEO = 2 // 视频广告
