/*
 * Declares the Retrofit request for the band-show song list, which posts MasterSongParams and
 * reads a BaseBean of MasterSongsBean. It sends the same two fixed headers as AeroApi, taken from
 * that interface's constants.
 */
package com.renralin.aerodrum_base.net

import com.renralin.aerodrum_base.net.bean.BaseBean
import com.renralin.aerodrum_base.net.bean.MasterSongsBean
import com.renralin.aerodrum_base.net.request.MasterSongParams
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface BandApi {
    companion object {

        /**
         * 查询乐队秀歌曲
         */
        const val TAG_MASTER_SONGS = "aero_api/media/pull_items/"
    }


    /**
     * 查询乐队秀歌曲
     */
    @POST(TAG_MASTER_SONGS)
    @Headers(AeroApi.HEADER_USE_HEADRE, AeroApi.HEADER_APPID)
    fun getMasterSongs(@Body params: MasterSongParams): Call<BaseBean<MasterSongsBean>>
}
