/*
 * One country entry; field names match the JSON keys Gson maps them from.
 */
package com.renralin.aerodrumkit.login.phone

data class CountryPhone(
    val english_name: String,
    val chinese_name: String,
    val country_code: String,
    val phone_code: String
)
