/*
 * Removes one swiped list row from the month bills cached under "billInfoList", keeps the stored
 * totals consistent, writes the list back and reloads the fragment's current month. A row carries
 * either a dailyBillDetail (a whole day) or a billEntry (one bill within a day). The day path
 * subtracts that day's income and expenditure from the month totals and drops the day; the entry
 * path subtracts the bill amount from the day and month totals on its income or expenditure side.
 * Both paths then prune months left without days, save, and refresh in the same order.
 */
package com.prirofen.acwt.bill

import com.daltavo.app.bill.bean.DayBill
import com.daltavo.app.bill.bean.BillListItem
import com.daltavo.app.bill.cache.ListCacheStore
import java.math.BigDecimal

/**
 * 更新账单部分操作
 * 从缓存的账单列表中删除该账单，保存后刷新当前月份的账单
 */
class DeleteBillAction(
    private val swipedItem: BillListItem,
    private val fragment: MonthBillFragment
) : () -> Unit {

    override fun invoke() {
        if (swipedItem.dailyBillDetail != null) {
            val dailyBillDetail = swipedItem.dailyBillDetail
            val dailyBillId = dailyBillDetail!!.id
            // If nothing is cached under this key, the branch does nothing: no save and no
            // refresh.
            val billInfoList: MutableList<DayBill>? =
                ListCacheStore.getInstance().getList("billInfoList")
            if (billInfoList != null) {
                // bill turns true after the first match, so at most one day is removed even if
                // several entries compare equal.
                var bill = false
                for (info in billInfoList) {
                    // Only the DayBill whose date text equals currentMonth is searched; its bean
                    // and detail list must be non-null there or the !! throws.
                    if (fragment.currentMonth == info.date && !bill) {
                        val monthBill = info.bean!!
                        val dailyBillDetails = monthBill.dailyBillDetailList
                        val totalIncomeAmount = monthBill.totalIncomeAmount
                        val totalExpenditureAmount = monthBill.totalExpenditureAmount
                        for (detail in dailyBillDetails!!) {
                            if (detail.id == dailyBillId && !bill) {
                                val newIncomeAmount = detail.incomeAmount
                                val newExpenditureAmount = detail.expenditureAmount
                                // Amounts are decimal strings, e.g. a month income "300.50" minus
                                // the day's "100.25" gives "200.25"; non-numeric text makes the
                                // BigDecimal constructor throw.
                                monthBill.totalIncomeAmount =
                                    BigDecimal(totalIncomeAmount).subtract(
                                        BigDecimal(newIncomeAmount)
                                    ).toString()
                                monthBill.totalExpenditureAmount =
                                    BigDecimal(totalExpenditureAmount).subtract(
                                        BigDecimal(
                                            newExpenditureAmount
                                        )
                                    ).toString()
                                // Removing while iterating works only because the loop breaks
                                // right after; continuing the iteration would throw
                                // ConcurrentModificationException.
                                dailyBillDetails.remove(detail)
                                bill = true
                                break
                            }
                        }
                    }
                }
                // 当月已没有日账单时移除整月的记录
                billInfoList.removeAll { it.bean?.dailyBillDetailList?.isEmpty() == true }
                // The edited list is stored back under the same key it was read from.
                ListCacheStore.getInstance().putList(
                    "billInfoList",
                    billInfoList
                )
                fragment.isRefreshing = false
                fragment.isLoadingMore = false
                fragment.showCurrentMonthBill()
            }
        } else {
            // With no dailyBillDetail the row must hold a billEntry, otherwise the !! throws.
            val billEntry = swipedItem.billEntry!!
            val id = billEntry.id
            // The bill is located by month, then by dailyBillId among that month's days, then by
            // its own id among that day's userAccountBooks.
            val dailyBillId = billEntry.dailyBillId
            val billAmount = billEntry.billAmount
            val billTypeName = billEntry.billTypeName
            val billInfoList: MutableList<DayBill>? =
                ListCacheStore.getInstance().getList("billInfoList")
            if (billInfoList != null) {
                var bill = false
                for (info in billInfoList) {
                    if (fragment.currentMonth == info.date && !bill) {
                        val monthBill = info.bean!!
                        val dailyBillDetails = monthBill.dailyBillDetailList!!
                        for (detail in dailyBillDetails) {
                            if (detail.id == dailyBillId && !bill) {
                                val userAccountBooks = detail.userAccountBooks!!
                                for (book in userAccountBooks) {
                                    if (book.id == id && !bill) {
                                        // Only the exact type name "收入" counts as income; any
                                        // other name is treated as expenditure. E.g. removing a
                                        // "20" expense from a day showing "50" leaves "30" on the
                                        // day and takes 20 off the month total.
                                        if (billTypeName == "收入") {
                                            detail.incomeAmount =
                                                BigDecimal(detail.incomeAmount).subtract(
                                                    BigDecimal(billAmount)
                                                ).toString()
                                            monthBill.totalIncomeAmount =
                                                BigDecimal(
                                                    monthBill.totalIncomeAmount
                                                ).subtract(BigDecimal(billAmount)).toString()
                                        } else {
                                            detail.expenditureAmount =
                                                BigDecimal(
                                                    detail.expenditureAmount
                                                ).subtract(
                                                    BigDecimal(billAmount)
                                                ).toString()
                                            monthBill.totalExpenditureAmount =
                                                BigDecimal(
                                                    monthBill.totalExpenditureAmount
                                                ).subtract(
                                                    BigDecimal(billAmount)
                                                ).toString()
                                        }
                                        // As above, the break right after the removal keeps the
                                        // iteration from continuing over the modified list.
                                        userAccountBooks.remove(book)
                                        bill = true
                                        break
                                    }
                                }
                                // 当天已没有账单时移除整天的记录
                                if (userAccountBooks.size == 0) {
                                    // The break also ends the day loop, since the list was just
                                    // modified; this check runs on the matched day even when no
                                    // book in it matched.
                                    dailyBillDetails.remove(detail)
                                    break
                                }
                            }
                        }
                    }
                }
                // 当月已没有日账单时移除整月的记录
                billInfoList.removeAll { it.bean?.dailyBillDetailList?.isEmpty() == true }
                ListCacheStore.getInstance().putList(
                    "billInfoList",
                    billInfoList
                )
                fragment.isRefreshing = false
                fragment.isLoadingMore = false
                fragment.showCurrentMonthBill()
            }
        }
    }
}
