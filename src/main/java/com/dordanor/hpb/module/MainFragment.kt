/*
 * Builds the home screen: a picture banner, a scrolling headline strip, a list of targets and a
 * list of consults, plus shortcut buttons and ten tabs. initView first opens the court web page
 * when a court id is stored, then sets up both lists and the banner, and starts a load through
 * onRefresh. onRefresh resets the paging fields and calls iniData, which asks DataCtrlClass.home
 * for data and fills every widget from the result. Clicks go through onClick to web, news or
 * filter screens, and a RESULT_OK activity result loads the data again.
 */
package com.dordanor.hpb.module

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.blankj.utilcode.util.ScreenUtils
import com.dordanor.hpb.DataCtrlClass
import com.dordanor.hpb.LocationConstants
import com.dordanor.hpb.R
import com.dordanor.hpb.adapter.MainMatterAdapter
import com.dordanor.hpb.adapter.MainNewsAdapter
import com.dordanor.hpb.bean.Consult
import com.dordanor.hpb.bean.HotNew
import com.dordanor.hpb.bean.TargetBean
import com.dordanor.hpb.config.Urls
import com.dordanor.hpb.imageloader.BannerImageLoader
import com.dordanor.hpb.module.login.LoginCourtActivity
import com.evlero.framelibrary.utils.RecycleViewDivider
import com.dordanor.hpb.widget.MyWebActivity
import com.gongwen.marqueen.SimpleMF
import com.gongwen.marqueen.SimpleMarqueeView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.evlero.framelibrary.base.MyBaseFragment
import com.youth.banner.listener.OnBannerListener
import kotlinx.android.synthetic.main.fragment_main.*

