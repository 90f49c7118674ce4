/*
 * Prepares bundled music archives and chord rows on a background executor, and records version
 * numbers in SPUtils once the work succeeds. The check methods compare those stored numbers with
 * RESOURCE_VERSION and CHORD_VERSION. The load methods copy and extract three rar assets, or parse
 * AllChord.txt into ChordEntity rows that replace the stored chords.
 */
package com.renralin.aerodrum_guitar

import android.util.Log
import com.renralin.aerodrum_base.BaseApplication
import com.renralin.aerodrum_base.database.SPUtils
import com.renralin.aerodrum_base.database.entity.ChordEntity
import com.renralin.aerodrum_base.utils.CommenExecutor
import com.renralin.aerodrum_base.utils.CrashUtils
import com.renralin.aerodrum_base.utils.Download
import com.renralin.aerodrum_base.utils.RarUtils
import com.renralin.aerodrum_base.database.ChordService
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.InputStreamReader

object InitMusicData {

    fun checkMusicData(): Boolean {
        // The result is true only when the stored version equals RESOURCE_VERSION and the guitar,
        // piano and skill song paths all exist, so a deleted path makes it false even with the
        // version saved.
        var version = SPUtils.getInt("RarResourceVersion", 0)
        if (version == RESOURCE_VERSION
            && File(Download.guitarSongPath).exists()
            && File(Download.pianoSongPath).exists()
            && File(Download.skillSongPath).exists()
        )
            return true
        return false
    }

    fun unRarMusicData() {
        // Each step returns early on failure, so the version is written only after all three
        // copies and all three extractions succeed, and a failed run leaves checkMusicData
        // returning false.
        CommenExecutor.excute {
            if (!copyFileFromAssets("PianoSound.rar", Download.cachePath)) {
                return@excute
            }
            if (!copyFileFromAssets("skill.rar", Download.cachePath)) {
                return@excute
            }
            if (!copyFileFromAssets("sound.rar", Download.cachePath)) {
                return@excute
            }

            if (!unRarFile("PianoSound.rar", Download.cachePath, Download.resourcePath)) {
                return@excute
            }
            if (!unRarFile("skill.rar", Download.cachePath, Download.resourcePath)) {
                return@excute
            }
            if (!unRarFile("sound.rar", Download.cachePath, Download.resourcePath)) {
                return@excute
            }
            SPUtils.setInt("RarResourceVersion", RESOURCE_VERSION)
        }
    }



    /**
     * Copies the asset of the same name into newPath through a 1 KB buffer, deleting any earlier
     * copy first. It returns true after flushing, or false after passing any exception to
     * CrashUtils.
     */
    private fun copyFileFromAssets(fileName: String, newPath: String): Boolean {
        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null
        try {
            val file = File(newPath, fileName)
            if (file.exists())
                file.delete()
            val resources = BaseApplication.instance.applicationContext.assets
            inputStream = resources.open(fileName)
            outputStream = FileOutputStream(file)
            val buffer = ByteArray(1024)
            var len = inputStream.read(buffer)
            while (len != -1) {
                outputStream.write(buffer, 0, len)
                len = inputStream.read(buffer)
            }
            outputStream.flush()
            return true
        } catch (ex: Exception) {
            CrashUtils.catchException(ex)
        } finally {
            try {
                inputStream?.close()
                outputStream?.close()
            } catch (ex: Exception) {
                CrashUtils.catchException(ex)
            }

        }

        return false
    }


    /**
     * Extracts oldPath/fileName into newPath, and turns any exception from RarUtils into a
     * reported false so the caller stops.
     */
    private fun unRarFile(fileName: String, oldPath: String, newPath: String): Boolean {
        try {
            RarUtils.unRar("$oldPath/$fileName", newPath)
            Log.e("InitMusicData", fileName)
            return true
        } catch (ex: Exception) {
            CrashUtils.catchException(ex)
            return false
        }

    }

    //check chord resource data
    fun checkChordData(): Boolean {
        var version = SPUtils.getInt("chord_loaded", 0)
        return CHORD_VERSION == version
    }

    fun loadChordData() {
        // Existing chords are deleted before the insert. The version is stored only when insertAll
        // returns at least one id, so an empty or unreadable file leaves checkChordData returning
        // false.
        CommenExecutor.excute {
            val allChords = readChordsFile()
            ChordService.deleteAllChords()
            val chordIds = ChordService.insertAll(allChords)
            if (chordIds.isNotEmpty())
                SPUtils.setInt("chord_loaded", CHORD_VERSION)
        }
    }

    /**
     * Parses each line as name:info, skipping lines without a colon and keeping only the first two
     * fields. Default names get chordShow set to their 1-based position, so "G" gets 2 and "Dm7"
     * gets 15. If an exception occurs, the chords parsed so far are still returned.
     */
    private fun readChordsFile(): ArrayList<ChordEntity> {
        val allChords = ArrayList<ChordEntity>()
        var inputStream: InputStream? = null
        var inputStreamReader: InputStreamReader? = null
        var reader: BufferedReader? = null
        val defaultChordNames = getDefaultChordNames()
        try {
            val resources = BaseApplication.instance.applicationContext.assets
            inputStream = resources.open("AllChord.txt")
            inputStreamReader = InputStreamReader(inputStream)
            reader = BufferedReader(inputStreamReader)
            reader.forEachLine {
                var fields = it.split(':')
                if (fields.size > 1) {
                    var chord = ChordEntity()
                    chord.chordName = fields[0]
                    chord.chordInfo = fields[1]
                    if (defaultChordNames.contains(chord.chordName)) {
                        chord.chordShow = defaultChordNames.indexOf(chord.chordName) + 1
                    }
                    allChords.add(chord)
                }
            }
        } catch (ex: Exception) {
            CrashUtils.catchException(ex)
        } finally {
            try {
                inputStream?.close()
                inputStreamReader?.close()
                reader?.close()
            } catch (ex: Exception) {
                CrashUtils.catchException(ex)
            }

        }
        return allChords
    }

    /**
     * Any stored "RarResourceVersion" that differs from this value makes checkMusicData return
     * false.
     */
    private val RESOURCE_VERSION = 2

    private val CHORD_VERSION = 2

    private fun getDefaultChordNames(): Array<String> {
        return arrayOf("C", "G", "D", "F", "A", "E", "B", "Am", "Em", "Dm", "Bm", "Cm", "F#m", "Am7", "Dm7")
    }
}
