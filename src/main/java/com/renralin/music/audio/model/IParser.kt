/*
 * Parses a single info string into a value of T.
 */
package com.renralin.music.audio.model

interface IParser<T> {
    fun parse(info : String) : T
}
