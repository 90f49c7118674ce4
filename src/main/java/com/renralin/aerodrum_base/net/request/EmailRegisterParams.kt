/*
 * Email, password and verification code, each defaulted for construction without arguments.
 */
package com.renralin.aerodrum_base.net.request

data class EmailRegisterParams(val email: String = "", val passwd: String = "", val verify_code: String = "")
