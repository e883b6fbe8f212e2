/*
 * Shows a bill list in which date header rows carry a day's income and expense totals and entry
 * rows carry one bill each. The base section adapter inflates item_tran_data for rows it treats as
 * headers and passes them to convertHeader, and inflates item_tran for all other rows and passes
 * them to convert. Entry rows show the name, an optional remark and a signed amount, plus a
 * category icon that Glide loads from a fixed name-to-resource table.
 */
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

/**
 * The first layout id passed to the base class is the header layout and the second is the entry
 * layout.
 */
class TransactionAdapter(data: MutableList<BillListItem>) : BaseSectionQuickAdapter<BillListItem, BaseViewHolder>(R.layout.item_tran_data, R.layout.item_tran, data)  {
    override fun convertHeader(helper: BaseViewHolder, item: BillListItem) {
        val dailyBillDetail: MonthBillResponse.DailyBillDetail? = item.dailyBillDetail
        helper.getView<TextView>(R.id.bill_name).text =
            dailyBillDetail?.billDate
        helper.getView<TextView>(R.id.bill_remarks).text = dailyBillDetail?.weekFlag
        val incomeView = helper.getView<TextView>(R.id.bill_add)
        // The amount is compared by its string form, so a value rendered as 0, 0.0 or 0.00 hides
        // this label. Any other form, for example 12.50, shows "收入：12.50".
        if (dailyBillDetail?.incomeAmount.toString() != "0.00"  && dailyBillDetail?.incomeAmount.toString() != "0" && dailyBillDetail?.incomeAmount.toString() != "0.0"  ) {
            incomeView.visibility = View.VISIBLE
            incomeView.text  = "收入：${dailyBillDetail?.incomeAmount}"
        } else {
            // GONE rather than INVISIBLE lets a day with only expenses close the gap left by the
            // income label.
            incomeView.visibility = View.GONE
        }
        val expendView = helper.getView<TextView>(R.id.bill_pay)
        // The same string test as the income label, applied to the expense total.
        if (dailyBillDetail?.expenditureAmount.toString() != "0.00"  && dailyBillDetail?.expenditureAmount.toString() != "0" && dailyBillDetail?.expenditureAmount.toString() != "0.0") {
            expendView.visibility = View.VISIBLE
            expendView.text  = "支出：${dailyBillDetail?.expenditureAmount}"
        } else {
            expendView.visibility = View.GONE
        }
    }


    override fun convert(holder: BaseViewHolder, item: BillListItem) {
        val billBean: MonthBillResponse.DailyBillDetail.BillEntry? = item.billEntry

        holder.getView<TextView>(R.id.tittle).text = billBean?.billName
        val textReamarks = holder.getView<TextView>(R.id.tv_tran_remarks)
        // Both null and an empty remark hide the remark line, so a recycled row never keeps an
        // earlier remark.
        if (billBean?.remarks != null && billBean.remarks != "") {
            textReamarks.visibility = View.VISIBLE
            textReamarks.text = billBean.remarks
        }else{
            textReamarks.visibility = View.GONE
        }
        // Only the exact type name "支出" counts as an expense. Any other type name, including a
        // null one, is shown without a sign.
        if (billBean!!.billTypeName.equals("支出")) {
            // The amount goes through BigDecimal built from its string, so 25.5 prints as "-25.5".
            // A string that is not numeric makes the constructor throw NumberFormatException.
            holder.getView<TextView>(R.id.all_shou_zhi).text = "-"+BigDecimal(billBean.billAmount.toString())
        }else {
            holder.getView<TextView>(R.id.all_shou_zhi).text = BigDecimal(billBean.billAmount.toString()).toString()
        }
        val view = holder.getView<ImageView>(R.id.icon_zhihu)
            // The icon is picked by exact category name. "其他" and "礼金" each have separate expense
            // and income icons, and any unlisted name falls back to the other-income icon.
            val iconRes = when (billBean.billName) {
                "亲友"->R.mipmap.bill_relatives
                "书籍"->R.mipmap.bill_books
                "住房"->R.mipmap.bill_housing
                "交通"->R.mipmap.bill_traffic
                "其他"->if (billBean.billTypeName.equals("支出")) {
                                R.mipmap.bill_other_expense
                            } else {
                                R.mipmap.bill_other_income
                            }
                "办公"->R.mipmap.bill_office
                "兼职"->R.mipmap.bill_part_time
                "医疗"->R.mipmap.bill_medical
                "娱乐"->R.mipmap.bill_entertainment
                "学习"->R.mipmap.bill_study
                "孩子"->R.mipmap.bill_children
                "居家"->R.mipmap.bill_home
                "宠物"->R.mipmap.bill_pet
                "工资"->R.mipmap.bill_salary
                "彩票"->R.mipmap.bill_lottery
                "快递"->R.mipmap.bill_express
                "捐赠"->R.mipmap.bill_donation
                "数码"->R.mipmap.bill_digital
                "日用"->R.mipmap.bill_daily
                "旅行"->R.mipmap.bill_travel
                "服饰"->R.mipmap.bill_clothing
                "水果"->R.mipmap.bill_fruit
                "汽车"->R.mipmap.bill_car
                "烟酒"->R.mipmap.bill_tobacco
                "理财"->R.mipmap.bill_finance
                "社交"->R.mipmap.bill_social
                "礼物"->R.mipmap.bill_gift
                "礼金"->if (billBean.billTypeName.equals("支出")) {
                    R.mipmap.bill_cash_gift_expense
                } else {
                    R.mipmap.bill_cash_gift_income
                }
                "维修"->R.mipmap.bill_repair
                "美容"->R.mipmap.bill_beauty
                "蔬菜"->R.mipmap.bill_vegetables
                "购物"->R.mipmap.bill_shopping
                "运动"->R.mipmap.bill_sport
                "通讯"->R.mipmap.bill_communication
                "长辈"->R.mipmap.bill_elders
                "零食"->R.mipmap.bill_snacks
                "餐饮"->R.mipmap.bill_food
                else ->   R.mipmap.bill_other_income
        }
         // Glide takes the resource id and uses the adapter's context. Glide loads the icon for
         // every bind, so recycled views get a new image.
         Glide.with(context).load(iconRes).into(view)
    }

    init {
        // Registering icon_sort here lets taps on that child view reach the adapter's child-click
        // listener.
        addChildClickViewIds(R.id.icon_sort)
    }

}
