/*
 * Memoizes findViewById per host view: ids already found are answered from the SparseArray in the
 * view's tag, and only misses search the hierarchy.
 */
package com.renralin.aerodrum_guitar.utils

import android.util.SparseArray
import android.view.View

// Caches looked-up child views in a SparseArray stored as the view's tag
fun <T : View> View.findViewHolder(viewId: Int): T {
    val viewHolder = this.tag
    val viewArr: SparseArray<View>
    // A tag of any other type is replaced, so the host view's tag is taken over by this helper.
    if (viewHolder == null || viewHolder !is SparseArray<*>) {
        viewArr = SparseArray()
    } else {
        viewArr = viewHolder as SparseArray<View>
    }
    this.tag = viewArr
    var childView = viewArr.get(viewId)
    if (childView == null) {
        childView = this.findViewById(viewId)
        viewArr.put(viewId, childView)
    }
    return childView as T
}
