/*
 * Tests PhotoDetailActivity, the screen for a saved multi-page document, using the database rule,
 * a temporary folder for page images and the click rule. detail() inserts a FileEntity whose title
 * holds the three page paths as a JSON array. It then opens the activity with that row's id and a
 * matching Photo, and waits until the activity's photoBean carries the id. saved() and
 * savedPages() read the row back and decode its title. Each test can therefore check the database,
 * not just the screen, after pages are added, deleted, exported or renamed.
 */
package com.prirofen.home.convert

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.file.dao.FileEntity
import app.testing.FreshDatabaseRule
import app.testing.ClickClockRule
import app.testing.click
import app.testing.gallery
import app.testing.pageImage
import app.testing.startedBy
import app.testing.waitFor
import app.ui.dialog.RenameInputDialog
import com.app.photo.Photo
import com.app.photo.PhotoDatabase
import com.google.gson.Gson
import com.lowagie.text.pdf.PdfReader
import com.lq.scan.library.R
import com.prirofen.acwt.camera2.ComicCameraActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import standin.StandInCamera
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PhotoDetailTest {
    @get:Rule val freshDatabase = FreshDatabaseRule()
    @get:Rule val folder = TemporaryFolder()
    @get:Rule val clickClock = ClickClockRule()

    /**
     * Lazy because folder.root can only be used once the TemporaryFolder rule has run; it yields
     * page1.png to page3.png in that order.
     */
    private val pages by lazy { (1..3).map { pageImage(folder.root, "page$it.png").path } }
    /**
     * The same value is the row's parentId and the last Photo argument, so the database row and
     * the intent's Photo agree.
     */
    private val created = 1_700_000_000_000L

    /** A document saved as DocumentEditActivity saves one, opened as it opens it. */
    private fun detail(): PhotoDetailActivity {
        // insert returns the new row id as a Long, and the intent's "id" extra carries it as an
        // Int.
        val id = runBlocking {
            PhotoDatabase.getInstance().fileDao().insert(FileEntity().apply {
                name = "合同"; parentId = created; type = 0; title = Gson().toJson(pages)
            })
        }
        val photo = Photo(pages.toMutableList(), "文件扫描", "合同", "", 0, created)
        val detail = Robolectric.buildActivity(PhotoDetailActivity::class.java,
            Intent().putExtra("id", id.toInt()).putExtra("photos", photo)).setup().get()
        // The activity binds its record off the main thread; waiting for photoBean.id keeps the
        // tests from clicking before the document is loaded.
        waitFor { detail.photoBean.id == id.toInt() }
        return detail
    }

    private fun saved(detail: PhotoDetailActivity): FileEntity = runBlocking {
        PhotoDatabase.getInstance().fileDao().findById(detail.photoBean.id)
    }

    /**
     * The title column stores the page paths as a JSON array, so decoding it gives the pages in
     * saved order.
     */
    private fun savedPages(detail: PhotoDetailActivity) = Gson().fromJson(saved(detail).title, Array<String>::class.java).toList()

    @After
    fun noScene() {
        // StandInCamera.scene is static, so it is cleared after every test to keep one test's
        // picture out of the next.
        StandInCamera.scene = null
    }

    @Test
    fun pagesTakenWithTheCameraAreAdded() {
        // Granted before the click, because the test expects the add button to go straight on to
        // starting the camera activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        StandInCamera.scene = pageImage(folder.root, "new.png")
        val detail = detail()

        click(detail, R.id.tv_add)
        val request = shadowOf(detail).peekNextStartedActivityForResult()
        // The request must carry 17 in "isSelectorqNumber"; the default of 0 makes a missing extra
        // fail the check.
        assertEquals(17, request.intent.getIntExtra("isSelectorqNumber", 0))
        val camera = startedBy(detail, ComicCameraActivity::class.java)
        waitFor { camera.imageCapture != null } // CameraX starts on its own threads
        click(camera, R.id.take_photo_button)
        waitFor { camera.isFinishing }
        // Hands the camera's result code and data back to the detail screen, as the system does
        // after a started activity finishes.
        shadowOf(detail).receiveResult(request.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)

        // The new page is appended after the three existing ones, and take(3) confirms that their
        // order was kept.
        waitFor { savedPages(detail).size == 4 }
        assertEquals(pages, savedPages(detail).take(3))
        assertEquals(4, detail.findViewById<RecyclerView>(R.id.ry_photo).adapter!!.itemCount)
    }

    @Test
    fun selectedPagesAreDeleted() {
        val detail = detail()

        // The first tap on tv_right enters selection mode, which shows the ry_photo_choose list.
        click(detail, R.id.tv_right)
        val choose = detail.findViewById<RecyclerView>(R.id.ry_photo_choose)
        waitFor { choose.findViewHolderForAdapterPosition(1) != null }
        // Marks only the second page, so the title counts one picture.
        choose.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.image_choose_indicator).performClick()
        assertEquals("已选择图片1张", detail.findViewById<TextView>(R.id.tv_title).text.toString())
        click(detail, R.id.tv_delete)

        waitFor { savedPages(detail).size == 2 }
        // The first and third pages remain in order, the selection list is hidden again, and the
        // page list shrinks to two.
        assertEquals(listOf(pages[0], pages[2]), savedPages(detail))
        assertEquals(View.GONE, choose.visibility)
        assertEquals(2, detail.findViewById<RecyclerView>(R.id.ry_photo).adapter!!.itemCount)
    }

    @Test
    fun deletingEveryPageDeletesTheDocument() {
        val detail = detail()

        click(detail, R.id.tv_right)
        // A second tap on tv_right selects all pages, which the title reports as three items.
        click(detail, R.id.tv_right)
        assertEquals("已选择3项", detail.findViewById<TextView>(R.id.tv_title).text.toString())
        click(detail, R.id.tv_delete)

        // Removing every page closes the screen and deletes the row itself, leaving the table
        // empty.
        waitFor { detail.isFinishing }
        assertEquals(emptyList<FileEntity>(), runBlocking { PhotoDatabase.getInstance().fileDao().getAll() })
    }

    @Test
    fun pagesAreSavedToTheGallery() {
        ShadowEnvironment.addExternalDir("sdcard")
        val saved = gallery()
        val detail = detail()

        click(detail, R.id.tv_share)
        // Both taps go to the same save dialog: tv_photo first, then tv_save_album.
        detail.saveOptionDialog!!.requireView().findViewById<View>(R.id.tv_photo).performClick()
        detail.saveOptionDialog!!.requireView().findViewById<View>(R.id.tv_save_album).performClick()

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        // The pictures from gallery() must match the page files byte for byte and in page order.
        assertEquals(pages.map { File(it).readBytes().toList() }, saved.map { it.readBytes().toList() })
    }

    @Test
    fun aPageThatCannotBeReadLeavesTheEarlierPagesInThePdf() {
        ShadowEnvironment.addExternalDir("sdcard")
        // The third page is overwritten with text so it can no longer be decoded; the PDF must
        // still hold the first two pages.
        File(pages[2]).writeText("not a picture")
        val detail = detail()

        click(detail, R.id.tv_share)
        detail.saveOptionDialog!!.requireView().findViewById<View>(R.id.tv_save_ben).performClick()
        // The PDF is written to a folder named after app_name under external storage, and single
        // fails unless exactly one PDF is there.
        val pdf = File(Environment.getExternalStorageDirectory(), detail.getString(com.umeng.umzid.R.string.app_name))
            .listFiles()!!.single { it.name.endsWith(".pdf") }
        assertEquals(2, PdfReader(pdf.path).numberOfPages)
    }

    @Test
    fun renamedDocumentIsSavedAsPdfAndShared() {
        ShadowEnvironment.addExternalDir("sdcard")
        val detail = detail()

        click(detail, R.id.tv_share)
        // The title entry in the save dialog opens a RenameInputDialog; confirming it updates both
        // the screen title and the row's name.
        detail.saveOptionDialog!!.requireView().findViewById<View>(R.id.tv_title).performClick()
        val rename = ShadowDialog.getLatestDialog() as RenameInputDialog
        rename.findViewById<EditText>(R.id.tv_content).setText("合同终稿")
        rename.findViewById<View>(R.id.tv_confirm).performClick()
        waitFor { detail.findViewById<TextView>(R.id.tv_title).text.toString() == "合同终稿" }
        assertEquals("合同终稿", saved(detail).name)

        detail.saveOptionDialog!!.requireView().findViewById<View>(R.id.tv_save_ben).performClick()
        assertEquals("保存本地成功", ShadowToast.getTextOfLatestToast())
        val pdf = File(Environment.getExternalStorageDirectory(), detail.getString(com.umeng.umzid.R.string.app_name))
            .listFiles()!!.single { it.name.endsWith(".pdf") }
        // The PDF written after the rename contains all three pages.
        assertEquals(3, PdfReader(pdf.path).numberOfPages)

        click(detail, R.id.tv_share)
        detail.saveOptionDialog!!.requireView().findViewById<View>(R.id.tv_more).performClick()
        // The shared intent sits inside a chooser's EXTRA_INTENT and sends all three pages at once
        // as ACTION_SEND_MULTIPLE.
        val send = shadowOf(detail).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        assertEquals(3, send.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.size)
    }
}
