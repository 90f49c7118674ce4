/*
 * Extracts the RAR archive at rarFile into the unRarPath directory using RarArchive.
 */
package com.renralin.aerodrum_base.utils

import ir.mahdi.mzip.rar.RarArchive

object RarUtils {

    fun unRar(rarFile: String, unRarPath: String){
        RarArchive.extractArchive(rarFile, unRarPath)
    }

}
