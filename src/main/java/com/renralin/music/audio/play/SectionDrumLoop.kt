package com.renralin.music.audio.play

class SectionDrumLoop(private val controller: MasterPlayer.SectionController) : (() -> Unit) {
    override fun invoke() {
        do {
            for (drumValue in controller.drumRow) {
                // Setting, pause and a newer loop are checked before every hit, so each stops the
                // loop within one step.
                if (!controller.masterPlayer.mPlayerSetting.drumOpen || controller.masterPlayer.isPause.get()
                    || controller.masterPlayer.mDrumLoop !== this) {
                    return
                }

                controller.masterPlayer.mDrumPlay.play(drumValue.sounds, true)
                // With unitDuration 100, a step of duration 3 sleeps 299 ms.
                Thread.sleep(controller.masterPlayer.unitDuration * drumValue.duration - 1)
            }
        } while (controller.masterPlayer.mPlayerSetting.drumOpen && !controller.masterPlayer.isPause.get())
    }
}
