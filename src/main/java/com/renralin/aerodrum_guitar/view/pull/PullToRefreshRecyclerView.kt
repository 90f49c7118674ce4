package com.renralin.aerodrum_guitar.view.pull

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renralin.aerodrum_guitar.R

/**
 * A RecyclerView (with a LinearLayoutManager) that asks for more once its last item is shown. A
 * load-more request is sent once, until setLoadMoreComplete() or setLoadingMoreEnabled() ends it;
 * the loading note is drawn by the view itself. Its one caller turns pull-to-refresh off, so no
 * pull gesture is handled.
 */
class PullToRefreshRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    private var listener: PullToRefreshListener? = null
    private var loadingMoreEnabled = true
    private var isLoadingMore = false
    private val hintPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.LTGRAY
        textSize = 14 * resources.displayMetrics.scaledDensity
        textAlign = Paint.Align.CENTER
    }

    init {
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val count = adapter?.itemCount ?: 0
                val last = (layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: -1
                if (loadingMoreEnabled && !isLoadingMore && count > 0 && last == count - 1) {
                    isLoadingMore = true
                    invalidate()
                    listener?.onLoadMore()
                }
            }
        })
    }

    fun setPullToRefreshListener(listener: PullToRefreshListener) {
        this.listener = listener
    }

    fun setPullRefreshEnabled(enabled: Boolean) {}

    fun displayLastRefreshTime(display: Boolean) {}

    fun setLoadingMoreEnabled(enabled: Boolean) {
        loadingMoreEnabled = enabled
        setLoadMoreComplete()
    }

    fun setLoadMoreComplete() {
        isLoadingMore = false
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (isLoadingMore) {
            canvas.drawText(context.getString(R.string.pull_loading), width / 2f, height - hintPaint.textSize / 2, hintPaint)
        }
    }
}
