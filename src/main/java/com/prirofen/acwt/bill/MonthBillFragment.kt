/*
 * Shows one month's bills from a cached list of per-month results and lets the user step between
 * months by pulling the list. The cache entry stored under "billInfoList" is the only data source.
 * showCurrentMonthBill finds the entry whose date equals currentMonth and hands its response to
 * bindMonthData, which rebuilds the shared items list, the totals and the empty-state view.
 * Pull-down moves currentMonth to a later cached month and pull-up to an earlier one; the
 * isRefreshing and isLoadingMore flags set before that step choose which slide-in animation
 * bindMonthData plays. Row swipes, sort icons, the add button and the month picker hand off to
 * action objects run through runIfActivityNonNull.
 */
package com.prirofen.acwt.bill

import android.content.Intent
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

import androidx.recyclerview.widget.LinearLayoutManager

import com.prirofen.acwt.base.BaseFragment
import com.lq.scan.library.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent
import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.SwipeMenuItem

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.fragment_month_bill.*

import app.common.util.ClickThrottler
import app.common.util.MmkvStore
import app.settings.adjustViewGroup
import app.settings.runIfActivityNonNull

import com.daltavo.app.bill.bean.DayBill
import com.daltavo.app.bill.bean.MonthBillResponse
import com.daltavo.app.bill.bean.BillListItem
import com.daltavo.app.bill.cache.ListCacheStore

class MonthBillFragment : BaseFragment() {
    /**
     * The adapter is built on this same list instance, so it is edited in place and followed by
     * notifyDataSetChanged. Day header rows and entry rows share it, so positions from the list
     * widget index it directly.
     */
    var items: MutableList<BillListItem> = mutableListOf()
    private var previousMonth = ""
    private var nextMonth = ""

