/*
 * Only onFailure must be implemented; both onSuccess forms default to doing nothing.
 */
package com.renralin.aerodrum_base.net

interface HttpCallBack<in T> {
    fun onSuccess(data: T) {}
    fun onSuccess() {}
    fun onFailure(e: String)
}
