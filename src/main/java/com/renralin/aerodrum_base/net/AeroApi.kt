/*
 * Declares the Retrofit service for account, catalogue, video, upload, version and score requests.
 * Each method only describes a request: Retrofit generates the implementation, and the returned
 * Call sends nothing until the caller executes or enqueues it. The configured converter then reads
 * the response into BaseBean, which wraps the endpoint's payload type; Void is used where no
 * payload is read. Paths come from the companion constants, and every method adds the same two
 * fixed headers. Most methods send a params object as the request body. The video-by-language and
 * record-list calls use query parameters instead. The profile update and the score upload also
 * take a Cookie header value on each call.
 */
package com.renralin.aerodrum_base.net

import com.renralin.aerodrum_base.net.bean.BaseBean
import com.renralin.aerodrum_base.net.bean.DfuVersionBean
import com.renralin.aerodrum_base.net.bean.DrumListBean
import com.renralin.aerodrum_base.net.bean.HeaderPicPathBean
import com.renralin.aerodrum_base.net.bean.RecordsListBean
import com.renralin.aerodrum_base.net.bean.SongListBean
import com.renralin.aerodrum_base.net.bean.UpdatUserProfileBean
import com.renralin.aerodrum_base.net.bean.UserBean
import com.renralin.aerodrum_base.net.bean.VideoListBean
import com.renralin.aerodrum_base.net.request.CheckVersionParams
import com.renralin.aerodrum_base.net.request.DeleteSoundRecord
import com.renralin.aerodrum_base.net.request.DtxListParams
import com.renralin.aerodrum_base.net.request.EmailLoginParams
import com.renralin.aerodrum_base.net.request.EmailRegisterParams
import com.renralin.aerodrum_base.net.request.PhoneLoginParams
import com.renralin.aerodrum_base.net.request.PhoneRegisterParams
import com.renralin.aerodrum_base.net.request.PhoneVerifyCodeParams
import com.renralin.aerodrum_base.net.request.SongsListParams
import com.renralin.aerodrum_base.net.request.UpdataPasswordParams
import com.renralin.aerodrum_base.net.request.UpdateScoreParams
import com.renralin.aerodrum_base.net.request.UpdateUserMsg
import com.renralin.aerodrum_base.net.request.VerifyCodeParams
import com.renralin.aerodrum_base.net.request.VideoListParams
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface AeroApi {
    /**
     * Annotation arguments must be compile-time constants, so every path and header is a const val
     * here. BandApi reads the two header constants from this companion, so editing them changes
     * both services.
     */
    companion object {

        /**
         * 文件头部区分
         */
        const val HEADER_USE_HEADRE = "renralin-api-use-header:login-use-header"
        const val HEADER_APPID = "renralin-appid:aerodrummer"

        /**
         * 邮箱验证码
         */
        const val TAG_EMAIL_VERIFY_CODE = "aero_api/user/email_verify_code/"

        /**
         * 邮箱登录
         */
        const val TAG_EMAIL_LOGIN = "aero_api/user/email_passwd_login/"

        /**
         * 邮箱注册
         */
        const val TAG_EMAIL_REGISTER = "aero_api/user/email_register/"

        /**
         * 手机验证码
         */
        const val TAG_PHONE_VERIFY_CODE = "aero_api/user/phone_verify_code/"

        /**
         * 手机登录
         */
        const val TAG_PHONE_LOGIN = "aero_api/user/phone_passwd_login/"

        /**
         * 手机注册
         */
        const val TAG_PHONE_REGISTER = "aero_api/user/phone_register/"

        /**
         * 获取DTX套鼓列表
         */
        const val TAG_DRUM_LIST = "aero_api/drum/pull_drum_dtx_item/"

        /**
         * 获取歌单
         */
        const val TAG_SONG_LIST = "aero_api/drum/pull_drum_item_ext/"

        /**
         * 视频列表
         */
        const val TAG_VIDEO_LIST = "aero_api/media/pull_by_tag/"

        /**
         * 视频列表
         */
        const val TAG_VIDEO_LIST_LANGUAGE = "aero_api/media/pull_video_by_tag_or_language/"

        /**
         * 邮箱更新密码
         */
        const val TAG_UPDATE_PASSWORD_EMAIL = "aero_api/user/update_passwd/email_verifycode/"

        /**
         * 手机更新密码
         */
        const val TAG_UPDATE_PASSWORD_PHONE = "aero_api/user/update_passwd/phone_verifycode/"

        /**
         * 检查更新
         */
        const val TAG_CHECK_VERSION = "aero_api/app/package/get_version_v2/"

        /**
         * 上传headerPic片头
         */
        const val HEADERFILE = "aero_api/oss/object/single_upload/"

        /**
         * 更新用户信息
         */
        const val USERMSG = "aero_api/user/update_user_profile/"

        /**
         * 获取录音列表
         */
        const val GETRECORDLIST = "/aero_api/drum/get_user_sound_record_list/"

        /**
         * 删除录音
         */
        const val DELETE_USER_SOUND_RECORD = "/aero_api/drum/delete_user_sound_record/"

        /**
         * 上传分数
         */
        const val TAG_UPLOAD_SCORE = "aero_api/drum/update_max_score/"
    }


    /**
     * 获取DTX套鼓列表
     */
    @POST(TAG_DRUM_LIST)
    @Headers(HEADER_USE_HEADRE, HEADER_APPID)
    fun getDrumList(@Body params: DtxListParams): Call<BaseBean<DrumListBean>>

    /**
     * 获取歌单
     */
    @POST(TAG_SONG_LIST)
    @Headers(HEADER_USE_HEADRE, HEADER_APPID)
    fun getSongList(@Body params: SongsListParams): Call<BaseBean<SongListBean>>

    /**
     * 获取视频列表
     */
    @POST(TAG_VIDEO_LIST)
    @Headers(HEADER_USE_HEADRE, HEADER_APPID)
    fun getVideoList(@Body params: VideoListParams): Call<BaseBean<VideoListBean>>

    /**
     * 获取视频列表language
     */
    @Headers(HEADER_USE_HEADRE, HEADER_APPID)
    @GET(TAG_VIDEO_LIST_LANGUAGE)
    fun getVideoListByLanguage(@Query("language") language: String,@Query("count")count: Int, @Query("offset")offset: Int): Call<BaseBean<VideoListBean>>

    /**
     * 邮箱登录
     */
    @POST(TAG_EMAIL_LOGIN)
    @Headers(HEADER_USE_HEADRE, HEADER_APPID)
    fun emailLogin(@Body params: EmailLoginParams): Call<BaseBean<UserBean>>

    /**
     * 邮箱注册
     */
    @POST(TAG_EMAIL_REGISTER)
    @Headers(HEADER_USE_HEADRE, HEADER_APPID)
    fun emailRegister(@Body params: EmailRegisterParams): Call<BaseBean<Void>>

    /**
     * 邮箱验证码
     */
    @POST(TAG_EMAIL_VERIFY_CODE)
    @Headers(HEADER_USE_HEADRE, HEADER_APPID)
    fun emailVerifyCode(@Body params: VerifyCodeParams): Call<BaseBean<Void>>

    /**
     * 手机登录
     */
    @POST(TAG_PHONE_LOGIN)
    @Headers(HEADER_USE_HEADRE, HEADER_APPID)
    fun phoneLogin(@Body params: PhoneLoginParams): Call<BaseBean<UserBean>>

    /**
     * 手机注册
     */
    @POST(TAG_PHONE_REGISTER)
    @Headers(HEADER_USE_HEADRE, HEADER_APPID)
    fun phoneRegister(@Body params: PhoneRegisterParams): Call<BaseBean<Void>>

    /**
     * 手机验证码
     */
    @POST(TAG_PHONE_VERIFY_CODE)
    @Headers(HEADER_USE_HEADRE, HEADER_APPID)
    fun phoneVerifyCode(@Body params: PhoneVerifyCodeParams): Call<BaseBean<Void>>

    /**
     * 更新密码邮箱
     */
    @POST(TAG_UPDATE_PASSWORD_EMAIL)
    @Headers(HEADER_USE_HEADRE, HEADER_APPID)
    fun updatePasswordEmail(@Body params: UpdataPasswordParams): Call<BaseBean<Void>>

    /**
     * 更新密码手机号
     */
    @POST(TAG_UPDATE_PASSWORD_PHONE)
    @Headers(HEADER_USE_HEADRE, HEADER_APPID)
    fun updatePasswordPhone(@Body params: UpdataPasswordParams): Call<BaseBean<Void>>

    /**
     * 检查版本
     */
    @POST(TAG_CHECK_VERSION)
    @Headers(HEADER_USE_HEADRE, HEADER_APPID)
    fun checkVersion(@Body params: CheckVersionParams): Call<BaseBean<DfuVersionBean>>

    /**
     * 上传片头
     */
    @POST(HEADERFILE)
    @Multipart
    @Headers(HEADER_USE_HEADRE, HEADER_APPID)
    fun uploadHeaderFile(@Part file: MultipartBody.Part): Call<BaseBean<HeaderPicPathBean>>

    /**
     * 修改信息
     */
    @POST(USERMSG)
    @Headers(HEADER_USE_HEADRE, HEADER_APPID)
    fun updateUserMsg(
        @Body params: UpdateUserMsg,
        @Header("Cookie") token: String
    ): Call<BaseBean<UpdatUserProfileBean>>


    /**
     * 获取录音列表
     */
    @GET(GETRECORDLIST)
    @Headers(HEADER_USE_HEADRE, HEADER_APPID)
    fun getRecordlist(
        @Query("user_id") user_id: Int,
        @Query("offset") offset: Int,
        @Query("count") count: String
    ): Call<BaseBean<RecordsListBean>>

    /**
     * 删除录音
     */
    @POST(DELETE_USER_SOUND_RECORD)
    @Headers(HEADER_USE_HEADRE, HEADER_APPID)
    fun deleteUseroundRecord(
        @Body params: DeleteSoundRecord
    ): Call<BaseBean<Void>>

    /**
     * 上传分数
     */
    @POST(TAG_UPLOAD_SCORE)
    @Headers(HEADER_USE_HEADRE, HEADER_APPID)
    fun upLoadScore(
        @Body params: UpdateScoreParams,
        @Header("Cookie") token: String
    ): Call<BaseBean<Void>>
}
