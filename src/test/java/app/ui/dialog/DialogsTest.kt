package app.ui.dialog

import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.lq.scan.library.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun renameInputDialogHandsBackTheTextAndRefusesAnEmptyName() {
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
        assertTrue(empty.isShowing)

        val typed = RenameInputDialog(activity, "重命名", content = "旧名字")
        typed.setConfirmListener(listener)
        typed.show()
        typed.findViewById<EditText>(R.id.tv_content).setText(" 新名字 ")
        typed.findViewById<TextView>(R.id.tv_confirm).performClick()

        assertEquals(listOf("新名字"), names)
        assertFalse(typed.isShowing)
    }
}
