/*
 * Email and password pair, both defaulted so it can be built without arguments.
 */
package com.renralin.aerodrum_base.net.request

data class EmailLoginParams(val email: String = "", val passwd: String = "")
