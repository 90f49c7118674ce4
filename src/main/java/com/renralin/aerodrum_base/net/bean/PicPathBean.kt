/*
 * Mutable holder for one crop_image string, which has no default and must be supplied.
 */
package com.renralin.aerodrum_base.net.bean

class PicPathBean(var crop_image: String)
