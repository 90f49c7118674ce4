package com.renralin.music.audio.model

interface IFileParser<T> {
    fun parse(path : String, info : String) : T
}
