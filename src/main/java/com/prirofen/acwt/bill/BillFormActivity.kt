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

    override fun getLayoutId(): Int {
        return 2131427357
    }

    @SuppressLint("SetTextI18n")
    override fun readArguments(arguments: Bundle?) {
        MobclickAgent.onEvent(this, "billDetails")
        val intent = intent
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
        var icon = 2131493000
        var color = 2131034194
        when (name) {
            "餐饮" -> {
                icon = 2131492989
                color = 2131034197
            }
            "零食" -> {
                icon = 2131493043
                color = 2131034183
            }
            "日用" -> {
                icon = 2131493081
                color = 2131034173
            }
            "水果" -> {
                icon = 2131493088
                color = 2131034194
            }
            "数码" -> {
                icon = 2131493097
                color = 2131034173
            }
            "服饰" -> {
                icon = 2131493006
                color = 2131034163
            }
            "蔬菜" -> {
                icon = 2131493083
                color = 2131034192
            }
            "美容" -> {
                icon = 2131493058
                color = 2131034197
            }
            "交通" -> {
                icon = 2131493033
                color = 2131034163
            }
            "办公" -> {
                icon = 2131492979
                color = 2131034191
            }
            "通讯" -> {
                icon = 2131493100
                color = 2131034191
            }
            "宠物" -> {
                icon = 2131492987
                color = 2131034163
            }
            "理财" -> {
                icon = 2131493039
                color = 2131034191
            }
            "居家" -> {
                icon = 2131493031
                color = 2131034183
            }
            "快递" -> {
                icon = 2131493037
                color = 2131034197
            }
            "医疗" -> {
                icon = 2131493116
                color = 2131034166
            }
            "旅行" -> {
                icon = 2131493047
                color = 2131034163
            }
            "娱乐" -> {
                icon = 2131493120
                color = 2131034173
            }
            "烟酒" -> {
                icon = 2131493118
                color = 2131034197
            }
            "孩子" -> {
                icon = 2131493024
                color = 2131034166
            }
            "长辈" -> {
                icon = 2131493123
                color = 2131034192
            }
            "亲友" -> {
                icon = 2131493077
                color = 2131034183
            }
            "学习" -> {
                icon = 2131493110
                color = 2131034194
            }
            "兼职" -> {
                icon = 2131493029
                color = 2131034173
            }
            "运动" -> {
                icon = 2131493114
                color = 2131034166
            }
            "社交" -> {
                icon = 2131493094
                color = 2131034191
            }
            "住房" -> {
                icon = 2131493125
                color = 2131034194
            }
            "工资" -> {
                icon = 2131493011
                color = 2131034197
            }
            "其他" -> if (billTypeName == "支出") {
                color = 2131034173
            } else {
                icon = 2131493027
                color = 2131034192
            }
            "维修" -> {
                icon = 2131493107
                color = 2131034166
            }
            "汽车" -> {
                icon = 2131493075
                color = 2131034183
            }
            "书籍" -> {
                icon = 2131493092
                color = 2131034192
            }
            "礼金" -> icon = if (billTypeName == "支出") {
                color = 2131034197
                2131492998
            } else {
                color = 2131034163
                2131493025
            }
            "购物" -> {
                icon = 2131493009
                color = 2131034191
            }
            "礼物" -> {
                icon = 2131493045
                color = 2131034173
            }

            "捐赠" -> {
                icon = 2131493034
                color = 2131034192
            }
            else -> {
                color = 2131034166
            }
        }

        Glide.with(this).load(icon).into(findViewById<ImageView>(R.id.iv_type))
        findViewById<RelativeLayout>(R.id.rl_title).setBackgroundResource(color)
    }

    override fun initData() {
        adjustViewGroup(findViewById<FrameLayout>(R.id.fl_billdetail_container))

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        ClickThrottler.bindClick(findViewById<TextView>(R.id.tv_editor), object : ClickThrottler.ThrottledClickListener {
            override fun onTriggered() {
                MobclickAgent.onEvent(this@BillFormActivity, "editBill")
                runIfActivityNonNull(EditBillAction(this@BillFormActivity))
            }
        })

        ClickThrottler.bindClick(findViewById<TextView>(R.id.tv_delete), object : ClickThrottler.ThrottledClickListener {
            override fun onTriggered() {
                runIfActivityNonNull {
                    val deleteBillDialog = DeleteBillDialog(this@BillFormActivity)
                    deleteBillDialog.setOnDeleteClickListener(object : DeleteBillDialog.OnDeleteClickListener {
                        override fun delete() {
                            MobclickAgent.onEvent(this@BillFormActivity, "deleteBill") //删除账单
                            var hasDeleted = false
                            val billInfoList = ListCacheStore.getInstance().getList("billInfoList")
                            if(null != billInfoList) {
                                for (month in billInfoList) {
                                    //缓存里的月份 和 传进来的月份一致
                                    if (chooseMonth == month.date && !hasDeleted) {
                                        val monthBN = month.bean!!
                                        val dailyList = monthBN.dailyBillDetailList!!
                                        for (day in dailyList) {
                                            //找到这个日期
                                            if (day.id == dailyBillId && !hasDeleted) {
                                                val billRecords = day.userAccountBooks!!
                                                for (br in billRecords) {
                                                    if (br.id == billId && !hasDeleted) {
                                                        //找到这条账单 开始删除
                                                        //如果是收入
                                                        if(billTypeName == "收入"){
                                                            //减掉日
                                                            day.incomeAmount = BigDecimal(day.incomeAmount).subtract(BigDecimal(billAmount)).toString()
                                                            //减掉月
                                                            monthBN.totalIncomeAmount = BigDecimal(monthBN.totalIncomeAmount).subtract(BigDecimal(billAmount)).toString()
                                                        }else{
                                                            //减掉日
                                                            day.expenditureAmount = BigDecimal(day.expenditureAmount).subtract(BigDecimal(billAmount)).toString()
                                                            //减掉月
                                                            monthBN.totalExpenditureAmount = BigDecimal(monthBN.totalExpenditureAmount).subtract(BigDecimal(billAmount)).toString()
                                                        }
                                                        billRecords.remove(br)
                                                        hasDeleted = true
                                                        break
                                                    }
                                                }
                                                //日里面的账单都删完了，该日也删除
                                                if(billRecords.size == 0) {
                                                    dailyList.remove(day)
                                                    break
                                                }
                                            }
                                        }
                                    }
                                }
                                //月里面的日账单都删完了，该月也删除
                                billInfoList.removeAll { it.bean?.dailyBillDetailList?.isEmpty() == true }
                                ListCacheStore.getInstance()
                                    .putList("billInfoList", billInfoList)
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
        if(requestCode == 100) {
            if (data != null) {
                val billRecord = data.getSerializableExtra("singleBillBean") as BillRecord
                billTypeName = if(billRecord.billType == 1) "收入" else "支出"
                billId = billRecord.id
                dailyBillId = data.getLongExtra("dailyBillId", dailyBillId)
                chooseMonth = data.getStringExtra("chooseMonth") ?: chooseMonth
                billName = billRecord.billName
                billAmount = billRecord.billAmount.toString()
                billDate = billRecord.billDate
                remarks = billRecord.remarks
                refreshTexts()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        MmkvStore.put("isFirst", true)
        MmkvStore.put("isFirst4", true)
    }
}
