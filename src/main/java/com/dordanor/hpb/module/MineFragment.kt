/*
 * Shows the personal-center tab: it loads the current user's data into the header, runs a
 * collapsing toolbar whose blur and button bar fade in as the page scrolls, and sends taps on the
 * menu rows to web pages or to settings. getUserInfo fills in the name, avatar and two row tags,
 * and onClick later reads those tags. The refresh header, onHiddenChanged and onActivityResult all
 * lead back to getUserInfo. The pull and scroll listeners share mOffset and mScrollY to place the
 * parallax image.
 */
package com.dordanor.hpb.module

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.ButtonBarLayout
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.dordanor.hpb.DataCtrlClass
import com.dordanor.hpb.R
import com.dordanor.hpb.config.Urls
import com.dordanor.hpb.widget.MyWebActivity
import com.facebook.drawee.view.SimpleDraweeView
import com.flyco.tablayout.CommonTabLayout
import com.github.mmin18.widget.RealtimeBlurView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.evlero.framelibrary.app.MyApplication
import com.evlero.framelibrary.base.BaseActivity
import com.evlero.framelibrary.base.MyBaseFragment
import com.evlero.framelibrary.utils.DialogUtils
import com.evlero.framelibrary.utils.StatusBarUtil

class MineFragment : MyBaseFragment(), OnRefreshListener, View.OnClickListener {

