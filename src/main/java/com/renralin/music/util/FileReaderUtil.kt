/*
 * Reads a text asset or file into a list of lines, decoding with the given charset name and
 * returning whatever was collected instead of throwing.
 */
package com.renralin.music.util

import com.renralin.aerodrum_base.BaseApplication
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.InputStreamReader

/**
 * Reads text lines from app assets or from files.
 */
object FileReaderUtil {
    /**
     * Any failure, such as a missing asset or an unknown charset name, is printed and yields the
     * lines read so far, often an empty list.
     */
    fun readAsset(fileName: String, charset: String = "UTF-8"): ArrayList<String> {
        val lines = ArrayList<String>()
        var inputStream: InputStream? = null
        var isr: InputStreamReader? = null
        var bufferedReader: BufferedReader? = null
        try {
            inputStream = BaseApplication.instance.applicationContext.assets.open(fileName)
            isr = InputStreamReader(inputStream, charset)
            bufferedReader = BufferedReader(isr)

            // forEachLine closes the reader itself once it finishes, so the finally closes matter
            // mainly when setup fails partway.
            bufferedReader.forEachLine { lines.add(it) }

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Each variable stays null if its constructor never ran, so only opened streams are
            // closed.
            bufferedReader?.close()
            isr?.close()
            inputStream?.close()
        }
        return lines
    }

    fun readFile(file: File, charset: String = "UTF-8"): ArrayList<String> {
        val lines = ArrayList<String>()
        // A missing file returns an empty list without opening anything.
        if (file.exists()) {
            var fis: FileInputStream? = null
            var isr: InputStreamReader? = null
            var bufferedReader: BufferedReader? = null
            try {
                fis = FileInputStream(file)
                isr = InputStreamReader(fis, charset)
                bufferedReader = BufferedReader(isr)

                bufferedReader.forEachLine { lines.add(it) }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                bufferedReader?.close()
                isr?.close()
                fis?.close()
            }
        }
        return lines
    }
}
