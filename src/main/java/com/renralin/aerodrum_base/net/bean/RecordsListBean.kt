/*
 * Wraps a non-null, mutable java.util.ArrayList of RecordsBean entries under one records property.
 */
package com.renralin.aerodrum_base.net.bean

import java.util.ArrayList

data class RecordsListBean(
        var records: ArrayList<RecordsBean>
)
