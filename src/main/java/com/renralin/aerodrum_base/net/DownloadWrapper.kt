package com.renralin.aerodrum_base.net

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.IOException

/**
 * A 2xx response that has a body counts as success. The receiver then owns the body and must close
 * it; an error status is closed here and reported as a failure.
 */
class DownloadWrapper(val callBack: HttpCallBack<ResponseBody>) : Callback {
    override fun onFailure(call: Call, e: IOException?) {
        callBack.onFailure(e?.message ?:"")
    }

    override fun onResponse(call: Call, response: Response) {
        if (response.isSuccessful && response.body() != null) {
            callBack.onSuccess(response.body()!!)
        } else {
            response.close()
            callBack.onFailure("")
        }
    }
}
