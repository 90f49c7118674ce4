/*
 * Five status constants with no data or behavior of their own.
 */
package com.renralin.aerodrum_guitar.bluetooth

enum class UartPlayStatus {
    EMPTY_TYPE,
    ERROR_TYPE,
    NEXT_TYPE,
    JUMP_TYPE,
    LOOP_TYPE
}
