/*
 * Holds mutable player options. The strength default is read from SPUtils.bandForce each time an
 * instance is built without that argument.
 */
package com.renralin.music.audio.play

import com.renralin.aerodrum_base.database.SPUtils

class MasterPlayerSetting constructor(
    var drumOpen: Boolean = false,
    var rhythmOpen: Boolean = false,
    var strengthOpen: Boolean = SPUtils.bandForce,
    var upDownTone: Int = 0,
    var playMode: PlayMode = PlayMode.UART_PLAY
) {

    /**
     * Each mode carries an integer code of 1 or 2.
     */
    enum class PlayMode(val value: Int) {
        UART_PLAY(1),
        AUDITION_PLAY(2)
    }


}
