/*
 * Serializable month bill data: month totals, the neighbouring month labels and a list of days,
 * where each day holds its own totals and a list of bill entries. Amounts are kept as strings that
 * default to "0", so callers must parse them before doing arithmetic.
 */
package com.daltavo.app.bill.bean

import java.io.Serializable

class MonthBillResponse : Serializable {
    var totalExpenditureAmount = "0"
    var totalIncomeAmount = "0"
    var lastMonth= ""
    var nextMonth= ""
    /**
     * Starts null, so readers must handle a missing day list as well as an empty one.
     */
    var dailyBillDetailList: MutableList<DailyBillDetail>? =null


    class DailyBillDetail : Serializable {
        var id: Long = 0
        var userId: Int = 0
        var expenditureAmount = "0"
        var incomeAmount = "0"
        var weekFlag: String = ""
        var billDate = ""
        val createTime = ""
        val updateTime = ""
        val appSource = ""
        var userAccountBooks: MutableList<BillEntry>? = null

        class BillEntry : Serializable {
            var id: Long = 0
            var userId = 0
            var billType = 0
            var billAmount = "0"
            var remarks = ""
            var billDate = ""
            var dailyBillId: Long = 0
            val createTime = ""
            val updateTime = ""
            val appSource = ""
            var billTypeName=""
            var billName=""

        }


    }


}
