/*
 * Drives FeedbackActivity under Robolectric. Each test types into the idea and phone fields, taps
 * commit, then checks the latest toast, the view model's resultMessage and whether the screen
 * finishes. JUnit builds a new test instance for every test method, so each test gets a freshly
 * set-up activity and no input carries over.
 */
package com.obmeren.app.ui

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import androidx.core.content.ContextCompat
import app.testing.StandInRule
import app.testing.awaitValue
import com.lq.scan.library.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {

    @get:Rule
    val standIn = StandInRule()

    private val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()

    /**
     * Both fields are filled before the click, so the commit handler reads the values just typed.
     * Any feedback type has to be chosen by the caller before this is called.
     */
    private fun commit(text: String, phone: String) {
        activity.findViewById<EditText>(R.id.et_idea).setText(text)
        activity.findViewById<EditText>(R.id.et_phone).setText(phone)
        activity.findViewById<View>(R.id.tv_commit).performClick()
    }

    @Test
    fun feedbackWithTypeTextAndPhoneIsPostedAndTheAnswerShown() {
        // Checking the radio button also recolours its text, and that colour is asserted before
        // anything is committed.
        activity.findViewById<RadioButton>(R.id.rb_gz).isChecked = true
        assertEquals(ContextCompat.getColor(activity, R.color.feedback_checked),
            activity.findViewById<RadioButton>(R.id.rb_gz).currentTextColor)
        // The idea text is five characters long, and that count is the 5 in the expected reply. A
        // successful commit also finishes the activity.
        commit("扫描后闪退", "13800138000")

        assertEquals("已收到您的故障反馈（5字）", activity.mViewModel.resultMessage.awaitValue())
        assertEquals("已收到您的故障反馈（5字）", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anEmptyTextOrAnInvalidPhoneNumberIsRefused() {
        // Whitespace-only text counts as empty, so this refusal fires even though the phone number
        // is valid.
        commit("  ", "13800138000")
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast())
        // This number differs from the accepted one only in its second digit, so the phone check
        // looks at more than the length.
        commit("扫描后闪退", "12800138000")
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())

        // Neither refused commit reaches the view model or closes the screen.
        assertNull(activity.mViewModel.resultMessage.value)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun contactDialogCopiesTheServiceQqNumber() {
        activity.findViewById<View>(R.id.tv_lxkf).performClick()
        // The contact row opens a dialog. Its copy button puts the number on the system clipboard
        // and shows a toast, and its confirm row dismisses the dialog.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.tv_copy_qq).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("123456789", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<View>(R.id.ll_confirm).performClick()
        assertFalse(dialog.isShowing)
    }
}
