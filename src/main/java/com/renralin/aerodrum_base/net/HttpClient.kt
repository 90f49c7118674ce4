/*
 * Wraps the app's server requests in one singleton: each method builds a params object or
 * arguments, gets an unsent call from HttpBase.API or HttpBase.BANDAPI, and passes it to
 * HttpBase.post, postVoid, get or download together with the caller's callback. The drum, song,
 * video and master-song list requests first record their call with HttpBase.addTagCall under a tag
 * constant. Several requests read UserInfo.userId or UserInfo.userToken at the moment they are
 * built, so those values must be set before the requests are made. downloadFile streams a response
 * body into Download.downloadPath and reports progress, success or failure through a
 * DownloadCallBack.
 */
package com.renralin.aerodrum_base.net

import com.renralin.aerodrum_base.net.bean.DfuVersionBean
import com.renralin.aerodrum_base.net.bean.DrumListBean
import com.renralin.aerodrum_base.net.bean.HeaderPicPathBean
import com.renralin.aerodrum_base.net.bean.MasterSongsBean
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
import com.renralin.aerodrum_base.net.request.MasterSongParams
import com.renralin.aerodrum_base.net.request.PhoneLoginParams
import com.renralin.aerodrum_base.net.request.PhoneRegisterParams
import com.renralin.aerodrum_base.net.request.PhoneVerifyCodeParams
import com.renralin.aerodrum_base.net.request.SongsListParams
import com.renralin.aerodrum_base.net.request.UpdataPasswordParams
import com.renralin.aerodrum_base.net.request.UpdateScoreParams
import com.renralin.aerodrum_base.net.request.UpdateUserMsg
import com.renralin.aerodrum_base.net.request.VerifyCodeParams
import com.renralin.aerodrum_base.net.request.VerifyType
import com.renralin.aerodrum_base.net.request.VideoListParams
import com.renralin.aerodrum_base.utils.CrashUtils
import com.renralin.aerodrum_base.utils.Download
import com.renralin.aerodrum_base.utils.UserInfo
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

/**
 * Holds no fields of its own, so every request depends only on its arguments and on what UserInfo,
 * Download and HttpBase hold when it is called.
 */
public object HttpClient {
    /**
     * 邮箱注册
     *
     * @param email
     * @param passwd
     * @param verifyCode
     * @param callBack
     */
    fun emailRegister(
        email: String, passwd: String, verifyCode: String, callBack: HttpCallBack<Void>
    ) {
        val params =
            EmailRegisterParams(email = email, passwd = passwd, verify_code = verifyCode)
        val call = HttpBase.API.emailRegister(params)
        // postVoid is used for endpoints whose callback expects no data (Void).
        HttpBase.postVoid(call, callBack)
    }

    /**
     * 手机注册
     *
     * @param phone
     * @param passwd
     * @param verifyCode
     * @param callBack
     */
    fun phoneRegister(
        phone: String, passwd: String, verifyCode: String, callBack: HttpCallBack<Void>
    ) {
        // Sends no zone code, unlike phoneVerifyCode, so the phone number goes to the server
        // exactly as the caller passed it.
        val params =
            PhoneRegisterParams(phone = phone, passwd = passwd, verify_code = verifyCode)
        val call = HttpBase.API.phoneRegister(params)
        HttpBase.postVoid(call, callBack)
    }

    /**
     * 邮箱登录
     *
     * @param email
     * @param passwd
     * @param callBack
     */
    fun emailLogin(email: String, passwd: String, callBack: HttpCallBack<UserBean>) {
        // The UserBean from the server goes only to callBack, and this method stores nothing in
        // UserInfo.
        val params = EmailLoginParams(email = email, passwd = passwd)
        HttpBase.post(HttpBase.API.emailLogin(params), callBack)
    }

    /**
     * 手机号登录
     *
     * @param phone
     * @param passwd
     * @param callBack
     */
    fun phoneLogin(phone: String, passwd: String, callBack: HttpCallBack<UserBean>) {
        val params = PhoneLoginParams(phone = phone, passwd = passwd)
        HttpBase.post(HttpBase.API.phoneLogin(params), callBack)
    }

    /**
     * 获取邮箱验证码
     *
     * @param target
     * @param type
     * @param callBack
     */
     fun emailVerifyCode(target: String, type: VerifyType, callBack: HttpCallBack<Void>) {
        // Asks the server for a code of length 6. type selects the usage through its value.
        val params = VerifyCodeParams(target = target, length = 6, use_type = type.value)
        HttpBase.postVoid(HttpBase.API.emailVerifyCode(params), callBack)
    }

    /**
     * 获取手机验证码
     *
     * @param target
     * @param type
     * @param callBack
     */
    fun phoneVerifyCode(
        target: String, type: VerifyType, zone: String, callBack: HttpCallBack<Void>
    ) {
        // Asks for the same code length of 6 as the email variant and adds the zone string
        // unchanged.
        val params =
            PhoneVerifyCodeParams(target = target, length = 6, use_type = type.value, zone_code = zone)
        HttpBase.postVoid(HttpBase.API.phoneVerifyCode(params), callBack)
    }

