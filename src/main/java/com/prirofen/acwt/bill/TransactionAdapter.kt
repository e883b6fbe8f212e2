package com.prirofen.acwt.bill

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirofen.home.R
import java.math.BigDecimal
import com.daltavo.app.bill.bean.BillListItem
import com.daltavo.app.bill.bean.MonthBillResponse

class TransactionAdapter(data: MutableList<BillListItem>) : BaseSectionQuickAdapter<BillListItem, BaseViewHolder>(R.layout.item_tran_data, R.layout.item_tran, data)  {
    override fun convertHeader(helper: BaseViewHolder, item: BillListItem) {
        val dailyBillDetail: MonthBillResponse.DailyBillDetail? = item.dailyBillDetail
        helper.getView<TextView>(R.id.bill_name).text =
            dailyBillDetail?.billDate
        helper.getView<TextView>(R.id.bill_remarks).text = dailyBillDetail?.weekFlag
        val view1 = helper.getView<TextView>(R.id.bill_add)
        if (dailyBillDetail?.incomeAmount.toString() != "0.00"  && dailyBillDetail?.incomeAmount.toString() != "0" && dailyBillDetail?.incomeAmount.toString() != "0.0"  ) {
            view1.visibility = View.VISIBLE
            view1.text  = "收入：${dailyBillDetail?.incomeAmount}"
        } else {
            view1.visibility = View.GONE
        }
        val view2 = helper.getView<TextView>(R.id.bill_pay)
        if (dailyBillDetail?.expenditureAmount.toString() != "0.00"  && dailyBillDetail?.expenditureAmount.toString() != "0" && dailyBillDetail?.expenditureAmount.toString() != "0.0") {
            view2.visibility = View.VISIBLE
            view2.text  = "支出：${dailyBillDetail?.expenditureAmount}"
        } else {
            view2.visibility = View.GONE
        }
    }


    override fun convert(holder: BaseViewHolder, item: BillListItem) {
        val billBean: MonthBillResponse.DailyBillDetail.BillEntry? = item.billEntry

        holder.getView<TextView>(R.id.tittle).text = billBean?.billName
        val textReamarks = holder.getView<TextView>(R.id.tv_tran_remarks)
        if (billBean?.remarks != null && billBean.remarks != "") {
            textReamarks.visibility = View.VISIBLE
            textReamarks.text = billBean.remarks
        }else{
            textReamarks.visibility = View.GONE
        }
        if (billBean!!.billTypeName.equals("支出")) {
            holder.getView<TextView>(R.id.all_shou_zhi).text = "-"+BigDecimal(billBean.billAmount.toString())
        }else {
            holder.getView<TextView>(R.id.all_shou_zhi).text = BigDecimal(billBean.billAmount.toString()).toString()
        }
        val view = holder.getView<ImageView>(R.id.icon_zhihu)
            val p = when (billBean.billName) {
                "亲友"->2131493077
                "书籍"->2131493092
                "住房"->2131493125
                "交通"->2131493033
                "其他"->if (billBean.billTypeName.equals("支出")) {
                                2131493000
                            } else {
                                2131493027
                            }
                "办公"->2131492979
                "兼职"->2131493029
                "医疗"->2131493116
                "娱乐"->2131493120
                "学习"->2131493110
                "孩子"->2131493024
                "居家"->2131493031
                "宠物"->2131492987
                "工资"->2131493011
                "彩票"->2131492983
                "快递"->2131493037
                "捐赠"->2131493034
                "数码"->2131493097
                "日用"->2131493081
                "旅行"->2131493047
                "服饰"->2131493006
                "水果"->2131493088
                "汽车"->2131493075
                "烟酒"->2131493118
                "理财"->2131493039
                "社交"->2131493094
                "礼物"->2131493045
                "礼金"->if (billBean.billTypeName.equals("支出")) {
                    2131492998
                } else {
                    2131493025
                }
                "维修"->2131493107
                "美容"->2131493058
                "蔬菜"->2131493083
                "购物"->2131493009
                "运动"->2131493114
                "通讯"->2131493100
                "长辈"->2131493123
                "零食"->2131493043
                "餐饮"->2131492989
                else ->   2131493027
        }
         Glide.with(context).load(p).into(view)
    }

    init {
        addChildClickViewIds(R.id.icon_sort)
    }

}
