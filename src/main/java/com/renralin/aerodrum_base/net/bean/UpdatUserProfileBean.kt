/*
 * Mutable holder for a new user name, description and head image URI.
 */
package com.renralin.aerodrum_base.net.bean

class UpdatUserProfileBean(
    var user_name: String,
    var desc: String,
    var head_uri: String
){

}
