/*
 * Lets the user record one income or expense bill: pick a category, type an amount on an on-screen
 * keypad, choose a date and add remarks, then merge it into a month bill object. readArguments
 * sets up the default expense view and today's date. When the intent asks for editing, it also
 * preloads the amount, date, remarks and category, while initData wires the tabs, category groups,
 * keypad and date field. The amount lives only as text in tv_amount, and that text may hold a
 * pending expression: appendDigit, appendDecimalPoint and the plus and minus keys edit the string,
 * and calculateResult collapses one binary operation into a two-decimal number. billType,
 * billName, checkedCategoryId and selectedDate are shared by the listeners and read by saveBill,
 * which adds the amount to the month totals and to a matching or newly inserted day.
 */
package com.prirofen.acwt.bill

import android.graphics.Typeface
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import app.common.util.ClickThrottler
import app.common.util.DateUtils
import app.common.util.MmkvStore
import com.daltavo.app.bill.bean.MonthBillResponse
import com.daltavo.app.bill.keyboard.SoftKeyboardResizer
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import app.settings.adjustViewGroup
import app.settings.runIfActivityNonNull
import com.prirofen.acwt.cfdvo.ShowDatePickerAction
import com.prirofen.acwt.base.BaseActivity
import com.prirofen.acwt.cfdvo.radio.RadioGroupLayout
import com.prirofen.acwt.cfdvo.radio.RemarkEditText
import com.lq.scan.library.R
import com.umeng.analytics.MobclickAgent
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Screen state sits in the mutable fields below, while the amount itself exists only in the
 * tv_amount text, so every handler re-reads that view rather than caching a number.
 */
class AddBillActivity : BaseActivity() {

