package com.renralin.aerodrumkit.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.alibaba.android.arouter.facade.annotation.Route
import com.renralin.aerodrum_base.BaseActivity
import com.renralin.aerodrum_base.record.MusicPlayer
import com.renralin.aerodrum_base.record.MusicRecorder
import com.renralin.aerodrum_base.record.RecordStatus
import com.renralin.aerodrum_base.utils.Download
import com.renralin.aerodrumkit.R

@Route(path = "/app/activity/record")
class RecordActivity : BaseActivity() {
    private val mMusicRecorder = MusicRecorder()
    private val mMusicPlayer = MusicPlayer()
    /**
     * Name of the latest recording. Each start overwrites it, so play always uses the most recent
     * recording of this screen.
     */
    private var fileName = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_record)
        initView()
    }

    private fun initView() {
        findViewById<Button>(R.id.btn_record_start).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // The millisecond timestamp is the file name, so each start gets a new name unless
                // pressed twice within one millisecond. The recorder and the player receive the
                // same string. While a take runs, the recorder is left as it is and startRecord
                // says so.
                if (mMusicRecorder.status != RecordStatus.STATUS_START) {
                    val ts = System.currentTimeMillis()
                    fileName = "$ts"
                    mMusicRecorder.createDefaultAudio("$ts")
                }
                mMusicRecorder.startRecord()
            }

        })
        findViewById<Button>(R.id.btn_record_stop).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                mMusicRecorder.stopRecord();
            }
        })
        findViewById<Button>(R.id.btn_play_start).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                mMusicPlayer.play(fileName, Download.recordPath);
            }

        })
        findViewById<Button>(R.id.btn_play_stop).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                mMusicPlayer.stop();
            }
        })

    }
}
