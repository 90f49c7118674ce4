/*
 * Reads a rhythm asset line by line into a list of Rhythm entries. Header lines are skipped, and a
 * Type line sets the type given to every pattern line after it. Each line containing ':0:' becomes
 * one Rhythm, and its third colon-separated field is the pattern. Patterns starting with '2' are
 * named as variations and all others as strums, and each kind has its own counter starting at 1.
 */
package com.renralin.music.audio.model

import com.renralin.aerodrum_base.language.LanguageUtils
import com.renralin.music.util.FileReaderUtil

object RhythmFileParser : IParser<List<Rhythm>> {

    const val RhythmFile = "AllRhythm.txt"

    /**
     * info is the file name passed to FileReaderUtil.readAsset; an empty name returns an empty
     * list.
     */
    override fun parse(info: String): List<Rhythm> {
        if (info.isEmpty()) return emptyList()

        val rhythms = arrayListOf<Rhythm>()
        val lines = FileReaderUtil.readAsset(info)

        // Type given to patterns that come before any Type line. For example, after 'Type:34'
        // later entries get '34'.
        var rhythmType = "44"

        var strumCount = 0
        var variationCount = 0

        val isCNLanguage = LanguageUtils.isCNLanguage()

        lines.forEach {
            // The header keys are checked first, so these lines are never taken as a type or as a
            // pattern.
            if (it.contains("Capo") || it.contains("NoteWidth") || it.contains("IsNeedGtp") || it.contains("TimeModel") || it.contains("Bpm")) return@forEach
            if (it.contains("Type")) {
                val parts = it.split(":")
                if (parts.size > 1) {
                    rhythmType = parts[1]
                }
                return@forEach
            }

            if (it.contains(":0:")) {
                val parts = it.split(":")

                if (parts.size > 2) {
                    val pattern = parts[2]

                    // Lines 'a:0:2x' then 'b:0:1y' in English give 'VARIATION 1' and 'STRUM 1'.
                    if (pattern.startsWith('2')) {
                        variationCount++
                        rhythms.add(Rhythm(("${if (isCNLanguage) "分解型" else "VARIATION "}$variationCount"), rhythmType, pattern))
                    } else {
                        strumCount++
                        rhythms.add(Rhythm(("${if (isCNLanguage) "扫弦型" else "STRUM "}$strumCount"), rhythmType, pattern))
                    }
                }
            }
        }

        return rhythms
    }
}
