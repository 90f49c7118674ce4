/*
 * Gives four input kinds integer codes; checkedUartType always accepts toggle and skill, accepts
 * down and up only when they equal currentType, and rejects any other code.
 */
package com.renralin.aerodrum_guitar.bluetooth

/*
 * 蓝牙数据存放Type类
 */
enum class UartType(val value: Int) {
    UART_TOGGLE(2),
    UART_DOWN(0),
    UART_UP(1),
    UART_SKILL(3)
}

fun checkedUartType(type: Int, currentType: Int): Boolean {
    return when {
        type == UartType.UART_DOWN.value || type == UartType.UART_UP.value -> type == currentType
        type == UartType.UART_TOGGLE.value || type == UartType.UART_SKILL.value -> true
        else -> false
    }
}
