// Stands in for Android-PickerView's TimePickerBuilder (com.contrarywind:Android-PickerView, not served here), under
// the library's own package, with the members the code calls. build() makes a plain dialog: a title bar with cancel
// and submit, and one NumberPicker wheel for each field switched on by setType (year, month, day, hour, minute,
// second), each value followed by its label; submit hands the chosen date, kept inside the range, to the listener.
// A NumberPicker draws all its items in one colour (the centre one): the outer colour is only held.
package com.bigkoo.pickerview.builder

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import java.util.Calendar

class TimePickerBuilder(private val context: Context?, private val listener: OnTimeSelectListener) {
    private var type = booleanArrayOf(true, true, true, false, false, false)
    private var cancelText = "Cancel"
    private var submitText = "Submit"
    private var titleText = ""
    private var buttonTextSize = 17
    private var contentTextSize = 18
    private var titleSize = 18
    private var titleColor = 0xFF000000.toInt()
    private var submitColor = 0xFF057DFF.toInt()
    private var cancelColor = 0xFF057DFF.toInt()
    private var titleBgColor = 0xFFF5F5F5.toInt()
    private var bgColor = 0xFFFFFFFF.toInt()
    private var textColorCenter = 0xFF2A2A2A.toInt()
    private var textColorOut = 0xFFA8A8A8.toInt()
    private var outSideCancelable = true
    private var cyclic = false
    private var centerLabel = true
    private var dialog = false
    private var labels = arrayOf("", "", "", "", "", "")
    private var date: Calendar = Calendar.getInstance()
    private var startDate: Calendar? = null
    private var endDate: Calendar? = null

    fun setType(type: BooleanArray) = apply { this.type = type }
    fun setCancelText(text: String) = apply { cancelText = text }
    fun setSubmitText(text: String) = apply { submitText = text }
    fun setTitleText(text: String) = apply { titleText = text }
    fun setButtonTextSize(size: Int) = apply { buttonTextSize = size }
    fun setContentTextSize(size: Int) = apply { contentTextSize = size }
    fun setTitleSize(size: Int) = apply { titleSize = size }
    fun setTitleColor(color: Int) = apply { titleColor = color }
    fun setSubmitColor(color: Int) = apply { submitColor = color }
    fun setCancelColor(color: Int) = apply { cancelColor = color }
    fun setTitleBgColor(color: Int) = apply { titleBgColor = color }
    fun setBgColor(color: Int) = apply { bgColor = color }
    fun setTextColorCenter(color: Int) = apply { textColorCenter = color }
    fun setTextColorOut(color: Int) = apply { textColorOut = color }
    fun setOutSideCancelable(cancelable: Boolean) = apply { outSideCancelable = cancelable }
    fun setCyclic(cyclic: Boolean) = apply { this.cyclic = cyclic }
    fun isCenterLabel(centerLabel: Boolean) = apply { this.centerLabel = centerLabel }
    fun isDialog(dialog: Boolean) = apply { this.dialog = dialog }
    fun setDate(date: Calendar) = apply { this.date = date.clone() as Calendar }
    fun setRangeDate(start: Calendar, end: Calendar) = apply { startDate = start; endDate = end }
    fun setLabel(year: String, month: String, day: String, hours: String, mins: String, seconds: String) =
        apply { labels = arrayOf(year, month, day, hours, mins, seconds) }

    /**
     * Returns a plain Dialog, whereas the library's build() returns a TimePickerView.
     */
    fun build(): Dialog {
        val ctx = context!!
        val result = Dialog(ctx)
        val selected = date.clone() as Calendar
        val fields = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND)
        val wheels = arrayOfNulls<NumberPicker>(6)
        val columns = LinearLayout(ctx).apply { gravity = Gravity.CENTER }
        fields.forEachIndexed { i, field ->
            if (!type[i]) return@forEachIndexed
            val offset = if (field == Calendar.MONTH) 1 else 0
            val wheel = NumberPicker(ctx)
            wheel.minValue = if (i == 0) startDate?.get(Calendar.YEAR) ?: 1900 else selected.getActualMinimum(field) + offset
            wheel.maxValue = if (i == 0) endDate?.get(Calendar.YEAR) ?: 2100 else selected.getMaximum(field) + offset
            wheel.value = selected.get(field) + offset
            wheel.wrapSelectorWheel = cyclic
            wheel.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
            // Below API 29 the wheels keep the platform's text colour and size, because
            // NumberPicker has no setters for them there; the library applies both on every
            // version.
            if (Build.VERSION.SDK_INT >= 29) {
                wheel.textColor = textColorCenter
                wheel.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, contentTextSize.toFloat(), ctx.resources.displayMetrics)
            }
            // isCenterLabel(true), the default, shows no label at all here, while the library then
            // draws each label once beside the centre item; only false matches the library, with
            // the label after every value.
            if (!centerLabel) wheel.setFormatter { "$it${labels[i]}" }
            wheels[i] = wheel
            columns.addView(wheel)
        }
        fun chosen(): Calendar {
            val day = wheels[2]?.value ?: selected.get(Calendar.DAY_OF_MONTH)
            selected.set(Calendar.DAY_OF_MONTH, 1)
            fields.forEachIndexed { i, field ->
                if (i != 2) wheels[i]?.let { selected.set(field, it.value - if (field == Calendar.MONTH) 1 else 0) }
            }
            selected.set(Calendar.DAY_OF_MONTH, minOf(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)))
            // Only the year wheel is limited to the range; a date past either end is moved to that
            // end on submit, while the library narrows the other wheels too.
            startDate?.let { if (selected.before(it)) selected.timeInMillis = it.timeInMillis }
            endDate?.let { if (selected.after(it)) selected.timeInMillis = it.timeInMillis }
            return selected
        }
        // the day wheel follows the days of the chosen month
        val dayRange = NumberPicker.OnValueChangeListener { _, _, _ ->
            wheels[2]?.maxValue = chosen().getActualMaximum(Calendar.DAY_OF_MONTH)
        }
        wheels[0]?.setOnValueChangedListener(dayRange)
        wheels[1]?.setOnValueChangedListener(dayRange)
        wheels[2]?.maxValue = selected.getActualMaximum(Calendar.DAY_OF_MONTH)

        fun button(text: String, color: Int) = TextView(ctx).apply {
            this.text = text
            setTextColor(color)
            textSize = buttonTextSize.toFloat()
            setPadding(40, 24, 40, 24)
        }
        val cancel = button(cancelText, cancelColor).apply { setOnClickListener { result.dismiss() } }
        val submit = button(submitText, submitColor)
        submit.setOnClickListener {
            listener.onTimeSelect(chosen().time, submit)
            result.dismiss()
        }
        val title = TextView(ctx).apply {
            text = titleText
            setTextColor(titleColor)
            textSize = titleSize.toFloat()
            gravity = Gravity.CENTER
        }
        val titleBar = LinearLayout(ctx).apply {
            setBackgroundColor(titleBgColor)
            gravity = Gravity.CENTER_VERTICAL
            addView(cancel)
            addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(submit)
        }
        val content = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(bgColor)
            addView(titleBar)
            addView(columns)
        }
        result.setContentView(content)
        result.setCanceledOnTouchOutside(outSideCancelable)
        // not a dialog: a panel across the bottom of the screen
        if (!dialog) result.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return result
    }
}
