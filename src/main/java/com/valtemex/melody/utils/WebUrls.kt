/*
 * Supplies fixed web prefixes; getPrefix always returns the release one, so the rule page URL is
 * built on it.
 */
package com.valtemex.melody.utils

object WebUrls {
    private val debugPrefix = "https://h5.staging.example"
    private val releasePrefix = "https://h5.production.example"

    fun getDebugPrefix() = debugPrefix
    fun getReleasePrefix() = releasePrefix
    fun getPrefix() = releasePrefix
    fun getFlippedRuleUrl() = "${getPrefix()}/activity?bannerName=loveRule"
}
