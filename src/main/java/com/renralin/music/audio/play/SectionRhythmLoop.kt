package com.renralin.music.audio.play

class SectionRhythmLoop(private val controller: MasterPlayer.SectionController) : () -> Unit {
    override fun invoke() {
        do {
            for (rhythmValue in controller.masterPlayer.rhythmScore) {
                // Setting, pause and a newer loop are checked before every sound, so each stops the
                // loop within one step.
                if (!controller.masterPlayer.mPlayerSetting.rhythmOpen || controller.masterPlayer.isPause.get()
                    || controller.masterPlayer.mRhythmLoop !== this) {
                    return
                }

                controller.masterPlayer.mRhythmPlay.play(rhythmValue.sounds)
                // With unitDuration 100, a step of duration 2 sleeps 199 ms.
                Thread.sleep(controller.masterPlayer.unitDuration * rhythmValue.duration - 1)
            }
        } while (controller.masterPlayer.mPlayerSetting.rhythmOpen && !controller.masterPlayer.isPause.get())
    }
}
