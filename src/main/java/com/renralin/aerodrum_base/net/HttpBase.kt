/*
 * Builds two Retrofit services for the selected region and turns each BaseBean reply into a
 * success or failure callback. API and BANDAPI share one OkHttp client, whose interceptor adds a
 * Host header for the current region. get, post and postVoid enqueue a call and unwrap its bean,
 * while download uses a second client with no interceptor. A call registered under a tag in
 * callMap is cancelled when a later call takes the same tag, or by cancle or cancleAll.
 */
package com.renralin.aerodrum_base.net

import com.renralin.aerodrum_base.language.LanguageUtils
import android.os.Handler
import android.os.Looper
import com.renralin.aerodrum_base.net.bean.BaseBean
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.HashMap
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

object HttpBase {

    /**
     * Both URLs resolve to the same host for a given region, because the inverted test in BAND_URL
     * is matched by swapped branches. Each URL is fixed once, when this object is first used. The
     * system property aerodrum.api.url, when set, points both at a server on this machine.
     */
    private val LOCAL_URL: String? = System.getProperty("aerodrum.api.url")
    private val BASE_URL = LOCAL_URL ?: if (LanguageUtils.isCNHomeHost()) "https://pd-api.cn-host.example/" else "https://pd-api.global-host.example/"
    private val BAND_URL = LOCAL_URL ?: if (!LanguageUtils.isCNHomeHost()) "https://pd-api.global-host.example/" else "https://pd-api.cn-host.example/"

    /**
     * Holds at most one call per tag; an entry stays until it is replaced, cancelled by tag or
     * cleared, even after its call completes.
     */
    private val callMap: HashMap<String, Call<*>> = HashMap()

    private const val TIME_OUT = 60L
    private val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val request = chain.request()
                // Adds the Host header matching the selected region
                val newRequest = if (LanguageUtils.isCNHomeHost()) {
                    // The region is checked on every request, unlike the URLs fixed at startup, so
                    // the header is added even when LOCAL_URL is set.
                    request.newBuilder().addHeader("Host", "pd-api.cn-host.example").build()
                } else {
                    request.newBuilder().addHeader("Host", "pd-api.global-host.example").build()
                }
                chain.proceed(newRequest)
            }
            .build()
    /**
     * Without the interceptor, downloads go to the exact URL given, with no region Host header,
     * but with the same connect timeout.
     */
    private val downloadClient = OkHttpClient.Builder().connectTimeout(TIME_OUT, TimeUnit.SECONDS).build()

    // Replies reach the callbacks on the main thread, as Retrofit does on Android, on any host.
    private val mainThread = Executor { Handler(Looper.getMainLooper()).post(it) }
    private val baseRetrofit = Retrofit.Builder().client(okHttpClient).callbackExecutor(mainThread).addConverterFactory(GsonConverterFactory.create()).baseUrl(BASE_URL).build()
    private val bandRetrofit = Retrofit.Builder().client(okHttpClient).callbackExecutor(mainThread).addConverterFactory(GsonConverterFactory.create()).baseUrl(BAND_URL).build()
    val API: AeroApi
    val BANDAPI: BandApi

    init {
        API = baseRetrofit.create(AeroApi::class.java)
        BANDAPI = bandRetrofit.create(BandApi::class.java)
    }



    /**
     * Succeeds only when the body exists, status is 0 and data is non-null; Retrofit gives no body
     * for a non-2xx reply, so that fails with an empty message.
     */
    fun<T> get(call: Call<BaseBean<T>>, callBack: HttpCallBack<T>) {
        call.enqueue(object  : Callback<BaseBean<T>> {
            override fun onFailure(call: Call<BaseBean<T>>, t: Throwable) {
                callBack.onFailure(t.message ?: "")
            }
            override fun onResponse(call: Call<BaseBean<T>>, response: Response<BaseBean<T>>) {
                val bean = response.body()
                if(bean?.data != null && bean.status == 0) {
                    callBack.onSuccess(bean.data)
                } else {
                    callBack.onFailure(bean?.message ?: "")
                }
            }

        })
    }

    fun download(url : String, callback : HttpCallBack<ResponseBody>) {
        val request = Request.Builder().get().url(url).build()
        downloadClient.newCall(request).enqueue(DownloadWrapper(callback))
    }

    /**
     * Uses the same unwrapping rules as get; the HTTP method comes from how the call was built,
     * not from this function.
     */
    fun<T> post(call: Call<BaseBean<T>>, callBack: HttpCallBack<T>) {
        call.enqueue(object  : Callback<BaseBean<T>> {
            override fun onFailure(call: Call<BaseBean<T>>, t: Throwable) {
                callBack.onFailure(t.message ?: "")
            }
            override fun onResponse(call: Call<BaseBean<T>>, response: Response<BaseBean<T>>) {
                val bean = response.body()
                if(bean?.data != null && bean.status == 0) callBack.onSuccess(bean.data) else callBack.onFailure(bean?.message ?: "")
            }

        })
    }

    /**
     * Unlike get and post, data is not checked, since a Void reply carries none, and success calls
     * the no-argument onSuccess.
     */
    fun postVoid(call : Call<BaseBean<Void>>, callBack: HttpCallBack<Void>) {
        call.enqueue(object : Callback<BaseBean<Void>> {
            override fun onFailure(call: Call<BaseBean<Void>>, t: Throwable) {
                callBack.onFailure(t.message ?: "")
            }

            override fun onResponse(call: Call<BaseBean<Void>>, response: Response<BaseBean<Void>>) {
                val bean = response.body()
                if(bean != null && bean.status == 0) callBack.onSuccess() else callBack.onFailure(bean?.message ?: "")
            }

        })
    }

    /**
     * Only records the call and does not enqueue it. Example: addTagCall("x", c1) then
     * addTagCall("x", c2) cancels c1 if it is still live and keeps c2.
     */
    fun addTagCall(tag : String, call: Call<*>) {
        if(callMap.containsKey(tag)) {
            val oldCall = callMap[tag]!!
            if(!oldCall.isCanceled) {
                oldCall.cancel()
            }
        }
        callMap[tag] = call
    }

    /**
     * Cancels each tracked call not yet cancelled, then forgets every tag.
     */
    fun cancleAll() {
        for (call in callMap.values) {
            if(!call.isCanceled) {
                call.cancel()
            }
        }
        callMap.clear()
    }

    /**
     * An unknown tag is ignored; a known one is cancelled and removed.
     */
    fun cancle(tag : String) {
        if(callMap.containsKey(tag)) {
            val call = callMap[tag]!!
            if(!call.isCanceled) {
                call.cancel()
            }
            callMap.remove(tag)
        }
    }


}