    fun updatePasswordEmail(
        target: String,
        verifyCode: String,
        newPasswd: String,
        callBack: HttpCallBack<Void>
    ) {
        // Arguments are positional, so target, verifyCode and newPasswd must stay in the order of
        // the UpdataPasswordParams constructor.
        val params =
            UpdataPasswordParams(target, verifyCode, newPasswd)
        HttpBase.postVoid(HttpBase.API.updatePasswordEmail(params), callBack)
    }

    fun updatePasswordPhone(
        target: String,
        verifyCode: String,
        newPasswd: String,
        callBack: HttpCallBack<Void>
    ) {
        // Uses the same params type as the email variant, and only the endpoint on HttpBase.API
        // differs.
        val params =
            UpdataPasswordParams(target, verifyCode, newPasswd)
        HttpBase.postVoid(HttpBase.API.updatePasswordPhone(params), callBack)
    }

    /**
     * appId and type go to the server unchanged, and the result arrives as a DfuVersionBean
     * through post.
     */
    fun checkVersion(appId: String, type:Int, callBack: HttpCallBack<DfuVersionBean>){
        val params=CheckVersionParams(appId, type);
        val call=HttpBase.API.checkVersion(params);
        HttpBase.post(call,callBack)
    }

    /**
     * 获取鼓谱列表
     *
     * @param count
     * @param offset
     * @param callBack
     */
    fun getDrumList(count: Int, offset: Int, callBack: HttpCallBack<DrumListBean>) {
        val params = DtxListParams(count = count, offset = offset)
        val call = HttpBase.API.getDrumList(params)
        // The call is recorded under TAG_DRUM_LIST before post sends it, so HttpBase holds it by
        // tag from before the request starts.
        HttpBase.addTagCall(AeroApi.TAG_DRUM_LIST, call)
        HttpBase.post(call, callBack)
    }

    /**
     * 获取乐曲列表
     *
     * @param count
     * @param offset
     * @param callBack
     */
    fun getSongList(count: Int, offset: Int, callBack: HttpCallBack<SongListBean>) {
        // Unlike the drum list, this request carries the current UserInfo.userId, read when the
        // params are built.
        val params = SongsListParams(count = count, offset = offset, user_id = UserInfo.userId)
        val call = HttpBase.API.getSongList(params)
        HttpBase.addTagCall(AeroApi.TAG_SONG_LIST, call)
        HttpBase.post(call, callBack)
    }

    /**
     * 根据tag获取视频列表
     *
     * @param count
     * @param offset
     * @param tagId
     * @param callBack
     */
    fun getVideoList(
        count: Int,
        offset: Int,
        tagId: List<Int>,
        callBack: HttpCallBack<VideoListBean>
    ) {
        // Arguments are positional, and the tagId list is passed as given, including when it is
        // empty.
        val params = VideoListParams(count, offset, tagId)
        val call = HttpBase.API.getVideoList(params)
        HttpBase.addTagCall(AeroApi.TAG_VIDEO_LIST, call)
        HttpBase.post(call, callBack)
    }

    /**
     * 按语言获取视频列表
     *
     * @param language
     * @param count
     * @param offset
     * @param callBack
     */
    fun getVideoListByLanguage(
        language: String,
        count: Int,
        offset: Int,
        callBack: HttpCallBack<VideoListBean>
    ) {
        // Sent as a GET with language, count and offset as call arguments instead of a params
        // body.
        val call = HttpBase.API.getVideoListByLanguage(language, count, offset)
        HttpBase.addTagCall(AeroApi.TAG_VIDEO_LIST_LANGUAGE, call)
        HttpBase.get(call, callBack)
    }

    /**
     * 上传分数
     * @param id 鼓谱ID
     * @param score 分数
     * @param degree
     */
    fun upLoadScore(
        id: Int,
        score: Int,
        degree: Int,
        callBack: HttpCallBack<Void>
    ) {
        // The user id goes in the body and the token as a separate argument, and both are read
        // from UserInfo at call time.
        val params = UpdateScoreParams(drum_id = id, new_score = score, degree = degree, user_id = UserInfo.userId)
        val call = HttpBase.API.upLoadScore(params, UserInfo.userToken)
        HttpBase.postVoid(call, callBack)
    }

    fun getMasterSongs(count: Int, pageIndex: Int, callBack: HttpCallBack<MasterSongsBean>) {
        // pageIndex counts from zero and becomes a row offset; for example count 20 and pageIndex
        // 2 give offset 40, which skips pages 0 and 1.
        val params = MasterSongParams(count = count, offset = count * pageIndex)
        val call = HttpBase.BANDAPI.getMasterSongs(params)
        HttpBase.addTagCall(BandApi.TAG_MASTER_SONGS, call)
        HttpBase.post(call, callBack)
    }