    companion object {
        /**
         * Creates the fragment with an empty argument bundle; this class reads no arguments from
         * it.
         */
        fun newInstance(): MineFragment {
            val bundle = Bundle()
            val fragment = MineFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates without attaching (attachToRoot false), hands the view to setRootView and
        // returns rootView from the base fragment.
        val view = inflater.inflate(R.layout.fragment_main_mine, container, false)
        setRootView(view)
        return rootView
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reloads user data each time the fragment becomes visible again after being hidden.
        if (!hidden)
            getUserInfo()
    }

    private fun getUserInfo() {
        // The callback first stops the refresh header whatever the result, then fills the views
        // only when a user object came back; on null the old values stay on screen.
        DataCtrlClass.userInfo(requireActivity()) {
            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            if (it != null) {
                requireView().findViewById<TextView>(R.id.tv_userName).text = it.mobile
                requireView().findViewById<SimpleDraweeView>(R.id.img_head).setImageURI(it.headerUrl);

                // verifyState and servicePhone are kept as view tags so onClick can read them
                // later; until a user loads, both tags stay null and those two rows ignore taps.
                requireView().findViewById<TextView>(R.id.bt_4).tag = it.verifyState
                requireView().findViewById<TextView>(R.id.bt_5).tag = it.servicePhone
            }
        }
    }

    override fun initView() {
        initBar()
        // Registers this fragment as the pull-to-refresh listener, so a pull calls onRefresh.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)
    }

    /*
     * 导航栏样式
     */
    private var mOffset = 0
    /**
     * mOffset holds half the current header pull offset and mScrollY the scroll position capped at
     * h; both listeners below combine them as mOffset - mScrollY for the parallax image's
     * translationY.
     */
    private var mScrollY = 0
    private fun initBar() {
        requireView().findViewById<TextView>(R.id.mTitle).text = "个人中心"

        // Adds status-bar padding to the toolbar and the blur view so they are not drawn under the
        // status bar.
        StatusBarUtil.setPaddingSmart(context, requireView().findViewById(R.id.toolbar))
        StatusBarUtil.setPaddingSmart(context, requireView().findViewById(R.id.blurView))

        requireView().findViewById<Toolbar>(R.id.toolbar).navigationIcon = null


        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onHeaderPulling(header: RefreshHeader?, percent: Float, offset: Int, bottomHeight: Int, extendHeight: Int) {
                // Pulling moves the image down by half the drag, e.g. an offset of 200 px with
                // mScrollY 0 gives translationY 100, while the toolbar fades out: percent 0.4
                // gives alpha 0.6 and any percent past 1 gives 0.
                this@MineFragment.mOffset = offset / 2
                requireView().findViewById<ImageView>(R.id.parallax).translationY = (mOffset - mScrollY).toFloat()
                requireView().findViewById<Toolbar>(R.id.toolbar).alpha = 1 - Math.min(percent, 1f)
            }

            override fun onHeaderReleasing(header: RefreshHeader?, percent: Float, offset: Int, bottomHeight: Int, extendHeight: Int) {
                // Same calculation while the header springs back, so the image and toolbar return
                // along with it.
                this@MineFragment.mOffset = offset / 2
                requireView().findViewById<ImageView>(R.id.parallax).translationY = (mOffset - mScrollY).toFloat()
                requireView().findViewById<Toolbar>(R.id.toolbar).alpha = 1 - Math.min(percent, 1f)
            }
        })
        requireView().findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            // h is the scroll distance over which the bar and blur fade in; lastScrollY holds the
            // previous position, clamped to h when the update below ran.
            private val h = DensityUtil.dp2px(170f)
            private var lastScrollY = 0
            override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                var scrollY = scrollY
                // Updates run only while the previous position was below h. scrollY is clamped to
                // h, so one event at or past h sets full opacity and later events beyond it are
                // skipped. Example: with h at 510 px, scrollY 255 gives mScrollY 255, the image
                // moved up by 255 and both alphas 0.5.
                if (lastScrollY < h) {
                    scrollY = Math.min(h, scrollY)
                    mScrollY = if (scrollY > h) h else scrollY
                    requireView().findViewById<ImageView>(R.id.parallax).translationY = (mOffset - mScrollY).toFloat()
                    requireView().findViewById<ButtonBarLayout>(R.id.buttonBarLayout).alpha = 1f * mScrollY / h
                    requireView().findViewById<RealtimeBlurView>(R.id.blurView).alpha = 1f * mScrollY / h
                }
                lastScrollY = scrollY
            }
        })

        // Bar and blur start fully transparent and only appear through the scroll listener above.
        requireView().findViewById<ButtonBarLayout>(R.id.buttonBarLayout).alpha = 0f
        requireView().findViewById<RealtimeBlurView>(R.id.blurView).alpha = 0f
    }

    override fun initEvent() {
        // All seven clickable views share this fragment as listener; onClick tells them apart by
        // comparing the tapped view with findViewById.
        requireView().findViewById<ImageView>(R.id.bt_edit).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.bt_1).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.bt_2).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.bt_3).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.bt_4).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.bt_5).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.bt_6).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        if (view == requireView().findViewById<ImageView>(R.id.bt_edit)) {//编辑
            val intent = Intent(requireActivity(), MyWebActivity::class.java)
            intent.putExtra(MyWebActivity.intent_Url, Urls.personal_information)
            // Request 200 makes onActivityResult refresh the user info when the profile page
            // returns.
            startActivityForResult(intent, 200)
        } else if (view == requireView().findViewById<TextView>(R.id.bt_1)) {//企业预约
            val intent = Intent(requireActivity(), MyWebActivity::class.java)
            intent.putExtra(MyWebActivity.intent_Url, Urls.mycorporereservation)
            startActivity(intent)
        } else if (view == requireView().findViewById<TextView>(R.id.bt_2)) {//拍卖预约
            val intent = Intent(requireActivity(), MyWebActivity::class.java)
            intent.putExtra(MyWebActivity.intent_Url, Urls.myauctionservicereservation)
            startActivity(intent)
        } else if (view == requireView().findViewById<TextView>(R.id.bt_3)) {//我的收藏
            val intent = Intent(requireActivity(), MyWebActivity::class.java)
            intent.putExtra(MyWebActivity.intent_Url, Urls.mycollection)
            startActivity(intent)
        } else if (view == requireView().findViewById<TextView>(R.id.bt_4)) {
            // A null tag means user info has not loaded yet, so the tap is ignored; verifyState
            // "0" shows an in-review toast and any other non-empty value opens the identity page.
            if (requireView().findViewById<TextView>(R.id.bt_4).tag == null)
                return
            if (requireView().findViewById<TextView>(R.id.bt_4).tag.toString().isNotEmpty()) {
                val isAuth = requireView().findViewById<TextView>(R.id.bt_4).tag.toString()
                if (isAuth == "0") {
                    val toast = Toast.makeText(activity, "审核中。。。", Toast.LENGTH_SHORT)
                    toast.show()
                } else {
                    val intent = Intent(requireActivity(), MyWebActivity::class.java)
                    intent.putExtra(MyWebActivity.intent_Url, Urls.identityauthentication)
                    startActivity(intent)
                }
            }
        } else if (view == requireView().findViewById<TextView>(R.id.bt_5)) {//服务热线
            if (requireView().findViewById<TextView>(R.id.bt_5).tag == null)
                return
            if (requireView().findViewById<TextView>(R.id.bt_5).tag.toString().isNotEmpty()) {
                val tele = requireView().findViewById<TextView>(R.id.bt_5).tag.toString()
                // The host activity must be a BaseActivity or this cast throws; the stored phone
                // number is passed to the call dialog.
                DialogUtils.Call(requireActivity() as BaseActivity, tele)
            }
        } else if (view == requireView().findViewById<TextView>(R.id.bt_6)) {//设置
            val intent = Intent(requireActivity(), SettingsActivity::class.java)
            // Settings also uses request 200; its logout result 3000 is handled separately in
            // onActivityResult.
            startActivityForResult(intent, 200)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout?) {
        // Nothing is fetched when no user is logged in; the header then finishes at once.
        if (MyApplication.checkUserLogin()) {
            getUserInfo()
        } else refreshLayout?.finishRefresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 3000 is the code SettingsActivity sets on logout: the host, which must be MainActivity,
        // switches its tab bar to tab 0 and resets oldPosition. It is checked first, so a logout
        // does not trigger a refresh.
        if (resultCode == 3000) {
            (requireActivity() as MainActivity).findViewById<CommonTabLayout>(R.id.mainTabBar).currentTab = 0
            (requireActivity() as MainActivity).oldPosition = 0
        } else if (resultCode == Activity.RESULT_OK || requestCode == 200) {
            // Any other result from the request-200 launches, or any RESULT_OK, reloads through
            // onRefresh, which only fetches when a user is logged in.
            onRefresh(requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout))
        }
    }
}
