package com.valtemex.melody.api.restapi.model

/**
 * A page of the moments feed.
 */
class DynamicFeedList
