package com.renralin.aerodrum_guitar.bluetooth

/*
 * 蓝牙数据存放Type类
 */
enum class UartType(val value: Int) {
    /**
     * Declaration order differs from the values, so always compare by value, never by ordinal.
     */
    UART_TOGGLE(2),
    UART_DOWN(0),
    UART_UP(1),
    UART_SKILL(3)
}
