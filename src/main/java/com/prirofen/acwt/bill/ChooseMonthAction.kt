/*
 * Opens a year-and-month picker seeded from the fragment's currentMonth and, on confirmation,
 * writes the picked month back to the fragment and reloads its bills. currentMonth is expected as
 * "yyyy-MM" text: it is split to preset the picker, and the callback formats the chosen Date the
 * same way so the next opening can parse it again. The callback also fills the year and month
 * labels from the two halves and clears the fragment's refresh and load-more flags before calling
 * showCurrentMonthBill.
 */
package com.prirofen.acwt.bill

import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.lq.scan.library.R
import com.umeng.analytics.MobclickAgent
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * 选择月份操作
 * 用于处理点击月份选择器打开月份选择对话框的逻辑
 */
class ChooseMonthAction(
    private val fragment: MonthBillFragment
) : () -> Unit {

    override fun invoke() {
        MobclickAgent.onEvent(fragment.activity, "chooseMonth")
        // A value without a "-", or with non-digit parts, makes the indexing or toInt() below
        // throw.
        val split = fragment.currentMonth.split("-")

        // Bounds of the selectable range; both are pinned to the first day of the first month of
        // their year.
        val minDate: Calendar = Calendar.getInstance()
        minDate.set(1900, 0, 1)

        val maxDate = Calendar.getInstance()
        maxDate.set(2100, 0, 1)

        val selectedDate = Calendar.getInstance()
        // Calendar months are zero-based, so a month part "07" becomes index 6; the day is fixed
        // to 1 because only year and month matter.
        selectedDate.set(split[0].toInt(), split[1].toInt()-1, 1)

        val pickerView = TimePickerBuilder(fragment.activity) { date, v ->
            val monthFormat = SimpleDateFormat("yyyy-MM")
            fragment.currentMonth = monthFormat.format(date)
            val split: List<String> = fragment.currentMonth.split("-")
            // requireView() throws if the fragment has no view at the moment the user confirms.
            fragment.requireView().findViewById<TextView>(R.id.tv_year).text = split[0]
            fragment.requireView().findViewById<TextView>(R.id.tv_month).text = split[1]
            // Same flag reset and reload order that DeleteBillAction uses after editing the cache.
            fragment.isRefreshing = false
            fragment.isLoadingMore = false
            fragment.showCurrentMonthBill()
        }
        // 只显示年和月
        pickerView.setType(booleanArrayOf(true, true, false, false, false, false))
        pickerView.setCancelText("取消")
        pickerView.setSubmitText("确定")
        pickerView.setButtonTextSize(20)
        pickerView.setTitleSize(20)
        pickerView.setTitleText("选择月份")
        // Tapping outside the panel does not dismiss it, so only the two buttons close it.
        pickerView.setOutSideCancelable(false)
        pickerView.setCyclic(false)
        pickerView.setTitleColor(fragment.resources.getColor(R.color.picker_bg))
        pickerView.setSubmitColor(fragment.resources.getColor(R.color.colorMain))
        pickerView.setCancelColor(fragment.resources.getColor(R.color.colorMain))
        pickerView.setTitleBgColor(fragment.resources.getColor(R.color.colorMain))
        pickerView.setBgColor(fragment.resources.getColor(R.color.picker_bg))
        pickerView.setDate(selectedDate)
        pickerView.setRangeDate(minDate, maxDate)
        pickerView.setLabel("年", "月", "", "", "", "")
        pickerView.isCenterLabel(false)
        pickerView.isDialog(false)

        // Every option above must be set before build(), which creates the picker that is then
        // shown.
        pickerView.build().show()
    }
}
