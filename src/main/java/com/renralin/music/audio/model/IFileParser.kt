/*
 * Parses the file at path and fileName into a T.
 */
package com.renralin.music.audio.model

interface IFileParser<T> {
    fun parse(path : String, fileName : String) : T
}
