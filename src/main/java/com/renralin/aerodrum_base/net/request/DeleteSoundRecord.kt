/*
 * Mutable user id and string record id; a plain class, so equality compares identity.
 */
package com.renralin.aerodrum_base.net.request

class DeleteSoundRecord(var user_id: Int, var record_id: String)