    private var adapter: TransactionAdapter? = null
    /**
     * Month key in yyyy-MM form, compared as a string against each cached DayBill.date.
     */
    var currentMonth: String = ""
    /**
     * The pull handlers set these just before a month switch, and bindMonthData reads them to pick
     * the refresh or load-more animation. Both are cleared to bind with no animation.
     */
    var isRefreshing = false
    var isLoadingMore = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_month_bill
    }

    override fun initView() {
        // Stored as true here so the next onResume that reads it adjusts fl_bill once and then
        // clears it.
        MmkvStore.put("isFirst4", true)
        val activity = requireActivity()
        activity.adjustViewGroup(rl_account_top)
        val calendar = Calendar.getInstance()
        // isDateBefore uses the same yyyy-MM pattern, so the month keys built here stay comparable
        // with it.
        val format = SimpleDateFormat("yyyy-MM")
        currentMonth = format.format(calendar.time)
        // Splitting the formatted key gives the year at index 0 and the two-digit month at index
        // 1.
        val monthData = currentMonth.split("-")
        tv_year.text = monthData[0]
        tv_month.text = monthData[1]

        val cal = Calendar.getInstance()
        cal.add(Calendar.MONTH, -1)
        previousMonth = format.format(cal.time)

        val cal2 = Calendar.getInstance()
        cal2.add(Calendar.MONTH, 1)
        nextMonth = format.format(cal2.time)
        Log.d("hahah", "$previousMonth....$nextMonth")

        rv_month_bill.layoutManager = LinearLayoutManager(activity).apply { orientation = LinearLayoutManager.VERTICAL }
        // Each row gets a single right-side delete item.
        rv_month_bill.setSwipeMenuCreator { _, rightMenu, _ -> createSwipeMenu(rightMenu!!) }
        rv_month_bill.setOnItemMenuClickListener { menuBridge, position -> onDeleteMenuClick(menuBridge, position) }

        // The adapter must exist before initData, which registers its child click listener with a
        // non-null assertion.
        adapter = TransactionAdapter(items)
        rv_month_bill.adapter = adapter

        showCurrentMonthBill()
    }

    /**
     * Closes the swipe menu first, then passes the row at position, read from items, to the delete
     * action.
     */
    private fun onDeleteMenuClick(menuBridge: SwipeMenuBridge, position: Int) {
        menuBridge.closeMenu()
        MobclickAgent.onEvent(activity, "deleteBill")
        val item = items[position]
        requireActivity().runIfActivityNonNull(DeleteBillAction(item, this))
    }

    /**
     * Builds a full-height delete item whose width is 67 dp converted to pixels by dp2px.
     */
    private fun createSwipeMenu(rightMenu: SwipeMenu) {
        val deleteItem = SwipeMenuItem(activity)
        deleteItem.apply {
            setBackgroundColor(resources.getColor(R.color.c_ff3737))
            setText("删除")
            setTextColor(resources.getColor(R.color.white))
            setWidth(dp2px(67F))
            // -1 makes the item fill the row height.
            setHeight(-1)
        }
        rightMenu.addMenuItem(deleteItem)
    }

    /**
     * Pull-up handler: it walks every cached entry and keeps the last one in list order whose
     * month is earlier than currentMonth. With cached months ordered M+1, M-1, M-2 around a
     * current M, it lands on M-2, not the nearest earlier month. A found month becomes current and
     * is shown; otherwise only the spinners are stopped, and with no cache at all the empty state
     * is shown.
     */
    private fun onBillsLoaded(refreshLayout: RefreshLayout) {
        isRefreshing = false
        // Marks the switch as a load-more, so bindMonthData slides the list up from below.
        isLoadingMore = true
        val billItems: MutableList<DayBill>? = ListCacheStore.getInstance().getList("billInfoList")
        if (billItems != null) {
            var datetime = ""
            billItems.forEach {
                if(currentMonth != it.date && isDateBefore(it.date, currentMonth)){
                    datetime = it.date
                }
            }
            if(datetime.isNotEmpty()){
                currentMonth = datetime
                val monthData = currentMonth.split("-")
                tv_year.text = monthData[0]
                tv_month.text = monthData[1]
                showCurrentMonthBill()
            }else{
                refresh.finishLoadMore()
                refresh.finishRefresh()
            }
        } else {
            tv_income.text = "0"
            tv_expend.text = "0"
            rv_month_bill.visibility = View.GONE
            ll_month_no_bill.visibility = View.VISIBLE
            refresh.finishLoadMore()
            refresh.finishRefresh()
        }
    }

    /**
     * Binds every cached entry whose date equals currentMonth; with duplicates the last one wins,
     * because bindMonthData clears items each time. With no match or no cache it shows zero totals
     * and the empty view. It always ends both refresh and load-more.
     */
    fun showCurrentMonthBill() {
        var hasBill = false
        val billItems: MutableList<DayBill>? = ListCacheStore.getInstance().getList("billInfoList")
        if (billItems != null) {
            billItems.forEach {
                if (it.date == currentMonth) {
                    hasBill = true
                    val billData = it.bean!!
                    bindMonthData(billData)
                }
            }
        } else {
            tv_income.text = "0"
            tv_expend.text = "0"
        }
        if (!hasBill) {
            rv_month_bill.removeAllViews()
            rv_month_bill.visibility = View.GONE
            ll_month_no_bill.visibility = View.VISIBLE
            tv_income.text = "0"
            tv_expend.text = "0"
        }
        refresh.finishLoadMore()
        refresh.finishRefresh()
    }

    /**
     * Parses both strings as yyyy-MM and returns true only when nowDate is strictly earlier. A
     * string that fails to parse makes it return false.
     */
    fun isDateBefore(nowDate: String, compareDate: String): Boolean {
        val dateNow: Date
        val dateCompare: Date
        val sdf = SimpleDateFormat("yyyy-MM")
        try {
            dateNow = sdf.parse(nowDate)
            dateCompare = sdf.parse(compareDate)
            return dateNow.before(dateCompare)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    override fun initData() {
        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // Pull-down handler: it picks the first cached entry in list order whose month is
            // later than currentMonth, and hasUse stops later matches, so the result is not
            // necessarily the next calendar month. On success it switches to and shows that month;
            // otherwise the spinners are stopped, and with no cache the empty state is shown.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requireActivity().runIfActivityNonNull(MonthBillNoOp)
                isRefreshing = true
                isLoadingMore = false
                val billItems: MutableList<DayBill>? = ListCacheStore.getInstance().getList("billInfoList")
                if (billItems != null) {
                    var hasUse = false
                    var datetime = ""
                    billItems.forEach {
                        if(hasUse == false){
                            if(currentMonth != it.date && isDateBefore(currentMonth, it.date)){
                                hasUse = true
                                datetime = it.date
                            }
                        }
                    }
                    if(datetime.isNotEmpty()){
                        currentMonth = datetime
                        val monthData = currentMonth.split("-")
                        tv_year.text = monthData[0]
                        tv_month.text = monthData[1]
                        showCurrentMonthBill()
                    }else{
                        refresh.finishLoadMore()
                        refresh.finishRefresh()
                    }
                } else {
                    tv_income.text = "0"
                    tv_expend.text = "0"
                    rv_month_bill.visibility = View.GONE
                    ll_month_no_bill.visibility = View.VISIBLE
                    refresh.finishLoadMore()
                    refresh.finishRefresh()
                }
            }

            // The body is empty; pull-up work is done by the listener registered just below.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }
        })
        // With auto load-more disabled, onBillsLoaded runs only on an explicit pull-up.
        refresh.setEnableAutoLoadMore(false)
        refresh.setOnLoadMoreListener { onBillsLoaded(it) }

        adapter!!.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.icon_sort) {
                requireActivity().runIfActivityNonNull(OpenBillFormAction(this, position))
            }
        }
        ClickThrottler.bindClick(iv_append_bill, object : ClickThrottler.ThrottledClickListener {
            override fun onTriggered() {
                requireActivity().runIfActivityNonNull(OpenAddBillAction(this@MonthBillFragment))
            }
        })
        ClickThrottler.bindClick(ll_month_choose, object : ClickThrottler.ThrottledClickListener {
            override fun onTriggered() {
                requireActivity().runIfActivityNonNull(ChooseMonthAction(this@MonthBillFragment))
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 100 re-reads the current month from the cache. Both flags are cleared
        // first, so the rebind plays no animation.
        if (requestCode == 100) {
            isRefreshing = false
            isLoadingMore = false
            showCurrentMonthBill()
        }
    }

    override fun onResume() {
        super.onResume()
        if (MmkvStore.getBoolean("isFirst4")) {
            MmkvStore.put("isFirst4", false)
            requireActivity().adjustViewGroup(fl_bill)
        }
    }

    /**
     * Rounds to the nearest pixel using the system density: 67 dp at density 2.625 gives 175.875 +
     * 0.5 = 176.375, truncated to 176.
     */
    fun dp2px(dpValue: Float): Int {
        val scale: Float = Resources.getSystem().displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * Rebuilds everything shown for one month: the totals, the flattened list of day headers and
     * entries, the empty-state switch, and an optional slide-in animation chosen by isRefreshing
     * or isLoadingMore.
     */
    fun bindMonthData(data: MonthBillResponse) {
        // 显示账单数据
        items.clear()
        rv_month_bill.removeAllViews()
        // Totals are shown in their toString form, except that the zero forms "0.0" and "0.00" are
        // shortened to "0".
        var income = data.totalIncomeAmount.toString()
        if (income == "0.0") {
            income = "0"
        }
        if (income == "0.00") {
            income = "0"
        }
        tv_income.text = income
        // Font size shrinks with the length of the raw string. "123456789.5" has 11 characters and
        // gets 16, a 9- or 10-character string gets 19, and anything shorter gets 25.
        if (data.totalIncomeAmount.toString().length > 10) {
            tv_income.textSize = 16f
        } else if (data.totalIncomeAmount.toString().length > 8) {
            tv_income.textSize = 19f
        } else {
            tv_income.textSize = 25f
        }
        var expend = data.totalExpenditureAmount.toString()
        if (expend == "0.0") {
            expend = "0"
        }
        if (expend == "0.00") {
            expend = "0"
        }
        tv_expend.text = expend
        if (data.totalExpenditureAmount.toString().length > 10) {
            tv_expend.textSize = 16f
        } else if (data.totalExpenditureAmount.toString().length > 8) {
            tv_expend.textSize = 19f
        } else {
            tv_expend.textSize = 25f
        }
        previousMonth = if (data.lastMonth.isNullOrEmpty()) {
            ""
        } else {
            data.lastMonth
        }
        nextMonth = if (data.nextMonth.isNullOrEmpty()) {
            ""
        } else {
            data.nextMonth
        }

        // A response without a daily list fails at this non-null assertion. Each day adds a header
        // row built with the true flag, followed by one row per account book entry it holds.
        val dataItems = data.dailyBillDetailList!!
        if (dataItems.isNotEmpty()) {
            dataItems.forEach { item ->
                items.add(BillListItem(true, item))
                val billListData = item.userAccountBooks
                if (billListData?.isNotEmpty() == true) {
                    billListData.forEach {
                        items.add(BillListItem(it))
                    }
                }
            }
        }

        // An empty month, with no days or no rows added, shows the empty view instead of the list.
        if (items.size > 0) {
            rv_month_bill.visibility = View.VISIBLE
            ll_month_no_bill.visibility = View.GONE
        } else {
            rv_month_bill.visibility = View.GONE
            ll_month_no_bill.visibility = View.VISIBLE
        }
        adapter!!.notifyDataSetChanged()
        rv_month_bill!!.measure(0, 0)
        rv_month_bill!!.measuredHeight
        val outMetrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(outMetrics)
        // Screen height in pixels, used for the start offset of the load-more slide.
        @Suppress("DEPRECATION") val deviceHeight = outMetrics.heightPixels

        // Refresh animation: refresh and load-more are disabled and the header and footer
        // collapsed, then the list slides down from 1000 px above over 400 ms. fillAfter keeps the
        // end position, and when the animation ends both gestures and the 100 header and footer
        // heights are restored.
        if (isRefreshing) {
            refresh.setEnableRefresh(false)
            refresh.setEnableLoadMore(false)

            refresh.setHeaderHeight(0f)
            refresh.setFooterHeight(0f)
            val request = TranslateAnimation(0f, 0f, -1000f, 0f)
            request.duration = 400
            request.isFillEnabled = true
            request.fillAfter = true
            request.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}

                override fun onAnimationEnd(animation: Animation) {
                    refresh.setEnableRefresh(true)
                    refresh.setEnableLoadMore(true)

                    refresh.setHeaderHeight(100f)
                    refresh.setFooterHeight(100f)
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            rv_month_bill.animation = request
            request.startNow()

            // The list is reset to its top whichever way the month changed.
            rv_month_bill.scrollToPosition(0)
        }
        // Load-more animation: the list starts shifted down by the screen height minus 300 px
        // (2040 px on a 2340 px screen) and slides into place over 400 ms. Both gestures stay
        // blocked until it ends, and the header and footer heights are not touched here.
        if (isLoadingMore) {
            refresh.setEnableRefresh(false)
            refresh.setEnableLoadMore(false)

            val request = TranslateAnimation(0f, 0f, (deviceHeight - 300).toFloat(), 0f)
            request.duration = 400
            request.isFillEnabled = true
            request.fillAfter = true
            request.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}

                override fun onAnimationEnd(animation: Animation) {
                    refresh.setEnableLoadMore(true)
                    refresh.setEnableRefresh(true)
                }

                override fun onAnimationRepeat(animation: Animation) {

                }
            })
            rv_month_bill.animation = request
            request.startNow()

            rv_month_bill.scrollToPosition(0)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
