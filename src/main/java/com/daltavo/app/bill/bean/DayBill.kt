/*
 * Serializable pairing of a date string with a month bill response.
 */
package com.daltavo.app.bill.bean

import java.io.Serializable

class DayBill: Serializable {

    var date = ""

    var bean: MonthBillResponse? =null
}
