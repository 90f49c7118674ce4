/*
 * Generic wrapper that places any payload of type T under one data field.
 */
package com.renralin.aerodrum_unity.entry

data class UnityData<T>(
    val data: T
)
