/*
 * Shows the user's sound records in a RecyclerView and reloads them from the server each time the
 * activity resumes. The records list is shared with RecordRecycleAdapter, so every change made
 * here is followed by notifyDataSetChanged. A share click hands the record's id to ShareUtlis,
 * whose result comes back through onActivityResult. A delete click removes the record on the
 * server first, and only after that from the list. The adapter's media player is released when the
 * activity is destroyed.
 */
package com.renralin.aerodrumkit.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renralin.aerodrum_base.BaseActivity
import com.renralin.aerodrum_base.net.HttpCallBack
import com.renralin.aerodrum_base.net.HttpClient
import com.renralin.aerodrum_base.net.bean.RecordsBean
import com.renralin.aerodrum_base.net.bean.RecordsListBean
import com.renralin.aerodrum_base.shareutlis.ShareUtlis
import com.renralin.aerodrum_base.utils.StatUtils
import com.renralin.aerodrumkit.R

class RecordListActivity : BaseActivity() {
    /**
     * The adapter holds this same list instance, so the list is cleared and refilled in place
     * rather than replaced.
     */
    var records: ArrayList<RecordsBean> = ArrayList()
    val recordAdapter by lazy {
        RecordRecycleAdapter(this, records)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_record_list)

        initView()
    }

    private fun initView() {
        findViewById<RecyclerView>(R.id.rlv_record).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rlv_record).adapter = recordAdapter
        findViewById<ImageView>(R.id.img_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
        recordAdapter.setOnShareItemOnClick(object : RecordRecycleAdapter.IShareItemOnClick {
            override fun onClickShare(bean: RecordsBean) {
                // A record with a null record_id is ignored, as it is in the delete handler.
                bean.record_id?. let {
                    ShareUtlis.instance
                        .openShare(this@RecordListActivity, it);
                }

            }

        })
        recordAdapter.setOnDeleteItemOnClick(object : RecordRecycleAdapter.IDeleteItemOnClick {
            override fun onClickDelete(bean: RecordsBean, position: Int) {
                bean.record_id?.let {
                    HttpClient.deleteUseroundRecord(it, object : HttpCallBack<Void> {
                        override fun onSuccess() {
                            StatUtils.onEvent("52")
                            // The item is removed by object equality, not by the given position,
                            // and the whole list is then redrawn.
                            records.remove(bean)
                            recordAdapter.notifyDataSetChanged()

                        }

                        override fun onFailure(e: String) {

                        }
                    })
                }

            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ShareUtlis.instance.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        // Loading here rather than in onCreate also refreshes the list each time the activity
        // returns to the foreground.
        loadRecords()
    }

    private fun loadRecords() {
        HttpClient.getUserSoundRecord(object : HttpCallBack<RecordsListBean> {
            override fun onSuccess(data: RecordsListBean) {
                records.clear()
                records.addAll(data.records)
                recordAdapter.notifyDataSetChanged()
            }

            override fun onFailure(e: String) {
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        recordAdapter.releaseMediaPlayer()
    }
}
