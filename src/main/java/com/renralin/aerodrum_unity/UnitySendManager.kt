/*
 * Turns device packets and app state into string messages and sends each through
 * UnitySend.sendMessage to the "PipeMsg" target, naming a handler and passing one argument string.
 * Hit, pedal and stick-angle packets are checked and decoded here. Their fields are joined by
 * commas in a fixed order that the receiver must parse. The other methods forward lists, paths,
 * progress, ids and settings as given, or send an empty argument. The object keeps no mutable
 * state.
 */
package com.renralin.aerodrum_unity

import com.renralin.aerodrum_unity.utils.UnitySend

object UnitySendManager {

    /**
     * An empty event name means the pedal code is not forwarded.
     */
    const val DEFAULT_DRUM_TYPE = ""
    /**
     * Used when a hit packet has no third byte.
     */
    const val DEFAULT_INTENSITY = "60"

    const val ID_LEFT_DRUM = 1
    const val ID_RIGHT_DRUM = 2
    const val ID_LEFT_BAND = 3
    const val ID_RIGHT_BAND = 4

    fun sendBatteryToUnity(id: Int, power: Int) {
        // The argument starts with a space, so id 2 with power 80 gives " 2,80".
        UnitySend.sendMessage(
            "PipeMsg",
            "SetBattery",
            " $id,$power"
        )
    }

    /**
     * 给unity发送击打数据
     * @param values : 设备数据
     * @param drumName : 鼓名称
     * @param deviceType : 设备类型
     */
    fun sendDrumDataToUnity(values: ByteArray, drumName:String, deviceType: Int) {
        if(values.size < 2){
            return
        }

        // Byte 0 is the packet type and only 2 counts as a hit. Byte 1 is not read here, because
        // the drum comes from drumName.
        val type = values[0].toInt()
        if (type != 2)
            return
        // Byte 2 is printed as a signed decimal, so 100 gives "100" and 0xC8 gives "-56". For
        // drumName "X", that 100 and deviceType 1, the argument is "X,100,1"; an empty drumName
        // sends nothing.
        val intensity = if (values.size > 2) values[2].toString() else DEFAULT_INTENSITY
        if (drumName.isNotEmpty())
            UnitySend.sendMessage(
                "PipeMsg",
                "SetHit",
                "$drumName,$intensity,$deviceType"
            )
    }

    /**
     * 给unity发送脚踏击打数据
     * @param values : 设备数据
     */
    fun sendBandDataToUnity(values: ByteArray) {
        if (values.size < 2)
            return

        val type = values[0].toInt()
        if (type != 2)
            return
        val drumType = values[1].toInt()
        // Codes 8 and 9 stop here, and any other code except 1 and 10 stops at the empty-name
        // check below.
        if (drumType == 8 || drumType == 9)
            return

        val intensity = if (values.size > 2) values[2].toString() else DEFAULT_INTENSITY
        // Byte 1 picks the pedal, so [2, 1, 70] sends "FootBass,70" and [2, 10] sends
        // "FootHitHat,60". No device type is appended, unlike drum hits.
        val eventName = when (drumType) {
            1 -> "FootBass"
            10 -> "FootHitHat"
            else -> DEFAULT_DRUM_TYPE
        }
        if (eventName.isNotEmpty())
            UnitySend.sendMessage(
                "PipeMsg",
                "SetHit",
                "$eventName,$intensity"
            )
    }

    /**
     * 脚踏连接状态发送给unity
     * @param type : 模式
     * @param state : 脚踏连接状态
     */
    fun SetFootConnectState(type:String ,state: String) {
        UnitySend.sendMessage(
            "PipeMsg",
            "SetFootConnectState",
            "$type,$state"
        )
    }

    /**
     * 设置踩镲开关状态
     * @param state : 开关状态
     */
    fun SetFootHitHatOpenClose(state: String) {
        UnitySend.sendMessage(
            "PipeMsg",
            "SetFootHitHatOpenClose",
            state
        )
    }

