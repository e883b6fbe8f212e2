/*
 * Handles the finish button of AddBillActivity. While the button shows "=", it evaluates the
 * pending expression. Otherwise it validates the amount and writes the bill into the month list
 * cached under "billInfoList". Append mode finds or creates the month for the selected date,
 * passes its month bill to activity.saveBill, stores the list and closes. Edit mode finds the
 * entry by chooseMonth, dailyBillId and billId, then either updates it in place or subtracts and
 * removes it before handing the new month to saveBill. It then drops an emptied month, stores the
 * list and returns the edited record as result 100.
 */
package com.prirofen.acwt.bill

import android.widget.TextView
import com.prirofen.acwt.cfdvo.radio.RemarkEditText
import com.lq.scan.library.R
import com.umeng.analytics.MobclickAgent
import com.daltavo.app.bill.bean.BillRecord
import com.daltavo.app.bill.bean.DayBill
import com.daltavo.app.bill.bean.MonthBillResponse
import com.daltavo.app.bill.cache.ListCacheStore
import app.common.util.ToastUtils
import java.math.BigDecimal
import java.util.ArrayList

/**
 * 保存账单或完成计算的操作
 */
class SaveBillAction(private val activity: AddBillActivity) : () -> Unit {
    /**
     * Reads every input from the activity's views and fields, so the activity must be populated
     * before this runs.
     */
    override fun invoke() {
        // The same button has two modes: a literal "=" means an expression is still unevaluated,
        // and any other label means save.
        if (activity.findViewById<TextView>(R.id.tv_finish).text == "=") {
            // 计算表达式
            activity.calculateResult()
            // The label switches to "完成", so the next tap takes the save branch.
            activity.findViewById<TextView>(R.id.tv_finish).text = "完成"
        } else {
            // The analytics event is sent before validation, so it is also recorded for taps that
            // are later rejected.
            MobclickAgent.onEvent(activity, "appendBill")
            
            // 验证金额
            if (activity.findViewById<TextView>(R.id.tv_amount).text == "0" || activity.findViewById<TextView>(R.id.tv_amount).text == "0.0" || 
                activity.findViewById<TextView>(R.id.tv_amount).text == "0.00" || activity.findViewById<TextView>(R.id.tv_amount).text == "0.") {
                // Zero is rejected only by exact text match against these four spellings of zero.
                ToastUtils.showShort("输入金额必须大于0~")
                return
            }
            
            // Any minus sign anywhere in the text rejects the amount, not just a leading one.
            if (activity.findViewById<TextView>(R.id.tv_amount).text.contains("-")) {
                ToastUtils.showShort("输入金额必须大于0~")
                return
            }
            
            // 获取账单数据
            var cachedMonths = ListCacheStore.getInstance().getList("billInfoList")
            // Throws if no date was selected. The month key is the first seven characters, e.g. a
            // "yyyy-MM-dd" string yields "yyyy-MM".
            val modifyDate = activity.selectedDate!!
            val modifyMonth = modifyDate.substring(0, 7)
            
            // A value of 1 selects append mode, which returns at the end of this block; any other
            // value falls through to edit mode.
            if (activity.isAppend == 1) {
                // 追加账单
                if (cachedMonths == null) {
                    cachedMonths = ArrayList()
                }
                
                var monthBillResponse: MonthBillResponse? = null
                // The loop does not break, so if several cached months share the key, each is
                // passed to saveBill and the last one is kept.
                for (dayBill in cachedMonths) {
                    if (dayBill.date == modifyMonth) {
                        monthBillResponse = dayBill.bean
                        activity.saveBill(monthBillResponse!!)
                    }
                }
                
                // When no month matches, a new month entry is created with an empty
                // MonthBillResponse.
                if (monthBillResponse == null) {
                    val dayBill = DayBill()
                    dayBill.date = modifyMonth
                    monthBillResponse = MonthBillResponse()
                    activity.saveBill(monthBillResponse!!)
                    dayBill.bean = monthBillResponse
                    
                    if (cachedMonths!!.size > 0) {
                        var hasMonth = false
                        var pos = 0
                        for (existingMonth in cachedMonths!!) {
                            // The new month goes in front of the first cached month for which
                            // isBeforeMonth(newMonth, thatMonth) holds, keeping the order that
                            // check defines. If no month qualifies, it is appended.
                            if (activity.isBeforeMonth(modifyMonth, existingMonth.date)) {
                                hasMonth = true
                                break
                            }
                            pos++
                        }
                        if (hasMonth) {
                            cachedMonths!!.add(pos, dayBill)
                        } else {
                            cachedMonths!!.add(dayBill)
                        }
                    } else {
                        cachedMonths!!.add(dayBill)
                    }
                }
                
                // The list is written back even when it was freshly created, so the first bill
                // also creates the cache entry.
                ListCacheStore.getInstance().putList("billInfoList", cachedMonths)
                activity.finish()
                return
            }
            
            if (cachedMonths == null) {
                // Edit mode needs an existing cache and exits silently without one, leaving the
                // activity open.
                return
            }
            
            // 修改账单
            var remove = false
            // This is a second read of the same key; every edit below works on this list.
            val editedMonths = ListCacheStore.getInstance().getList("billInfoList")
            if (editedMonths != null) {
                var has = false
                for (dayBill in editedMonths) {
                    // The original month is the one whose date key starts chooseMonth. The has
                    // flag makes only the first match count.
                    if (activity.chooseMonth!!.startsWith(dayBill.date) && !has) {
                        val originalMonthBill = dayBill.bean!!
                        val originalDays = originalMonthBill.dailyBillDetailList!!
                        for (originalDay in originalDays) {
                            // 在对应的日账单集合里面，查找要修改的对应的子账单
                            if (originalDay.id == activity.dailyBillId && !has) {
                                val userAccountBooks = originalDay.userAccountBooks!!
                                for (editedEntry in userAccountBooks) {
                                    // 在对应的子账单集合里面，查找要修改或者删除的对应id的账单
                                    if (editedEntry.id == activity.billId && !has) {
                                        // 原账单日期以所选日期开头时，在原来对应的子账单里面修改金额等信息
                                        if (activity.originalDate!!.startsWith(activity.selectedDate!!)) {
                                            // A text that BigDecimal cannot parse throws
                                            // NumberFormatException here.
                                            val newBill = BigDecimal(activity.findViewById<TextView>(R.id.tv_amount).text.toString()).toString()
                                            if (editedEntry.billTypeName == "收入") {
                                                // 收入金额减去原账单金额再加上新的金额
                                                originalDay.incomeAmount = BigDecimal(originalDay.incomeAmount).subtract(BigDecimal(editedEntry.billAmount)).add(BigDecimal(newBill)).toString()
                                                originalMonthBill.totalIncomeAmount = BigDecimal(originalMonthBill.totalIncomeAmount).subtract(BigDecimal(editedEntry.billAmount)).add(BigDecimal(newBill)).toString()
                                            } else {
                                                originalDay.expenditureAmount = BigDecimal(originalDay.expenditureAmount).subtract(BigDecimal(editedEntry.billAmount)).add(BigDecimal(newBill)).toString()
                                                originalMonthBill.totalExpenditureAmount = BigDecimal(originalMonthBill.totalExpenditureAmount).subtract(BigDecimal(editedEntry.billAmount)).add(BigDecimal(newBill)).toString()
                                            }
                                            editedEntry.billAmount = BigDecimal(activity.findViewById<TextView>(R.id.tv_amount).text.toString()).toString()
                                            editedEntry.billDate = activity.selectedDate as String
                                            editedEntry.billName = activity.billName.toString()
                                            editedEntry.billType = activity.billType
                                            editedEntry.remarks = activity.findViewById<RemarkEditText>(R.id.et_remarks).text.toString()
                                        } else {
                                            // The entry is leaving this day, so only its old
                                            // amount is subtracted from the day and month totals
                                            // of its type.
                                            if (editedEntry.billTypeName == "收入") {
                                                originalDay.incomeAmount = BigDecimal(originalDay.incomeAmount).subtract(BigDecimal(editedEntry.billAmount)).toString()
                                                originalMonthBill.totalIncomeAmount = BigDecimal(originalMonthBill.totalIncomeAmount).subtract(BigDecimal(editedEntry.billAmount)).toString()
                                            } else {
                                                originalDay.expenditureAmount = BigDecimal(originalDay.expenditureAmount).subtract(BigDecimal(editedEntry.billAmount)).toString()
                                                originalMonthBill.totalExpenditureAmount = BigDecimal(originalMonthBill.totalExpenditureAmount).subtract(BigDecimal(editedEntry.billAmount)).toString()
                                            }
                                            // The list is modified while it is being iterated; the
                                            // break at the end of this branch stops iteration
                                            // before the next element is read.
                                            userAccountBooks.remove(editedEntry)
                                            if (userAccountBooks.size == 0) {
                                                // A day left with no entries is removed entirely.
                                                // The remove check after the inner loop then breaks
                                                // out of the day loop as well.
                                                originalDays.remove(originalDay)
                                            }
                                            remove = true
                                        }
                                        has = true
                                        break
                                    }
                                }
                                if (remove) {
                                    has = true
                                    break
                                }
                            }
                        }
                    }
                }
                
                if (remove) {
                    // 账单已从原日期移除，放入所选日期对应的月份
                    var targetMonthBill: MonthBillResponse? = null
                    // If more than one month matches, saveBill runs for each one and the last
                    // match becomes the target.
                    for (dayBill in editedMonths!!) {
                        if (dayBill.date == modifyMonth) {
                            targetMonthBill = dayBill.bean
                            activity.saveBill(targetMonthBill!!)
                        }
                    }
                    
                    // Same ordered insertion as in append mode: before the first month that
                    // isBeforeMonth(newMonth, month) places after it, else at the end.
                    if (targetMonthBill == null) {
                        val dayBill = DayBill()
                        dayBill.date = modifyMonth
                        targetMonthBill = MonthBillResponse()
                        activity.saveBill(targetMonthBill!!)
                        dayBill.bean = targetMonthBill
                        
                        if (editedMonths.size > 0) {
                            var hasMonth = false
                            var pos = 0
                            for (existingMonth in editedMonths) {
                                if (activity.isBeforeMonth(modifyMonth, existingMonth.date)) {
                                    hasMonth = true
                                    break
                                }
                                pos++
                            }
                            if (hasMonth) {
                                editedMonths.add(pos, dayBill)
                            } else {
                                editedMonths.add(dayBill)
                            }
                        } else {
                            editedMonths.add(dayBill)
                        }
                    }
                }
                
                // 遍历每个月，移除第一个没有日账单的月份
                val monthIterator = editedMonths.iterator()
                while (monthIterator.hasNext()) {
                    val dayBill = monthIterator.next()
                    val checkedMonthBill = dayBill.bean!!
                    // Months without a daily list are skipped rather than treated as empty.
                    if (checkedMonthBill.dailyBillDetailList == null) {
                        continue
                    }
                    val checkedDays = dayBill.bean!!.dailyBillDetailList!!
                    if (checkedDays.size <= 0) {
                        // Only the first month with zero days is removed. The immediate break
                        // avoids advancing an iterator whose list was changed directly.
                        editedMonths.remove(dayBill)
                        break
                    }
                }
                
                // The whole edited list replaces the cached one.
                ListCacheStore.getInstance().putList("billInfoList", editedMonths)
                // The returned record mirrors the saved values, with the amount parsed again from
                // the view.
                val singleBillBean = BillRecord()
                singleBillBean.billAmount = BigDecimal(activity.findViewById<TextView>(R.id.tv_amount).text.toString())
                singleBillBean.billDate = activity.selectedDate
                singleBillBean.billName = activity.billName
                singleBillBean.billType = activity.billType
                singleBillBean.remarks = activity.findViewById<RemarkEditText>(R.id.et_remarks).text.toString()
                singleBillBean.id = activity.billId
                ToastUtils.showShort("修改成功")
                activity.intent.putExtra("singleBillBean", singleBillBean)
                // 改了日期的账单已在新的日账单和月份下
                activity.intent.putExtra("dailyBillId", activity.dailyBillId).putExtra("chooseMonth", modifyMonth)
                // The caller receives result code 100 together with the edited bill and its
                // identifiers.
                activity.setResult(100, activity.intent)
                activity.finish()
            }
        }
    }
}
