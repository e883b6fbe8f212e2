/*
 * Serializable holder for one bill's date, amount, remarks, type and names; the BigDecimal amount
 * starts null.
 */
package com.daltavo.app.bill.bean

import java.io.Serializable
import java.math.BigDecimal

class BillRecord : Serializable{
    var id = 0L
    var billDate: String? = ""
    var billAmount: BigDecimal? = null
    var remarks: String? = ""
    var billType: Int?  = null
    var billTypeName=""
    var billName: String? = ""
}
