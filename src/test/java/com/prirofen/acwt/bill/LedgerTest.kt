/*
 * Drives the ledger tab end to end. MonthBillFragment is hosted in a bare AppCompatActivity, and
 * bills are entered in AddBillActivity through its keypad, date wheels and remark field. Each
 * activity the app starts for a result is built from the Intent it launched, and its result is
 * handed back with receiveResult. Tests then read the month totals and list rows as text and check
 * what ListCacheStore holds under "billInfoList". Month paging is driven by synthetic pull
 * gestures, and every tap is followed by 500 ms of main-looper time.
 */
package com.prirofen.acwt.bill

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.Transformation
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.testing.ClickClockRule
import app.testing.click
import com.daltavo.app.bill.cache.ListCacheStore
import com.lq.scan.library.R
import com.prirofen.acwt.cfdvo.radio.RemarkEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class LedgerTest {
    /**
     * Fixed when the test instance is created; every date the tests pick is built from it.
     */
    private val today: Calendar = Calendar.getInstance()
    /**
     * Calendar months are zero-based, so the +1 is needed. Month index 2 becomes "-03" in this
     * year-month key.
     */
    private val thisMonth = "%d-%02d".format(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1)
    private lateinit var host: AppCompatActivity
    private lateinit var fragment: MonthBillFragment

    @get:Rule val clickClock = ClickClockRule() // the 2 s between taps that ClickThrottler asks for

    @Before
    fun openTheLedgerTab() {
        ListCacheStore.instance = null // a new process reads the stored list anew
        showLedgerTab()
    }

    /** the ledger tab as MainActivity adds it */
    private fun showLedgerTab() {
        // The fragment goes into android.R.id.content with commitNow, so its view exists before
        // the looper is idled.
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        fragment = MonthBillFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
    }

    /**
     * Advancing by 500 ms also runs delayed posts shorter than that, not just the work already
     * pending.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))

    /**
     * Returns the view cast to the caller's type and idles after the click, so chained taps see
     * each other's effects.
     */
    private fun <T : View> Activity.tap(id: Int): T = findViewById<T>(id).also { it.performClick(); idle() }

    private fun text(id: Int) = fragment.requireView().findViewById<TextView>(id).text.toString()

    /** the texts that the month list shows, row by row */
    private fun rows(): List<String> {
        val list = fragment.requireView().findViewById<ViewGroup>(R.id.rv_month_bill)
        // Walks the row depth-first and keeps only visible TextViews, so the row text holds just
        // what the user sees.
        fun texts(v: View): List<String> = when (v) {
            is TextView -> if (v.visibility == View.VISIBLE) listOf(v.text.toString()) else emptyList()
            is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else -> emptyList()
        }
        // each row also holds its swipe menu's 删除
        return (0 until list.childCount).map { texts(list.getChildAt(it)).joinToString(" ").removeSuffix(" 删除") }
    }

    /** the activity started from [from] for a result, built as Android would */
    private inline fun <reified T : Activity> started(from: Activity): Pair<Intent, T> {
        // Reading nextStartedActivityForResult removes that launch. The activity is built from the
        // same Intent, so its extras are exactly what the app passed.
        val intent = shadowOf(from).nextStartedActivityForResult.intent
        return intent to Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    /** [finished] hands its result back to [to], which started it with [intent] */
    private fun returnResult(finished: Activity, to: Activity, intent: Intent) {
        // The screen must have finished itself before its result is delivered.
        assertTrue(finished.isFinishing)
        // Delivers the finished activity's result code and data to the starter's onActivityResult,
        // then idles so any work this posts can run.
        shadowOf(to).receiveResult(intent, shadowOf(finished).resultCode, shadowOf(finished).resultIntent)
        idle()
    }

    private fun Activity.keys(vararg ids: Int) = ids.forEach { tap<View>(it) }

    /**
     * Collects the latest dialog's NumberPickers depth-first: the first is the year and the second
     * the 1-based month. A third wheel, when the dialog has one, takes the day.
     */
    private fun pickDate(date: Calendar) {
        val dialog = ShadowDialog.getLatestDialog()
        val wheels = mutableListOf<NumberPicker>()
        fun find(v: View) {
            if (v is NumberPicker) wheels += v else if (v is ViewGroup) (0 until v.childCount).forEach { find(v.getChildAt(it)) }
        }
        find(dialog.window!!.decorView)
        wheels[0].value = date.get(Calendar.YEAR)
        wheels[1].value = date.get(Calendar.MONTH) + 1
        wheels.getOrNull(2)?.value = date.get(Calendar.DAY_OF_MONTH)
        val submit = ArrayList<View>()
        // The confirm button is found by its text; single() throws if the dialog shows none or
        // several.
        dialog.window!!.decorView.findViewsWithText(submit, "确定", View.FIND_VIEWS_WITH_TEXT)
        submit.single().performClick()
        idle()
    }

    private fun openAddBill(): AddBillActivity {
        click(fragment.requireView().findViewById(R.id.iv_append_bill))
        return started<AddBillActivity>(host).second
    }

    /** adds a bill through the tab's add button: category, keypad amount, date and remark */
    private fun addBill(category: Int, amountKeys: IntArray, date: Calendar, remark: String, income: Boolean = false): AddBillActivity {
        val add = openAddBill()
        // The launch Intent is kept so the result can be returned against it once the page
        // finishes.
        val intent = add.intent
        // The income tab is switched to first, so the income categories are present before the
        // category tap.
        if (income) add.tap<View>(R.id.ll_income)
        add.tap<RadioButton>(category)
        add.keys(*amountKeys)
        add.tap<View>(R.id.tv_time)
        pickDate(date)
        add.findViewById<RemarkEditText>(R.id.et_remarks).setText(remark)
        // A finish tap with an operation pending evaluates it, and a later one (or the first, when
        // nothing is pending) saves. That is why amounts ending in their own finish key still need
        // this tap.
        add.tap<View>(R.id.tv_finish)
        returnResult(add, host, intent)
        return add
    }

    private fun firstOfThisMonth() = (today.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, 1) }

    /**
     * The keys compute 12.5 + 3 = 15.5. The minus evaluates that sum, then 0.5 is subtracted to
     * give 15, and the trailing finish evaluates the result to "15.00".
     */
    private fun addLunch() = addBill(
        R.id.rb_expend_food,
        intArrayOf(R.id.tv_1, R.id.tv_2, R.id.tv_dot, R.id.tv_5, R.id.tv_plus, R.id.tv_3, R.id.tv_minus,
            R.id.tv_0, R.id.tv_dot, R.id.tv_5, R.id.tv_finish),
        firstOfThisMonth(), "午饭"
    )

    /**
     * The lunch is always dated the 1st, so its day header begins with the two-digit month and
     * 01日.
     */
    private val lunchDay get() = "%02d月01日".format(today.get(Calendar.MONTH) + 1)

    /** pulls the month list by [dy] pixels (down if positive) */
    private fun pull(dy: Float) {
        val refresh = fragment.requireView().findViewById<View>(R.id.refresh)
        // All three events share the down and event time t and the x position 10. The move goes
        // halfway so the refresh layout sees a drag before the up. A negative dy moves the finger
        // up, which shows the previous month.
        val t = SystemClock.uptimeMillis()
        val y = refresh.height / 2f
        for ((action, at) in listOf(MotionEvent.ACTION_DOWN to y, MotionEvent.ACTION_MOVE to y + dy / 2, MotionEvent.ACTION_UP to y + dy)) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10f, at, 0))
        }
        idle()
        // the screen's next frames play the list's slide-in to its end (Robolectric draws no frames; a hidden list draws none)
        fragment.requireView().findViewById<View>(R.id.rv_month_bill).takeIf { it.visibility == View.VISIBLE }?.animation
            ?.getTransformation(AnimationUtils.currentAnimationTimeMillis() + 1000, Transformation())
    }

    @Test
    fun anExpenseAddedWithTheKeypadShowsUnderItsDayWithTheMonthTotals() {
        val add = addLunch()

        // The amount field shows the evaluated 15.00, the tab's expense total matches it, and
        // income stays "0".
        assertEquals("15.00", add.findViewById<TextView>(R.id.tv_amount).text.toString())
        assertEquals("15.00", text(R.id.tv_expend))
        assertEquals("0", text(R.id.tv_income))
        // Row 0 is the day header: it starts with the date and ends with the day's expense. Row 1
        // is the bill, showing category, remark and signed amount.
        assertTrue(rows()[0].startsWith(lunchDay))
        assertTrue(rows()[0].endsWith("支出：15.00"))
        assertEquals("餐饮 午饭 -15.00", rows()[1])
    }

    @Test
    fun anIncomeAddsToTheMonthIncome() {
        addBill(R.id.rb_income_salary, intArrayOf(R.id.tv_8, R.id.tv_0, R.id.tv_0), firstOfThisMonth(), "", income = true)

        // Typed digits with no operation keep their text, so income shows 800 with no decimals.
        // The salary row has no sign, and the empty remark adds nothing.
        assertEquals("800", text(R.id.tv_income))
        assertEquals("0", text(R.id.tv_expend))
        assertTrue(rows()[0].endsWith("收入：800"))
        assertEquals("工资 800", rows()[1])
    }

    @Test
    fun aZeroEmptyOrNegativeAmountIsRefused() {
        val add = openAddBill()
        add.tap<RadioButton>(R.id.rb_expend_traffic)

        add.tap<View>(R.id.tv_finish)
        assertEquals("输入金额必须大于0~", ShadowToast.getTextOfLatestToast())
        // A dot on the empty amount yields "0.".
        add.keys(R.id.tv_dot, R.id.tv_finish)
        assertEquals("0.", add.findViewById<TextView>(R.id.tv_amount).text.toString())
        // 0.1 − 3 evaluates to −2.90 on the first finish. The second finish tries to save and is
        // refused.
        add.keys(R.id.tv_1, R.id.tv_minus, R.id.tv_3, R.id.tv_finish, R.id.tv_finish)
        assertEquals("-2.90", add.findViewById<TextView>(R.id.tv_amount).text.toString())
        assertEquals("输入金额必须大于0~", ShadowToast.getTextOfLatestToast())
        assertFalse(add.isFinishing)
        // Nothing was stored under billInfoList, and the page stays open.
        assertTrue(ListCacheStore.getInstance().getList("billInfoList").isEmpty())
    }

    /** opens the bill of the month list's row [row] */
    private fun openBill(row: Int): Pair<Intent, BillFormActivity> {
        // Tapping a row's category icon opens BillFormActivity for a result.
        fragment.requireView().findViewById<ViewGroup>(R.id.rv_month_bill).getChildAt(row)
            .findViewById<View>(R.id.icon_sort).performClick()
        return started<BillFormActivity>(host)
    }

    /** adds the lunch and opens it from the month list */
    private fun openLunch(): Pair<Intent, BillFormActivity> {
        addLunch()
        // Row 1 is the lunch, under its day header at row 0.
        return openBill(1)
    }

    /** deletes the opened bill through its delete dialog */
    private fun BillFormActivity.delete() {
        // The form's delete button opens a dialog, and that dialog's own delete button confirms.
        tap<View>(R.id.tv_delete)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_delete).performClick()
        idle()
    }

    /** edits the opened bill with [change] through its edit button and saves it */
    private fun BillFormActivity.edit(change: AddBillActivity.() -> Unit) {
        // Here the form itself starts AddBillActivity, so the edited result goes back to the form,
        // not to the host.
        tap<View>(R.id.tv_editor)
        val (editIntent, edit) = started<AddBillActivity>(this)
        edit.change()
        edit.tap<View>(R.id.tv_finish)
        returnResult(edit, this, editIntent)
    }

    @Test
    fun aBillIsOpenedEditedAndTheChangeShows() {
        val (formIntent, form) = openLunch()
        assertEquals("15.00", form.findViewById<TextView>(R.id.tv_amount).text.toString())
        assertEquals("午饭", form.findViewById<TextView>(R.id.tv_remarks).text.toString())

        form.edit {
            // Typing after the page opens replaces the prefilled amount rather than appending to
            // it, as the 20 shows.
            keys(R.id.tv_2, R.id.tv_0)
            findViewById<RemarkEditText>(R.id.et_remarks).setText("晚饭")
        }

        assertEquals("20", form.findViewById<TextView>(R.id.tv_amount).text.toString())
        assertEquals("晚饭", form.findViewById<TextView>(R.id.tv_remarks).text.toString())
        // The month list shows the change only after the form is closed and its result returned to
        // the host.
        form.finish()
        returnResult(form, host, formIntent)
        assertEquals("20.00", text(R.id.tv_expend))
        assertEquals("餐饮 晚饭 -20", rows()[1])
    }

    @Test
    fun editingTheDateMovesTheBillToThatMonth() {
        val (formIntent, form) = openLunch()
        val lastMonth = (firstOfThisMonth().clone() as Calendar).apply { add(Calendar.MONTH, -1) }

        form.edit {
            tap<View>(R.id.tv_time)
            pickDate(lastMonth)
        }
        form.finish()
        returnResult(form, host, formIntent)

        // This month's total drops to 0. The store now holds a single entry, dated by last month's
        // year-month key.
        assertEquals("0", text(R.id.tv_expend))
        assertEquals(listOf(lastMonth.get(Calendar.YEAR).toString() + "-%02d".format(lastMonth.get(Calendar.MONTH) + 1)),
            ListCacheStore.getInstance().getList("billInfoList").map { it.date })
        // Pulling up shows the previous month, where the bill now sits.
        pull(-600f)
        assertEquals("15.00", text(R.id.tv_expend))
        assertEquals("餐饮 午饭 -15.00", rows()[1])
    }

    @Test
    fun aBillIsDeletedThroughTheDeleteDialog() {
        val (formIntent, form) = openLunch()

        form.delete()

        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        returnResult(form, host, formIntent)
        assertEquals("0", text(R.id.tv_expend))
        // Once the month has no bills, the empty-month view replaces the list.
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.ll_month_no_bill).visibility)
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.rv_month_bill).visibility)
    }

    @Test
    fun aBillAddedAfterADeleteIsTheOneItsPageDeletes() {
        addLunch()
        addBill(R.id.rb_income_salary, intArrayOf(R.id.tv_3, R.id.tv_0, R.id.tv_0), firstOfThisMonth(), "", income = true)
        // Rows are then header, lunch, salary, so row 1 is the lunch.
        swipeDelete(1) // the lunch
        addLunch()

        // The re-added lunch sits at row 2, after the salary. Deleting it from its page must
        // remove that bill, leaving only the 300 salary.
        val (formIntent, form) = openBill(2)
        form.delete()
        returnResult(form, host, formIntent)
        assertEquals("300", text(R.id.tv_income))
        assertEquals("0", text(R.id.tv_expend))
        assertEquals(listOf("工资 300"), rows().drop(1))
    }

    @Test
    fun aBillWhoseDateWasChangedIsDeletedFromItsNewDay() {
        val (formIntent, form) = openLunch()
        form.edit {
            tap<View>(R.id.tv_time)
            pickDate((firstOfThisMonth().clone() as Calendar).apply { add(Calendar.MONTH, -1) })
        }

        // The delete runs before the edit is returned to the host. The store still ends up empty,
        // so the delete finds the bill under its new date.
        form.delete()
        returnResult(form, host, formIntent)
        assertEquals(emptyList<Any>(), ListCacheStore.getInstance().getList("billInfoList"))
    }

    @Test
    fun aMonthEmptiedByADeleteIsPulledPast() {
        // months[0] is last month and months[1] is two months back.
        val months = (1..2).map { back -> (firstOfThisMonth().clone() as Calendar).apply { add(Calendar.MONTH, -back) } }
        addBill(R.id.rb_expend_car, intArrayOf(R.id.tv_9), months[1], "加油")
        addBill(R.id.rb_expend_snacks, intArrayOf(R.id.tv_3), months[0], "")
        addLunch()
        // Moves to last month, whose only bill (the snacks) is row 1.
        pull(-600f)
        swipeDelete(1) // last month's only bill

        pull(600f)
        assertEquals("15.00", text(R.id.tv_expend))
        // Pulling up from this month skips the now-empty last month and lands two months back,
        // with its 9.
        pull(-600f)
        assertEquals("%02d".format(months[1].get(Calendar.MONTH) + 1), text(R.id.tv_month))
        assertEquals("9", text(R.id.tv_expend))
    }

    @Test
    fun pullingUpShowsThePreviousMonthAndPullingDownTheNext() {
        val lastMonth = (firstOfThisMonth().clone() as Calendar).apply { add(Calendar.MONTH, -1) }
        addBill(R.id.rb_expend_car, intArrayOf(R.id.tv_9), lastMonth, "加油")
        addLunch()
        assertEquals("%02d".format(today.get(Calendar.MONTH) + 1), text(R.id.tv_month))

        pull(-600f)
        assertEquals("%02d".format(lastMonth.get(Calendar.MONTH) + 1), text(R.id.tv_month))
        assertEquals("9", text(R.id.tv_expend))

        pull(600f)
        assertEquals("%02d".format(today.get(Calendar.MONTH) + 1), text(R.id.tv_month))
        assertEquals("15.00", text(R.id.tv_expend))

        // The month chooser's dialog jumps straight to the picked month.
        host.tap<View>(R.id.ll_month_choose)
        pickDate(lastMonth)
        assertEquals("%02d".format(lastMonth.get(Calendar.MONTH) + 1), text(R.id.tv_month))
        assertEquals("9", text(R.id.tv_expend))
    }

    @Test
    fun theKeypadKeepsTwoDecimalsOneOperatorAndEightDigits() {
        val add = openAddBill()
        add.tap<RadioButton>(R.id.rb_expend_food)
        val amount = add.findViewById<TextView>(R.id.tv_amount)

        // A third decimal digit is ignored, so 4 leaves 1.23.
        add.keys(R.id.tv_1, R.id.tv_dot, R.id.tv_2, R.id.tv_3, R.id.tv_4)
        assertEquals("1.23", amount.text.toString())
        // A second operator replaces the pending one instead of being appended.
        add.keys(R.id.tv_plus, R.id.tv_minus)
        assertEquals("1.23-", amount.text.toString())
        // Pressing + evaluates 1.23 − 2 = −0.77 and makes + the pending operator.
        add.keys(R.id.tv_2, R.id.tv_plus)
        assertEquals("-0.77+", amount.text.toString())
        // −0.77 + 1 = 0.23, after which the finish key reads 完成.
        add.keys(R.id.tv_1, R.id.tv_finish)
        assertEquals("0.23", amount.text.toString())
        assertEquals("完成", add.findViewById<TextView>(R.id.tv_finish).text.toString())
        // Each clear removes one character: 0.23, 0.2, 0., 0. The last clear leaves "0" rather
        // than an empty field.
        add.keys(R.id.rl_clear, R.id.rl_clear, R.id.rl_clear, R.id.rl_clear)
        assertEquals("0", amount.text.toString())
        // The amount holds at most eight digits, so the ninth is dropped.
        add.keys(R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.tv_7, R.id.tv_8, R.id.tv_9)
        assertEquals("12345678", amount.text.toString())
    }

    /** taps the swipe menu's 删除 of the month list's row [row] */
    private fun swipeDelete(row: Int) {
        val found = ArrayList<View>()
        fragment.requireView().findViewById<ViewGroup>(R.id.rv_month_bill).getChildAt(row)
            .findViewsWithText(found, "删除", View.FIND_VIEWS_WITH_TEXT)
        (found.single().parent as View).performClick()
        idle()
    }

    @Test
    fun theSwipeMenuDeletesABillOrAWholeDay() {
        addLunch()
        val second = (firstOfThisMonth().clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, 2) }
        addBill(R.id.rb_expend_car, intArrayOf(R.id.tv_9), second, "加油")
        addBill(R.id.rb_expend_snacks, intArrayOf(R.id.tv_3), second, "")
        // 15 + 9 + 3 = 27.
        assertEquals("27.00", text(R.id.tv_expend))

        // The 2nd is listed before the 1st, so row 0 is its header. 27 − 9 = 18.
        swipeDelete(1) // 加油, first under the 2nd
        assertEquals("18.00", text(R.id.tv_expend))
        assertEquals(listOf("餐饮 午饭 -15.00"), rows().filter { it.startsWith("餐饮") })
        // Swiping the 2nd's header removes its remaining bill too: 18 − 3 = 15. That leaves only
        // the lunch's header and row.
        swipeDelete(0) // the whole 2nd
        assertEquals("15.00", text(R.id.tv_expend))
        assertEquals(2, rows().size)
        assertTrue(rows()[0].startsWith(lunchDay))
    }

    @Test
    fun theListSurvivesARestart() {
        addLunch()

        // Dropping the store singleton and rebuilding the tab makes it read the stored list again.
        // currentMonth comes back as this month's year-month key.
        ListCacheStore.instance = null
        showLedgerTab()

        assertEquals(thisMonth, fragment.currentMonth)
        assertEquals("15.00", text(R.id.tv_expend))
        assertEquals("餐饮 午饭 -15.00", rows()[1])
    }
}
