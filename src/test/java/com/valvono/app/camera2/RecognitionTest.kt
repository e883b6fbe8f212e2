package com.valvono.app.camera2

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.testing.StandInRule
import app.testing.ClickClockRule
import app.testing.click
import app.testing.pageImage
import app.testing.startedBy
import app.testing.waitFor
import com.app.photo.Photo
import com.lq.scan.library.R
import com.prirofen.acwt.camera2.ResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.awt.Color
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RecognitionTest {
    @get:Rule val standIn = StandInRule()
    @get:Rule val folder = TemporaryFolder()
    @get:Rule val clickClock = ClickClockRule()

    /** The preview as the camera starts it after a capture. */
    private fun preview(contentType: Int, vararg pages: File): PhotoPreviewActivity {
        val photo = Photo(pages.map { it.path }.toMutableList(), "文字识别", "文字识别2026", "", 0, 1L)
        return Robolectric.buildActivity(PhotoPreviewActivity::class.java,
            Intent().putExtra("photos", photo).putExtra("contentType", contentType)).setup().get()
    }

    @Test
    fun ocrShowsEachPagesTextToEditAndCopy() {
        val preview = preview(2, pageImage(folder.root, "a.png", qr = "第一页\n合同条款"), pageImage(folder.root, "b.png"))

        click(preview, R.id.ly_complte)
        waitFor { preview.menuDialog?.view != null }
        val dialog = preview.menuDialog!!.requireView()
        val text = dialog.findViewById<EditText>(R.id.et_content)
        assertEquals("第一页合同条款", text.text.toString())
        assertEquals("1/2", dialog.findViewById<TextView>(R.id.tv_photo_number).text.toString())

        text.setText("合同条款（已校对）")
        dialog.findViewById<View>(R.id.tv_copy).performClick()
        val clipboard = preview.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("合同条款（已校对）", clipboard.primaryClip!!.getItemAt(0).text.toString())
        dialog.findViewById<View>(R.id.iv_next_photo).performClick()
        assertEquals("", text.text.toString())
        dialog.findViewById<View>(R.id.iv_back_photo).performClick()
        assertEquals("合同条款（已校对）", text.text.toString())
    }

    /** Recognition of the page as the preview's button starts it: the result screen's title and text. */
    private fun recognise(contentType: Int, page: File): String {
        val preview = preview(contentType, page)
        click(preview, R.id.tv_immediate_verification)
        waitFor { shadowOf(preview).peekNextStartedActivity() != null }
        val result = startedBy(preview, ResultActivity::class.java)
        return result.findViewById<TextView>(R.id.tv_title).text.toString() + "|" +
            result.findViewById<TextView>(R.id.tv_photo_result_message).text.toString()
    }

    @Test
    fun eachRecognitionShowsItsParsedResult() {
        assertEquals("红酒识别结果|红酒名称：拉菲古堡\n色泽：黑色\n",
            recognise(3, pageImage(folder.root, "wine.png", 200, 200, qr = "拉菲古堡")))
        assertEquals("营业执照核验结果|单位名称：示例科技有限公司\n",
            recognise(7, pageImage(folder.root, "licence.png", 200, 200, qr = "示例科技有限公司")))
        assertEquals("地标识别结果|地点名称：天安门", recognise(8, pageImage(folder.root, "place.png", 200, 200, qr = "天安门")))
        assertEquals("车型识别结果|车型名称：非车类\n车型颜色：红色       置信度：0.063\n年份：无年份信息       车辆宽度：50cm\n车辆高度：50cm\n车辆高度：\n",
            recognise(9, pageImage(folder.root, "car.png", 200, 200, ink = Color.RED)))
        assertEquals("印章识别结果|印章类型：圆章\n宽度：50       50\n上环主要文字：\n",
            recognise(10, pageImage(folder.root, "seal.png", 200, 200, ink = Color.RED)))
    }

    @Test
    fun aRecognitionWithoutResultSaysSo() {
        val preview = preview(3, pageImage(folder.root, "plain.png"))

        click(preview, R.id.tv_immediate_verification)
        waitFor { ShadowToast.getTextOfLatestToast() == "无识别结果" }
        assertNull(shadowOf(preview).peekNextStartedActivity())
    }
}
