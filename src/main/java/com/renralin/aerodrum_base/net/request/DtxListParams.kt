/*
 * Paging window whose defaults request 30 items starting at offset 0.
 */
package com.renralin.aerodrum_base.net.request

data class DtxListParams(
    val count: Int = 30,
    val offset: Int = 0
)
