/*
 * Pages through the master song list from the server and shows it in a list where only load-more
 * is enabled. mPageIndex and hasNext are shared by loadData and updateSongAdapter. The page index
 * moves forward only after a non-empty page has been stored, and the server's has_more flag
 * decides whether load-more stays on. Tapping a song checks for a folder named by its sid under
 * Download.masterSongPath. If the folder exists, MasterMusicActivity opens right away. Otherwise
 * sid.rar is downloaded, unpacked into that folder, and the song opens once that succeeds.
 */
package com.renralin.aerodrum_guitar.master

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.renralin.aerodrum_base.BaseFullScreenActivity
import com.renralin.aerodrum_base.net.DownloadCallBack
import com.renralin.aerodrum_base.net.HttpCallBack
import com.renralin.aerodrum_base.net.HttpClient
import com.renralin.aerodrum_base.net.bean.MasterSongBean
import com.renralin.aerodrum_base.net.bean.MasterSongsBean
import com.renralin.aerodrum_base.utils.CrashUtils
import com.renralin.aerodrum_base.utils.Download
import com.renralin.aerodrum_base.utils.RarUtils
import com.renralin.aerodrum_base.utils.T
import com.renralin.aerodrum_guitar.R
import com.renralin.aerodrum_guitar.view.pull.PullToRefreshListener
import com.renralin.aerodrum_guitar.view.pull.PullToRefreshRecyclerView
import java.io.File

class MasterSongsActivity : BaseFullScreenActivity(), PullToRefreshListener {

    companion object {
        /**
         * Number of songs asked for in each page request.
         */
        private const val PAGE_COUNT = 30
    }

    /**
     * Zero-based index of the next page to request. After two stored pages it is 2, so the next
     * load asks for page 2.
     */
    private var mPageIndex = 0
    private val songsListView : PullToRefreshRecyclerView by lazy {
        findViewById(R.id.recycler_view)
    }

