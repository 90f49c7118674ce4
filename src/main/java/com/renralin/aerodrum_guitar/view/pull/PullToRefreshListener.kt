package com.renralin.aerodrum_guitar.view.pull

/**
 * Told by a PullToRefreshRecyclerView when it is pulled down at its top (onRefresh) and when its
 * last item comes into view (onLoadMore).
 */
interface PullToRefreshListener {
    fun onRefresh()
    fun onLoadMore()
}
