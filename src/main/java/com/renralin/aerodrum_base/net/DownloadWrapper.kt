package com.renralin.aerodrum_base.net

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.IOException

/**
 * Any response that has a body counts as success, whatever its HTTP status. The receiver then owns
 * the body and must close it.
 */
class DownloadWrapper(val callBack: HttpCallBack<ResponseBody>) : Callback {
    override fun onFailure(call: Call, e: IOException?) {
        callBack.onFailure(e?.message ?:"")
    }

    override fun onResponse(call: Call, response: Response) {
        if (response.body() != null) {
            callBack.onSuccess(response.body()!!)
        } else {
            callBack.onFailure("")
        }
    }
}
