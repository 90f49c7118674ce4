/*
 * Factory function that builds a MasterPlayerSetting from its no-argument constructor.
 */
package com.renralin.music.audio.play

object PlayerSettingInitializer : () -> MasterPlayerSetting {
    override fun invoke(): MasterPlayerSetting {
        return MasterPlayerSetting()
    }
}
