package com.renralin.testing

import stubs.server.ApiServer

/**
 * The API server stand-in, started once for the whole test run on the port that the pom's
 * aerodrum.api.url points HttpBase at.
 */
object ApiStandIn {
    val server: ApiServer by lazy {
        val url = System.getProperty("aerodrum.api.url")!!
        ApiServer.start(url.substringAfterLast(':').trimEnd('/').toInt())
    }
}
