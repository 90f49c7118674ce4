package com.renralin.aerodrum_base.net

/**
 * 下载文件回调
 */
abstract class DownloadCallBack {
    /**
     * 回调当前进度
     */
    abstract fun onProcess(process: Float)

    /**
     * 回调成功状态
     */
    abstract fun onSuccess()
    /**
     * Receives a message text rather than the exception itself, and the text may be empty.
     */
    abstract fun onFailure(e: String)
}
