/*
 * Shows one bill entry whose fields arrive as Intent extras, and lets the user open an edit action
 * or delete the entry. readArguments fills the fields and calls refreshTexts, which writes them to
 * the views and picks an icon and title color through updateBillIcon. onActivityResult refills the
 * same fields from a returned BillRecord and renders them again. Deleting walks the cached month
 * list stored under "billInfoList": it finds the month by chooseMonth, the day by dailyBillId and
 * the entry by billId. It then lowers the day and month totals, prunes entries, days and months
 * left empty, and writes the list back.
 */
package com.prirofen.acwt.bill

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.common.util.ClickThrottler
import app.common.util.MmkvStore
import app.common.util.ToastUtils
import app.settings.adjustViewGroup
import app.settings.runIfActivityNonNull
import com.bumptech.glide.Glide
import com.prirofen.acwt.base.BaseActivity
import com.lq.scan.library.R
import com.umeng.analytics.MobclickAgent
import java.math.BigDecimal
import com.daltavo.app.bill.DeleteBillDialog
import com.daltavo.app.bill.cache.ListCacheStore
import com.daltavo.app.bill.bean.BillRecord
import com.daltavo.app.bill.bean.DayBill

/**
 * 账单条目表单页面
 */
class BillFormActivity : BaseActivity() {
    //本条账单的ID
    var billId: Long = 0
    //账单类型名字
    var billTypeName: String = ""
    //账单名字
    var billName:String? = null
    //账单金额
    var billAmount:String = ""
    //账单日期
    var billDate:String? = null
    //备注信息
    var remarks:String? = null
    //日账单ID
    var dailyBillId: Long = 0
    //和日账单所在的月份一致
    var chooseMonth: String = ""

    /**
     * Supplies the layout whose views are looked up by id throughout the page.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_bill_form
    }

    /**
     * Logs a "billDetails" event, then copies the extras into the fields. A missing billTypeName
     * or billAmount throws because of the non-null assertions. Missing ids become 0, and
     * chooseMonth keeps "" when its extra is absent, so a later delete matches no month and
     * reports failure.
     */
    @SuppressLint("SetTextI18n")
    override fun readArguments(arguments: Bundle?) {
        MobclickAgent.onEvent(this, "billDetails")
        billId = intent.getLongExtra("billId", 0)
        billTypeName = intent.getStringExtra("billTypeName")!!
        billName = intent.getStringExtra("billName")
        billAmount = intent.getStringExtra("billAmount")!!
        billDate = intent.getStringExtra("billDate")
        remarks = intent.getStringExtra("remarks")
        dailyBillId = intent.getLongExtra("dailyBillId", 0)
        intent.getStringExtra("chooseMonth")?.let {
            chooseMonth = it
        }

        refreshTexts()

    }

    /**
     * Used both on first load and after an edit result, so every field shown must be set first.
     * billName must be non-null here, or the assertion before the icon update throws.
     */
    @SuppressLint("SetTextI18n")
    fun refreshTexts() {
        findViewById<TextView>(R.id.tv_type_name).text = billTypeName
        findViewById<TextView>(R.id.tv_bill_name).text = billName
        findViewById<TextView>(R.id.tv_amount).text = "$billAmount"
        findViewById<TextView>(R.id.tv_time).text = billDate
        findViewById<TextView>(R.id.tv_remarks).text = remarks

        updateBillIcon(billName!!, billTypeName)
    }

