package com.valtemex.melody.api.restapi.model

class DetailBannerBean {
    /**
     * The banners of a page.
     */
    class BannersBean
}