    fun sendDrumCalibrationFinishToUnity(id: Int) {
        UnitySend.sendMessage(
            "PipeMsg",
            "RegulateOver",
            id.toString()
        )
    }

    fun sendYawPitchToUnity(deviceId: Int, values: ByteArray) {
        if(values.size < 3)
            return
        // Only packets whose byte 0 is 0x0d carry angles, with byte 1 as pitch and byte 2 as yaw.
        if(values[0].toInt() != 0x0d)
            return
        val pitch = values[1].toInt()
        val yaw = values[2].toInt()
        // The argument puts yaw before pitch, so device 1 with [0x0d, 10, -5] sends "1,-5,10".
        UnitySend.sendMessage(
            "PipeMsg",
            "DrumStickAngle",
            "$deviceId,${if (yaw > 127) yaw - 256 else yaw},${if (pitch > 127) pitch - 256 else pitch}"
        )
    }

    /**
     * 断开连接
     */
    fun sendDrumConnetStautsToUnity() {
        // This carries no device id, so every disconnect looks the same to the receiver.
        UnitySend.sendMessage(
            "PipeMsg",
            "DrumStickDisconnet",
            ""
        )
    }


    /**
     * Progress is sent as given, with no range enforced here.
     */
    fun sendDownLoadProgressToUnity(progress: Int) {
        UnitySend.sendMessage(
            "PipeMsg",
            "DownLoadProgress",
            "$progress"
        )
    }

    fun sendDtxDataPathToUnity(path: String) {
        UnitySend.sendMessage(
            "PipeMsg",
            "SetDtxPath",
            path
        )
    }

    /**
     * This and the other list senders pass their JSON text through without parsing it.
     */
    fun sendDrumSetRhythmsListToUnity(json: String) {
        UnitySend.sendMessage(
            "PipeMsg",
            "SetRhythmsList",
            json
        )
    }

    fun sendSongListToUnity(json: String) {
        UnitySend.sendMessage(
            "PipeMsg",
            "SetSongList",
            json
        )
    }

    fun sendVideoListToUnity(json: String) {
        UnitySend.sendMessage(
            "PipeMsg",
            "SetVideoList",
            json
        )
    }

    /**
     * 上传成绩结束通知Unity
     */
    fun sendUploadScoreOver(){
        // This and the next two notifications send an empty argument, so the handler name alone is
        // the signal.
        UnitySend.sendMessage(
            "PipeMsg",
            "UploadScoreOver",
            ""
        )
    }

    /**
     * 获取游戏数据失败
     */
    fun sendGetListDataFail(){
        UnitySend.sendMessage(
            "PipeMsg",
            "GetListDataFail",
            ""
        )
    }

    /**
     * 下发下载失败信息
     */
    fun sendDownloadFail(){
        UnitySend.sendMessage(
            "PipeMsg",
            "DownloadFail",
            ""
        )
    }

    /**
     * 设置语言
     */
    fun setLanguage(language: String){
        UnitySend.sendMessage(
            "PipeMsg",
            "SetLanguage",
            language
        )
    }

    /**
     * 设置用户信息
     */
    fun setUserInfo(userStr: String){
        UnitySend.sendMessage(
            "PipeMsg",
            "SetUserInfo",
            userStr
        )
    }

    fun setAeroCode(isCn:Boolean){
        // true sends "cn" and false sends "net".
        if (isCn) {
            //国内
            UnitySend.sendMessage(
                "PipeMsg",
                "SetAeroCode",
                "cn"
            )
        } else {
            //国际
            UnitySend.sendMessage(
                "PipeMsg",
                "SetAeroCode",
                "net"
            )
        }
    }

    fun setTVSignal(signal:String){
        UnitySend.sendMessage(
            "PipeMsg",
            "SetTVSignal",
            signal
        )
    }
}