    //按账单名字选择图标和标题栏背景色（资源ID）
    fun updateBillIcon(name: String, billTypeName: String) {
        // Defaults apply to any branch that sets only the color: the other-expense icon stays, as
        // in the else branch and the expense case of "其他".
        var icon = R.mipmap.bill_other_expense
        var color = R.color.bill_color_7
        // Names must match exactly; an unknown name keeps the default icon but gets bill_color_2
        // instead of the default color.
        when (name) {
            "餐饮" -> {
                icon = R.mipmap.bill_food
                color = R.color.bill_color_8
            }
            "零食" -> {
                icon = R.mipmap.bill_snacks
                color = R.color.bill_color_4
            }
            "日用" -> {
                icon = R.mipmap.bill_daily
                color = R.color.bill_color_3
            }
            "水果" -> {
                icon = R.mipmap.bill_fruit
                color = R.color.bill_color_7
            }
            "数码" -> {
                icon = R.mipmap.bill_digital
                color = R.color.bill_color_3
            }
            "服饰" -> {
                icon = R.mipmap.bill_clothing
                color = R.color.bill_color_1
            }
            "蔬菜" -> {
                icon = R.mipmap.bill_vegetables
                color = R.color.bill_color_6
            }
            "美容" -> {
                icon = R.mipmap.bill_beauty
                color = R.color.bill_color_8
            }
            "交通" -> {
                icon = R.mipmap.bill_traffic
                color = R.color.bill_color_1
            }
            "办公" -> {
                icon = R.mipmap.bill_office
                color = R.color.bill_color_5
            }
            "通讯" -> {
                icon = R.mipmap.bill_communication
                color = R.color.bill_color_5
            }
            "宠物" -> {
                icon = R.mipmap.bill_pet
                color = R.color.bill_color_1
            }
            "理财" -> {
                icon = R.mipmap.bill_finance
                color = R.color.bill_color_5
            }
            "居家" -> {
                icon = R.mipmap.bill_home
                color = R.color.bill_color_4
            }
            "快递" -> {
                icon = R.mipmap.bill_express
                color = R.color.bill_color_8
            }
            "医疗" -> {
                icon = R.mipmap.bill_medical
                color = R.color.bill_color_2
            }
            "旅行" -> {
                icon = R.mipmap.bill_travel
                color = R.color.bill_color_1
            }
            "娱乐" -> {
                icon = R.mipmap.bill_entertainment
                color = R.color.bill_color_3
            }
            "烟酒" -> {
                icon = R.mipmap.bill_tobacco
                color = R.color.bill_color_8
            }
            "孩子" -> {
                icon = R.mipmap.bill_children
                color = R.color.bill_color_2
            }
            "长辈" -> {
                icon = R.mipmap.bill_elders
                color = R.color.bill_color_6
            }
            "亲友" -> {
                icon = R.mipmap.bill_relatives
                color = R.color.bill_color_4
            }
            "学习" -> {
                icon = R.mipmap.bill_study
                color = R.color.bill_color_7
            }
            "兼职" -> {
                icon = R.mipmap.bill_part_time
                color = R.color.bill_color_3
            }
            "运动" -> {
                icon = R.mipmap.bill_sport
                color = R.color.bill_color_2
            }
            "社交" -> {
                icon = R.mipmap.bill_social
                color = R.color.bill_color_5
            }
            "住房" -> {
                icon = R.mipmap.bill_housing
                color = R.color.bill_color_7
            }
            "工资" -> {
                icon = R.mipmap.bill_salary
                color = R.color.bill_color_8
            }
            "其他" -> if (billTypeName == "支出") {
                color = R.color.bill_color_3
            } else {
                icon = R.mipmap.bill_other_income
                color = R.color.bill_color_6
            }
            "维修" -> {
                icon = R.mipmap.bill_repair
                color = R.color.bill_color_2
            }
            "汽车" -> {
                icon = R.mipmap.bill_car
                color = R.color.bill_color_4
            }
            "书籍" -> {
                icon = R.mipmap.bill_books
                color = R.color.bill_color_6
            }
            "礼金" -> icon = if (billTypeName == "支出") {
                color = R.color.bill_color_8
                R.mipmap.bill_cash_gift_expense
            } else {
                color = R.color.bill_color_1
                R.mipmap.bill_cash_gift_income
            }
            "购物" -> {
                icon = R.mipmap.bill_shopping
                color = R.color.bill_color_5
            }
            "礼物" -> {
                icon = R.mipmap.bill_gift
                color = R.color.bill_color_3
            }

            "捐赠" -> {
                icon = R.mipmap.bill_donation
                color = R.color.bill_color_6
            }
            else -> {
                color = R.color.bill_color_2
            }
        }

        // Both values are resource ids: Glide loads the mipmap into the type image, and the title
        // bar takes the color as its background.
        Glide.with(this).load(icon).into(findViewById<ImageView>(R.id.iv_type))
        findViewById<RelativeLayout>(R.id.rl_title).setBackgroundResource(color)
    }

