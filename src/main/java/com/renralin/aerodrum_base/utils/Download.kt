/*
 * Resolves app-specific external storage directories for songs, rhythm tracks, caches, downloads,
 * recordings and hex files. Every path comes from BaseApplication's application context. Only
 * hexPath ends with a slash, so a file name can be appended to it directly.
 */
package com.renralin.aerodrum_base.utils

import com.renralin.aerodrum_base.BaseApplication

object Download {

    /**
     * This value is computed once, when Download is first accessed, so BaseApplication.instance
     * must already be set by then. The skill, guitar and piano paths are subfolders of it, for
     * example resourcePath plus "/skill". Every other getter calls getExternalFilesDir again on
     * each read.
     */
    val resourcePath: String = BaseApplication.instance.applicationContext.getExternalFilesDir("RenraLin").absolutePath

    //技巧练习音频
    val skillSongPath: String
        get() = "$resourcePath/skill"

    //吉他曲目
    val guitarSongPath: String
        get() = "$resourcePath/sound"

    //钢琴曲目
    val pianoSongPath: String
        get() = "$resourcePath/PianoSound"

    //MasterSong
    val masterSongPath: String
        get() = BaseApplication.instance.applicationContext.getExternalFilesDir("MasterSong").absolutePath

    //缓存路径
    val cachePath: String
        get() = BaseApplication.instance.applicationContext.getExternalFilesDir("cache").absolutePath

    val downloadPath: String
        get() = BaseApplication.instance.applicationContext.getExternalFilesDir("download").absolutePath

    //音轨文件位置
    val rhythmPath: String
        get() = BaseApplication.instance.applicationContext.getExternalFilesDir("rhythm").absolutePath

    //DrumSong位置
    val drumSongPath: String
        get() = BaseApplication.instance.applicationContext.getExternalFilesDir("DrumSong").absolutePath

    //Hex文件保存位置
    val hexPath: String
        get() = BaseApplication.instance.applicationContext.getExternalFilesDir("hex").absolutePath + "/"


    val recordPath: String
        get() = BaseApplication.instance.applicationContext.getExternalFilesDir("Recordings").absolutePath


}
