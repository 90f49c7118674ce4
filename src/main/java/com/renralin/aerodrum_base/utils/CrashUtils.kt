/*
 * Receives caught exceptions, with an optional thread parameter that defaults to null.
 */
package com.renralin.aerodrum_base.utils

/**
 * Crash工具类
 */
object CrashUtils {

    fun catchException(e: Throwable, thread: Thread? = null){
    }

    fun testCrash(){
    }
}
