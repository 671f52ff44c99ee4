/*
 * Shows a paged list of targets loaded through DataCtrlClass.targetList, narrowed by the search
 * text and four filter ids: city, type, price and court. Picking an entry in either popup stores
 * its id, relabels and recolours its radio button, then calls onRefresh, which resets to page 1
 * and reloads. Load-more requests reuse the same query with the next page. The three option lists
 * arrive asynchronously, each with an added leading entry whose id is empty. A non-empty tab
 * argument hands the first load to the type-list callback.
 */
package com.dordanor.hpb.module

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dordanor.hpb.DataCtrlClass
import com.dordanor.hpb.R
import com.dordanor.hpb.adapter.MainMatterAdapter
import com.dordanor.hpb.bean.ListFilterBean
import com.dordanor.hpb.bean.TargetBean
import com.dordanor.hpb.pop.AddressPop
import com.dordanor.hpb.pop.ListSortPop
import com.evlero.framelibrary.utils.RecycleViewDivider
import com.dordanor.hpb.utils.SZWUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.evlero.framelibrary.base.MyBaseFragment

import kotlinx.android.synthetic.main.fragment_main_2.*

import razerdp.basepopup.BasePopupWindow

/**
 * Searchable target list with region, type, price and court filters.
 */
class MainFilterFragment : MyBaseFragment(), OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {

    /**
     * Read from the arguments after the popups are set up. The type-list callback compares type
     * names against it, and when it is empty initView starts the first load itself.
     */
    var tab: String = ""

    companion object {

        const val Intent_Search_Content = "Intent_Search_Content"
        const val Intent_isShowSoft = "Intent_isShowSoft"

        /**
         * Only "canBack" goes into the arguments, and initBar uses it to decide whether img_msg is
         * shown.
         */
        fun newInstance(canBack: Boolean): MainFilterFragment {
            val args = Bundle()
            val fragment = MainFilterFragment()
            args.putBoolean("canBack", canBack)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_main_2, container, false)
        return rootView
    }

    override fun initView() {
        // Falls back to an empty query when the argument is absent.
        val searchContent = arguments?.getString(Intent_Search_Content) ?: ""
        editText.setText(searchContent)

        // initRecycler must run before any onRefresh, because iniData uses the lateinit mAdapter.
        initBar()
        initRecycler()
        initFilterPop()
        tab = arguments?.get("tab")?.toString() ?: ""

        // With a tab set, loading waits for the type list, and it happens only if a type name
        // equals tab. Otherwise nothing loads until the user searches or picks a filter.
        if (tab.isEmpty())
            onRefresh(refreshLayout)
    }

    private fun initFilterPop() {
        // One popup serves three filters. The position set before showing
        // decides which id and button the callback updates: 0 city, 1 type, 2 price.
        listPop = ListSortPop(activity!!, { name: String, id: String, position: Int ->
            when (position) {
                0 -> {
                    cityId = id
                    radioButton1.text = name
                    // The last argument is true when the picked id is empty, as for the leading
                    // entry added to each list.
                    SZWUtils.setGreyOrYellow(context, radioButton1, id.isEmpty())
                }
                1 -> {
                    typeId = id
                    radioButton2.text = name
                    SZWUtils.setGreyOrYellow(context, radioButton2, id.isEmpty())
                }
                2 -> {
                    priceId = id
                    radioButton3.text = name
                    SZWUtils.setGreyOrYellow(context, radioButton3, id.isEmpty())
                }
            }
            // Every pick, the leading entry included, reloads from page 1 with the updated ids.
            onRefresh(refreshLayout)
        })

        addressPop = AddressPop(activity!!, { name: String, id: String ->
            radioButton4.text = name
            courtId = id
            SZWUtils.setGreyOrYellow(context, radioButton4, id.isEmpty())
            onRefresh(refreshLayout)
        })

        DataCtrlClass.cityList(activity!!, { result: ArrayList<ListFilterBean>? ->
            result?.let {
                // cityList and result are the same list, so the address popup's adapter also gets
                // the added leading entry, and listPop receives it when the city button opens.
                cityList = it
                cityList.add(0, ListFilterBean("", "全部"))
                addressPop?.adapter?.setNewData(result)
            }
        })
        DataCtrlClass.targetTypeList(activity!!, { result: ArrayList<ListFilterBean>? ->
            result?.let {
                typeList = it
                typeList.add(0, ListFilterBean("", "全部"))

                // preselect the type passed in as tab
                for (bean in typeList)
                    // Each matching name calls onRefresh. If two types share a name, that means
                    // two reloads, and the last match's id stays in typeId.
                    if (bean.name == tab) {
                        typeId = bean.id
                        radioButton2.text = bean.name
                        SZWUtils.setGreyOrYellow(context, radioButton2, typeId.isEmpty())
                        onRefresh(null)
                    }

            }
        })
        DataCtrlClass.targetPriceSiftList(activity!!, { result: ArrayList<ListFilterBean>? ->
            result?.let {
                priceList = it
                priceList.add(0, ListFilterBean("", "全部"))
            }
        })

        // Both popups share this listener, so closing either one unchecks the radio group.
        val listener = object : BasePopupWindow.OnDismissListener() {
            override fun onDismiss() {
                radioGroup.clearCheck()
            }
        }
        listPop.onDismissListener = listener
        addressPop?.onDismissListener = listener

    }