    /**
     * Full display height in pixels, filled in by readArguments; category handlers scroll by half
     * of it, so before it is set those scrolls go to offset 0.
     */
    var screenHeight: Int = 0
    /**
     * Set by the tab clicks outside edit mode, by each category pick and by readArguments;
     * saveBill uses it to pick which totals receive the amount and which type label the entry
     * gets.
     */
    var billType: Int = 2 // 1:收入;2:支出
    /**
     * View id of the category RadioButton last checked, or -1 when none; the tab handlers look the
     * button up through it to uncheck it.
     */
    var checkedCategoryId: Int = -1
    /**
     * Compared only against 2, so any other value, including the intent default, behaves as a new
     * bill.
     */
    var isAppend: Int = 1 // 默认1：新建;2:编辑
    /**
     * Loaded from the intent when editing and overwritten by saveBill with the id it gives the new
     * entry.
     */
    var billId: Long = 0L
    /**
     * Id of the day group: taken from the intent when editing and set by saveBill to the day the
     * new entry was placed in.
     */
    var dailyBillId: Long = 0
    /**
     * Date the edited bill had when the screen opened, copied from selectedDate right after it is
     * read from the intent.
     */
    var originalDate: String? = null
    /**
     * Category label stored on the saved entry; a tab reset or an unlisted button id makes it an
     * empty string. saveBill dereferences it with !!, so it must have been set by a pick or by the
     * intent first.
     */
    var billName: String? = null
    /**
     * Month text taken from the intent in edit mode.
     */
    var chooseMonth: String? = null
    /**
     * Chosen day as yyyy-MM-dd text; saveBill splits it on '-' and reads parts 1 and 2, so it must
     * keep that shape.
     */
    var selectedDate: String? = null
    /**
     * Consulted only in edit mode: true until the first keypad press, which then replaces the
     * preloaded amount instead of appending to it.
     */
    private var startNewNumber: Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.activity_add_bill
    }

    /**
     * Registers the click and check listeners. The handlers read isAppend and the other fields
     * when they fire, not when registered, so they see whatever readArguments has loaded.
     */
    override fun initData() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // Expense tab. Outside edit mode it resets the form to a fresh expense: no category,
        // amount '0', empty remarks, today's date and a hidden detail panel. In edit mode it only
        // restyles the header and shows the expense category group.
        findViewById<LinearLayout>(R.id.ll_expend).setOnClickListener {
            // Reports a Umeng analytics event named for this tab.
            MobclickAgent.onEvent(this, "expend")
            // Stores a true flag under this key each time the tab is tapped.
            runIfActivityNonNull {
                MmkvStore.put("isFirst2", true)
            }
            if (isAppend != 2) {
                billType = 2
                // Unchecks the previous button by its id and clears mCheckedId in both groups;
                // checkedCategoryId itself is not reset here.
                if (checkedCategoryId != -1) {
                    findViewById<RadioButton>(checkedCategoryId).isChecked = false
                    findViewById<RadioGroupLayout>(R.id.mrg_income).mCheckedId = -1
                    findViewById<RadioGroupLayout>(R.id.mrg_expend).mCheckedId = -1
                }
                findViewById<LinearLayout>(R.id.ll_append_bill_info).visibility = View.GONE
                billName = ""
                findViewById<RemarkEditText>(R.id.et_remarks).setText("")
                findViewById<TextView>(R.id.tv_amount).text = "0"
                // The same pattern formats the date for display and for selectedDate, so the text
                // saveBill splits matches what the user sees.
                val calendar: Calendar = Calendar.getInstance()
                val format: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                findViewById<TextView>(R.id.tv_time).text = format.format(calendar.time)
                selectedDate = format.format(calendar.time)
            }
            // Tab styling: the underline view and the bold label mark the active tab, and only the
            // matching category group is shown.
            findViewById<View>(R.id.view_expend).visibility = View.VISIBLE
            findViewById<View>(R.id.view_income).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_expend).typeface = Typeface.DEFAULT_BOLD
            findViewById<TextView>(R.id.tv_income).typeface = Typeface.DEFAULT
            findViewById<RadioGroupLayout>(R.id.mrg_expend).visibility = View.VISIBLE
            findViewById<RadioGroupLayout>(R.id.mrg_income).visibility = View.GONE

        }

        // Income tab; mirrors the expense handler with billType 1, the income group shown and the
        // income flag key.
        findViewById<LinearLayout>(R.id.ll_income).setOnClickListener {
            MobclickAgent.onEvent(this, "income")
            runIfActivityNonNull {
                MmkvStore.put("isFirst4", true)
            }
            if (isAppend != 2) {
                billType = 1
                if (checkedCategoryId != -1) {
                    val radioButton: RadioButton =
                        findViewById(checkedCategoryId)
                    radioButton.isChecked = false
                    findViewById<RadioGroupLayout>(R.id.mrg_income).mCheckedId = -1
                    findViewById<RadioGroupLayout>(R.id.mrg_expend).mCheckedId = -1
                }
                billName = ""
                findViewById<RemarkEditText>(R.id.et_remarks).setText("")
                findViewById<TextView>(R.id.tv_amount).text = "0"
                val calendar: Calendar = Calendar.getInstance()
                val format: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                findViewById<TextView>(R.id.tv_time).text = format.format(calendar.time)
                selectedDate = format.format(calendar.time)
                findViewById<LinearLayout>(R.id.ll_append_bill_info).visibility = View.GONE

            }
            findViewById<View>(R.id.view_expend).visibility = View.INVISIBLE
            findViewById<View>(R.id.view_income).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_expend).typeface = Typeface.DEFAULT
            findViewById<TextView>(R.id.tv_income).typeface = Typeface.DEFAULT_BOLD
            findViewById<RadioGroupLayout>(R.id.mrg_expend).visibility = View.GONE
            findViewById<RadioGroupLayout>(R.id.mrg_income).visibility = View.VISIBLE
        }

        // A category pick sets the expense type, records the button id, maps the id to the stored
        // label and then shows the detail panel. Some picks also scroll: several use an immediate
        // scrollTo at half the screen height, and others use scrollToBottom, which waits for
        // queued work.
        findViewById<RadioGroupLayout>(R.id.mrg_expend).setOnCheckedChangeListener(object :
            RadioGroupLayout.OnCheckedListener {
            override fun onCheckedChanged(
                group: RadioGroupLayout,
                checkedId: Int
            ) {
                MobclickAgent.onEvent(this@AddBillActivity, "expendType")
                checkedCategoryId = checkedId
                billType = 2
                when (checkedId) {
                    // Each branch stores the label written on the entry; readArguments maps the
                    // same labels back to these ids, so a label changed here must be changed there
                    // too.
                    R.id.rb_expend_food -> {//餐饮
                        billName = "餐饮"
                    }
                    R.id.rb_expend_clothes -> {//服饰
                        billName = "服饰"
                    }
                    R.id.rb_expend_traffic -> {//交通
                        billName = "交通"
                    }
                    // Scrolls straight to a fixed offset of half the screen height, not to the
                    // button's own position.
                    R.id.rb_expend_car -> {//汽车
                        billName = "汽车"
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, screenHeight / 2)
                    }
                    R.id.rb_expend_ba -> {//宝宝
                        billName = "孩子"
                    }
                    R.id.rb_expend_rent -> {//住房
                        billName = "住房"
                    }
                    R.id.rb_expend_cosmetic -> {//美容
                        billName = "美容"
                    }
                    R.id.rb_expend_general_merchandise -> {//购物
                        billName = "购物"
                    }
                    R.id.rb_expend_study -> {//学习
                        billName = "学习"
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, screenHeight / 2)
                    }
                    R.id.rb_expend_book -> {//书籍
                        billName = "书籍"
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, screenHeight / 2)
                    }
                    R.id.rb_expend_friend -> {//亲友
                        billName = "亲友"
                        // scrollToBottom posts the scroll, so it runs after this handler has
                        // finished and the panel below has been made visible.
                        scrollToBottom()
                    }
                    R.id.rb_expend_social -> {//社交
                        billName = "社交"
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, screenHeight / 2)
                    }
                    R.id.rb_expend_beverage -> {//日用
                        billName = "日用"
                    }
                    R.id.rb_expend_cigarette_liquor -> {//烟酒
                        billName = "烟酒"
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, screenHeight / 2)
                    }
                    R.id.rb_expend_present -> {//礼物
                        billName = "礼物"
                        scrollToBottom()
                    }
                    R.id.rb_expend_digital -> {//数码
                        billName = "数码"
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, screenHeight / 2)
                    }
                    R.id.rb_expend_medical -> {//医疗
                        billName = "医疗"
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, screenHeight / 2)
                    }
                    R.id.rb_expend_gift -> {//礼金
                        billName = "礼金"
                        scrollToBottom()
                    }
                    R.id.rb_expend_book_exercise -> {//运动
                        billName = "运动"
                    }
                    R.id.rb_expend_donate -> {//捐赠
                        billName = "捐赠"
                        scrollToBottom()
                    }
                    R.id.rb_expend_maintenance -> {//维修
                        billName = "维修"
                        scrollToBottom()
                    }
                    R.id.rb_expend_vegetable -> {//蔬菜
                        billName = "蔬菜"
                    }
                    R.id.rb_expend_fruit -> {//水果
                        billName = "水果"
                    }
                    R.id.rb_expend_snacks -> {//零食
                        billName = "零食"
                    }
                    R.id.rb_expend_luggage -> {//旅行
                        billName = "旅行"
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, screenHeight / 2)
                    }
                    R.id.rb_expend_entertainment -> {//娱乐
                        billName = "娱乐"
                    }
                    R.id.rb_expend_elder -> {//长辈
                        billName = "长辈"
                    }
                    R.id.rb_expend_communication -> {//通讯
                        billName = "通讯"
                    }
                    R.id.rb_expend_office -> {//办公
                        billName = "办公"
                        scrollToBottom()
                    }
                    R.id.rb_expend_pet -> {//宠物
                        billName = "宠物"
                        scrollToBottom()
                    }
                    R.id.rb_expend_other -> {//其他
                        billName = "其他"
                        scrollToBottom()
                    }
                    R.id.rb_expend_home -> {//居家
                        billName = "居家"
                    }
                    R.id.rb_expend_express -> {//快递
                        billName = "快递"
                        scrollToBottom()
                    }
                    else -> {
                        // An unlisted id leaves billName empty rather than null, so saveBill's
                        // non-null check passes but the entry carries no label.
                        billName = ""
                    }
                }
                // The panel appears only once a category is chosen; the keyboard listener in
                // readArguments acts only while it is visible.
                findViewById<LinearLayout>(R.id.ll_append_bill_info).visibility = View.VISIBLE
            }
        })

        // Income picks set billType 1 and take the label from a when expression, with no scrolling
        // and an empty label for unlisted ids.
        findViewById<RadioGroupLayout>(R.id.mrg_income).setOnCheckedChangeListener(object :
            RadioGroupLayout.OnCheckedListener {
            override fun onCheckedChanged(
                group: RadioGroupLayout,
                checkedId: Int
            ) {
                MobclickAgent.onEvent(this@AddBillActivity, "incomeType")
                checkedCategoryId = checkedId
                billType = 1
                billName = when (checkedId) {
                    R.id.rb_income_salary -> {//工资
                        "工资"
                    }
                    R.id.rb_income_part_time -> {//兼职
                        "兼职"
                    }
                    R.id.rb_income_gift -> {//礼金
                        "礼金"
                    }
                    R.id.rb_income_other -> {//其他
                        "其他"
                    }
                    R.id.rb_income_ft -> {//理财
                        "理财"
                    }
                    else -> {
                        ""
                    }
                }
                findViewById<LinearLayout>(R.id.ll_append_bill_info).visibility = View.VISIBLE
            }
        })

        // The date field's click goes through ClickThrottler.bindClick, whose onTriggered runs
        // ShowDatePickerAction through runIfActivityNonNull.
        ClickThrottler.bindClick(
            findViewById(R.id.tv_time),
            object : ClickThrottler.ThrottledClickListener {
                override fun onTriggered() {
                    runIfActivityNonNull(
                        ShowDatePickerAction(this@AddBillActivity)
                    )
                }
            })

        // Digit key 0. In edit mode the first press empties the preloaded amount and clears
        // startNewNumber, so the digit starts a new number. Later presses, and all presses for a
        // new bill, just call appendDigit. Example: when editing '25.00', pressing 0 first blanks
        // the text, and appendDigit then writes '0'.
        findViewById<TextView>(R.id.tv_0).setOnClickListener {
            if (isAppend == 2) {
                if (startNewNumber) {
                    startNewNumber = false
                    findViewById<TextView>(R.id.tv_amount).text = ""
                    appendDigit("0")
                } else {
                    appendDigit("0")
                }
            } else {
                appendDigit("0")
            }
        }

        // Keys 1 to 9 repeat the key-0 logic with their own digit; for example, editing '25.00'
        // and pressing 7 first gives '7'.
        findViewById<TextView>(R.id.tv_1).setOnClickListener {
            if (isAppend == 2) {
                if (startNewNumber) {
                    startNewNumber = false
                    findViewById<TextView>(R.id.tv_amount).text = ""
                    appendDigit("1")
                } else {
                    appendDigit("1")
                }
            } else {
                appendDigit("1")
            }
        }

        findViewById<TextView>(R.id.tv_2).setOnClickListener {
            if (isAppend == 2) {
                if (startNewNumber) {
                    startNewNumber = false
                    findViewById<TextView>(R.id.tv_amount).text = ""
                    appendDigit("2")
                } else {
                    appendDigit("2")
                }
            } else {
                appendDigit("2")
            }
        }

        findViewById<TextView>(R.id.tv_3).setOnClickListener {
            if (isAppend == 2) {
                if (startNewNumber) {
                    startNewNumber = false
                    findViewById<TextView>(R.id.tv_amount).text = ""
                    appendDigit("3")
                } else {
                    appendDigit("3")
                }
            } else {
                appendDigit("3")
            }
        }

        findViewById<TextView>(R.id.tv_4).setOnClickListener {
            if (isAppend == 2) {
                if (startNewNumber) {
                    startNewNumber = false
                    findViewById<TextView>(R.id.tv_amount).text = ""
                    appendDigit("4")
                } else {
                    appendDigit("4")
                }
            } else {
                appendDigit("4")
            }
        }

        findViewById<TextView>(R.id.tv_5).setOnClickListener {
            if (isAppend == 2) {
                if (startNewNumber) {
                    startNewNumber = false
                    findViewById<TextView>(R.id.tv_amount).text = ""
                    appendDigit("5")
                } else {
                    appendDigit("5")
                }
            } else {
                appendDigit("5")
            }
        }

        findViewById<TextView>(R.id.tv_6).setOnClickListener {
            if (isAppend == 2) {
                if (startNewNumber) {
                    startNewNumber = false
                    findViewById<TextView>(R.id.tv_amount).text = ""
                    appendDigit("6")
                } else {
                    appendDigit("6")
                }
            } else {
                appendDigit("6")
            }
        }

        findViewById<TextView>(R.id.tv_7).setOnClickListener {
            if (isAppend == 2) {
                if (startNewNumber) {
                    startNewNumber = false
                    findViewById<TextView>(R.id.tv_amount).text = ""
                    appendDigit("7")
                } else {
                    appendDigit("7")
                }
            } else {
                appendDigit("7")
            }
        }

        findViewById<TextView>(R.id.tv_8).setOnClickListener {
            if (isAppend == 2) {
                if (startNewNumber) {
                    startNewNumber = false
                    findViewById<TextView>(R.id.tv_amount).text = ""
                    appendDigit("8")
                } else {
                    appendDigit("8")
                }
            } else {
                appendDigit("8")
            }
        }

        findViewById<TextView>(R.id.tv_9).setOnClickListener {
            if (isAppend == 2) {
                if (startNewNumber) {
                    startNewNumber = false
                    findViewById<TextView>(R.id.tv_amount).text = ""
                    appendDigit("9")
                } else {
                    appendDigit("9")
                }
            } else {
                appendDigit("9")
            }
        }

        // Decimal key. In edit mode the first press resets the amount to '0' rather than empty, so
        // appendDecimalPoint turns it into '0.'.
        findViewById<TextView>(R.id.tv_dot).setOnClickListener {
            if (isAppend == 2) {
                if (startNewNumber) {
                    startNewNumber = false
                    findViewById<TextView>(R.id.tv_amount).text = "0"
                    appendDecimalPoint()
                } else {
                    appendDecimalPoint()
                }
            } else {
                appendDecimalPoint()
            }
        }

        // Plus key. A trailing '-' is swapped for '+' and a trailing '+' is left as is. Otherwise
        // any pending operation is evaluated first, so the text holds at most one operator after a
        // leading sign. Example: '12+3' becomes '15.00' via calculateResult and then '15.00+'.
        findViewById<TextView>(R.id.tv_plus).setOnClickListener {
            val curStr = findViewById<TextView>(R.id.tv_amount).text.toString()
            val endStr = curStr.substring(curStr.length - 1, curStr.length)
            if (endStr == "-") {
                val temp = curStr.substring(0, curStr.length - 1)
                findViewById<TextView>(R.id.tv_amount).text =
                    temp + "+"
            } else {
                if (endStr != "+") {
                    // 第一个字符是 "-"
                    val firstChar =
                        if (curStr.length >= 1) curStr.substring(0, 1) else ""
                    // A leading '-' marks a negative number, not an operator, so only the rest of
                    // the text is searched for a pending operation: '-5' simply gets '+' appended,
                    // while '-5-2' is first evaluated to '-7.00'.
                    if (firstChar == "-") {
                        val secondInstChar = curStr.substring(
                            1,
                            curStr.length
                        )
                        if (secondInstChar.contains("-")
                            || secondInstChar.contains("+")
                        ) {
                            calculateResult()
                        }
                    } else if (curStr.contains("-")
                        || curStr.contains("+")
                    ) {
                        calculateResult()
                    }
                    // Re-reads the text because calculateResult may just have replaced it.
                    val temp =
                        findViewById<TextView>(R.id.tv_amount).text.toString()
                    findViewById<TextView>(R.id.tv_amount).text =
                        temp + "+"
                }
            }
            // Once an operator is pending, the finish key shows '='; the clear key restores its
            // normal label when no operator is left.
            findViewById<TextView>(R.id.tv_finish).text = "="
        }

        // Minus key, shaped like the plus key: a trailing '-' stays, a trailing '+' becomes '-',
        // and otherwise a pending operation is evaluated before '-' is appended. Examples: '8'
        // becomes '8-', and '8-3' becomes '5.00-'.
        findViewById<TextView>(R.id.tv_minus).setOnClickListener {
            val curStr = findViewById<TextView>(R.id.tv_amount).text.toString()
            val endStr = curStr.substring(curStr.length - 1, curStr.length)
            // Text already ending in '-' is left unchanged.
            if (endStr == "-") {
            } else if (endStr == "+") {
                val temp = curStr.substring(0, curStr.length - 1)
                findViewById<TextView>(R.id.tv_amount).text =
                    temp + "-"
            } else {
                // 第一个字符是 "-"
                val firstChar =
                    if (curStr.length >= 1) curStr.substring(0, 1) else ""
                if (firstChar == "-") {
                    val secondInstChar = curStr.substring(
                        1,
                        curStr.length
                    )
                    if (secondInstChar.contains("-")
                        || secondInstChar.contains("+")
                    ) {
                        calculateResult()
                    }
                } else if (curStr.contains("-")
                    || curStr.contains("+")
                ) {
                    calculateResult()
                }
                val temp = findViewById<TextView>(R.id.tv_amount).text.toString()
                findViewById<TextView>(R.id.tv_amount).text = "$temp-"
            }
            findViewById<TextView>(R.id.tv_finish).text = "="

        }

        // The finish key hands this activity to SaveBillAction, wrapped by runIfActivityNonNull.
        findViewById<TextView>(R.id.tv_finish).setOnClickListener {
            runIfActivityNonNull(SaveBillAction(this))
        }

        // Backspace key: drops the last character and falls back to '0' when nothing would remain,
        // so after this handler the text is never empty. Examples: '7' becomes '0', and '12+'
        // becomes '12'.
        findViewById<RelativeLayout>(R.id.rl_clear).setOnClickListener {
            val curStr = findViewById<TextView>(R.id.tv_amount).text.toString()
            if (curStr.length == 1 && curStr == "0") {
                findViewById<TextView>(R.id.tv_amount).text = "0"
            } else {
                val str = curStr.substring(0, curStr.length - 1)
                if (str.isEmpty()) {
                    findViewById<TextView>(R.id.tv_amount).text = "0"
                } else {
                    findViewById<TextView>(R.id.tv_amount).text = str
                }
            }
            // With no '+' or '-' left, the finish label returns to its normal text; a negative
            // value such as '-7.00' still contains '-' and keeps the '=' label.
            val newStr = findViewById<TextView>(R.id.tv_amount).text
            if (!newStr.contains("+") && !newStr.contains("-")) {
                findViewById<TextView>(R.id.tv_finish).text = "完成"
            }

            // Text longer than 19 characters switches to a smaller font; appendDigit applies the
            // same threshold after each digit.
            if (findViewById<TextView>(R.id.tv_amount).text.length > 19) {
                findViewById<TextView>(R.id.tv_amount).textSize = 15f
            } else {
                findViewById<TextView>(R.id.tv_amount).textSize = 18f
            }
        }

    }

    /**
     * Appends a decimal point to the operand being typed, that is, the text after the operator,
     * and does nothing if that operand already has one. An empty operand gets '0.' so it still
     * parses as a number. Examples: '12+' becomes '12+0.', '12+3' becomes '12+3.', '12+3.5' is
     * unchanged and a plain '0' becomes '0.'.
     */
    fun appendDecimalPoint() {
        val curStr = findViewById<TextView>(R.id.tv_amount).text.toString()
        if (curStr == "0") {
            findViewById<TextView>(R.id.tv_amount).text = "0."
        } else {
            // When a dot is already present, only the operator branches can add another; a single
            // number such as '3.5' matches neither and is left unchanged.
            if (curStr.contains(".")) {
                if (curStr.contains("+")) {
                    val temp = curStr.split("+")
                    if (!temp[temp.size - 1].contains(".")) {
                        if (temp[temp.size - 1] == "") {
                            findViewById<TextView>(R.id.tv_amount).text =
                                "$curStr" + "0."
                        } else {
                            findViewById<TextView>(R.id.tv_amount).text = curStr + "."
                        }
                    }
                } else if (curStr.contains("-")) {
                    val temp = curStr.split("-")
                    if (!temp[temp.size - 1].contains(".")) {
                        if (temp[temp.size - 1] == "") {
                            findViewById<TextView>(R.id.tv_amount).text =
                                "$curStr" + "0."
                        } else {
                            findViewById<TextView>(R.id.tv_amount).text = curStr + "."
                        }
                    }
                }
            } else {
                if (curStr.contains("+")) {
                    val temp = curStr.split("+")
                    if (!temp[temp.size - 1].contains(".")) {
                        if (temp[temp.size - 1] == "") {
                            findViewById<TextView>(R.id.tv_amount).text =
                                "$curStr" + "0."
                        } else {
                            findViewById<TextView>(R.id.tv_amount).text = curStr + "."
                        }
                    }
                } else if (curStr.contains("-")) {
                    // A leading minus also lands here: '-5' splits into '' and '5', the last part
                    // '5' has no dot, and the text becomes '-5.'.
                    val temp = curStr.split("-")
                    if (!temp[temp.size - 1].contains(".")) {
                        if (temp[temp.size - 1] == "") {
                            findViewById<TextView>(R.id.tv_amount).text =
                                "$curStr" + "0."
                        } else {
                            findViewById<TextView>(R.id.tv_amount).text = curStr + "."
                        }
                    }
                } else {
                    // A single number without a dot simply gets the point, for example '25'
                    // becomes '25.'.
                    findViewById<TextView>(R.id.tv_amount).text = curStr + "."
                }
            }
        }
    }

    /**
     * Writes two flags as true each time the screen leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        MmkvStore.put("isFirst", true)
        MmkvStore.put("isFirst4", true)
    }

    /**
     * Evaluates text holding one operation, optionally after a leading minus, and writes the
     * result back rounded to two decimals, half-up. Operands are parsed as BigDecimal, an empty
     * operand counts as zero, and the result passes through a double before rounding. Examples:
     * '1.5+2.25' shows '3.75', and '-5+3' shows '-2.00'. With no operator after the sign the
     * result stays 0 and the text becomes '0.00', which is why the key handlers call it only after
     * finding one.
     */
    fun calculateResult() {
        var result = 0.toDouble()
        val curStr = findViewById<TextView>(R.id.tv_amount).text.toString()
        // 第一个字符是 "-"
        val firstChar = if (curStr.isNotEmpty()) curStr.substring(0, 1) else ""
        // A leading '-' belongs to the first operand: it is stripped before splitting and
        // prepended to the first part, so '-5-2' is read as -5 minus 2 rather than split into
        // three parts.
        if (firstChar == "-") {
            val secondInstChar = curStr.substring(1, curStr.length)
            if (secondInstChar.contains("+")) {
                val temp = secondInstChar.split("+")
                val bigDecimal1 =
                    if (temp[0] == "") BigDecimal("-0.0") else BigDecimal(
                        "-" + temp[0]
                    )
                val bigDecimal2 =
                    if (temp[1] == "") BigDecimal("0.0") else BigDecimal(temp[1])
                result = bigDecimal1.add(bigDecimal2).toDouble()
            }
            if (secondInstChar.contains("-")) {
                val temp = secondInstChar.split("-")
                val bigDecimal1 =
                    if (temp[0] == "") BigDecimal("-0.0") else BigDecimal(
                        "-" + temp[0]
                    )
                val bigDecimal2 =
                    if (temp[1] == "") BigDecimal(0.0) else BigDecimal(temp[1])
                result = bigDecimal1.subtract(bigDecimal2).toDouble()
            }
        } else {
            if (curStr.contains("+")) {
                val temp = curStr.split("+")
                val bigDecimal1 =
                    if (temp[0] == "") BigDecimal("0.0") else BigDecimal(temp[0])
                val bigDecimal2 =
                    if (temp[1] == "") BigDecimal("0.0") else BigDecimal(temp[1])
                result = bigDecimal1.add(bigDecimal2).toDouble()
            }
            if (curStr.contains("-")) {
                val temp = curStr.split("-")
                val bigDecimal1 =
                    if (temp[0] == "") BigDecimal("0.0") else BigDecimal(temp[0])
                val bigDecimal2 =
                    if (temp[1] == "") BigDecimal(0.0) else BigDecimal(temp[1])
                result = bigDecimal1.subtract(bigDecimal2).toDouble()
            }
        }
        // BigDecimal(result) takes the double's binary value and then rounds it at scale 2, so the
        // text always shows two decimals; for example, 15 becomes '15.00'.
        val bigDecimalResult = BigDecimal(result).setScale(2, BigDecimal.ROUND_HALF_UP)
        findViewById<TextView>(R.id.tv_amount).text = bigDecimalResult.toString()
    }

    /**
     * Scrolls the page to its end later rather than at once: post queues the call on the view's
     * message queue, so it runs after the current handler and any layout it triggered.
     */
    fun scrollToBottom() {
        findViewById<ScrollView>(R.id.scroll).post(Runnable {
            findViewById<ScrollView>(R.id.scroll)
                .fullScroll(ScrollView.FOCUS_DOWN) //滚动到底部
        })
    }

    /**
     * Appends one digit to the operand being typed and ignores keys beyond its limits: at most 2
     * digits after the point and an integer part of up to 8 characters. A lone '0' counts as
     * empty, so the first digit replaces it. An operand that is just '0' has its zero replaced by
     * a non-zero digit, and further zeros are dropped. Examples: '0' plus 5 gives '5', '3.1' plus
     * 4 gives '3.14' and a following 5 is ignored, and '12+0' plus 7 gives '12+7'.
     */
    fun appendDigit(number: String) {
        var curStr = findViewById<TextView>(R.id.tv_amount).text.toString()
        if (curStr == "0") {
            curStr = ""
        }
        // 第一个字符是 "-"
        val firstChar = if (curStr.isNotEmpty()) curStr.substring(0, 1) else ""
        // With a leading minus, the rest is checked as if unsigned and the '-' is restored on
        // write: '-5' plus 3 gives '-53', and '-5+0' plus 2 gives '-5+2'.
        if (firstChar == "-") {
            val secondInstChar = curStr.substring(1, curStr.length)
            if (secondInstChar.contains("+")) {
                val temp = secondInstChar.split("+")
                // Two-decimal cap on the second operand: its fraction must be shorter than 2
                // characters before another digit is accepted.
                if (temp[1].contains(".")) {
                    val temp1 = temp[1].split(".")
                    if (temp1[1].length < 2) {
                        findViewById<TextView>(R.id.tv_amount).text = "-$secondInstChar$number"
                    }
                } else {
                    if (temp[1].isNotEmpty()) {
                        val firstInstChar =
                            temp[1].substring(0, 1)
                        // An operand that is only '0' has the zero replaced rather than extended,
                        // so leading zeros never build up; pressing 0 again changes nothing.
                        if (firstInstChar == "0") {
                            if ((number != "0")) {
                                if (temp[1].length < 8) {
                                    val temp1 = secondInstChar.substring(
                                        0,
                                        secondInstChar.length - 1
                                    )
                                    findViewById<TextView>(R.id.tv_amount).text =
                                        "-$temp1$number"
                                }
                            }
                        } else {
                            if (temp[1].length < 8) {
                                findViewById<TextView>(R.id.tv_amount).text =
                                    "-$secondInstChar$number"
                            }
                        }
                    } else {
                        if (temp[1].length < 8) {
                            findViewById<TextView>(R.id.tv_amount).text = "-$secondInstChar$number"
                        }
                    }
                }
            } else if (secondInstChar.contains("-")) {
                val temp = secondInstChar.split("-")
                if (temp[1].contains(".")) {
                    val temp1 = temp[1].split(".")
                    if (temp1[1].length < 2) {
                        findViewById<TextView>(R.id.tv_amount).text = "-$secondInstChar$number"
                    }
                } else {
                    if (temp[1].isNotEmpty()) {
                        val firstInstChar =
                            temp[1].substring(0, 1)
                        if (firstInstChar == "0") {
                            if ((number != "0")) {
                                if (temp[1].length < 8) {
                                    val temp1 = secondInstChar.substring(
                                        0,
                                        secondInstChar.length - 1
                                    )
                                    findViewById<TextView>(R.id.tv_amount).text =
                                        "-$temp1$number"
                                }
                            }
                        } else {
                            if (temp[1].length < 8) {
                                findViewById<TextView>(R.id.tv_amount).text =
                                    "-$secondInstChar$number"
                            }
                        }
                    } else {
                        if (temp[1].length < 8) {
                            findViewById<TextView>(R.id.tv_amount).text = "-$secondInstChar$number"
                        }
                    }
                }
            } else {
                // Negative number with no pending operation: the same fraction and length limits
                // as an unsigned number, counted without the sign.
                if (secondInstChar.contains(".")) {
                    val temp = secondInstChar.split(".")
                    if (temp[1].length < 2) {
                        findViewById<TextView>(R.id.tv_amount).text = "-$secondInstChar$number"
                    }
                } else {
                    if (secondInstChar.length < 8) {
                        findViewById<TextView>(R.id.tv_amount).text = "-$secondInstChar$number"
                    }
                }
            }
        } else {
            // Unsigned text containing a dot: with an operator, the operand after it is checked;
            // without one, the fraction of the single number is checked.
            if (curStr.contains(".")) {
                if (curStr.contains("+")) {
                    val temp = curStr.split("+")
                    if (temp[1].contains(".")) {
                        val temp1 = temp[1].split(".")
                        if (temp1[1].length < 2) {
                            findViewById<TextView>(R.id.tv_amount).text = curStr + number
                        }
                    } else {
                        if (temp[1].isNotEmpty()) {
                            val firstInstChar =
                                temp[1].substring(0, 1)
                            if (firstInstChar == "0") {
                                if ((number != "0")) {
                                    if (temp[1].length < 8) {
                                        val temp1 =
                                            curStr.substring(0, curStr.length - 1)
                                        findViewById<TextView>(R.id.tv_amount).text =
                                            temp1 + number
                                    }
                                }
                            } else {
                                if (temp[1].length < 8) {
                                    findViewById<TextView>(R.id.tv_amount).text =
                                        curStr + number
                                }
                            }
                        } else {
                            if (temp[1].length < 8) {
                                findViewById<TextView>(R.id.tv_amount).text = curStr + number
                            }
                        }
                    }
                } else if (curStr.contains("-")) {
                    val temp = curStr.split("-")
                    if (temp[1].contains(".")) {
                        val temp1 = temp[1].split(".")
                        if (temp1[1].length < 2) {
                            findViewById<TextView>(R.id.tv_amount).text = curStr + number
                        }
                    } else {
                        if (temp[1].isNotEmpty()) {
                            val firstInstChar =
                                temp[1].substring(0, 1)
                            if (firstInstChar == "0") {
                                if ((number != "0")) {
                                    if (temp[1].length < 8) {
                                        val temp1 =
                                            curStr.substring(0, curStr.length - 1)
                                        findViewById<TextView>(R.id.tv_amount).text =
                                            temp1 + number
                                    }
                                }
                            } else {
                                if (temp[1].length < 8) {
                                    findViewById<TextView>(R.id.tv_amount).text =
                                        curStr + number
                                }
                            }
                        } else {
                            if (temp[1].length < 8) {
                                findViewById<TextView>(R.id.tv_amount).text = curStr + number
                            }
                        }
                    }
                } else {
                    // Single number with a fraction: '2.5' plus 0 gives '2.50', and a third
                    // decimal is refused.
                    val temp = curStr.split(".")
                    if (temp[1].length < 2) {
                        findViewById<TextView>(R.id.tv_amount).text = curStr + number
                    }
                }
            } else {
                // No dot anywhere, so integer rules apply to the operand after the operator.
                if (curStr.contains("+")) {
                    val temp = curStr.split("+")
                    if (temp[1].isNotEmpty()) {
                        val firstInstChar =
                            temp[1].substring(0, 1)
                        if (firstInstChar == "0") {
                            if ((number != "0")) {
                                if (temp[1].length < 8) {
                                    val temp1 =
                                        curStr.substring(0, curStr.length - 1)
                                    findViewById<TextView>(R.id.tv_amount).text =
                                        temp1 + number
                                }
                            }
                        } else {
                            if (temp[1].length < 8) {
                                findViewById<TextView>(R.id.tv_amount).text =
                                    curStr + number
                            }
                        }
                    } else {
                        if (temp[1].length < 8) {
                            findViewById<TextView>(R.id.tv_amount).text = curStr + number
                        }
                    }
                } else if (curStr.contains("-")) {
                    val temp = curStr.split("-")
                    if (temp[1].isNotEmpty()) {
                        val firstInstChar =
                            temp[1].substring(0, 1)
                        if (firstInstChar == "0") {
                            if ((number != "0")) {
                                if (temp[1].length < 8) {
                                    val temp1 =
                                        curStr.substring(0, curStr.length - 1)
                                    findViewById<TextView>(R.id.tv_amount).text =
                                        temp1 + number
                                }
                            }
                        } else {
                            if (temp[1].length < 8) {
                                findViewById<TextView>(R.id.tv_amount).text =
                                    curStr + number
                            }
                        }
                    } else {
                        if (temp[1].length < 8) {
                            findViewById<TextView>(R.id.tv_amount).text = curStr + number
                        }
                    }
                } else {
                    // Single whole number: grows to at most 8 characters, so '12345678' ignores
                    // further digits.
                    if (curStr.length < 8) {
                        findViewById<TextView>(R.id.tv_amount).text = curStr + number
                    }
                }
            }
        }

        // Font threshold shared with the clear key: more than 19 characters uses 15sp, otherwise
        // 18sp.
        if (findViewById<TextView>(R.id.tv_amount).text.length > 19) {
            findViewById<TextView>(R.id.tv_amount).textSize = 15f
        } else {
            findViewById<TextView>(R.id.tv_amount).textSize = 18f
        }
    }

    /**
     * Adds the keypad amount to the month data in bean as one new entry, changing bean in place.
     * tv_amount must hold a plain number, because BigDecimal parsing throws on a trailing
     * operator, and selectedDate and billName must be non-null because of the !! checks. The
     * amount goes to the month total for billType and then either into the existing day whose
     * label matches or into a new day inserted into the list. billId and dailyBillId are left
     * holding the ids of what was created.
     */
    fun saveBill(bean: MonthBillResponse) {
        //更新月账单数据
        if (billType == 1) {
            // Totals are kept as decimal strings that are parsed, added exactly and written back;
            // for example, '100.50' plus '20' gives '120.50'.
            bean.totalIncomeAmount =
                BigDecimal(bean.totalIncomeAmount).add(
                    BigDecimal(
                        findViewById<TextView>(R.id.tv_amount)
                            .text.toString()
                    )
                ).toString()
        } else {
            bean.totalExpenditureAmount =
                BigDecimal(bean.totalExpenditureAmount).add(
                    BigDecimal(
                        findViewById<TextView>(R.id.tv_amount)
                            .text.toString()
                    )
                ).toString()
        }
        //得到新的本月每日账单
        val dateStr = selectedDate!!.split("-")
        // The day label is built from the month and day parts as written, so '03' and '05' give
        // '03月05日'; existing days are matched by this exact text.
        val billDate = "${dateStr[1]}月${dateStr[2]}日"
        // Parsed separately only to obtain the weekday; weekDay stays null if parseDate returns
        // null.
        val date = DateUtils.parseDate(selectedDate, "yyyy-MM-dd")
        val calendar: Calendar = Calendar.getInstance()
        calendar.time = date
        val weekDay = date?.let { formatWeekDay(it) }
        var isChanged = false
        // If the month has no day list yet, a new empty list is used and assigned back to bean
        // once a day is added.
        val newBillList: MutableList<MonthBillResponse.DailyBillDetail> = (bean.dailyBillDetailList
            ?: mutableListOf<MonthBillResponse.DailyBillDetail>())
        //计算原有所有每日账单找到对应的day，修改总收入总支出，在已有的每日明细列表里加一组新的账单项
        newBillList.forEach {
            // Every day with the same label is updated, because the loop does not stop at the
            // first match.
            if (billDate == it.billDate) {
                isChanged = true
                if (billType == 1) {
                    it.incomeAmount = BigDecimal(it.incomeAmount).add(
                        BigDecimal(
                            findViewById<TextView>(R.id.tv_amount).text.toString()
                        )
                    ).toString()
                } else {
                    it.expenditureAmount =
                        BigDecimal(it.expenditureAmount).add(
                            BigDecimal(
                                findViewById<TextView>(R.id.tv_amount).text.toString()
                            )
                        ).toString()
                }
                // The entry id is one more than the largest id already in that day, or 1 for an
                // empty day, so ids are counted per day.
                val billList: MutableList<MonthBillResponse.DailyBillDetail.BillEntry>? =
                    it.userAccountBooks ?: mutableListOf()
                val billItem: MonthBillResponse.DailyBillDetail.BillEntry =
                    MonthBillResponse.DailyBillDetail.BillEntry()
                billItem.remarks = findViewById<RemarkEditText>(R.id.et_remarks).text.toString()
                billItem.billType = billType
                billItem.billName = billName!!
                billItem.id = (billList?.maxOfOrNull { it.id } ?: 0L) + 1
                billItem.dailyBillId = it.id
                // The new ids are kept in the activity fields after saveBill returns.
                billId = billItem.id
                dailyBillId = it.id
                if (billType == 1) {
                    billItem.billTypeName = "收入"
                } else {
                    billItem.billTypeName = "支出"
                }
                billItem.billDate = selectedDate!!
                billItem.billAmount = findViewById<TextView>(R.id.tv_amount).text.toString()
                billList?.add(billItem)
                it.userAccountBooks = billList
                bean.dailyBillDetailList = newBillList
            }
        }
        // No day matched, so a new day record is built with this amount and its weekday label, and
        // gets an id one above the largest existing day id.
        if (!isChanged) {
            val dailyBillDetail: MonthBillResponse.DailyBillDetail =
                MonthBillResponse.DailyBillDetail()
            if (billType == 1) {
                // The amount is added to the new record's starting value, so that value must
                // itself parse as a decimal.
                dailyBillDetail.incomeAmount = BigDecimal(dailyBillDetail.incomeAmount).add(
                    BigDecimal(
                        findViewById<TextView>(R.id.tv_amount).text.toString()
                    )
                ).toString()
            } else {
                dailyBillDetail.expenditureAmount =
                    BigDecimal(dailyBillDetail.expenditureAmount).add(
                        BigDecimal(
                            findViewById<TextView>(R.id.tv_amount).text.toString()
                        )
                    ).toString()
            }
            dailyBillDetail.billDate = billDate
            // toString on a null weekday yields the text 'null'.
            dailyBillDetail.weekFlag = weekDay.toString()
            dailyBillDetail.id = (newBillList?.maxOfOrNull { it.id } ?: 0L) + 1
            val billList: MutableList<MonthBillResponse.DailyBillDetail.BillEntry>? =
                dailyBillDetail.userAccountBooks ?: mutableListOf()
            val billItem: MonthBillResponse.DailyBillDetail.BillEntry =
                MonthBillResponse.DailyBillDetail.BillEntry()
            billItem.remarks = findViewById<RemarkEditText>(R.id.et_remarks).text.toString()
            billItem.billType = billType
            billItem.billName = billName!!
            if (billType == 1) {
                billItem.billTypeName = "收入"
            } else {
                billItem.billTypeName = "支出"
            }
            billItem.billDate = selectedDate!!
            // Same max-plus-one rule, applied to the new day's entry list.
            billItem.id = (billList?.maxOfOrNull { it.id } ?: 0L) + 1
            billItem.dailyBillId = dailyBillDetail.id
            billId = billItem.id
            dailyBillId = dailyBillDetail.id
            billItem.billAmount = findViewById<TextView>(R.id.tv_amount).text.toString()
            billList?.add(billItem)
            dailyBillDetail.userAccountBooks = billList
            //排序
            var isAdded = false
            // Finds the insertion point: each day for which isBeforeDay(selectedDate, that day's
            // first entry date) is true is skipped, and the new day goes in front of the first day
            // where it is false; if every test is true it goes at the end. Each existing day needs
            // at least one entry, because the first one is read through !!.
            if (newBillList!!.size > 0) {
                var index = 0
                for (it in newBillList!!) {
                    if (isBeforeDay(selectedDate!!, it.userAccountBooks!![0].billDate)) {
                        index++
                    } else {
                        newBillList.add(index, dailyBillDetail)
                        isAdded = true
                        break
                    }
                }
                if (!isAdded) {
                    newBillList.add(index, dailyBillDetail)
                }
            } else {
                newBillList.add(dailyBillDetail)
            }
            bean.dailyBillDetailList = newBillList
        }
    }

    /**
     * Opens a year-month-day wheel picker bounded by startDate and endDate and positioned on
     * today, not on the current selectedDate. Confirming writes the choice to both the date field
     * and selectedDate; taps outside the picker do not dismiss it.
     */
    internal fun showDatePicker() {
        Calendar.getInstance()
        val startDate = Calendar.getInstance()
        startDate.set(1900, 0, 1)
        val endDate = Calendar.getInstance()
        endDate.set(2100, 0, 1)
        val pvTime: TimePickerBuilder =
            TimePickerBuilder(this, object : OnTimeSelectListener {
                override fun onTimeSelect(
                    date: Date,
                    v: View?
                ) {
                    // Formatting with the same pattern keeps selectedDate in the shape that
                    // saveBill splits.
                    val format: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                    findViewById<TextView>(R.id.tv_time).text = format.format(date)
                    selectedDate = format.format(date)
                    MobclickAgent.onEvent(this@AddBillActivity, "appendBillDate")
                }
            })
        // setType shows only the year, month and day wheels; the six flags follow the library's
        // order of year, month, day, hour, minute and second.
        pvTime
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setCancelText("取消")
            .setSubmitText("确定")
            .setContentTextSize(20)
            .setTitleSize(20)
            .setTitleText("选择日期")
            .setOutSideCancelable(false)
            .setCyclic(false)
            .setTitleColor(resources.getColor(R.color.picker_bg))
            .setSubmitColor(resources.getColor(R.color.colorMain))
            .setCancelColor(resources.getColor(R.color.colorMain))
            .setTextColorCenter(resources.getColor(R.color.colorMain))
            .setTextColorOut(resources.getColor(R.color.picker_bg))
            .setDate(Calendar.getInstance())
            .setRangeDate(startDate, endDate)
            .setLabel("年", "月", "日", "", "", "")
            .isCenterLabel(false)
            .isDialog(false)
            .build()
            .show()
    }

    /**
     * Returns the weekday label for date. Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for
     * Saturday, so subtracting 1 indexes a list that starts at Sunday; for example, a Wednesday
     * gives 4 - 1 = 3 and '星期三'.
     */
    fun formatWeekDay(date: Date): String {
        val weekDays: MutableList<String> =
            arrayListOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")

        val cal: Calendar = Calendar.getInstance()
        cal.time = date

        // The clamp keeps the index from going negative.
        var week_index: Int = cal.get(Calendar.DAY_OF_WEEK) - 1
        if (week_index < 0) {
            week_index = 0
        }

        return weekDays[week_index]
    }

    /**
     * Builds the initial screen: the expense tab active, the detail panel hidden and today's date.
     * When the isAppend extra is 2, it loads the edited bill's amount, date, remarks, type and
     * category, hides the other type's tab so the type cannot change, and shows the panel.
     */
    override fun readArguments(bundle: Bundle?) {
        adjustViewGroup(findViewById<RelativeLayout>(R.id.rl_title))
        // While the detail panel is visible, an open soft keyboard hides the bottom bar and shows
        // the remark cursor, and closing the keyboard reverses both; with the panel hidden,
        // keyboard changes are ignored.
        SoftKeyboardResizer.install(this, true, object :
            SoftKeyboardResizer.OnSoftKeyboardListener {
            override fun onVisibilityChanged(shown: Boolean) {
                if (findViewById<LinearLayout>(R.id.ll_append_bill_info).visibility == View.VISIBLE) {
                    if (shown) {
                        findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
                        findViewById<RemarkEditText>(R.id.et_remarks).isCursorVisible = true
                    } else {
                        findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
                        findViewById<RemarkEditText>(R.id.et_remarks).isCursorVisible = false
                    }
                }
            }
        })
        // Screen height in pixels from the default display, used for the half-screen scroll
        // offsets.
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        screenHeight = metrics.heightPixels
        findViewById<View>(R.id.view_expend).visibility = View.VISIBLE
        findViewById<View>(R.id.view_income).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.tv_expend).typeface = Typeface.DEFAULT_BOLD
        findViewById<TextView>(R.id.tv_income).typeface = Typeface.DEFAULT
        findViewById<RadioGroupLayout>(R.id.mrg_expend).visibility = View.VISIBLE
        findViewById<RadioGroupLayout>(R.id.mrg_income).visibility = View.GONE
        // For a new bill the panel stays hidden until a category is picked.
        findViewById<LinearLayout>(R.id.ll_append_bill_info).visibility = View.GONE

        val calendar: Calendar = Calendar.getInstance()
        val format: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        findViewById<TextView>(R.id.tv_time).text = format.format(calendar.time)
        // selectedDate starts as today, so saveBill has a date even if the picker is never opened.
        selectedDate = format.format(calendar.time)

        isAppend = intent.getIntExtra("isAppend", 1)
        billId = intent.getLongExtra("billId", 0L)
        intent.getLongExtra("billDateId", 0L)
        if (isAppend == 2) {
            intent.getStringExtra("chooseMonth")?.apply {
                chooseMonth = this
            }
            billName = intent.getStringExtra("billName")
            val billAmount = intent.getStringExtra("billAmount")
            // The amount text comes straight from the intent, and the first keypad press replaces
            // it because startNewNumber is still true.
            findViewById<TextView>(R.id.tv_amount).text = billAmount
            selectedDate = intent.getStringExtra("billDate")
            originalDate = selectedDate
            findViewById<TextView>(R.id.tv_time).text = selectedDate
            var remarks = intent.getStringExtra("remarks")
            findViewById<RemarkEditText>(R.id.et_remarks).setText(remarks)
            var billTypeName = intent.getStringExtra("billTypeName")
            dailyBillId = intent.getLongExtra("dailyBillId", 0L)
            // Any type label other than the expense label, including a missing one, is treated as
            // income.
            if (billTypeName.equals("支出")) {
                billType = 2
                findViewById<LinearLayout>(R.id.ll_income).visibility = View.GONE
                // In edit mode the active tab's underline is hidden as well and the other tab is
                // removed; the tab handlers skip their reset because isAppend is 2.
                findViewById<View>(R.id.view_expend).visibility = View.GONE
                findViewById<View>(R.id.view_income).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_expend).typeface = Typeface.DEFAULT_BOLD
                findViewById<TextView>(R.id.tv_income).typeface = Typeface.DEFAULT
                findViewById<RadioGroupLayout>(R.id.mrg_expend).visibility = View.VISIBLE
                findViewById<RadioGroupLayout>(R.id.mrg_income).visibility = View.GONE
                // Maps the stored label back to its button, reversing the mapping in initData; a
                // missing or unknown label falls back to the first expense category.
                var categoryButtonId = R.id.rb_expend_food
                if (billName != null) {
                    when (billName) {
                        "餐饮" -> {//餐饮
                            categoryButtonId = R.id.rb_expend_food
                        }
                        "服饰" -> {//服饰
                            categoryButtonId = R.id.rb_expend_clothes
                        }
                        "交通" -> {//交通
                            categoryButtonId = R.id.rb_expend_traffic
                        }
                        "汽车" -> {//汽车
                            categoryButtonId = R.id.rb_expend_car
                            scrollToBottom()
                        }
                        "孩子" -> {//宝宝
                            categoryButtonId = R.id.rb_expend_ba
                        }
                        "住房" -> {//住房
                            categoryButtonId = R.id.rb_expend_rent
                        }
                        "美容" -> {//美容
                            categoryButtonId = R.id.rb_expend_cosmetic
                        }
                        "购物" -> {//购物
                            categoryButtonId = R.id.rb_expend_general_merchandise
                        }
                        "学习" -> {//学习
                            categoryButtonId = R.id.rb_expend_study
                            scrollToBottom()
                        }
                        "书籍" -> {//书籍
                            categoryButtonId = R.id.rb_expend_book
                            scrollToBottom()
                        }
                        "亲友" -> {//亲友
                            categoryButtonId = R.id.rb_expend_friend
                            scrollToBottom()
                        }
                        "社交" -> {//社交
                            categoryButtonId = R.id.rb_expend_social
                            // Delayed by 300 ms and relative (scrollBy), unlike the immediate
                            // scrollTo used when the user picks this category.
                            findViewById<ScrollView>(R.id.scroll).postDelayed({
                                findViewById<ScrollView>(R.id.scroll)
                                    .scrollBy(
                                        0,
                                        screenHeight / 2
                                    )
                            }, 300)
                        }
                        "日用" -> {//日用
                            categoryButtonId = R.id.rb_expend_beverage
                        }
                        "烟酒" -> {//烟酒
                            categoryButtonId = R.id.rb_expend_cigarette_liquor
                            findViewById<ScrollView>(R.id.scroll).postDelayed({
                                findViewById<ScrollView>(R.id.scroll)
                                    .scrollBy(
                                        0,
                                        screenHeight / 2
                                    )
                            }, 300)
                        }
                        "礼物" -> {//礼物
                            categoryButtonId = R.id.rb_expend_present
                            scrollToBottom()
                        }
                        "数码" -> {//数码
                            categoryButtonId = R.id.rb_expend_digital
                            findViewById<ScrollView>(R.id.scroll).postDelayed({
                                findViewById<ScrollView>(R.id.scroll)
                                    .scrollBy(
                                        0,
                                        screenHeight / 2
                                    )
                            }, 300)
                        }
                        "医疗" -> {//医疗
                            categoryButtonId = R.id.rb_expend_medical
                            scrollToBottom()
                        }
                        "礼金" -> {//礼金
                            categoryButtonId = R.id.rb_expend_gift
                            scrollToBottom()
                        }
                        "运动" -> {//运动
                            categoryButtonId = R.id.rb_expend_book_exercise
                        }
                        "捐赠" -> {//捐赠
                            categoryButtonId = R.id.rb_expend_donate
                            scrollToBottom()
                        }
                        "维修" -> {//维修
                            categoryButtonId = R.id.rb_expend_maintenance
                            scrollToBottom()
                        }
                        "蔬菜" -> {//蔬菜
                            categoryButtonId = R.id.rb_expend_vegetable
                        }
                        "水果" -> {//水果
                            categoryButtonId = R.id.rb_expend_fruit
                        }
                        "零食" -> {//零食
                            categoryButtonId = R.id.rb_expend_snacks
                        }
                        "旅行" -> {//旅行
                            categoryButtonId = R.id.rb_expend_luggage
                            findViewById<ScrollView>(R.id.scroll).postDelayed({
                                findViewById<ScrollView>(R.id.scroll)
                                    .scrollBy(
                                        0,
                                        screenHeight / 2
                                    )
                            }, 300)
                        }
                        "娱乐" -> {//娱乐
                            categoryButtonId = R.id.rb_expend_entertainment
                        }
                        "长辈" -> {//长辈
                            categoryButtonId = R.id.rb_expend_elder
                        }
                        "通讯" -> {//通讯
                            categoryButtonId = R.id.rb_expend_communication
                        }
                        "其他" -> {//其他
                            categoryButtonId = R.id.rb_expend_other
                            scrollToBottom()
                        }
                        "办公" -> {//办公
                            categoryButtonId = R.id.rb_expend_office
                            scrollToBottom()
                        }
                        "居家" -> {//居家
                            categoryButtonId = R.id.rb_expend_home
                        }
                        "宠物" -> {//宠物
                            categoryButtonId = R.id.rb_expend_pet
                            scrollToBottom()
                        }
                        "快递" -> {//快递
                            categoryButtonId = R.id.rb_expend_express
                            scrollToBottom()
                        }
                    }
                }
                // Checks the button and sets checkedCategoryId and the group's mCheckedId to the
                // same id, so the fields and the group agree on the selection.
                findViewById<RadioButton>(categoryButtonId).isChecked = true
                checkedCategoryId = categoryButtonId
                findViewById<RadioGroupLayout>(R.id.mrg_expend).mCheckedId = categoryButtonId
            } else {
                billType = 1
                findViewById<LinearLayout>(R.id.ll_expend).visibility = View.GONE
                findViewById<View>(R.id.view_expend).visibility = View.INVISIBLE
                findViewById<View>(R.id.view_income).visibility = View.GONE
                findViewById<TextView>(R.id.tv_expend).typeface = Typeface.DEFAULT
                findViewById<TextView>(R.id.tv_income).typeface = Typeface.DEFAULT_BOLD
                findViewById<RadioGroupLayout>(R.id.mrg_expend).visibility = View.GONE
                findViewById<RadioGroupLayout>(R.id.mrg_income).visibility = View.VISIBLE
                // Income labels are mapped the same way, with salary as the fallback.
                var categoryButtonId = R.id.rb_income_salary
                if (billName != null) {
                    categoryButtonId = when (billName) {
                        "工资" -> {
                            R.id.rb_income_salary
                        }
                        "兼职" -> {
                            R.id.rb_income_part_time
                        }
                        "礼金" -> {
                            R.id.rb_income_gift
                        }
                        "理财" -> {
                            R.id.rb_income_ft
                        }
                        "其他" -> {
                            R.id.rb_income_other
                        }
                        else -> {
                            R.id.rb_income_salary
                        }
                    }
                }
                findViewById<RadioButton>(categoryButtonId).isChecked = true
                checkedCategoryId = categoryButtonId
                findViewById<RadioGroupLayout>(R.id.mrg_income).mCheckedId = categoryButtonId
            }
            findViewById<LinearLayout>(R.id.ll_append_bill_info).visibility = View.VISIBLE
        }
    }

    /**
     * Parses both strings with one pattern and returns true only when the first is strictly
     * earlier; equal values give false, and text the pattern cannot parse makes parse throw
     * ParseException.
     */
    fun isBeforeMonth(nowDate: String, compareDate: String): Boolean {
        val format: SimpleDateFormat = SimpleDateFormat("yyyy-mm")
        // 比较两个日期的大小
        val date: Date = format.parse(nowDate)
        val dateCompare: Date = format.parse(compareDate)
        return date.before(dateCompare)
    }

    /**
     * Used by saveBill to place a new day; it applies the same strict comparison and exception
     * behaviour as isBeforeMonth, with a pattern that also reads a third field.
     */
    fun isBeforeDay(nowDate: String, compareDate: String): Boolean {
        val format: SimpleDateFormat = SimpleDateFormat("yyyy-mm-dd")
        // 比较两个日期的大小
        val date: Date = format.parse(nowDate)
        val dateCompare: Date = format.parse(compareDate)
        return date.before(dateCompare)
    }
}
