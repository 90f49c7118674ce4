/*
 * Maps each verification purpose to the integer code held in value.
 */
package com.renralin.aerodrum_base.net.request

enum class VerifyType(val value: Int) {
    REGISTER_CODE(100),
    LOGIN_CODE(110),
    UPDATE_CODE(111)
}
