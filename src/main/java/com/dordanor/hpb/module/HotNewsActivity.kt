/*
 * Shows a paged news list with pull-to-refresh and load-more. init sets up the toolbar, adapter
 * and RecyclerView, then starts an automatic refresh. onRefresh and onLoadMoreRequested each set
 * refreshState and call iniData, which fetches the page held in currentPage through
 * DataCtrlClass.consultList. The callback either replaces the list or appends to it, marks every
 * fourth row as Consult.TYPE_1, and advances currentPage only when the page has items.
 * refreshState and currentPage are the shared state that connects both triggers to the same fetch
 * path.
 */
package com.dordanor.hpb.module

import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dordanor.hpb.DataCtrlClass
import com.dordanor.hpb.R
import com.dordanor.hpb.adapter.MainNewsAdapter
import com.dordanor.hpb.bean.Consult
import com.evlero.framelibrary.utils.RecycleViewDivider
import com.dordanor.hpb.utils.SZWUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.evlero.framelibrary.base.BaseActivity
import com.evlero.framelibrary.utils.StatusBarUtil

/**
 * 网拍资讯
 */
class HotNewsActivity : BaseActivity(), OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    override fun initToolbar() {
        findViewById<TextView>(R.id.mTitle).text = "网拍资讯"
        StatusBarUtil.immersive(this)
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.toolbar))
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.mRecyclerView))
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.blurView))
        StatusBarUtil.setMargin(this, findViewById(R.id.header))
        SZWUtils.setPaddingSmart(findViewById(R.id.mRecyclerView),10f)
    }

    override fun init() {
        SZWUtils.setRefreshAndHeaderCtrl(this,findViewById(R.id.header),findViewById(R.id.refreshLayout))

        initRecycler()
        initEvent()
        //刷新item数据
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    private fun initEvent() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
    }

    private lateinit var mAdapter: MainNewsAdapter<Consult>
    private fun initRecycler() {
        mAdapter = MainNewsAdapter()
        mAdapter.bindToRecyclerView(findViewById(R.id.mRecyclerView))
        // Registers this activity as the load-more callback for the list.
        mAdapter.setOnLoadMoreListener(this, findViewById(R.id.mRecyclerView))
        findViewById<RecyclerView>(R.id.mRecyclerView).let {
            it.layoutManager = LinearLayoutManager(this)
            it.addItemDecoration(RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 10, ContextCompat.getColor(mContext, R.color.app_bg)))
        }
    }

    /**
     * 0 means the next result replaces the list (refresh), and 1 means it is appended (load more).
     */
    private var refreshState = 0//刷新状态
    /**
     * Page number of the next request; it is reset to 1 on refresh and advanced only after a
     * non-empty page.
     */
    private var currentPage = 1//默认初始化页1

    override fun onRefresh(refreshLayout: RefreshLayout?) {
        currentPage = 1
        refreshState = 0
        iniData()
    }

    override fun onLoadMoreRequested() {
        refreshState = 1
        iniData()
    }

    /**
     * 加载资讯列表
     */
    private fun iniData() {
        // A missing type extra becomes an empty string, which is passed to consultList as is.
        var type =intent.getStringExtra("type")?:""
        DataCtrlClass.consultList(this,type,currentPage) { news ->
            if (findViewById<SmartRefreshLayout?>(R.id.refreshLayout) != null) {
                // Refresh is finished on every response, including load-more responses and null
                // results.
                findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.finishRefresh()//刷新完成
            }
            if (news != null) {
                // On refresh, every fourth item of the new page (indices 0, 4, 8 and so on) is
                // marked TYPE_1 before it replaces the list.
                if (refreshState == 0) {
                        (0 until news.size).filter { it % 4 == 0 }.forEach {
                            news[it].type = Consult.TYPE_1
                        }
                    mAdapter.setNewData(news)
                } else {
                    // On load more, the page is appended and the whole list is marked again: with
                    // 10 existing items and 6 new ones, indices 0, 4, 8 and 12 become TYPE_1.
                    mAdapter.addData(news)
                        (0 until mAdapter.data.size).filter { it % 4 == 0 }.forEach {
                            mAdapter.data[it].type = Consult.TYPE_1
                        }
                }

                // A non-empty page moves on to the next page, e.g. after page 1 succeeds the next
                // load asks for page 2. An empty page ends load-more and keeps currentPage.
                if (news.isNotEmpty()) {
                    mAdapter.loadMoreComplete()//结束加载更多
                    currentPage++
                } else {
                    mAdapter.loadMoreEnd()//没有更多数据,结束加载
                }
            } else {
                // A null result marks load-more as failed without changing currentPage, so a retry
                // asks for the same page.
                mAdapter.loadMoreFail()
            }
        }
    }

    override fun setInflateId()= R.layout.activity_hot_news

}
