package com.valvono.app.camera2

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import app.testing.ClickClockRule
import app.testing.click
import app.testing.pageImage
import app.testing.waitFor
import app.ui.dialog.ExportDialog
import app.ui.dialog.RenameInputDialog
import com.app.photo.Photo
import com.baidu.ocr.ui.crop.FrameOverlayView
import com.lq.scan.library.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class PreviewEditTest {
    @get:Rule val folder = TemporaryFolder()
    @get:Rule val clickClock = ClickClockRule()

    private fun preview(contentType: Int, vararg pages: File): PhotoPreviewActivity {
        val photo = Photo(pages.map { it.path }.toMutableList(), "文件扫描", "文件扫描2026", "", 0, 1L)
        return Robolectric.buildActivity(PhotoPreviewActivity::class.java,
            Intent().putExtra("photos", photo).putExtra("contentType", contentType)).setup().get()
    }

    private fun size(path: String) = ImageIO.read(File(path)).let { it.width to it.height }

    @Test
    fun rotateCropAndWatermarkChangeTheSavedPages() {
        val page = pageImage(folder.root, "page.png", 300, 200)
        val ocr = preview(2, page)
        click(ocr, R.id.tv_to_left)
        assertNotEquals(page.path, ocr.photos!!.paths!![0])
        assertEquals(200 to 300, size(ocr.photos!!.paths!![0]))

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
        waitFor { scan.markedPhotos?.paths?.get(0) != cropped }
        val marked = scan.markedPhotos!!.paths!![0]
        assertEquals(240 to 200, size(marked))
        assertEquals(cropped, scan.photos!!.paths!![0])
        click(scan, R.id.ly_complte)
        assertEquals(listOf(marked), shadowOf(scan).resultIntent.getParcelableExtra<Photo>("photos")!!.paths)
    }

    @Test
    fun exportWritesTheTxtFileAndHandsItOn() {
        val scan = preview(0, pageImage(folder.root, "page.png"))

        click(scan, R.id.tv_export)
        val export = ShadowDialog.getLatestDialog() as ExportDialog
        export.findViewById<View>(R.id.rl_txt).performClick()
        export.findViewById<View>(R.id.tv_sure).performClick()

        assertEquals("导出成功!", ShadowToast.getTextOfLatestToast())
        val txt = scan.getExternalFilesDir(null)!!.listFiles()!!.single { it.name.endsWith(".txt") }
        val send = shadowOf(scan).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(txt.name, send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.lastPathSegment)
    }
}
