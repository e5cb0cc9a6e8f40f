package com.valtemex.melody.api.restapi.model

/**
 * A comment that a voice reply answers.
 */
class CommentsBean
