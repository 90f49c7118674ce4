@file:JvmName("UartTypeKt")

package com.renralin.aerodrum_guitar.bluetooth

/**
 * Down and up pass only when they match currentType; toggle and skill always pass; anything else
 * fails.
 */
fun checkedUartType(type: Int, currentType: Int): Boolean {
    return when {
        type == UartType.UART_DOWN.value || type == UartType.UART_UP.value -> type == currentType
        type == UartType.UART_TOGGLE.value || type == UartType.UART_SKILL.value -> true
        else -> false
    }
}
