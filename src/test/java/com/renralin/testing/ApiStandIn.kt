package com.renralin.testing

import com.renralin.aerodrum_base.net.HttpCallBack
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

/** The data a request answers with (null when it answers none); a failure or no answer fails the test. */
fun <T> answer(request: (HttpCallBack<T>) -> Unit): T? {
    var done = false
    var result: T? = null
    request(object : HttpCallBack<T> {
        override fun onSuccess(data: T) { result = data; done = true }
        override fun onSuccess() { done = true }
        override fun onFailure(e: String) = throw AssertionError(e)
    })
    if (!waitFor { done }) throw AssertionError("no answer")
    return result
}