    override fun initEvent() {
        radioButton1.setOnClickListener(this)
        radioButton2.setOnClickListener(this)
        radioButton3.setOnClickListener(this)
        radioButton4.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.radioButton1 -> {
                // A second tap while the popup is showing only clears the check. Until its callback
                // assigns the list, the popup shows an empty one.
                if (!listPop.isShowing) {
                    listPop.data = cityList
                    listPop.position = 0
                    listPop.default = "地区"
                    listPop.showPopupWindow(radioGroup, cityId)
                } else
                    radioGroup.clearCheck()
            }
            R.id.radioButton2 -> {
                if (!listPop.isShowing) {
                    listPop.data = typeList
                    listPop.position = 1
                    listPop.default = "类型"
                    listPop.showPopupWindow(radioGroup, typeId)
                } else
                    radioGroup.clearCheck()
            }
            R.id.radioButton3 -> {
                if (!listPop.isShowing) {
                    listPop.data = priceList
                    listPop.position = 2
                    listPop.default = "价格"
                    listPop.showPopupWindow(radioGroup, priceId)
                } else
                    radioGroup.clearCheck()
            }
            R.id.radioButton4 -> {
                // When addressPop is null, the tap only clears the check.
                if (addressPop != null && !addressPop!!.isShowing) {
                    addressPop?.showPopupWindow(radioGroup)
                } else
                    radioGroup.clearCheck()
            }
        }
    }


    private fun initRecycler() {
        mAdapter = MainMatterAdapter()
        mAdapter.bindToRecyclerView(mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        refreshLayout.setOnRefreshListener(this)
        mAdapter.setOnLoadMoreListener(this, mRecyclerView)
        mRecyclerView.addItemDecoration(RecycleViewDivider(activity, LinearLayoutManager.VERTICAL, R.drawable.recyclerdivier))
        mRecyclerView.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

            }

            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
            }
        })
    }

    private fun initBar() {
        SZWUtils.setPaddingSmart(mRecyclerView, 35f)
        SZWUtils.setMargin(header, 35f)
        SZWUtils.setRefreshAndHeaderCtrl(this, header, refreshLayout)

        // img_msg is shown only when canBack is true, and tapping it finishes the hosting
        // activity.
        img_msg.visibility = if (arguments == null || !arguments!!.getBoolean("canBack", false))
            View.GONE else View.VISIBLE
        img_msg.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                activity?.finish()
            }
        })

        // Runs 200 ms later, and focuses editText and opens the keyboard only when
        // Intent_isShowSoft is true.
        editText.postDelayed({
            val isShowSoft = arguments?.getBoolean(Intent_isShowSoft,false)
            if (isShowSoft!=null&&isShowSoft){
                editText.isFocusable = true
                editText.isFocusableInTouchMode = true
                editText.requestFocus()
                val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(editText,0)
            }
        },200)

        editText.setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    // Moves focus from editText to refreshLayout before reloading. Returning true
                    // consumes the search action, while other actions fall through to the default
                    // handling.
                    refreshLayout.isFocusable = true
                    refreshLayout.isFocusableInTouchMode = true
                    refreshLayout.requestFocus()

                    onRefresh(refreshLayout)
                    return true
                }
                return false
            }
        })
    }

    private var currentPage = 1
    private var refreshState: Int = 0 // 0 刷新  1 加载
    /**
     * The refreshLayout parameter is not read, which is why the type callback can pass null.
     */
    override fun onRefresh(refreshLayout: RefreshLayout?) {
        currentPage = 1
        refreshState = 0
        iniData()
    }

    /**
     * Keeps currentPage, which the last non-empty response already advanced to the next page.
     */
    override fun onLoadMoreRequested() {
        refreshState = 1
        iniData()
    }

    private fun iniData() {
        // The text and all four ids are sent on every request. For example, a refresh asks for
        // page 1. A non-empty answer replaces the list and sets currentPage to 2, and load-more
        // then asks for page 2 and appends. An empty answer ends load-more and leaves the page
        // number unchanged. A null answer marks load-more as failed. finishRefresh runs in every
        // case.
        DataCtrlClass.targetList(context, editText.text.toString(), cityId, typeId, priceId, courtId, currentPage, { result: ArrayList<TargetBean>? ->
            refreshLayout?.finishRefresh()
            result?.let {
                if (refreshState == 0)
                    mAdapter.setNewData(it)
                else
                    mAdapter.addData(it)
                if (it.isNotEmpty()) {
                    mAdapter.loadMoreComplete()
                    currentPage++
                } else
                    mAdapter.loadMoreEnd()
            } ?: mAdapter.loadMoreFail()
        })
    }


    //------------------------------------------------------------------------------------- 初始化变量

    private var cityList = ArrayList<ListFilterBean>()

    /**
     * Filled by the type callback, which also checks tab against its names.
     */
    private var typeList = ArrayList<ListFilterBean>()

    /**
     * Stays empty until its callback runs, so opening the price popup earlier shows no entries.
     */
    private var priceList = ArrayList<ListFilterBean>()

    private lateinit var listPop: ListSortPop

    /**
     * Nullable, so onClick checks it before showing the popup.
     */
    private var addressPop: AddressPop? = null

    private lateinit var mAdapter: MainMatterAdapter<TargetBean>

    /**
     * Each id starts empty and goes back to empty when the leading entry is picked. The values are
     * passed to targetList exactly as stored.
     */
    private var typeId: String = ""

    private var priceId: String = ""

    private var cityId: String = ""

    /**
     * Set only by the address popup's callback.
     */
    private var courtId: String = ""
}
