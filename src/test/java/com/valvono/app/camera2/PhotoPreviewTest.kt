/*
 * Tests PhotoPreviewActivity, opened with a Photo and a contentType, and ResultActivity, which
 * shows recognition answers. Rotate, crop and watermark replace the paths held in photos or
 * markedPhotos, and the completion button returns the marked paths. Export writes into the app's
 * external files directory and shares the newest file through a chooser. Recognition tests build
 * pages with pageImage's qr or ink arguments, wait for ResultActivity and compare its title and
 * message joined by "|". Failure tests check the toast, and that loadingDialog is detached.
 */
package com.valvono.app.camera2

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.common.util.MmkvStore
import app.testing.ClickClockRule
import app.testing.StandInRule
import app.testing.click
import app.testing.pageImage
import app.testing.startedBy
import app.testing.waitFor
import app.testing.whileFailing
import app.ui.dialog.ExportDialog
import app.ui.dialog.RenameInputDialog
import app.vision.recognition.model.CarIdentifyResponse
import app.vision.recognition.model.LocationResult
import com.app.photo.Photo
import com.baidu.ocr.ui.crop.FrameOverlayView
import com.lowagie.text.pdf.PdfReader
import com.lq.scan.library.R
import com.prirofen.acwt.camera2.ResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import java.awt.Color
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class PhotoPreviewTest {
    @get:Rule val standIn = StandInRule()
    @get:Rule val folder = TemporaryFolder()
    @get:Rule val clickClock = ClickClockRule()

    /** The preview as the camera starts it after a capture. */
    private fun preview(contentType: Int, vararg pages: File): PhotoPreviewActivity {
        val photo = Photo(pages.map { it.path }.toMutableList(), "文字识别", "文字识别2026", "", 0, 1L)
        return Robolectric.buildActivity(PhotoPreviewActivity::class.java,
            Intent().putExtra("photos", photo).putExtra("contentType", contentType)).setup().get()
    }

    /**
     * size decodes the image file and returns its width and height as a pair.
     */
    private fun size(path: String) = ImageIO.read(File(path)).let { it.width to it.height }

    @Test
    fun rotateCropAndWatermarkChangeTheSavedPages() {
        val page = pageImage(folder.root, "page.png", 300, 200)
        val ocr = preview(2, page)
        click(ocr, R.id.tv_to_left)
        // Rotation writes a new file instead of overwriting the page, and a 300×200 page becomes
        // 200×300.
        assertNotEquals(page.path, ocr.photos!!.paths!![0])
        assertEquals(200 to 300, size(ocr.photos!!.paths!![0]))

        // A separate preview with contentType 0 starts again from the original page, so the
        // rotation above does not affect the crop.
        val scan = preview(0, page)
        click(scan, R.id.tv_corp_photo)
        val frame = scan.findViewById<FrameOverlayView>(R.id.overlay_view).frameRect
        click(scan, R.id.iv_corp_complate)
        val cropped = scan.photos!!.paths!![0]
        // the frame leaves a tenth of the view on each side: of the 300 px wide page fitted in it, 240 px stay
        assertEquals(scan.findViewById<View>(R.id.crop_view).width * 8 / 10, frame.width())
        assertEquals(240 to 200, size(cropped))

        click(scan, R.id.tv_wate_matermark)
        val mark = ShadowDialog.getLatestDialog() as RenameInputDialog
        mark.findViewById<EditText>(R.id.tv_content).setText("仅供办理业务使用")
        mark.findViewById<View>(R.id.tv_confirm).performClick()
        // The watermark is written off the main thread into markedPhotos, while photos keeps the
        // unmarked cropped path.
        waitFor { scan.markedPhotos?.paths?.get(0) != cropped }
        val marked = scan.markedPhotos!!.paths!![0]
        assertEquals(240 to 200, size(marked))
        assertEquals(cropped, scan.photos!!.paths!![0])
        click(scan, R.id.ly_complte)
        // Completing returns only the watermarked path in the result's Photo.
        assertEquals(listOf(marked), shadowOf(scan).resultIntent.getParcelableExtra<Photo>("photos")!!.paths)
    }

    /** The export dialog confirmed with the type chosen (none if null): the files written then. */
    private fun export(scan: PhotoPreviewActivity, type: Int?): List<File> {
        click(scan, R.id.tv_export)
        val export = ShadowDialog.getLatestDialog() as ExportDialog
        if (type != null) export.findViewById<View>(type).performClick()
        export.findViewById<View>(R.id.tv_sure).performClick()
        // Lists every file in the external files directory, so later calls also see files from
        // earlier exports; this is why the PDF is picked by its extension.
        return scan.getExternalFilesDir(null)!!.listFiles()!!.toList()
    }

    /**
     * Takes the EXTRA_STREAM URI from the intent wrapped in the chooser and returns its last
     * segment, the shared file's name.
     */
    private fun sent(scan: PhotoPreviewActivity) = shadowOf(scan).nextStartedActivity
        .getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.lastPathSegment

    @Test
    fun exportWritesTheChosenTypeAndHandsItOn() {
        val scan = preview(0, pageImage(folder.root, "a.png"), pageImage(folder.root, "b.png"))
        // Confirming without choosing a type writes nothing.
        assertEquals(emptyList<File>(), export(scan, null))

        val txt = export(scan, R.id.rl_txt).single()
        assertEquals("导出成功!", ShadowToast.getTextOfLatestToast())
        assertEquals(txt.name, sent(scan))

        val pdf = export(scan, R.id.rl_pdf).single { it.name.endsWith(".pdf") }
        // The PDF holds one page per image, two here.
        assertEquals(2, PdfReader(pdf.path).numberOfPages)
        assertEquals(pdf.name, sent(scan))
    }

    @Test
    fun ocrShowsEachPagesTextToEditAndCopy() {
        val preview = preview(2, pageImage(folder.root, "a.png", qr = "第一页\n合同条款"), pageImage(folder.root, "b.png"))

        click(preview, R.id.ly_complte)
        waitFor { preview.menuDialog?.view != null }
        val dialog = preview.menuDialog!!.requireView()
        val text = dialog.findViewById<EditText>(R.id.et_content)
        // The lines recognised on the first page appear joined, with no line break, and the
        // counter starts at 1/2 with the back arrow disabled.
        assertEquals("第一页合同条款", text.text.toString())
        assertEquals("1/2", dialog.findViewById<TextView>(R.id.tv_photo_number).text.toString())
        assertEquals(false, dialog.findViewById<View>(R.id.iv_back_photo).isEnabled)

        text.setText("合同条款（已校对）")
        dialog.findViewById<View>(R.id.tv_copy).performClick()
        val clipboard = preview.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copy puts the edited text on the clipboard, not the recognised text.
        assertEquals("合同条款（已校对）", clipboard.primaryClip!!.getItemAt(0).text.toString())
        val pages = preview.findViewById<ViewPager2>(R.id.imgs_viewpager)
        dialog.findViewById<View>(R.id.iv_next_photo).performClick()
        // The second page has no recognised text, and the pager follows the dialog to item 1.
        assertEquals("", text.text.toString())
        assertEquals(1, pages.currentItem)
        dialog.findViewById<View>(R.id.iv_back_photo).performClick()
        // Going back restores the edited text of the first page, so edits are kept per page.
        assertEquals("合同条款（已校对）", text.text.toString())
        assertEquals(0, pages.currentItem)
    }

    /** Recognition of the page as the preview's button starts it: the result screen's title and text. */
    private fun recognise(contentType: Int, page: File): String {
        val preview = preview(contentType, page)
        click(preview, R.id.tv_immediate_verification)
        waitFor { shadowOf(preview).peekNextStartedActivity() != null }
        val result = startedBy(preview, ResultActivity::class.java)
        // The result screen's title and message are joined with "|" so each case fits in one
        // comparison.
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
        assertEquals("车型识别结果|车型名称：非车类\n车型颜色：红色       置信度：0.063\n年份：无年份信息       车辆宽度：50cm\n车辆高度：50cm\n车型描述：\n",
            recognise(9, pageImage(folder.root, "car.png", 200, 200, ink = Color.RED)))
        // For a page whose qr text is a car model, only the leading name line is checked.
        assertTrue(recognise(9, pageImage(folder.root, "sedan.png", 200, 200, qr = "奥迪A4L")).startsWith("车型识别结果|车型名称：奥迪A4L\n"))
        assertEquals("印章识别结果|印章类型：圆章\n宽度：50       50\n上环主要文字：\n",
            recognise(10, pageImage(folder.root, "seal.png", 200, 200, ink = Color.RED)))
    }

    @Test
    fun aFailedTokenRequestIsReportedAndItsProgressCloses() {
        MmkvStore.put("baidu_ak", "ak") // the keys an earlier recognition fetched
        MmkvStore.put("baidu_sk", "sk")
        // With keys already stored, contentType 11 goes straight to the token request, which
        // fails; the toast must appear and loadingDialog must be detached.
        val exam = preview(11, pageImage(folder.root, "exam.png"))
        StandInServer.failing = true

        click(exam, R.id.ly_complte)
        waitFor { ShadowToast.getTextOfLatestToast() == "请检查网络是否连接!" && exam.loadingDialog?.isAdded == false }
    }

    @Test
    fun aRecognitionWithoutResultSaysSo() {
        val preview = preview(3, pageImage(folder.root, "plain.png"))

        click(preview, R.id.tv_immediate_verification)
        // A plain page gets the no-result toast, and no result screen is started.
        waitFor { ShadowToast.getTextOfLatestToast() == "无识别结果" }
        assertNull(shadowOf(preview).peekNextStartedActivity())
    }

    @Test
    fun aCarAnswerWithoutCarResultsShowsItsColourAndSize() {
        val answer = CarIdentifyResponse("红色", LocationResult(60, 0, 0, 50), 1L, emptyList())
        val result = Robolectric.buildActivity(ResultActivity::class.java, Intent().putExtra("typeResult", 4)
            .putExtra("image", pageImage(folder.root, "car.png").path).putExtra("carResult", answer)).setup().get()

        // The car answer has an empty result list, so only colour and size are shown: height 60
        // comes from the first LocationResult value and width 50 from the fourth.
        assertEquals("车型颜色：红色\n车辆宽度：50cm\n车辆高度：60cm\n",
            result.findViewById<TextView>(R.id.tv_photo_result_message).text.toString())
    }

    @Test
    fun aRecognitionWithoutTheServiceSaysSoAndClosesItsProgress() {
        // With the server stopped, both the completion button and the verification button must
        // show the same failure toast and close their progress.
        StandInServer.stop()
        val ocr = preview(2, pageImage(folder.root, "page.png"))
        click(ocr, R.id.ly_complte)
        waitFor { ShadowToast.getTextOfLatestToast() == "识别失败，请重试" }
        assertFalse(ocr.loadingDialog!!.isAdded)

        ShadowToast.reset()
        val wine = preview(3, pageImage(folder.root, "wine.png"))
        click(wine, R.id.tv_immediate_verification)
        waitFor { ShadowToast.getTextOfLatestToast() == "识别失败，请重试" }
        assertFalse(wine.loadingDialog!!.isAdded)
    }

    @Test
    fun aRecognitionWhoseRequestFailsSaysSoAndClosesItsProgress() {
        val car = preview(9, pageImage(folder.root, "car.png", qr = "奥迪A6"))
        // While only the car endpoint fails, the no-result toast is shown rather than the failure
        // toast, the progress closes and no result screen opens.
        whileFailing("/rest/2.0/image-classify/v1/car") {
            click(car, R.id.tv_immediate_verification)
            waitFor { ShadowToast.getTextOfLatestToast() == "无识别结果" }
        }
        assertFalse(car.loadingDialog!!.isAdded)
        assertNull(shadowOf(car).peekNextStartedActivity())
    }
}