class MainFragment : MyBaseFragment(), OnRefreshListener, View.OnClickListener {
    // Both adapters are created in initRecycler, which must run before the first load, because the
    // load callback writes into them.
    private lateinit var mAdapter: MainMatterAdapter<TargetBean>
    private lateinit var mNewsAdapter: MainNewsAdapter<Consult>
    companion object {
        fun newInstance(): MainFragment {
            val args = Bundle()
            val fragment = MainFragment()
            fragment.arguments = args
            return fragment
        }
    }
    private var refreshState = 0
    private var currentPage = 1 //当前页数
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setRootView(inflater.inflate(R.layout.fragment_main, container, false))
        return getRootView()
    }

    override fun initView() {
        // Null and empty both count as no court id. For id A, role B and channel C the page opened
        // is Urls.court + "?uid=A&roleid=B&channelType=C".
        if(LocationConstants.courtId!=null&&LocationConstants.courtId!="")
        {
            startActivity(Intent(activity!!,MyWebActivity::class.java)
                .putExtra(MyWebActivity.intent_Url,Urls.court+"?uid="+LocationConstants.courtId+"&roleid="+LocationConstants.courtRole+"&channelType="+LocationConstants.channelType))
        }
        // The lists come first because onRefresh leads to a callback that fills mAdapter and
        // mNewsAdapter.
        initRecycler()
        initBanner()
        onRefresh(null)
    }
    private fun initBanner() {

        // The banner is 65% as tall as the screen is wide, so a 1080 px wide screen gives 702 px.
        banner.layoutParams.height= (ScreenUtils.getScreenWidth()*0.65).toInt()
        banner.setBannerStyle(1)
        //设置图片加载器
        banner.setImageLoader(BannerImageLoader())

        //设置是否自动轮播
        banner.isAutoPlay(true)
        //设置轮播时间
        banner.setDelayTime(3000)
        //设置指示器位置
        banner.setIndicatorGravity(6)

    }


    override fun initEvent() {
        // With load-more off, pull-to-refresh is the only gesture, and it calls onRefresh.
        refreshLayout.setEnableLoadmore(false)
        refreshLayout.setOnRefreshListener(this)
        img_msg.setOnClickListener(this)
        img_news.setOnClickListener(this)

        bt_news.setOnClickListener(this)
        bt_search.setOnClickListener(this)
        bt_matter.setOnClickListener(this)

        tab_1.setOnClickListener(this)
        tab_2.setOnClickListener(this)
        tab_3.setOnClickListener(this)
        tab_4.setOnClickListener(this)
        tab_5.setOnClickListener(this)
        tab_6.setOnClickListener(this)
        tab_7.setOnClickListener(this)
        tab_8.setOnClickListener(this)
        tab_9.setOnClickListener(this)
        tab_10.setOnClickListener(this)
    }
    private fun initRecycler(){
        mAdapter = MainMatterAdapter()
        mAdapter.bindToRecyclerView(mRecyclerView)
        // With nested scrolling off, the list has no scrolling of its own and moves with its
        // parent. Without focus it can't take focus when the page is shown.
        mRecyclerView.addItemDecoration(RecycleViewDivider(activity!!, LinearLayoutManager.VERTICAL, R.drawable.recyclerdivier))
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setFocusable(false);
        // A tapped row opens Urls.corpore_detail with that row's id added at the end, so id 15
        // gives corpore_detail + "15".
        mAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity(Intent(activity!!,MyWebActivity::class.java).putExtra(MyWebActivity.intent_Url,Urls.corpore_detail+mAdapter.data.get(position).id))
        }

        mNewsAdapter = MainNewsAdapter()
        mNewsAdapter.bindToRecyclerView(mNewsRecyclerView)
        mNewsRecyclerView.addItemDecoration(RecycleViewDivider(activity!!, LinearLayoutManager.VERTICAL, R.drawable.recyclerdivier))
        mNewsRecyclerView.layoutManager = LinearLayoutManager(context)
        mNewsRecyclerView.setNestedScrollingEnabled(false);
        mNewsRecyclerView.setFocusable(false);
    }
    private fun iniData(){
        DataCtrlClass.home(activity!!) {
            // The spinner stops before the null check, so a failed load (null result) still ends
            // the refresh. The safe call covers a layout that is already gone, and a view that is
            // gone (the user left first) takes no result.
            refreshLayout?.finishRefresh()
            if (it != null && view != null) {
                // A new listener is set on each load, so a tap looks up the banner list from the
                // latest result. An empty linkUrl opens nothing.
                banner.setOnBannerListener(object : OnBannerListener {
                    override fun OnBannerClick(position: Int) {
                        if(it.banners.get(position).linkUrl.length>0)
                        {
                            startActivity(Intent(activity!!,MyWebActivity::class.java).putExtra(MyWebActivity.intent_Url,it.banners.get(position).linkUrl))
                        }
                    }

                })
                banner.setImages(it.banners).start()
                // A new factory is set on each load, so the strip shows only the hot news from the
                // latest result.
                val marqueeView = getRootView().findViewById<SimpleMarqueeView<HotNew>>(R.id.mMarquee)
                val marqueeFactory: SimpleMF<HotNew> = SimpleMF(activity!!)
                marqueeFactory.setData(it.hotNews)
                marqueeView.setMarqueeFactory(marqueeFactory)
                marqueeView.startFlipping()


                // An empty list from the server keeps the rows already shown rather than clearing
                // them.
                if (it.targets.isNotEmpty()) {
                    mAdapter.setNewData(it.targets)

                }
                if (it.consults.isNotEmpty()) {
                    // 每隔四条资讯将类型设为 0
                    (0 until it.consults.size).filter { it % 4 == 0 }.forEach { index -> it.consults.get(index).type=Consult.TYPE_1 }
                    mNewsAdapter.setNewData(it.consults)

                }
            }
        }
    }
    override fun onClick(v: View?) {
        // Each branch matches when v is that view.
        when (v)
        {
            img_msg-> {
                if (LocationConstants.courtId == "" || LocationConstants.courtId == null) {
                    startActivity(Intent(activity!!, LoginCourtActivity::class.java))
                } else {
                    // The token update is sent with an empty callback, and the page opens without
                    // waiting for it.
                    DataCtrlClass.UpdateJpushToken(activity!!,LocationConstants.courtId,LocationConstants.courtRole,LocationConstants.channelType){

                    }
                    startActivity(
                        Intent(activity!!, MyWebActivity::class.java).putExtra(
                            MyWebActivity.intent_Url,
                            Urls.court + "?uid=" + LocationConstants.courtId + "&roleid=" + LocationConstants.courtRole + "&channelType=" + LocationConstants.channelType
                        )
                    )
                }
            }
            img_news->{
                // img_news and bt_news open the same activity and differ only in the "type" extra,
                // "2" here and "1" for bt_news.
                startActivity(Intent(activity!!,HotNewsActivity::class.java).putExtra("type","2"))

            }
            bt_news->{
                startActivity(Intent(activity!!,HotNewsActivity::class.java).putExtra("type","1"))


            }
            bt_search->{
                // bt_search and bt_matter both send an empty tab.
                startActivity(Intent(activity!!,MainFilterActivity::class.java).putExtra("tab",""))


            }
            bt_matter->{
                startActivity(Intent(activity!!,MainFilterActivity::class.java).putExtra("tab",""))


            }
            tab_1,tab_2,tab_3,tab_4,tab_5,tab_6,tab_7,tab_8,tab_9,tab_10->{
                // Each tab passes its shown text as the tab. The cast throws if a tab view is not
                // a TextView.
                startActivity(Intent(activity!!,MainFilterActivity::class.java).putExtra("tab",(v as TextView).text.toString()))


            }
        }

    }

    // The argument is not used. initView and onActivityResult pass null.
    override fun onRefresh(refreshLayout:RefreshLayout?) {
            refreshState = 0
            currentPage = 1
            iniData()
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result code keeps the data on screen.
        if (resultCode== Activity.RESULT_OK)
        {
            onRefresh(null)
        }
    }
}
