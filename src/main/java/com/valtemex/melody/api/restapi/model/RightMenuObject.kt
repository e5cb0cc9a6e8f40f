package com.valtemex.melody.api.restapi.model

/**
 * The right menu a web page asks for: shown or not, its icon or title, and the JS function a tap
 * runs.
 */
class RightMenuObject(val show: Boolean?, val imageUrl: String?, val title: String?, val jsFunction: String?)
