/*
 * Serializable pair whose defaults fix the app id and os type unless overridden.
 */
package com.renralin.aerodrum_base.net.request

import java.io.Serializable

data class CheckVersionParams(
    val app_id: String = "aeroguitar",
    val os_type: Int = 3
) : Serializable
