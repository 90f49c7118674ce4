package com.renralin.aerodrum_unity.entry

data class RhythmData(val rhythms: MutableList<Rhythm>)
