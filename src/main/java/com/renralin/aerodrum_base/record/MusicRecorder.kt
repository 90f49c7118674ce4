/*
 * Records microphone audio into a named .mp3 file under Download.recordPath and tracks progress in
 * a RecordStatus field. createDefaultAudio must run first to configure and prepare the recorder,
 * which moves status to READY. startRecord, pause, resume and stopRecord then move status through
 * START, PAUSE and STOP. stopRecord ends by calling release, which drops the recorder and returns
 * status to NO_READY, so each new recording needs createDefaultAudio again.
 */
package com.renralin.aerodrum_base.record

import android.annotation.TargetApi
import android.media.MediaRecorder
import android.os.Build

import com.renralin.aerodrum_base.utils.Download
import com.renralin.aerodrum_base.utils.T

import java.io.File
import java.io.IOException

class MusicRecorder {

    /**
     * Null before createDefaultAudio and after release.
     */
    private var mMediaRecorder: MediaRecorder? = null

    //录音状态
    var status = RecordStatus.STATUS_NO_READY
        private set

    //文档名称
    private var fileName: String
    /**
     * Creates the record directory if it is absent, then builds the path; the name "take1" gives
     * recordPath + "/take1.mp3".
     */
    private fun getFileName(fileName: String): String {
        val file = File(Download.recordPath)
        if (!file.exists()) {
            file.mkdirs()
        }
        return Download.recordPath + "/" + fileName + ".mp3"
    }

    init {
        fileName = ""
        status = RecordStatus.STATUS_NO_READY
    }

    /**
     * 创建一个录音
     */
    fun createDefaultAudio(fileName: String) {
        this.fileName = fileName

        // An existing recorder is reused; MediaRecorder needs the setters in this order: source,
        // format, encoder, then output file.
        if (mMediaRecorder == null) mMediaRecorder = MediaRecorder()
        mMediaRecorder?.setAudioSource(MediaRecorder.AudioSource.MIC)//设置麦克风
        mMediaRecorder?.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT)
        mMediaRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT)
        mMediaRecorder?.setOutputFile(getFileName(fileName))

        try {
            mMediaRecorder?.prepare()
            status = RecordStatus.STATUS_READY
        } catch (e: IOException) {
            // When prepare fails, status is not advanced to READY.
            e.printStackTrace()
        }
    }


    /**
     * 开始录音
     */
    fun startRecord() {
        // A null recorder counts as not ready, whatever status says.
        if (status == RecordStatus.STATUS_NO_READY || mMediaRecorder == null) {
            T.shortShow("录音尚未初始化,请检查是否禁止了录音权限~")
            return
        }
        if (status === RecordStatus.STATUS_START) {
            T.shortShow("正在录音")
            return
        }
        mMediaRecorder?.start()
        status = RecordStatus.STATUS_START
    }

    /**
     * 停止录音
     */
    fun stopRecord() {
        // Only a started or paused recording reaches stop.
        if (status == RecordStatus.STATUS_NO_READY || status == RecordStatus.STATUS_READY) {
            T.shortShow("录音尚未开始" + status.name)
            return
        }
        try {
            // stop throws when no audio has arrived yet, e.g. right after start; release still follows.
            mMediaRecorder!!.stop()
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
        // STOP lasts only until release below sets NO_READY.
        status = RecordStatus.STATUS_STOP
        release()
    }

    /**
     * Can also be called alone to abandon a recording; status returns to NO_READY even when no
     * recorder exists.
     */
    fun release() {
        if (mMediaRecorder != null) {
            mMediaRecorder?.release()
            mMediaRecorder = null
        }
        status = RecordStatus.STATUS_NO_READY
    }

    /**
     * pause and resume need API 24; the annotation only silences lint, so callers must check the
     * version.
     */
    @TargetApi(Build.VERSION_CODES.N)
    fun pause() {
        if (status == RecordStatus.STATUS_START) {
            mMediaRecorder?.pause()
            status = RecordStatus.STATUS_PAUSE
        } else {
            T.shortShow("录音尚未开始")
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    fun resume() {
        // Does nothing, with no message, unless the recording is paused.
        if (status == RecordStatus.STATUS_PAUSE) {
            mMediaRecorder?.resume()
            status = RecordStatus.STATUS_START
        }
    }


    /**
     * Only a running recording is reset and re-prepared under the same file name; status ends at
     * READY on success, so startRecord must be called again.
     */
    fun reset() {
        if (status == RecordStatus.STATUS_START) {
            mMediaRecorder!!.reset()
            createDefaultAudio(fileName)
        }
    }
}
