/*
 * Connects the Unity drum game with the Android side. Unity calls the IUnityCommunication methods
 * to fetch rhythm, song and video lists, to resolve or download the files for a chart, to set
 * modes and to drive Apple Music playback. BLE events from the left and right drum devices and the
 * two band devices arrive through Bus and take one path: the hit byte is decoded by keyMode and
 * isFootModeOpen, the data is sent to Unity through UnitySendManager, and enabled drums are played
 * locally through LatencyPlayer. The path lookups search rhythmList and songList, so a list fetch
 * must finish before Unity asks for a path. Bus events are received only between onResume and
 * onPause.
 */
package com.renralin.aerodrum_unity

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.text.TextUtils
import android.util.Log
import com.renralin.aerodrum_base.bluetooth.BLEInstructions
import com.renralin.aerodrum_base.bluetooth.BLEManager
import com.renralin.aerodrum_base.bluetooth.BleConnectEvent
import com.renralin.aerodrum_base.bluetooth.DeviceType
import com.renralin.aerodrum_base.bluetooth.message.BleCheckEvent
import com.renralin.aerodrum_base.bluetooth.message.BleDrumEvent
import com.renralin.aerodrum_base.bluetooth.message.BlePitchEvent
import com.renralin.aerodrum_base.bluetooth.message.BlePowerEvent
import com.renralin.aerodrum_base.database.SPUtils
import com.renralin.aerodrum_base.language.LanguageUtils
import com.renralin.aerodrum_base.net.CacheUtils
import com.renralin.aerodrum_base.net.DownloadCallBack
import com.renralin.aerodrum_base.net.HttpCallBack
import com.renralin.aerodrum_base.net.HttpClient
import com.renralin.aerodrum_base.net.bean.DrumListBean
import com.renralin.aerodrum_base.net.bean.SongListBean
import com.renralin.aerodrum_base.net.bean.VideoListBean
import com.renralin.aerodrum_base.router.RouterUtils
import com.renralin.aerodrum_base.shareutlis.ShareUtlis
import com.renralin.aerodrum_base.utils.Bus
import com.renralin.aerodrum_base.utils.CrashUtils
import com.renralin.aerodrum_base.utils.Download
import com.renralin.aerodrum_base.utils.RarUtils
import com.renralin.aerodrum_base.utils.StatUtils
import com.renralin.aerodrum_base.utils.T
import com.renralin.aerodrum_base.utils.UserInfo
import com.renralin.aerodrum_unity.applemusic.AppleMusicService
import com.renralin.aerodrum_unity.applemusic.AppleMusicUtils
import com.renralin.aerodrum_unity.applemusic.nonNegative
import com.renralin.aerodrum_unity.entry.KeyMode
import com.renralin.aerodrum_unity.entry.Rhythm
import com.renralin.aerodrum_unity.entry.RhythmData
import com.renralin.aerodrum_unity.entry.Song
import com.renralin.aerodrum_unity.entry.SongData
import com.renralin.aerodrum_unity.entry.UnityData
import com.renralin.aerodrum_unity.entry.Video
import com.renralin.aerodrum_unity.entry.VideoData
import com.renralin.aerodrum_unity.utils.BandType
import com.renralin.aerodrum_unity.utils.DrumType
import com.renralin.aerodrum_unity.utils.UnitySend
import com.renralin.aeroplayer.LatencyPlayer
import com.apple.android.music.playback.controller.MediaPlayerController
import com.apple.android.music.playback.model.MediaPlayerException
import com.apple.android.music.playback.model.PlaybackState
import com.apple.android.music.playback.model.PlayerQueueItem
import com.google.gson.Gson
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.util.Locale

/**
 * Runs Unity as a UnityPlayerActivity, serves its callbacks, and listens to the Apple Music player
 * controller so it can report track duration back to Unity.
 */
class UnityDrumActivity : UnityPlayerActivity(), IUnityCommunication, MediaPlayerController.Listener {

