/*
 * Event statistics helper with event id constants. Only onEventStart stores anything: it records
 * the current time under each event name. The onEvent and onEventEnd overloads keep no state and
 * return nothing.
 */
package com.renralin.aerodrum_base.utils

object StatUtils {

    /**
     * Keyed by event name. A repeated onEventStart overwrites the earlier start time, and no code
     * in this object removes entries.
     */
    private val durationMap = HashMap<String, Long>()

    fun onEventStart(eventName: String){
        durationMap[eventName] = System.currentTimeMillis()
    }

    fun onEvent(eventName: String, eventLable: String? = null){
    }

    fun onEvent(eventName: String, eventMap: Map<String, Any>){
    }

    fun onEventEnd(eventName: String){
    }

    fun onEventEnd(eventName: String, eventMap: Map<String, String>){
    }


    // App启动
    const val EVENT_OPEN_APP = "9"
    // 打开鼓界面
    const val EVENT_OPEN_DRUM = "OpenDrum"
    // 打开吉他
    const val EVENT_GUITAR = "Guitar"
    // 打开音乐
    const val EVENT_PLAY_SONG = "PlaySong"
    // 打开视频
    const val EVENT_VIDEO_PLAY = "PlayVideo"
    // 打开商城
    const val EVENT_BUY_MAIN = "BuyMain"
    // 购买蓝牙
    const val EVENT_BUY_BLUE = "BuyBlue"
    /**
     * Event ids are plain strings, some numeric and some descriptive. Constants without a comment
     * are named after their own value.
     */
    const val EVENT_52 = "52"
    // 戴着耳机进自由训练
    const val EVENT_FREEDOM_OUT = "42"
    // 不戴耳机进自由训练
    const val EVENT_FREEDOM_USE = "37"
    // 退出自由训练
    const val EVENT_FREEDOM_BACK = "5"
    // 检查更新
    const val EVENT_UPDATE_CHECK = "38"
    const val EVENT_51 = "51"
    const val EVENT_57 = "57"
    const val EVENT_58 = "58"
    // 登录
    const val FACE_BOOK_ENTER = "39"

    // 改变音效
    const val AUDIO_CHANGE = "41"

    const val AUDIO_DEFAULT = "43"

    // 蓝牙连接过程中点击PLAY
    const val BLUE_TOOTH_PLAY = "40"
}