    private val emptyView: ImageView by lazy {
        findViewById(R.id.tag_empty_img)
    }
    private val mAllSongList = ArrayList<MasterSongBean>()
    /**
     * Built on first access in initView. It gets the same mAllSongList that updateSongAdapter
     * fills, and a notifyDataSetChanged call then redraws it.
     */
    private val mSongsAdapter: SongsAdapter by lazy {
        SongsAdapter(this, mAllSongList)
    }
    /**
     * Starts true so the first load-more is allowed before any has_more has arrived.
     */
    private var hasNext = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_master_songs)
        initView()
        loadData()
    }

    private fun initView(){
        findViewById<ImageView>(R.id.back).setOnClickListener {
            onBackPressed()
        }
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        songsListView.layoutManager = manager
        //RecyclerView 设置底部LoadMore功能
        songsListView.setLoadingMoreEnabled(true)
        // Pull-down refresh is turned off, so new data arrives only through the first load and
        // load-more.
        songsListView.setPullRefreshEnabled(false)
        songsListView.displayLastRefreshTime(true)
        songsListView.setPullToRefreshListener(this)
        songsListView.adapter = mSongsAdapter
        mSongsAdapter.setOnItemClickListener { songBean ->
            if (checkSongFile(songBean)) {
                openSongActivity(songBean)
            } else {
                downSongFile(songBean)
            }
        }
    }

    fun openSongActivity(songBean: MasterSongBean) {
        val intent = Intent(this, MasterMusicActivity::class.java)
        intent.putExtra(MasterMusicActivity.KEY_SONG_ITEM, songBean)
        startActivity(intent)
    }

    private fun checkSongFile(songBean: MasterSongBean): Boolean {
        // Only checks that the folder exists. A folder that exists but is empty still counts as
        // downloaded.
        val file = File(Download.masterSongPath, songBean.sid.toString())
        return file.exists()
    }

    private fun downSongFile(songBean: MasterSongBean) {
        HttpClient.downloadFile(songBean.url, songBean.sid.toString()+".rar", object : DownloadCallBack {
            override fun onSuccess() {
                // The song opens through runOnUiThread, so this callback does not need to run on
                // the UI thread.
                try {
                    val file = File(Download.masterSongPath, songBean.sid.toString())
                    if (!file.exists()) {
                        file.mkdir()
                    }
                    RarUtils.unRar(Download.downloadPath + "/" + songBean.sid.toString()+".rar", file.absolutePath)
                    runOnUiThread {
                        openSongActivity(songBean)
                    }
                } catch (e: Exception) {
                    // A failed extraction leaves no folder behind, so checkSongFile downloads again.
                    File(Download.masterSongPath, songBean.sid.toString()).deleteRecursively()
                    T.shortShow(resources.getString(R.string.music_failed))
                    CrashUtils.catchException(e)
                }
            }

            // No folder is created on a download failure, so the next tap on the song tries the
            // download again.
            override fun onFailure(e: String) {
                T.shortShow(resources.getString(R.string.music_failed))
            }

            override fun onProcess(process: Float) {}
        })
    }


    override fun onRefresh() {
        // Resetting the index makes updateSongAdapter replace the whole list instead of appending
        // to it.
        mPageIndex = 0
        loadData()
    }

    override fun onLoadMore() {
        // hasNext comes from the last stored page's has_more, so no request is sent once the server
        // reports no more songs.
        if (hasNext) loadData()
    }

    private fun loadData() {
        HttpClient.getMasterSongs(PAGE_COUNT,mPageIndex, object : HttpCallBack<MasterSongsBean> {
            override fun onSuccess() {
                super.onSuccess()
            }

            override fun onSuccess(body: MasterSongsBean) {
                // An empty page returns before updateSongAdapter, so mPageIndex and hasNext stay
                // unchanged and the next load-more asks for the same page. An empty first page
                // swaps the list for the empty image.
                if(body.songs.isEmpty()){
                    T.shortShow(R.string.no_data)
                    if (mPageIndex > 0) {
                        songsListView.setLoadMoreComplete()
                    } else {
                        emptyView.visibility = View.VISIBLE
                        songsListView.visibility = View.GONE
                    }
                    return
                }
                updateSongAdapter(body)
            }

            override fun onFailure(errorCode: String) {
                T.shortShow(R.string.music_failed)
                // A failure leaves mPageIndex unchanged. On the first page the empty image
                // replaces the list. Later pages only stop the load-more spinner, and the same
                // page is asked for again on the next load-more.
                if (mPageIndex == 0) {
                    emptyView.visibility = View.VISIBLE
                    songsListView.visibility = View.GONE
                } else {
                    songsListView.setLoadMoreComplete()
                }
            }
        })
    }

    private fun updateSongAdapter(masterSongsBean: MasterSongsBean) {
        for (song in masterSongsBean.songs){
            Log.e("MasterSongsActivity", song.url)
        }
        // Page 0 replaces mAllSongList and later pages append to it, so a refresh does not
        // duplicate songs.
        if (mPageIndex == 0) {
            if (masterSongsBean.songs.isEmpty()) {
                emptyView.visibility = View.VISIBLE
                songsListView.visibility = View.GONE
            } else {
                mAllSongList.clear()
                mAllSongList.addAll(masterSongsBean.songs)
            }
        } else {
            if (masterSongsBean.songs.isEmpty()) {
                T.shortShow(R.string.no_data)
                songsListView.setLoadMoreComplete()
                return
            } else {
                mAllSongList.addAll(masterSongsBean.songs)
            }
        }

        // For example, a first page of 30 songs with has_more true leaves hasNext true and
        // mPageIndex 1, keeps load-more on, and makes the next request ask for page 1.
        hasNext = masterSongsBean.has_more
        mPageIndex++
        songsListView.setLoadingMoreEnabled(hasNext)
        mSongsAdapter.notifyDataSetChanged()
    }
}
