/*
 * Receives progress, success and failure reports for a file download.
 */
package com.renralin.aerodrum_base.net

/**
 * 下载文件回调
 */
interface DownloadCallBack {
    /**
     * 回调当前进度
     */
    fun onProcess(process: Float)

    /**
     * 回调成功状态
     */
    fun onSuccess()
    fun onFailure(e: String)
}
