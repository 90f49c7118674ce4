package com.renralin.aerodrum_guitar.view.pull

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renralin.aerodrum_guitar.R

/**
 * A RecyclerView (with a LinearLayoutManager) that refreshes when it is pulled down by
 * PULL_DISTANCE dp at its top, and asks for more once its last item is shown. A load-more request
 * is sent once, until setLoadMoreComplete() or setLoadingMoreEnabled() ends it. The pull hint and
 * the loading note are drawn by the view itself.
 */
class PullToRefreshRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    private var listener: PullToRefreshListener? = null
    private var pullRefreshEnabled = true
    private var loadingMoreEnabled = true
    private var showRefreshTime = false
    private var isLoadingMore = false
    private var lastRefreshTime = 0L
    private var downY = -1f
    private var pullOffset = 0f
    private val pullDistance = PULL_DISTANCE * resources.displayMetrics.density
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

    fun setPullRefreshEnabled(enabled: Boolean) {
        pullRefreshEnabled = enabled
    }

    fun displayLastRefreshTime(display: Boolean) {
        showRefreshTime = display
    }

    fun setLoadingMoreEnabled(enabled: Boolean) {
        loadingMoreEnabled = enabled
        setLoadMoreComplete()
    }

    fun setLoadMoreComplete() {
        isLoadingMore = false
        invalidate()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = ev.y
            MotionEvent.ACTION_MOVE -> if (pullRefreshEnabled && downY >= 0 && !canScrollVertically(-1)) {
                pullOffset = ((ev.y - downY) / 2).coerceAtLeast(0f)
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val refresh = pullOffset >= pullDistance && ev.actionMasked == MotionEvent.ACTION_UP
                downY = -1f
                pullOffset = 0f
                invalidate()
                if (refresh) {
                    lastRefreshTime = System.currentTimeMillis()
                    listener?.onRefresh()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (pullOffset > 0) {
            var hint = context.getString(if (pullOffset >= pullDistance) R.string.pull_release else R.string.pull_down)
            if (showRefreshTime && lastRefreshTime > 0) {
                hint += " " + context.getString(R.string.pull_last_time, DateFormat.format("HH:mm", lastRefreshTime))
            }
            canvas.drawText(hint, width / 2f, (pullOffset + hintPaint.textSize) / 2, hintPaint)
            canvas.save()
            canvas.translate(0f, pullOffset)
            super.dispatchDraw(canvas)
            canvas.restore()
        } else {
            super.dispatchDraw(canvas)
        }
        if (isLoadingMore) {
            canvas.drawText(context.getString(R.string.pull_loading), width / 2f, height - hintPaint.textSize / 2, hintPaint)
        }
    }

    companion object {
        private const val PULL_DISTANCE = 64
    }
}
