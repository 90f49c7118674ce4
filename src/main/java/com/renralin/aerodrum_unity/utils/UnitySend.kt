package com.renralin.aerodrum_unity.utils

import com.unity3d.player.UnityPlayer

object UnitySend {
    /**
     * Calls methodName on the game object gameObject of the running game with one string.
     */
    fun sendMessage(gameObject: String, methodName: String, message: String) {
        UnityPlayer.UnitySendMessage(gameObject, methodName, message)
    }
}
