/*
 * Gives the guitar module an init entry point whose body is empty.
 */
package com.renralin.aerodrum_guitar

object GuitarApplication{
    fun init(){

    }
}
