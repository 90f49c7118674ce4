/*
 * Declares the calls a host implements for the game side. They cover mode, key, pitch and pedal
 * setters, score upload and sharing, chart path lookups and list requests. They also cover getters
 * for user id, language, account and token, plus event reporting, sound playback, toasts, and
 * returning to login or closing. Only six members return a value, and the list and path requests
 * return nothing. UnitySendManager has messages with matching names, such as SetSongList and
 * SetDtxPath, that carry such data the other way.
 */
package com.renralin.aerodrum_unity

import androidx.annotation.Keep

import java.util.HashMap

/**
 * Keep on the interface and on each method makes their declared names survive code shrinking even
 * with no visible Kotlin caller.
 */
@Keep
interface IUnityCommunication {
    // 设置app模式
    @Keep
    fun SetAppMode(mode: String)
    // 设置音乐ID
    @Keep
    fun SetMusicID(id: String):Float
    // 设置音乐模式
    @Keep
    fun SetMusicMode(mode: String)
    // 设置脚踏信号
    @Keep
    fun SetFootModeState(state: String)
    // 请求刷新设备连接状态
    @Keep
    fun GetFootConnectState()
    // 设置调式
    @Keep
    fun SetKeyMode(mode: String)
    // 发送游戏成绩信息
    @Keep
    fun UploadScore(id: String, score: String, hard: String)
    // 分享记录
    @Keep
    fun ShareRecord(platform: String, fileName: String, fileID: String)
    // 将文件路径Id转成对应路径
    @Keep
    fun GetSongDtxPathById(id: String, fileName: String)
    // 将文件路径Id转成对应路径
    @Keep
    fun GetRhythmsDtxPathById(id: String)
    // 获取用户ID
    @Keep
    fun GetUserID(): Int
    // 获取用户设置的语言
    @Keep
    fun GetLanguage(): String
    // 获取帐号
    @Keep
    fun GetAccount(): String
    // 获取验证令牌
    @Keep
    fun GetToken(): String
    // 获取进入苹果音乐的国家信息
    @Keep
    fun GetStorefront(): String
    // 设置苹果音乐播放信号
    @Keep
    fun AppleMusicMsg(msg: String)
    // 信息上报
    @Keep
    fun Event(eventId: String, attributes: HashMap<String, String>)
    // 信息上报
    @Keep
    fun Event(eventId: String, label: String)
    // 设置节奏鼓乐器播放状态
    @Keep
    fun SetDrummerEnable(drummerType: String, enable: Boolean)
    // 登录游戏界面苹果音乐
    @Keep
    fun LoginAppleMusic()
    /**
     * 播放打击乐音效
     * @param soundStyle [音效类型]
     * @param soundName [音效名称]
     * @param volume [打击力度]
     */
    @Keep
    fun PlaySounds(soundStyle: String, soundName: String, volume: Float)
    // 返回登入页面
    @Keep
    fun BackToLogin()
    // 关闭Unity应用
    @Keep
    fun CloseUnityApp()
    /**
     * 吐司消息
     * @param content 消息内容
     * @param duration 持续时间
     */
    @Keep
    fun Toast(content: String, duration: String)
    /**
     * 调整演奏音乐的音高
     * @param pitch 音高
     */
    @Keep
    fun SetMusicPitch(pitch: Float)
    // 获取乐曲信息
    @Keep
    fun GetSongListData()
    // 获取节奏信息
    @Keep
    fun GetRhythmsListData()
    // 获取视频信息
    @Keep
    fun GetVideoList()

    /**
     * These are language names used as plain strings; nothing here restricts GetLanguage to these
     * values.
     */
    companion object{
        const val LANGUAGE_CHINESE = "Chinese"
        const val LANGUAGE_TRADITIONAL = "Traditional"
        const val LANGUAGE_JAPANESE = "Japanese"
        const val LANGUAGE_Korean = "Korean"
        const val LANGUAGE_Spanish = "Spanish"
        const val LANGUAGE_French = "French"
        const val LANGUAGE_Italian = "Italian"
        const val LANGUAGE_German = "German"
        const val LANGUAGE_ENGLISH = "English"
    }
}
