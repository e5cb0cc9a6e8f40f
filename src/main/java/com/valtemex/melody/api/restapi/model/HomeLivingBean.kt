package com.valtemex.melody.api.restapi.model

/**
 * A page of live rooms on the home page.
 */
class HomeLivingBean
