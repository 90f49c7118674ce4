/*
 * Holds a UserBean in a single data property.
 */
package com.renralin.aerodrumkit.login

import com.renralin.aerodrum_base.net.bean.UserBean

data class UserInfoJson(val data: UserBean)