    /**
     * Container store id of the last track whose duration was sent to Unity, so each track's
     * duration is sent only once.
     */
    private var mCurrentId: String? = null
    /**
     * Set from Unity through SetFootModeState. While true, band hits are handled and the drum
     * bass-drum hit bytes decode to TOM.
     */
    private var isFootModeOpen = false
    /**
     * Set again on every onResume, so onDestroy measures the time since the last resume, not since
     * creation.
     */
    private var enterTime: Long = 0
    /**
     * Null until the service binding completes. Every use goes through ?., so calls made before
     * binding are silently dropped.
     */
    private var mMusicService: AppleMusicService.MusicService? = null
    /**
     * Bound in onResume and unbound in onStop. onServiceDisconnected does not clear mMusicService.
     */
    private val mServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            mMusicService = service as AppleMusicService.MusicService
        }

        override fun onServiceDisconnected(name: ComponentName) {}
    }

    /**
     * Filled by GetRhythmsListData. GetRhythmsDtxPathById searches it, so an id it does not
     * contain produces no reply to Unity.
     */
    private val rhythmList = ArrayList<Rhythm>()
    /**
     * Filled by GetSongListData and searched by GetSongDtxPathById.
     */
    private val songList = ArrayList<Song>()
    private val videoList = ArrayList<Video>()

    /**
     * Decides which decoded drum names are played locally. Only RIDE and MIDDLETOME start enabled.
     * SetDrummerEnable can only change existing keys, so the map never gains new entries.
     */
    private val mDrumMap: HashMap<String, Boolean> by lazy {
        val drumMap = HashMap<String, Boolean>()
        drumMap[DrumType.SNARE.value] = false
        drumMap[DrumType.CYMBAL.value] = false
        drumMap[DrumType.BASSDRUM.value] = false
        drumMap[DrumType.HIHATCLOSE.value] = false
        drumMap[DrumType.HIGHTOM.value] = false
        drumMap[DrumType.TOM.value] = false
        drumMap[DrumType.RIDE.value] = true
        drumMap[DrumType.MIDDLETOME.value] = true
        drumMap
    }
    /**
     * Last BandType decoded from each band. updateBandType compares against it to detect changes,
     * and playDrum reads it to choose between open and closed hi-hat sounds.
     */
    private var mBandOneType = BandType.DEFAULT
    private var mBandTwoType = BandType.DEFAULT

    /**
     * Read once when the activity is constructed, so a later change to SPUtils.drumForce takes
     * effect only in a new instance. When true, playSounds appends the volume level to the sound
     * name.
     */
    private val isForceOpen = SPUtils.drumForce

    /**
     * Chooses which key table getDrumType uses for hit bytes. It defaults to six keys until Unity
     * calls SetKeyMode.
     */
    private var keyMode = KeyMode.Set6Key

    override fun Event(eventId: String, label: String) {
        StatUtils.onEvent(eventId, label)
    }

    override fun Event(eventId: String, attributes: HashMap<String, String>) {
        StatUtils.onEvent(eventId, attributes)
    }

    override fun CloseUnityApp() {
        // Navigation is posted to the UI thread because Unity may call in from another thread.
        runOnUiThread { RouterUtils.navigateTo("/app/activity/main") }
    }

    override fun GetUserID(): Int {
        // Returns 0 when no user is logged in, so Unity must treat 0 as "no user".
        return if (UserInfo.isLogin()) UserInfo.userId else 0
    }

    override fun BackToLogin() {
        // Starts the login screen for a result with request code 101. Its result comes back
        // through onActivityResult.
        runOnUiThread { RouterUtils.navigateResultTo("/app/activity/login", this, 101) }
    }

    override fun ShareRecord(platform: String, fileName: String, fileID: String) {
        runOnUiThread {
            try {
                // Only fileID and platform are passed on; fileName is not used here.
                ShareUtlis.instance.openShare(this, fileID, platform)
            } catch (e: Exception) {
                CrashUtils.catchException(e)
            }
        }

    }

    private fun initUnitySendManager() {
        try {
            // Sends the same two-byte command to both bands whether or not each is connected.
            BLEManager.writeRXCharacteristic(DeviceType.AEROBANDONE, byteArrayOf(BLEInstructions.SEND_DEVICE, BLEInstructions.DEVICE_DRUM))
            BLEManager.writeRXCharacteristic(DeviceType.AEROBANDTWO, byteArrayOf(BLEInstructions.SEND_DEVICE, BLEInstructions.DEVICE_DRUM))
            val language = SPUtils.language
            // Reduces the stored language string to one of Unity's language names by substring
            // match. Order matters: the traditional Chinese country code is checked before the
            // plain Chinese language code, since a traditional setting also contains the Chinese
            // language code. Anything unmatched becomes English. GetLanguage uses the same
            // mapping.
            UnitySendManager.setLanguage(when {
                language.contains(Locale.TRADITIONAL_CHINESE.country) -> "Traditional"
                language.contains(Locale.CHINESE.language) -> "Chinese"
                language.contains(Locale.JAPAN.language) -> "Japanese"
                language.contains(Locale.KOREAN.language) -> "Korean"
                language.contains(Locale.FRANCE.language) -> "French"
                language.contains(Locale.GERMAN.language) -> "German"
                language.contains(Locale.ITALIAN.language) -> "Italian"
                language.contains(LanguageUtils.spanishLocale.language) -> "Spanish"
                else -> "English"
            })

            // Read by onDestroy to decide whether the session counted as short.
            enterTime = System.currentTimeMillis()
            UnitySendManager.setAeroCode(LanguageUtils.isCNHomeHost())
            // Unity receives an empty string rather than null when no one is logged in.
            UnitySendManager.setUserInfo(if (SPUtils.isLogin) SPUtils.userInfo else "")
        } catch (e: Exception) {
            CrashUtils.catchException(e)
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            // Rebinds on every resume. BIND_AUTO_CREATE starts the service if needed, and onStop
            // always unbinds the connection.
            bindService(Intent(this, AppleMusicService::class.java), mServiceConnection, BIND_AUTO_CREATE)
        } catch (e: Exception) {
            CrashUtils.catchException(e)
        }
        // Runs before Bus.register, so the bands already have the device command and Unity has
        // language and user data before BLE events are forwarded.
        initUnitySendManager()
        Bus.register(this)
        StatUtils.onEvent("43", mapOf("audio_Type" to SPUtils.drumSource))
        // Asks both drum devices for power. Replies arrive as BlePowerEvent and are forwarded by
        // onBlePowerEvent.
        BLEManager.writeRXCharacteristic(DeviceType.DRUMLEFT, byteArrayOf(BLEInstructions.SEND_SECLECT_POWER))
        BLEManager.writeRXCharacteristic(DeviceType.DRUMRIGHT, byteArrayOf(BLEInstructions.SEND_SECLECT_POWER))
        // If either band is connected, Unity is told both foot inputs, bass and hi-hat, are
        // connected. Otherwise both are reported as disconnected. GetFootConnectState repeats this
        // check on demand.
        if (BLEManager.isAreoBandConnected() || BLEManager.isAreoBandTwoConnected()) {
            T.shortShow(R.string.band_change)
            UnitySendManager.SetFootConnectState("FootBass", "1")
            UnitySendManager.SetFootConnectState("FootHitHat", "1")
            BLEManager.writeRXCharacteristic(DeviceType.AEROBANDONE, byteArrayOf(BLEInstructions.SEND_SECLECT_POWER))
            BLEManager.writeRXCharacteristic(DeviceType.AEROBANDTWO, byteArrayOf(BLEInstructions.SEND_SECLECT_POWER))
        } else {
            UnitySendManager.SetFootConnectState("FootBass", "0")
            UnitySendManager.SetFootConnectState("FootHitHat", "0")
        }
    }

    override fun onPause() {
        super.onPause()
        // Paired with the register in onResume, so BLE hit, power and pitch events are ignored
        // while paused.
        Bus.unregister(this)
    }

    override fun onStop() {
        super.onStop()
        // Removes the listener added by LoginAppleMusic before unbinding. If the service never
        // connected, nothing is removed.
        mMusicService?.removeListener(this)
        unbindService(mServiceConnection)
    }

    override fun onDestroy() {
        super.onDestroy()
        StatUtils.onEvent("5")
        // 30 * 1000 = 30000 ms. A session that lasted less than 30 s since the last resume also
        // logs event "42".
        if (System.currentTimeMillis() - enterTime < 30 * 1000) {
            StatUtils.onEvent("42")
        }
    }

    override fun GetRhythmsListData() {
        // On success the list is rebuilt, sent to Unity as JSON and cached. On failure the cached
        // copy is used, and Unity is told the fetch failed only when no usable cache exists.
        HttpClient.getDrumList(100, 0, object : HttpCallBack<DrumListBean> {
            override fun onSuccess(data: DrumListBean) {
                try {
                    rhythmList.clear()
                    // desc is passed twice; the second copy goes through string concatenation. The
                    // list is cleared first, so repeated calls do not duplicate entries.
                    data.items?.forEach { rhythmList.add(Rhythm(it.sid, it.drum_count, it.dtx, it.is_train, it.desc, it.desc + "", it.voice_tag)) }
                    val jsonStr = Gson().toJson(UnityData(RhythmData(rhythmList)))
                    UnitySendManager.sendDrumSetRhythmsListToUnity(jsonStr)
                    // Written only after Unity has the list, so an exception during serialization
                    // skips the cache write.
                    CacheUtils.writeCache(CacheUtils.RHYTHMS_CACHE, data)
                } catch (e: Exception) {
                    CrashUtils.catchException(e)
                }
            }

            override fun onFailure(msg: String) {
                try {
                    if (CacheUtils.checkCache(CacheUtils.RHYTHMS_CACHE)) {
                        // The as? cast yields null for a cache of the wrong type, which falls
                        // through to the failure notice.
                        val cache = CacheUtils.readCache(CacheUtils.RHYTHMS_CACHE) as? DrumListBean
                        if (cache != null) {
                            rhythmList.clear()
                            cache.items?.forEach { rhythmList.add(Rhythm(it.sid, it.drum_count, it.dtx, it.is_train, it.desc, it.desc + "", it.voice_tag)) }
                            val jsonStr = Gson().toJson(UnityData(RhythmData(rhythmList)))
                            UnitySendManager.sendDrumSetRhythmsListToUnity(jsonStr)
                            // Returning here skips the failure notice, so Unity sees the cached
                            // list as a normal result.
                            return
                        }
                    }
                    T.shortShow(resources.getString(R.string.list_failed))
                    UnitySendManager.sendGetListDataFail()
                } catch (e: Exception) {
                    CrashUtils.catchException(e)
                }
            }

        })

    }

    /**
     * Unity获取到具体节奏剧的id，将id返回给Android，Android根据id拼装本地path是否存在，存在则直接返回path，不存在则先返回空路径，下载并解压dtx压缩包后再返回path
     * @param id：String 节奏剧id
     */
    override fun GetRhythmsDtxPathById(id: String) {
        try {
            // id.toInt() throws on non-numeric input, which the catch absorbs with no reply to
            // Unity. Every matching entry is handled, so duplicate ids would each trigger a reply.
            rhythmList.filter { it.id == id.toInt() }.forEach {
                // The local folder is named after the rhythm id. For example, id 12 resolves to
                // rhythmPath + "/12".
                val path = Download.rhythmPath + "/" + it.id
                if (checkDtxFile(path)) {
                    UnitySendManager.sendDtxDataPathToUnity(path)
                } else {
                    // Unity first gets an empty path meaning "not ready". The real path follows
                    // from downloadDtxFile once the archive is unpacked.
                    UnitySendManager.sendDtxDataPathToUnity("")
                    downloadDtxFile(it.dtx, Download.rhythmPath + "/" + it.id, it.file_name, true)
                }

            }
        } catch (e: Exception) {
            CrashUtils.catchException(e)
        }
    }

    private fun checkDtxFile(path: String): Boolean {
        val file = File(path)
        // Ready means the folder exists and holds more than one entry. A folder with exactly one
        // file counts as not downloaded and is fetched again.
        return file.exists() && file.listFiles().size > 1
    }

    private fun downloadDtxFile(url: String, path: String, fileName: String, isRhythm: Boolean) {
        HttpClient.downloadFile(url, fileName, object : DownloadCallBack {
            override fun onProcess(progress: Float) {
                // The float progress is truncated for Unity, so 42.9 becomes 42.
                runOnUiThread { UnitySendManager.sendDownLoadProgressToUnity(progress.toInt()) }
            }

            override fun onSuccess() {
                val file = File(path)
                if (!file.exists()) {
                    // The target folder is created before extraction. The archive itself is read
                    // from downloadPath, not from this folder.
                    file.mkdir()
                }
                try {
                    RarUtils.unRar(Download.downloadPath + "/" + fileName, path)
                    // Only rhythm archives are renamed: the first entry listed in the folder gets
                    // the downloaded archive's file name.
                    if (isRhythm) {
                        val files = file.listFiles()
                        if (files.isNotEmpty()) {
                            val desFile = File(path, fileName)
                            files[0].renameTo(desFile)
                        }
                    }
                    runOnUiThread {
                        // 100 is sent explicitly because truncated progress values may never reach
                        // it. It is followed by the path Unity was waiting for after the earlier
                        // empty reply.
                        UnitySendManager.sendDownLoadProgressToUnity(100)
                        UnitySendManager.sendDtxDataPathToUnity(path)
                    }
                } catch (e: Exception) {
                    runOnUiThread {
                        T.shortShow(resources.getString(R.string.download_failed))
                        UnitySendManager.sendDownloadFail()
                    }
                }

            }

            override fun onFailure(msg: String) {
                Log.e("UnityDrumActivity", msg)
                runOnUiThread {
                    T.shortShow(R.string.download_failed)
                    UnitySendManager.sendDownloadFail()
                }
            }

        })
    }

    override fun GetSongListData() {
        // Same flow as GetRhythmsListData, but it fetches songs and also writes the cached copy
        // back to the cache when falling back to it.
        HttpClient.getSongList(400, 0, object : HttpCallBack<SongListBean> {
            override fun onSuccess(data: SongListBean) {
                try {
                    songList.clear()
                    // The last Song argument is fixed at 0 for every entry.
                    data.items?.forEach { songList.add(Song(it.sid, it.author, it.dtx_drum_degree, it.dtx_drum_cnt, it.is_hot, it.is_new, it.max_score, it.dtx_title + "", it.style_tag, it.title, it.url, it.voice_tag, 0)) }
                    val jsonStr = Gson().toJson(UnityData(SongData(songList)))
                    UnitySendManager.sendSongListToUnity(jsonStr)
                    CacheUtils.writeCache(CacheUtils.SONGS_CACHE, data)
                } catch (e: Exception) {
                    CrashUtils.catchException(e)
                }
            }

            override fun onFailure(msg: String) {
                try {
                    if (CacheUtils.checkCache(CacheUtils.SONGS_CACHE)) {
                        val cache = CacheUtils.readCache(CacheUtils.SONGS_CACHE) as? SongListBean
                        if (cache != null) {
                            songList.clear()
                            cache.items?.forEach { songList.add(Song(it.sid, it.author, it.dtx_drum_degree, it.dtx_drum_cnt, it.is_hot, it.is_new, it.max_score, it.dtx_title + "", it.style_tag, it.title, it.url, it.voice_tag, 0)) }
                            val jsonStr = Gson().toJson(UnityData(SongData(songList)))
                            UnitySendManager.sendSongListToUnity(jsonStr)
                            CacheUtils.writeCache(CacheUtils.SONGS_CACHE, cache)
                            return
                        }
                    }
                    T.shortShow(resources.getString(R.string.list_failed))
                    UnitySendManager.sendGetListDataFail()
                } catch (e: Exception) {
                    CrashUtils.catchException(e)
                }
            }
        })
    }

    override fun GetSongDtxPathById(id: String, fileName: String) {
        try {
            // A song matches only when both its id and its file_name agree with Unity's request.
            // If nothing matches, no path is sent.
            songList.filter { it.id == id.toInt() && it.file_name == fileName }.forEach {
                val path = Download.drumSongPath + "/" + it.id
                if (checkDtxFile(path)) {
                    UnitySendManager.sendDtxDataPathToUnity(path)
                } else {
                    UnitySendManager.sendDtxDataPathToUnity("")
                    // Songs download from their url and skip the rename step, because isRhythm is
                    // false.
                    downloadDtxFile(it.url, Download.drumSongPath + "/" + it.id, it.file_name, false)
                }
            }
        } catch (e: Exception) {
            CrashUtils.catchException(e)
        }
    }

    override fun GetVideoList() {
        // Both numeric arguments and the list of ids are passed as they stand.
        HttpClient.getVideoList(100, 0, listOf(666, 672), object : HttpCallBack<VideoListBean> {
            override fun onSuccess(data: VideoListBean) {
                try {
                    videoList.clear()
                    data.videos?.forEach {
                        // A sub_title of exactly "Pock 0" is sent to Unity as "100"; every other
                        // sub_title is passed unchanged.
                        if (it.sub_title == "Pock 0") {
                            videoList.add(Video(it.path, "100", it.video_length))
                        } else {
                            videoList.add(Video(it.path, it.sub_title, it.video_length))
                        }
                    }
                    val jsonStr = Gson().toJson(UnityData(VideoData(videoList)))
                    UnitySendManager.sendVideoListToUnity(jsonStr)
                } catch (e: Exception) {
                    CrashUtils.catchException(e)
                }
            }

            override fun onFailure(msg: String) {
                try {
                    // On failure Unity still receives a well-formed, empty video list instead of a
                    // failure message.
                    val jsonStr = Gson().toJson(UnityData(VideoData(mutableListOf())))
                    UnitySendManager.sendVideoListToUnity(jsonStr)
                } catch (e: Exception) {
                    CrashUtils.catchException(e)
                }
            }

        })
    }

    override fun SetMusicMode(mode: String) {
        try {
            // The mode is stored before reloading, so loadAudio reads the new source back from
            // SPUtils.
            SPUtils.drumSource = mode
            StatUtils.onEvent("41", mapOf("audio_Type" to mode))
            // The new source is loaded only if stopping the current audio succeeded. Either way,
            // the result message is delayed by 1000 ms.
            if (LatencyPlayer.stopAudio()) {
                LatencyPlayer.loadAudio(SPUtils.drumSource)
                Handler().postDelayed({
                    T.shortShow(R.string.drum_source)
                }, 1000)
            } else {
                Handler().postDelayed({
                    T.longShow(R.string.source_fail)
                }, 1000)
            }
        } catch (e: Exception) {
            CrashUtils.catchException(e)
        }
    }

    override fun SetAppMode(mode: String) {
        // Each mode sends the same two-byte drum command to both drum devices. Any string other
        // than "Practice" or "Game" selects freedom mode.
        when (mode) {
            "Practice" -> {
                BLEManager.writeRXCharacteristic(DeviceType.DRUMLEFT, byteArrayOf(BLEInstructions.SEND_DRUM, BLEInstructions.DRUM_PRACTICE))
                BLEManager.writeRXCharacteristic(DeviceType.DRUMRIGHT, byteArrayOf(BLEInstructions.SEND_DRUM, BLEInstructions.DRUM_PRACTICE))
            }
            "Game" -> {
                BLEManager.writeRXCharacteristic(DeviceType.DRUMLEFT, byteArrayOf(BLEInstructions.SEND_DRUM, BLEInstructions.DRUM_GAME))
                BLEManager.writeRXCharacteristic(DeviceType.DRUMRIGHT, byteArrayOf(BLEInstructions.SEND_DRUM, BLEInstructions.DRUM_GAME))
            }
            else -> {
                BLEManager.writeRXCharacteristic(DeviceType.DRUMLEFT, byteArrayOf(BLEInstructions.SEND_DRUM, BLEInstructions.DRUM_FREEDOM))
                BLEManager.writeRXCharacteristic(DeviceType.DRUMRIGHT, byteArrayOf(BLEInstructions.SEND_DRUM, BLEInstructions.DRUM_FREEDOM))
            }
        }

    }

    /**
     * @param soundStyle 提示音风格
     * @param soundName 提示音名字，末尾的数字（1~10）作为播放音量
     * @param volume 未使用，音量取自soundName末尾的数字
     */
    override fun PlaySounds(soundStyle: String, soundName: String, volume: Float) {
        // The level comes from the end of soundName. For example, "Snare10" plays "Snare" at level
        // 10 and "Snare7" plays "Snare" at level 7. The single-digit branch throws if the last
        // character is not a digit.
        if (soundName.endsWith("10")) {
            playSounds(soundName.substring(0, soundName.length - 2), 10)
        } else {
            // A one-character soundName gives an empty head, which playSounds replaces with the
            // hi-hat name.
            val head = soundName.substring(0, soundName.length - 1)
            val level = soundName.substring(soundName.length - 1)
            playSounds(head, level.toInt())
        }
    }

    override fun UploadScore(id: String, score: String, hard: String) {
        StatUtils.onEvent("PlaySong")
        if (SPUtils.isLogin) {
            // score and id are parsed here. The hard argument is not sent; the third argument is
            // always 1.
            HttpClient.upLoadScore(id.toInt(), score.toInt(), 1, object : HttpCallBack<Void> {
                override fun onSuccess() {
                    T.shortShow(R.string.upload_success)
                    // Unity gets sendUploadScoreOver on success, on failure and when not logged
                    // in, so it is never left waiting for an upload reply.
                    UnitySendManager.sendUploadScoreOver()
                }

                override fun onFailure(msg: String) {
                    T.shortShow(R.string.upload_failed)
                    UnitySendManager.sendUploadScoreOver()
                }
            })
        } else {
            T.shortShow(R.string.check_login)
            UnitySendManager.sendUploadScoreOver()
        }
    }

    override fun SetDrummerEnable(drummerType: String, enable: Boolean) {
        // A key equal to the literal "ride" is ignored, and unknown keys are ignored, so mDrumMap
        // never grows.
        if (drummerType != "ride") {
            if (mDrumMap.containsKey(drummerType)) {
                mDrumMap[drummerType] = enable
            }
        }
    }

    override fun Toast(content: String, duration: String) {
        // duration is not used; every message takes the short path.
        T.shortShow(content)
    }

    override fun GetLanguage(): String {
        Log.e("UnityDrumActivity", "GetLanguage")
        val language = SPUtils.language
        // Same mapping as initUnitySendManager, but each branch also sends SetAeroCode to Unity:
        // an empty value for Traditional, Chinese, Japanese and Korean, and "net" for the rest,
        // including the English fallback.
        return when {
            language.contains(Locale.TRADITIONAL_CHINESE.country) -> {
                UnitySend.sendMessage("PipeMsg", "SetAeroCode", "")
                "Traditional"
            }
            language.contains(Locale.CHINESE.language) -> {
                UnitySend.sendMessage("PipeMsg", "SetAeroCode", "")
                "Chinese"
            }
            language.contains(Locale.JAPAN.language) -> {
                UnitySend.sendMessage("PipeMsg", "SetAeroCode", "")
                "Japanese"
            }
            language.contains(Locale.KOREAN.language) -> {
                UnitySend.sendMessage("PipeMsg", "SetAeroCode", "")
                "Korean"
            }
            language.contains(Locale.FRANCE.language) -> {
                UnitySend.sendMessage("PipeMsg", "SetAeroCode", "net")
                "French"
            }
            language.contains(Locale.GERMAN.language) -> {
                UnitySend.sendMessage("PipeMsg", "SetAeroCode", "net")
                "German"
            }
            language.contains(Locale.ITALIAN.language) -> {
                UnitySend.sendMessage("PipeMsg", "SetAeroCode", "net")
                "Italian"
            }
            language.contains(LanguageUtils.spanishLocale.language) -> {
                UnitySend.sendMessage("PipeMsg", "SetAeroCode", "net")
                "Spanish"
            }
            else -> {
                UnitySend.sendMessage("PipeMsg", "SetAeroCode", "net")
                "English"
            }
        }
    }

    override fun GetFootConnectState() {
        if (BLEManager.isAreoBandConnected() || BLEManager.isAreoBandTwoConnected()) {
            UnitySendManager.SetFootConnectState("FootBass", "1")
            UnitySendManager.SetFootConnectState("FootHitHat", "1")
        } else {
            UnitySendManager.SetFootConnectState("FootBass", "0")
            UnitySendManager.SetFootConnectState("FootHitHat", "0")
        }
    }

    override fun SetFootModeState(state: String) {
        // Only the exact string "1" turns foot mode on; any other value turns it off.
        isFootModeOpen = state == "1"
    }

    override fun SetKeyMode(mode: String) {
        Log.e("UnityDrumActivity", mode)
        // Unrecognised values fall back to Set6Key rather than keeping the current mode.
        keyMode = if (mode == KeyMode.Set3Key.value) {
            KeyMode.Set3Key
        } else if (mode == KeyMode.Set7Key.value) {
            KeyMode.Set7Key
        } else {
            KeyMode.Set6Key
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBlePowerEvent(event: BlePowerEvent) {
        // Maps each device type to its Unity slot id. Events from any other device type are
        // dropped.
        when (event.deviceType) {
            DeviceType.DRUMLEFT -> UnitySendManager.sendBatteryToUnity(UnitySendManager.ID_LEFT_DRUM, event.power)
            DeviceType.DRUMRIGHT -> UnitySendManager.sendBatteryToUnity(UnitySendManager.ID_RIGHT_DRUM, event.power)
            DeviceType.AEROBANDONE -> UnitySendManager.sendBatteryToUnity(UnitySendManager.ID_LEFT_BAND, event.power)
            DeviceType.AEROBANDTWO -> UnitySendManager.sendBatteryToUnity(UnitySendManager.ID_RIGHT_BAND, event.power)
            else -> {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBleCheckEvent(event: BleCheckEvent) {
        // Only drum devices report calibration. Check events from band devices are ignored.
        when (event.deviceType) {
            DeviceType.DRUMLEFT -> {
                UnitySendManager.sendDrumCalibrationFinishToUnity(UnitySendManager.ID_LEFT_DRUM)
            }
            DeviceType.DRUMRIGHT -> {
                UnitySendManager.sendDrumCalibrationFinishToUnity(UnitySendManager.ID_RIGHT_DRUM)
            }
            else -> {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBlePitchEvent(event: BlePitchEvent) {
        when (event.deviceType) {
            DeviceType.DRUMLEFT -> {
                UnitySendManager.sendYawPitchToUnity(UnitySendManager.ID_LEFT_DRUM, event.datas)
            }
            DeviceType.DRUMRIGHT -> {
                UnitySendManager.sendYawPitchToUnity(UnitySendManager.ID_RIGHT_DRUM, event.datas)
            }
            else -> {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBleDrumEvent(event: BleDrumEvent) {
        // Band events go to playBand with a flag naming which band sent them; drum events go to
        // playDrum with the Unity id of their side.
        when (event.deviceType) {
            DeviceType.AEROBANDONE -> {
                playBand(event.datas, true)
            }
            DeviceType.AEROBANDTWO -> {
                playBand(event.datas, false)
            }
            DeviceType.DRUMLEFT -> {
                playDrum(event.datas, UnitySendManager.ID_LEFT_DRUM)
            }
            DeviceType.DRUMRIGHT -> {
                playDrum(event.datas, UnitySendManager.ID_RIGHT_DRUM)
            }
            else -> {
            }
        }
    }

    private fun playBand(datas: ByteArray, isBandOne: Boolean) {
        try {
            // With foot mode off, band hits neither update band state nor reach Unity.
            if (!isFootModeOpen) return
            // datas[1] holds the band's hit byte and datas[2] its intensity. A packet shorter than
            // two bytes throws here and is swallowed by the catch.
            getBandType(datas[1]).also {
                updateBandType(it, isBandOne)
                // Band data goes to Unity for every packet, but a sound plays only when an
                // intensity byte exists and the matching drum is enabled in mDrumMap.
                UnitySendManager.sendBandDataToUnity(datas)
                if (datas.size > 2) {
                    when (it) {
                        BandType.BASSDRUM -> {
                            // The band's bass sound is gated by the BASSDRUM entry and its hi-hat
                            // by HIHATCLOSE. The open and closed variants never play from here;
                            // they only change state through updateBandType.
                            if (mDrumMap[DrumType.BASSDRUM.value] == true) {
                                playSounds(it.value, getDrumVolume(datas[2]))
                            }
                        }
                        BandType.HIHATCYMBAL -> {
                            if (mDrumMap[DrumType.HIHATCLOSE.value] == true) {
                                playSounds(it.value, getDrumVolume(datas[2]))
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
        } catch (e: Exception) {
            CrashUtils.catchException(e)
        }

    }

    private fun updateBandType(type: BandType, isBandOne: Boolean) {
        if (isBandOne) {
            // Unity is notified only when a band changes type. Leaving BASSDRUM reports the hi-hat
            // input as connected, and entering it reports the bass input.
            if (mBandOneType != type) {
                if (mBandOneType == BandType.BASSDRUM) {
                    UnitySendManager.SetFootConnectState("FootHitHat", "1")
                } else if (type == BandType.BASSDRUM) {
                    UnitySendManager.SetFootConnectState("FootBass", "1")
                }
                // Open or closed hi-hat is reported to Unity as "1" or "0". Other types leave the
                // reported hi-hat state unchanged.
                if (type == BandType.HIHATCYMBAL_OPEN) {
                    UnitySendManager.SetFootHitHatOpenClose("1")
                } else if (type == BandType.HIHATCYMBAL_CLOSE) {
                    UnitySendManager.SetFootHitHatOpenClose("0")
                }
            }
            // Stored even when unchanged, which keeps the field equal to the last decoded type.
            mBandOneType = type
        } else {
            if (mBandTwoType != type) {
                if (mBandTwoType == BandType.BASSDRUM) {
                    UnitySendManager.SetFootConnectState("FootHitHat", "1")
                } else if (type == BandType.BASSDRUM) {
                    UnitySendManager.SetFootConnectState("FootBass", "1")
                }
                if (type == BandType.HIHATCYMBAL_OPEN) {
                    UnitySendManager.SetFootHitHatOpenClose("1")
                } else if (type == BandType.HIHATCYMBAL_CLOSE) {
                    UnitySendManager.SetFootHitHatOpenClose("0")
                }
            }
            mBandTwoType = type
        }
    }

    private fun playDrum(datas: ByteArray, deviceId: Int) {
        try {
            // Packets of two bytes or fewer are dropped completely. datas[1] is the hit byte and
            // datas[2] the intensity.
            if (datas.size > 2) {
                getDrumType(datas[1]).also {
                    var drumName: String = it.value
                    // Unity receives every decoded hit, including DEFAULT and disabled drums. Only
                    // local playback is gated by mDrumMap.
                    UnitySendManager.sendDrumDataToUnity(datas, drumName, deviceId)
                    if (mDrumMap.containsKey(drumName)) {
                        if (mDrumMap[drumName] == true) {
                            // In foot mode a closed hi-hat hit takes its sound from the bands'
                            // pedal state. Open wins if either band is open, then closed if either
                            // is closed. Otherwise the hit keeps its own name.
                            if (drumName == DrumType.HIHATCLOSE.value && isFootModeOpen) {
                                if (mBandOneType == BandType.HIHATCYMBAL_OPEN ||
                                        mBandTwoType == BandType.HIHATCYMBAL_OPEN) {
                                    drumName = BandType.HIHATCYMBAL_OPEN.value
                                } else if (mBandOneType == BandType.HIHATCYMBAL_CLOSE ||
                                        mBandTwoType == BandType.HIHATCYMBAL_CLOSE) {
                                    drumName = BandType.HIHATCYMBAL_CLOSE.value
                                }
                            }
                            // The intensity is turned into a level from 1 to 10 before playback.
                            playSounds(drumName, getDrumVolume(datas[2]))
                        }
                    }
                }
            }
        } catch (e: Exception) {
            CrashUtils.catchException(e)
        }
    }

    private fun playSounds(head: String, volume: Int) {
        try {
            var path = head
            // An empty name falls back to the plain hi-hat sound.
            if (path == "") {
                path = BandType.HIHATCYMBAL.value
            }
            // With force on, the level is appended to the name: "snare" at level 5 becomes
            // "snare5". Without it, the name is played as is and the level is ignored.
            if (isForceOpen) {
                LatencyPlayer.playAudio(path + volume)
            } else {
                LatencyPlayer.playAudio(path)
            }
            Log.e("playSounds", path)
        } catch (e: Exception) {
            CrashUtils.catchException(e)
        }

    }

    private fun getDrumVolume(intensity: Byte): Int {
        // Intensities from 0 to 99 map to intensity / 10 + 1: 0 gives 1, 45 gives 5, 99 gives 10.
        // Negative bytes and values from 100 to 127 give 10.
        return if (intensity in 0..99) {
            intensity.div(10) + 1
        } else {
            10
        }
    }

    private fun getDrumType(hitByte: Byte): DrumType {
        // The hit byte is looked up in the table for the current key mode, and the first matching
        // range wins. Unmatched bytes become DEFAULT. In foot mode the bass-drum bytes produce
        // TOM, since bass comes from the band.
        return when (keyMode) {
            KeyMode.Set6Key -> {
                when (hitByte) {
                    in DrumType.SNARE.key6bytes -> DrumType.SNARE
                    in DrumType.CYMBAL.key6bytes -> DrumType.CYMBAL
                    in DrumType.BASSDRUM.key6bytes -> {
                        if (isFootModeOpen) {
                            DrumType.TOM
                        } else {
                            DrumType.BASSDRUM
                        }
                    }
                    in DrumType.HIHATCLOSE.key6bytes -> DrumType.HIHATCLOSE
                    in DrumType.HIGHTOM.key6bytes -> DrumType.HIGHTOM
                    in DrumType.RIDE.key6bytes -> DrumType.RIDE
                    else -> DrumType.DEFAULT
                }
            }
            // Seven keys add MIDDLETOME between HIGHTOM and RIDE.
            KeyMode.Set7Key -> {
                when (hitByte) {
                    in DrumType.SNARE.key7bytes -> DrumType.SNARE
                    in DrumType.CYMBAL.key7bytes -> DrumType.CYMBAL
                    in DrumType.BASSDRUM.key7bytes -> {
                        if (isFootModeOpen) {
                            DrumType.TOM
                        } else {
                            DrumType.BASSDRUM
                        }
                    }
                    in DrumType.HIHATCLOSE.key7bytes -> DrumType.HIHATCLOSE
                    in DrumType.HIGHTOM.key7bytes -> DrumType.HIGHTOM
                    in DrumType.MIDDLETOME.key7bytes -> DrumType.MIDDLETOME
                    in DrumType.RIDE.key7bytes -> DrumType.RIDE
                    else -> DrumType.DEFAULT
                }
            }
            KeyMode.Set3Key -> {
                // Three keys recognise only snare, bass (or TOM in foot mode) and closed hi-hat.
                when (hitByte) {
                    in DrumType.SNARE.key3bytes -> DrumType.SNARE
                    in DrumType.BASSDRUM.key3bytes -> {
                        if (isFootModeOpen) {
                            DrumType.TOM
                        } else {
                            DrumType.BASSDRUM
                        }
                    }
                    in DrumType.HIHATCLOSE.key3bytes -> DrumType.HIHATCLOSE
                    else -> DrumType.DEFAULT
                }
            }
        }
    }

    private fun getBandType(hitByte: Byte): BandType {
        // Exact byte match against each band type. Anything else becomes DEFAULT, which plays
        // nothing in playBand but still counts as a type change in updateBandType.
        return when (hitByte) {
            BandType.BASSDRUM.byte -> BandType.BASSDRUM
            BandType.HIHATCYMBAL.byte -> BandType.HIHATCYMBAL
            BandType.HIHATCYMBAL_OPEN.byte -> BandType.HIHATCYMBAL_OPEN
            BandType.HIHATCYMBAL_CLOSE.byte -> BandType.HIHATCYMBAL_CLOSE
            else -> BandType.DEFAULT
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBleConnectEvent(event: BleConnectEvent) {
        // A failed connection on a drum device is shown to Unity as 0 battery. Band failures and
        // successful connections send nothing.
        if (!event.isSuccess) {
            when (event.deviceType) {
                DeviceType.DRUMLEFT -> UnitySendManager.sendBatteryToUnity(UnitySendManager.ID_LEFT_DRUM, 0)
                DeviceType.DRUMRIGHT -> UnitySendManager.sendBatteryToUnity(UnitySendManager.ID_RIGHT_DRUM, 0)
                else -> {
                }
            }
        }
    }

    override fun GetToken(): String {
        return SPUtils.musicUserToken
    }

    override fun SetMusicID(id: String): Float {
        // The return value is fixed at 0. Unity receives the real duration later through
        // onBufferingStateChanged once the track is playing.
        mMusicService?.prepare(id)
        // TODO 需要给Unity返回时长
        return 0f
    }

    override fun AppleMusicMsg(msg: String) {
        // Unknown messages are ignored, and every call does nothing while the service is not
        // bound.
        when (msg) {
            "Restart" -> mMusicService?.seekToPosition()
            "Play" -> mMusicService?.play()
            "Close" -> mMusicService?.stop()
            "Pause" -> mMusicService?.pause()
            else -> {
            }
        }
    }

    override fun LoginAppleMusic() {
        Log.e("UnityDrumActivity", "LoginAppleMusic")
        // The listener is added before the token check, so onBufferingStateChanged reports
        // durations even when a token is already stored.
        mMusicService?.addListener(this)
        if (!TextUtils.isEmpty(SPUtils.musicUserToken)) {
            return
        }
        // Requests a user token only when none is stored. Its result returns through
        // onActivityResult.
        AppleMusicUtils.newInstance(this).getAMUserToken(this)
    }

    override fun GetAccount(): String {
        return if (SPUtils.isLogin) {
            SPUtils.userInfo
        } else {
            ""
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result, including the login request, is forwarded to AppleMusicUtils.
        AppleMusicUtils.newInstance(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun GetStorefront(): String {
        return ""
    }

    override fun SetMusicPitch(pitch: Float) {
    }

    /**
     * Fires on buffering changes. Duration is reported only once per container id, only while
     * playing, only after buffering has finished, and only when the whole-second duration is
     * positive.
     */
    override fun onBufferingStateChanged(controller: MediaPlayerController, isBuffering: Boolean) {
        // 播放状态1表示正在播放，缓冲完成后把时长（秒）发给Unity并暂停
        if (mCurrentId != controller.currentContainerStoreId && controller.playbackState == PlaybackState.PLAYING && controller.duration.nonNegative() / 1000 > 0 && !isBuffering) {
            // Recording the id first blocks repeat reports for the same track. Duration goes from
            // milliseconds to whole seconds, so 215400 ms is sent as "215". Playback is then
            // paused so the track waits for Unity's "Play".
            mCurrentId = controller.currentContainerStoreId
            UnitySend.sendMessage("PipeMsg", "SetMusicTime", (controller.duration.nonNegative() / 1000).toString())
            mMusicService?.pause()
        }
    }

    override fun onCurrentItemChanged(controller: MediaPlayerController, previousItem: PlayerQueueItem?, currentItem: PlayerQueueItem?) {
    }

    override fun onItemEnded(controller: MediaPlayerController, queueItem: PlayerQueueItem, endPosition: Long) {
    }

    override fun onMetadataUpdated(controller: MediaPlayerController, currentItem: PlayerQueueItem) {
    }

    override fun onPlaybackError(controller: MediaPlayerController, error: MediaPlayerException) {
    }

    override fun onPlaybackQueueChanged(controller: MediaPlayerController, playbackQueueItems: MutableList<PlayerQueueItem>) {
    }

    override fun onPlaybackQueueItemsAdded(controller: MediaPlayerController, queueInsertionType: Int, containerType: Int, itemType: Int) {
    }

    override fun onPlaybackRepeatModeChanged(controller: MediaPlayerController, currentRepeatMode: Int) {
    }

    override fun onPlaybackShuffleModeChanged(controller: MediaPlayerController, currentShuffleMode: Int) {
    }

    override fun onPlaybackStateChanged(controller: MediaPlayerController, previousState: Int, currentState: Int) {
    }

    override fun onPlaybackStateUpdated(controller: MediaPlayerController) {
    }

    override fun onPlayerStateRestored(controller: MediaPlayerController) {
    }

}
