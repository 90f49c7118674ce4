/*
 * Runs lambdas on a shared background pool. Exceptions from submission or from the task go to
 * CrashUtils.
 */
package com.renralin.aerodrum_base.utils

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object CommenExecutor {

    private val mExecutor: ThreadPoolExecutor by lazy{
        // With core size 0 and an unbounded queue, only one worker thread starts, so tasks run one
        // at a time in order. The worker stops after 5 seconds idle.
        ThreadPoolExecutor(0, 2, 5, TimeUnit.SECONDS, LinkedBlockingQueue<Runnable>())
    }

    fun excute(runnable: () -> Unit){
        try {
            mExecutor.execute(Runnable {
                try {
                    runnable()
                } catch (e:Exception){
                    CrashUtils.catchException(e)
                }

            })
        } catch (e:Exception){
            CrashUtils.catchException(e)
        }
    }

    fun recycle(){
        // After shutdown, later excute calls are rejected, and the outer catch sends that
        // rejection to CrashUtils.
        mExecutor.shutdown()
    }


}
