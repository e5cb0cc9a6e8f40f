package com.valtemex.melody.api.restapi.model

/**
 * The questions of the personality colour test.
 */
class TestQuestionsBean
