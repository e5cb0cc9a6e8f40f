package com.valtemex.melody.api.restapi.model

/**
 * The widgets shown on the home page.
 */
class HomeWidgetResult