    override fun initData() {
        adjustViewGroup(findViewById<FrameLayout>(R.id.fl_billdetail_container))

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        // The edit tap is bound through ClickThrottler. It logs "editBill" and hands an
        // EditBillAction built on this activity to runIfActivityNonNull.
        ClickThrottler.bindClick(findViewById<TextView>(R.id.tv_editor), object : ClickThrottler.ThrottledClickListener {
            override fun onTriggered() {
                MobclickAgent.onEvent(this@BillFormActivity, "editBill")
                runIfActivityNonNull(EditBillAction(this@BillFormActivity))
            }
        })

        // The delete tap only opens DeleteBillDialog. The cache is changed solely inside its
        // delete() callback.
        ClickThrottler.bindClick(findViewById<TextView>(R.id.tv_delete), object : ClickThrottler.ThrottledClickListener {
            override fun onTriggered() {
                runIfActivityNonNull {
                    val deleteBillDialog = DeleteBillDialog(this@BillFormActivity)
                    deleteBillDialog.setOnDeleteClickListener(object : DeleteBillDialog.OnDeleteClickListener {
                        override fun delete() {
                            MobclickAgent.onEvent(this@BillFormActivity, "deleteBill") //删除账单
                            // hasDeleted stops every loop level from touching a second match once
                            // one entry is removed, even if ids repeat. It also decides which
                            // toast is shown.
                            var hasDeleted = false
                            // If no list is cached under this key, nothing is changed and neither
                            // toast appears.
                            val billInfoList = ListCacheStore.getInstance().getList("billInfoList")
                            if(null != billInfoList) {
                                for (month in billInfoList) {
                                    //缓存里的月份 和 传进来的月份一致
                                    if (chooseMonth == month.date && !hasDeleted) {
                                        // A month matching chooseMonth must have a bean and a
                                        // daily list; a null in either throws here.
                                        val monthBill = month.bean!!
                                        val dailyList = monthBill.dailyBillDetailList!!
                                        for (day in dailyList) {
                                            //找到这个日期
                                            if (day.id == dailyBillId && !hasDeleted) {
                                                val billRecords = day.userAccountBooks!!
                                                for (bookEntry in billRecords) {
                                                    // Amounts are kept as strings and subtracted as
                                                    // BigDecimal, so all must be numeric text. For
                                                    // example, day income "150.50" minus bill "20.5"
                                                    // gives "130.00". The same amount is taken from the
                                                    // month total, and any type other than "收入" is
                                                    // subtracted from expenditure.
                                                    if (bookEntry.id == billId && !hasDeleted) {
                                                        //找到这条账单 开始删除
                                                        //如果是收入
                                                        if(billTypeName == "收入"){
                                                            //减掉日
                                                            day.incomeAmount = BigDecimal(day.incomeAmount).subtract(BigDecimal(billAmount)).toString()
                                                            //减掉月
                                                            monthBill.totalIncomeAmount = BigDecimal(monthBill.totalIncomeAmount).subtract(BigDecimal(billAmount)).toString()
                                                        }else{
                                                            //减掉日
                                                            day.expenditureAmount = BigDecimal(day.expenditureAmount).subtract(BigDecimal(billAmount)).toString()
                                                            //减掉月
                                                            monthBill.totalExpenditureAmount = BigDecimal(monthBill.totalExpenditureAmount).subtract(BigDecimal(billAmount)).toString()
                                                        }
                                                        // Breaking right after the removal means the loop
                                                        // never advances over the list it just changed.
                                                        billRecords.remove(bookEntry)
                                                        hasDeleted = true
                                                        break
                                                    }
                                                }
                                                //日里面的账单都删完了，该日也删除
                                                if(billRecords.size == 0) {
                                                    // This emptiness check runs for the matching day
                                                    // even when the entry was not found in it. The break
                                                    // leaves the day loop right after the removal for
                                                    // the same reason as above.
                                                    dailyList.remove(day)
                                                    break
                                                }
                                            }
                                        }
                                    }
                                }
                                //月里面的日账单都删完了，该月也删除
                                billInfoList.removeAll { it.bean?.dailyBillDetailList?.isEmpty() == true }
                                // The removeAll above drops every month whose daily list is now
                                // empty; a null bean or list keeps the month. The list is written
                                // back under the same key even when nothing was deleted.
                                ListCacheStore.getInstance()
                                    .putList("billInfoList", billInfoList)
                                // On success the page closes. On failure it stays open with its
                                // fields unchanged.
                                if (hasDeleted) {
                                    ToastUtils.showShort("删除成功")
                                    finish()
                                } else {
                                    ToastUtils.showShort("删除失败")
                                }
                            }
                        }
                    })
                    deleteBillDialog.show()
                }
            }
        })

    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 100 is handled, and resultCode is not checked. A null data Intent
        // leaves the page as it was.
        if(requestCode == 100) {
            if (data != null) {
                // billType 1 maps to "收入" and any other value to "支出", which also steers the icon
                // choice and which total a later delete subtracts from. dailyBillId and
                // chooseMonth keep their current values when the result omits them, so a later
                // delete still searches the same day and month.
                val billRecord = data.getSerializableExtra("singleBillBean") as BillRecord
                billTypeName = if(billRecord.billType == 1) "收入" else "支出"
                billId = billRecord.id
                dailyBillId = data.getLongExtra("dailyBillId", dailyBillId)
                chooseMonth = data.getStringExtra("chooseMonth") ?: chooseMonth
                billName = billRecord.billName
                billAmount = billRecord.billAmount.toString()
                billDate = billRecord.billDate
                remarks = billRecord.remarks
                // Re-renders all texts and the icon from the refreshed fields.
                refreshTexts()
            }
        }
    }

    /**
     * Each time the page pauses, both MmkvStore keys are set to true, whatever they held before.
     */
    override fun onPause() {
        super.onPause()
        MmkvStore.put("isFirst", true)
        MmkvStore.put("isFirst4", true)
    }
}
