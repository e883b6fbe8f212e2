/*
 * Row model for a sectioned bill list. The one-argument constructor builds an entry row holding
 * billEntry, and the two-argument constructor builds a day row holding dailyBillDetail; the other
 * field stays null.
 */
package com.daltavo.app.bill.bean

import com.chad.library.adapter.base.entity.SectionEntity

class BillListItem : SectionEntity {
    var billEntry: MonthBillResponse.DailyBillDetail.BillEntry? =null
    override var isHeader=false

    constructor(userAccountBook: MonthBillResponse.DailyBillDetail.BillEntry){
        this.billEntry=userAccountBook
    }

    var dailyBillDetail: MonthBillResponse.DailyBillDetail? =null
    constructor(header: Boolean, dailyBillDetail: MonthBillResponse.DailyBillDetail) {
        this.isHeader=header
        this.dailyBillDetail=dailyBillDetail
    }

}
