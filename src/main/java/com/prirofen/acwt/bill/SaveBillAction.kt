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
    override fun invoke() {
        if (activity.findViewById<TextView>(R.id.tv_finish).text == "=") {
            // 计算表达式
            activity.calculateResult()
            activity.findViewById<TextView>(R.id.tv_finish).text = "完成"
        } else {
            MobclickAgent.onEvent(activity, "appendBill")
            
            // 验证金额
            if (activity.findViewById<TextView>(R.id.tv_amount).text == "0" || activity.findViewById<TextView>(R.id.tv_amount).text == "0.0" || 
                activity.findViewById<TextView>(R.id.tv_amount).text == "0.00" || activity.findViewById<TextView>(R.id.tv_amount).text == "0.") {
                ToastUtils.showShort("输入金额必须大于0~")
                return
            }
            
            if (activity.findViewById<TextView>(R.id.tv_amount).text.contains("-")) {
                ToastUtils.showShort("输入金额必须大于0~")
                return
            }
            
            // 获取账单数据
            var arrayList = ListCacheStore.getInstance().getList("billInfoList")
            val modifyDate = activity.selectedDate!!
            val modifyMonth = modifyDate.substring(0, 7)
            
            if (activity.isAppend == 1) {
                // 追加账单
                if (arrayList == null) {
                    arrayList = ArrayList()
                }
                
                var monthBillResponse: MonthBillResponse? = null
                for (dayBill in arrayList) {
                    if (dayBill.date == modifyMonth) {
                        monthBillResponse = dayBill.bean
                        activity.saveBill(monthBillResponse!!)
                    }
                }
                
                if (monthBillResponse == null) {
                    val dayBill = DayBill()
                    dayBill.date = modifyMonth
                    monthBillResponse = MonthBillResponse()
                    activity.saveBill(monthBillResponse!!)
                    dayBill.bean = monthBillResponse
                    
                    if (arrayList!!.size > 0) {
                        var hasMonth = false
                        var pos = 0
                        for (dayBill2 in arrayList!!) {
                            if (activity.isBeforeMonth(modifyMonth, dayBill2.date)) {
                                hasMonth = true
                                break
                            }
                            pos++
                        }
                        if (hasMonth) {
                            arrayList!!.add(pos, dayBill)
                        } else {
                            arrayList!!.add(dayBill)
                        }
                    } else {
                        arrayList!!.add(dayBill)
                    }
                }
                
                ListCacheStore.getInstance().putList("billInfoList", arrayList)
                activity.finish()
                return
            }
            
            if (arrayList == null) {
                return
            }
            
            // 修改账单
            var remove = false
            val arrayList3 = ListCacheStore.getInstance().getList("billInfoList")
            if (arrayList3 != null) {
                var has = false
                for (dayBill in arrayList3) {
                    if (activity.chooseMonth!!.startsWith(dayBill.date) && !has) {
                        val monthBillResponse2 = dayBill.bean!!
                        val dailyBillDetailList2 = monthBillResponse2.dailyBillDetailList!!
                        for (dailyBillDetailListBean in dailyBillDetailList2) {
                            // 在对应的日账单集合里面，查找要修改的对应的子账单
                            if (dailyBillDetailListBean.id == activity.dailyBillId && !has) {
                                val userAccountBooks = dailyBillDetailListBean.userAccountBooks!!
                                for (userAccountBooks2 in userAccountBooks) {
                                    // 在对应的子账单集合里面，查找要修改或者删除的对应id的账单
                                    if (userAccountBooks2.id == activity.billId && !has) {
                                        // 原账单日期以所选日期开头时，在原来对应的子账单里面修改金额等信息
                                        if (activity.originalDate!!.startsWith(activity.selectedDate!!)) {
                                            val newBill = BigDecimal(activity.findViewById<TextView>(R.id.tv_amount).text.toString()).toString()
                                            if (userAccountBooks2.billTypeName == "收入") {
                                                // 收入金额减去原账单金额再加上新的金额
                                                dailyBillDetailListBean.incomeAmount = BigDecimal(dailyBillDetailListBean.incomeAmount).subtract(BigDecimal(userAccountBooks2.billAmount)).add(BigDecimal(newBill)).toString()
                                                monthBillResponse2.totalIncomeAmount = BigDecimal(monthBillResponse2.totalIncomeAmount).subtract(BigDecimal(userAccountBooks2.billAmount)).add(BigDecimal(newBill)).toString()
                                            } else {
                                                dailyBillDetailListBean.expenditureAmount = BigDecimal(dailyBillDetailListBean.expenditureAmount).subtract(BigDecimal(userAccountBooks2.billAmount)).add(BigDecimal(newBill)).toString()
                                                monthBillResponse2.totalExpenditureAmount = BigDecimal(monthBillResponse2.totalExpenditureAmount).subtract(BigDecimal(userAccountBooks2.billAmount)).add(BigDecimal(newBill)).toString()
                                            }
                                            userAccountBooks2.billAmount = BigDecimal(activity.findViewById<TextView>(R.id.tv_amount).text.toString()).toString()
                                            userAccountBooks2.billDate = activity.selectedDate as String
                                            userAccountBooks2.billName = activity.billName.toString()
                                            userAccountBooks2.billType = activity.billType
                                            userAccountBooks2.remarks = activity.findViewById<RemarkEditText>(R.id.et_remarks).text.toString()
                                        } else {
                                            if (userAccountBooks2.billTypeName == "收入") {
                                                dailyBillDetailListBean.incomeAmount = BigDecimal(dailyBillDetailListBean.incomeAmount).subtract(BigDecimal(userAccountBooks2.billAmount)).toString()
                                                monthBillResponse2.totalIncomeAmount = BigDecimal(monthBillResponse2.totalIncomeAmount).subtract(BigDecimal(userAccountBooks2.billAmount)).toString()
                                            } else {
                                                dailyBillDetailListBean.expenditureAmount = BigDecimal(dailyBillDetailListBean.expenditureAmount).subtract(BigDecimal(userAccountBooks2.billAmount)).toString()
                                                monthBillResponse2.totalExpenditureAmount = BigDecimal(monthBillResponse2.totalExpenditureAmount).subtract(BigDecimal(userAccountBooks2.billAmount)).toString()
                                            }
                                            userAccountBooks.remove(userAccountBooks2)
                                            if (userAccountBooks.size == 0) {
                                                dailyBillDetailList2.remove(dailyBillDetailListBean)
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
                    var monthBillResponse3: MonthBillResponse? = null
                    for (dayBill in arrayList3!!) {
                        if (dayBill.date == modifyMonth) {
                            monthBillResponse3 = dayBill.bean
                            activity.saveBill(monthBillResponse3!!)
                        }
                    }
                    
                    if (monthBillResponse3 == null) {
                        val dayBill = DayBill()
                        dayBill.date = modifyMonth
                        monthBillResponse3 = MonthBillResponse()
                        activity.saveBill(monthBillResponse3!!)
                        dayBill.bean = monthBillResponse3
                        
                        if (arrayList3.size > 0) {
                            var hasMonth = false
                            var pos = 0
                            for (dayBill2 in arrayList3) {
                                if (activity.isBeforeMonth(modifyMonth, dayBill2.date)) {
                                    hasMonth = true
                                    break
                                }
                                pos++
                            }
                            if (hasMonth) {
                                arrayList3.add(pos, dayBill)
                            } else {
                                arrayList3.add(dayBill)
                            }
                        } else {
                            arrayList3.add(dayBill)
                        }
                    }
                }
                
                // 遍历每个月，移除第一个没有日账单的月份
                val iterator4 = arrayList3.iterator()
                while (iterator4.hasNext()) {
                    val dayBill = iterator4.next()
                    val monthBillResponse5 = dayBill.bean!!
                    if (monthBillResponse5.dailyBillDetailList == null) {
                        continue
                    }
                    val dailyBillDetailList5 = dayBill.bean!!.dailyBillDetailList!!
                    if (dailyBillDetailList5.size <= 0) {
                        arrayList3.remove(dayBill)
                        break
                    }
                }
                
                ListCacheStore.getInstance().putList("billInfoList", arrayList3)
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
                activity.setResult(100, activity.intent)
                activity.finish()
            }
        }
    }
}