    /**
     * 用户修改个人信息
     *
     * @param user_id
     * @param user_name
     * @param desc
     * @param head_uri
     * @param callBack
     */
    fun updateUserInfo(
        user_id: Int,
        user_name: String,
        desc: String,
        head_uri: String,
        callBack: HttpCallBack<UpdatUserProfileBean>
    ) {
        // The user id comes from the caller, while the token is read from UserInfo, so the two can
        // belong to different sources.
        val params =
            UpdateUserMsg(user_id = user_id, user_name = user_name, desc = desc, head_uri = head_uri)
        val call = HttpBase.API.updateUserMsg(params, UserInfo.userToken)
        HttpBase.post(call, callBack)
    }

    /**
     * 获取用户录制的声音
     *
     * @param callBack
     */
    fun getUserSoundRecord( callBack: HttpCallBack<RecordsListBean>) {
        // The arguments after the user id are fixed, so this method takes no paging or size input
        // from its caller.
        val call = HttpBase.API.getRecordlist( UserInfo.userId,0,"100")
        HttpBase.get(call, callBack)
    }

    /**
     * 删除用户录音
     *
     * @param record_id
     * @param callBack
     */
    fun deleteUseroundRecord( record_id: String,
                              callBack: HttpCallBack<Void>) {
        // The record id is sent as a string, paired with the current UserInfo.userId.
        val call = HttpBase.API.deleteUseroundRecord(DeleteSoundRecord(UserInfo.userId, record_id))
        HttpBase.postVoid(call, callBack)
    }


    /**
     * 上传头像文件
     *
     * @param mFile
     * @param callBack
     */
    fun uploadFile(
        mFile:File,
        callBack: HttpCallBack<HeaderPicPathBean>
    ) {
        // The body wraps the file with media type image/jpg whatever the file's real format, and
        // its bytes are read when the request is sent.
        val requestFile: RequestBody = RequestBody.create(MediaType.parse("image/jpg"), mFile)
        // The form field is always "upload" and the sent file name always "crop_image", whatever
        // mFile is called.
        val part = MultipartBody.Part.createFormData("upload", "crop_image", requestFile)
        HttpBase.post(HttpBase.API.uploadHeaderFile(part), callBack)
    }


    /**
     * The body from HttpBase.download is copied inside onSuccess, so the file write runs on
     * whatever thread HttpBase delivers that callback.
     */
    fun downloadFile(url: String, fileName: String, callBack: DownloadCallBack) {
        HttpBase.download(url, object : HttpCallBack<ResponseBody> {
            override fun onSuccess(data: ResponseBody) {
                var bis: InputStream? = null
                var fos: FileOutputStream? = null
                try {
                    // Read once before copying; contentLength returns -1 when the size is unknown,
                    // and that case turns off progress reports below.
                    val length: Long = data.contentLength()
                    val file = File(Download.downloadPath, fileName)
                    // Any earlier file of the same name is removed before the new stream opens at
                    // the same path.
                    if (file.exists()) {
                        file.delete()
                    }
                    bis = data.byteStream()
                    fos = FileOutputStream(
                        File(
                            Download.downloadPath,
                            fileName
                        )
                    )
                    // Copies in 1024-byte chunks; for example a 3000-byte body is read as 1024,
                    // 1024 and then 952 bytes before read returns -1 and the loop ends.
                    val buffer = ByteArray(1024)
                    // The first read happens before the loop, so an empty body skips the loop and
                    // yields an empty file followed by onSuccess.
                    var hasReadLength: Int = bis!!.read(buffer)
                    var completeLength: Int = 0
                    while (hasReadLength != -1) {
                        fos!!.write(buffer, 0, hasReadLength)
                        completeLength += hasReadLength
                        hasReadLength = bis.read(buffer)
                        // Progress is sent after each chunk is written, using float division so
                        // partial percentages survive. For example, 512 of 2048 bytes gives 25.0.
                        // A body of unknown size (-1) or none reports no progress.
                        if (length > 0) callBack.onProcess(completeLength * 100.0f / length)
                    }
                    // Flushed before onSuccess so the written bytes leave the stream's buffer
                    // before the caller is told the download is done; closing follows in finally.
                    fos!!.flush()
                    callBack.onSuccess()
                } catch (e: Exception) {
                    // An exception may carry no message, so an empty string is passed instead of
                    // null. A partly written file is removed, so no caller takes it for the download.
                    File(Download.downloadPath, fileName).delete()
                    callBack.onFailure(e.message?:"")
                    CrashUtils.catchException(e)
                } finally {
                    // Runs after both success and failure, so the streams are closed whether or
                    // not the copy finished; a close error goes to onFailure and CrashUtils.
                    try {
                        bis?.close()
                        fos?.close()
                    } catch (e: Exception) {
                        callBack.onFailure(e.message?:"")
                        CrashUtils.catchException(e)
                    }
                }
            }

            // A failure from HttpBase.download is passed through unchanged, and in that case no
            // file is opened or deleted here.
            override fun onFailure(e: String) {
                callBack.onFailure(e)
            }
        })
    }
}
