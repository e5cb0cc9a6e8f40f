package com.valtemex.melody.api.restapi.model

/**
 * The category tabs of a home page list.
 */
class HomeCategoryListBean
