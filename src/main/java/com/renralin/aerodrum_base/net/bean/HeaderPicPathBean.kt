/*
 * Mutable holder pairing a PicPathBean with an Int miss. Neither field has a default.
 */
package com.renralin.aerodrum_base.net.bean

class HeaderPicPathBean(

    var objects_id: PicPathBean,
    var miss: Int,

    )
