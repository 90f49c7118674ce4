/*
 * Subclasses UnityPlayer so that its kill() override does nothing when called.
 */
package com.renralin.aerodrum_unity.utils

import android.content.Context

import com.unity3d.player.UnityPlayer

class AeroUnityPlayer(context: Context) : UnityPlayer(context) {

    override fun kill() {
        //空实现，不执行kill
    }

}
