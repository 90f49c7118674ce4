/*
 * Stores Java-serialized objects as files in Download.cachePath, one file per name, and reads them
 * back. A name passed to writeCache is later read with readCache; checkCache only tests that the
 * file exists, not that it can be read. writeCache returns false when serialization fails and
 * reports the error to CrashUtils, but errors from creating or opening the file are thrown to the
 * caller. readCache returns null for a missing file, a failed read or a non-Serializable result.
 */
package com.renralin.aerodrum_base.net

import com.renralin.aerodrum_base.utils.CrashUtils
import com.renralin.aerodrum_base.utils.Download
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

object CacheUtils {
    const val RHYTHMS_CACHE = "RhythmCache"//乐队秀
    const val SONGS_CACHE = "SongsCache"//歌曲列表

    @Throws(IOException::class)
    fun writeCache(name: String, cache: Serializable): Boolean {
        val path = Download.cachePath
        val file = File(path, name)
        if (!file.exists()) {
            file.createNewFile()
        }
        // FileOutputStream opened this way truncates the file, so each write replaces the earlier
        // cache rather than adding to it.
        val fileOut = FileOutputStream(file)
        val objectOut = ObjectOutputStream(fileOut)
        try {
            objectOut.writeObject(cache)
        } catch (e: Exception) {
            CrashUtils.catchException(e)
            return false
        } finally {
            // Closing objectOut flushes its buffered bytes into the file. This finally block still
            // runs after the return false in the catch.
            objectOut.close()
            fileOut.close()
        }
        return true
    }

    fun checkCache(name: String): Boolean {
        return File(Download.cachePath, name).exists()
    }

    @Throws(IOException::class)
    fun readCache(name: String): Serializable? {
        val cache: Serializable?
        val path = Download.cachePath
        val file = File(path, name)
        if (!file.exists()) {
            return null
        }
        val fileIn = FileInputStream(file)
        // The constructor reads the stream header outside the try. An empty or corrupt file
        // therefore closes the file and throws an IOException to the caller instead of returning null.
        val objectIn = try { ObjectInputStream(fileIn) } catch (e: IOException) { fileIn.close(); throw e }
        try {
            val next = objectIn.readObject()
            // readObject returns Any?, so this check is what allows the declared Serializable
            // return type.
            if (next is Serializable) {
                cache = next
            } else return null
        } catch (e: Exception) {
            CrashUtils.catchException(e)
            return null
        } finally {
            objectIn.close()
            fileIn.close()
        }
        return cache
    }
}
