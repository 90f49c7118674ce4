/*
 * Settings drawer fragment that inflates its layout, wires each control and forwards every change
 * to the hosting activity through SettingListener, keeping no state of its own beyond what the
 * widgets display. The drum and rhythm switches are kept from both being on at once. The tone
 * offset is held only as the text of toneTextView. Play mode is picked from a collapsible list of
 * two checked views. The host activity must implement SettingListener, because mSettingListener
 * casts it on first use.
 */
package com.renralin.music.ui.modes

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import com.renralin.aerodrum_base.database.SPUtils
import com.renralin.aerodrum_guitar.R
import com.renralin.music.audio.play.MasterPlayerSetting

class MusicSettingFragment : Fragment() {

    /**
     * The cast runs lazily on the first callback, so a host that does not implement
     * SettingListener fails with a ClassCastException at that moment, not when the fragment is
     * attached.
     */
    private val mSettingListener by lazy { activity as SettingListener }

    /**
     * These lazy lookups read the fragment's view, so they may only be touched after onCreateView
     * has returned, as onViewCreated does; each resolves once and is cached.
     */
    private val upToneView by lazy { view.findViewById<ImageView>(R.id.img_up_tone) }

    private val downToneView by lazy { view.findViewById<ImageView>(R.id.img_down_tone) }

    private val toneTextView by lazy { view.findViewById<TextView>(R.id.tv_tone) }

    private val playModeImageView by lazy { view.findViewById<ImageView>(R.id.model_select_diff_rotate) }

    private val playModeTextView by lazy { view.findViewById<TextView>(R.id.difficult_name) }


    private val modeChooseLayout by lazy { view.findViewById<LinearLayout>(R.id.ll_play_mode_choose) }

    private val modeAuditionView by lazy { view.findViewById<CheckedTextView>(R.id.tv_audition_play) }

    private val modeUartView by lazy { view.findViewById<CheckedTextView>(R.id.tv_uart_play) }




    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.view_master_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.drawer_close).setOnClickListener { mSettingListener.close() }
        // Only switching drum on touches the rhythm switch; switching drum off leaves rhythm as it
        // is and just reports false.
        view.findViewById<Switch>(R.id.switch_drum).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked && view.findViewById<Switch>(R.id.switch_rhythm).isChecked) {
                view.findViewById<Switch>(R.id.switch_rhythm).isChecked = false
                mSettingListener.setRhythm(false)
            }
            mSettingListener.setDrum(isChecked)
        }
        view.findViewById<Switch>(R.id.switch_rhythm).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked && view.findViewById<Switch>(R.id.switch_drum).isChecked) {
                view.findViewById<Switch>(R.id.switch_drum).isChecked = false
                mSettingListener.setDrum(false)
            }
            mSettingListener.setRhythm(isChecked)
        }
        // The stored value is applied before the listener is attached, so seeding the switch does
        // not call setStrength.
        view.findViewById<Switch>(R.id.switch_strength).isChecked = SPUtils.bandForce
        view.findViewById<Switch>(R.id.switch_strength).setOnCheckedChangeListener { buttonView, isChecked ->
            mSettingListener.setStrength(isChecked)
        }

        // Tone shift wraps back to 0 when stepping past +11 or -11
        toneTextView.text = "0"
        upToneView.setOnClickListener {
            // The current offset is parsed back from the displayed text, so that text must always
            // hold an integer. For example, at 5 a press shows and sends 6, while at 11 it shows
            // and sends 0.
            var tone = toneTextView.text.toString().toInt()
            if (tone == 11) {
                toneTextView.text = 0.toString()
                mSettingListener.setUpDownTone(0)
            } else {
                tone++
                toneTextView.text = tone.toString()
                mSettingListener.setUpDownTone(tone)
            }
        }
        downToneView.setOnClickListener {
            var tone = toneTextView.text.toString().toInt()
            // Mirror of the up button: at -3 a press gives -4, while at -11 it resets to 0.
            if (tone == -11) {
                toneTextView.text = 0.toString()
                mSettingListener.setUpDownTone(0)
            } else {
                tone--
                toneTextView.text = tone.toString()
                mSettingListener.setUpDownTone(tone)
            }
        }

        view.findViewById<RelativeLayout>(R.id.relative_select_difficult).setOnClickListener {
            // Toggles the mode list, and the arrow follows it: 0 degrees when the list is open,
            // 270 when closed. isShown is also false while an ancestor is hidden, so in that case
            // a tap opens the list.
            if (modeChooseLayout.isShown) {
                modeChooseLayout.visibility = View.GONE
                playModeImageView.rotation = 270f
            } else {
                modeChooseLayout.visibility = View.VISIBLE
                playModeImageView.rotation = 0f
            }
        }

        // Initial state is a closed list with UART checked, but setPlayMode is not called here, so
        // the host keeps whatever mode it already had.
        playModeImageView.rotation = 270f
        modeUartView.isChecked = true
        // Picking an option collapses the list, sets the label, checks only this option and then
        // reports its PlayMode value; the two handlers together keep exactly one option checked.
        modeAuditionView.setOnClickListener {
            playModeImageView.rotation = 270f
            modeChooseLayout.visibility = View.GONE
            playModeTextView.text = resources.getString(R.string.master_listen)
            modeAuditionView.isChecked = true
            modeUartView.isChecked = false
            mSettingListener.setPlayMode(MasterPlayerSetting.PlayMode.AUDITION_PLAY.value)
        }

        modeUartView.setOnClickListener {
            playModeImageView.rotation = 270f
            modeChooseLayout.visibility = View.GONE
            playModeTextView.text = resources.getString(R.string.master_play)
            modeAuditionView.isChecked = false
            modeUartView.isChecked = true
            mSettingListener.setPlayMode(MasterPlayerSetting.PlayMode.UART_PLAY.value)
        }
    }

    /**
     * Callbacks the host activity implements. The fragment sends tone values from -11 to 11 and a
     * PlayMode value as an Int.
     */
    interface SettingListener {
        fun setDrum(isOpen: Boolean)
        fun setRhythm(isOpen: Boolean)
        fun setStrength(isOpen: Boolean)
        fun setUpDownTone(tone: Int)
        fun setPlayMode(mode: Int)
        fun close()
    }
}
