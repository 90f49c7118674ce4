/*
 * Phone number and password pair, both defaulted so it can be built without arguments.
 */
package com.renralin.aerodrum_base.net.request

data class PhoneLoginParams(val phone: String = "", val passwd: String = "")
