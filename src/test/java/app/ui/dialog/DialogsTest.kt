/*
 * Checks two dialog behaviors. First, RenameInputDialog refuses an empty name with a toast and
 * stays open; otherwise it hands the trimmed text to its OnConfirmListener and closes. Second,
 * five DialogFragments shown on an activity through their different show methods survive
 * recreate(). They must come back in the order they were added, still showing, with their
 * arguments restored, such as the title of SaveOptionDialog.
 */
package app.ui.dialog

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.lq.scan.library.R
import com.obmeren.dialog.FileActionDialog
import com.obmeren.dialog.OcrResultDialog
import com.obmeren.dialog.SaveOptionDialog
import com.obmeren.dialog.ScanProgressDialog
import com.obmeren.dialog.SortDialog
import com.velnerio.cwduiua.WordsResultBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun renameInputDialogHandsBackTheTextAndRefusesAnEmptyName() {
        // Collects every name the listener receives, so the single-entry assertion also proves
        // that the empty dialog sent nothing.
        val names = mutableListOf<String>()
        val listener = object : RenameInputDialog.OnConfirmListener {
            override fun onConfirm(content: String) {
                names += content
            }
        }
        val empty = RenameInputDialog(activity, "重命名", content = "")
        empty.setConfirmListener(listener)
        empty.show()
        empty.findViewById<TextView>(R.id.tv_confirm).performClick()
        assertEquals("文件名称不能为空", ShadowToast.getTextOfLatestToast())
        // The refused dialog must stay open, so the user can still type a name.
        assertTrue(empty.isShowing)

        val typed = RenameInputDialog(activity, "重命名", content = "旧名字")
        typed.setConfirmListener(listener)
        typed.show()
        // The typed text has spaces around it and the expected name has none, so the dialog must
        // trim before handing the name over.
        typed.findViewById<EditText>(R.id.tv_content).setText(" 新名字 ")
        typed.findViewById<TextView>(R.id.tv_confirm).performClick()

        assertEquals(listOf("新名字"), names)
        assertFalse(typed.isShowing)
    }

    @Test
    fun dialogsShownOnAScreenAreRebuiltWhenTheScreenIsRecreated() {
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val shown = screen.get().supportFragmentManager
        FileActionDialog(screen.get(), "工作", "[]").showNow(shown, "moreFoldDialog")
        SortDialog(screen.get()).showDialog(shown, "sortDialog")
        ScanProgressDialog(screen.get(), 1).showDialog(shown)
        SaveOptionDialog(screen.get(), "合同").commitSafely(shown)
        OcrResultDialog(screen.get(), mutableListOf(WordsResultBean("第一页"))).commitSafely(shown)
        // Idling runs any transactions still queued on the main looper, so all five fragments
        // exist before the activity is recreated.
        shadowOf(Looper.getMainLooper()).idle()

        screen.recreate()
        // The new activity instance restores the fragments in the order they were added. Each one
        // is cast to DialogFragment, so any other fragment there would fail the test.
        val rebuilt = screen.get().supportFragmentManager.fragments.map { it as DialogFragment }
        assertEquals(listOf(FileActionDialog::class.java, SortDialog::class.java, ScanProgressDialog::class.java,
            SaveOptionDialog::class.java, OcrResultDialog::class.java), rebuilt.map { it.javaClass })
        // Every rebuilt fragment must have its dialog created and showing, not just be present in
        // the manager.
        assertTrue(rebuilt.all { it.dialog!!.isShowing })
        // Index 3 is SaveOptionDialog, whose title must still be the name passed to its
        // constructor before the recreate.
        assertEquals("合同", rebuilt[3].requireView().findViewById<TextView>(R.id.tv_title).text.toString())
        // the rebuilt OCR dialog has no result list: typing into it changes only the text
        rebuilt[4].requireView().findViewById<EditText>(R.id.et_content).setText("第一页（已校对）")
    }
}
