package com.renralin.aerodrum_guitar.view.pull

/**
 * Told by a PullToRefreshRecyclerView when its last item comes into view (onLoadMore). onRefresh
 * stands for a pull-down at its top, which that view leaves off.
 */
interface PullToRefreshListener {
    fun onRefresh()
    fun onLoadMore()
}
