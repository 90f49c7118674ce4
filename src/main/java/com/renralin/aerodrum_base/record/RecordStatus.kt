package com.renralin.aerodrum_base.record

/**
 * release() always leaves STATUS_NO_READY; STATUS_STOP is set just before it.
 */
enum class RecordStatus {
    STATUS_NO_READY,  //未准备
    STATUS_READY,      //准备就绪
    STATUS_START,      //正在录音
    STATUS_PAUSE,      //暂停录音
    STATUS_STOP        //结束录音
}
