/*
 * Holds one record's fields, all nullable with no defaults, so each must be passed explicitly.
 */
package com.renralin.aerodrum_base.net.bean

data class RecordsBean(
        var sid: Int?,
        var created_at: String?,
        var updated_at: String?,
        var deleted_at: String?,
        var user_id: Int?,
        var record_id: String?,
        var record_length: Int?,
        var record_source_url: String?
)
