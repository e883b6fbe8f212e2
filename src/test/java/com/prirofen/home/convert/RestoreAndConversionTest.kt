/*
 * Tests the format conversion screen reached from the album, and the photo restore screen, with
 * RxJava's computation scheduler replaced by a TestScheduler. A conversion goes from
 * PhotoAlbumActivity to PhotoConvertActivity, then through FormatDialog and an upload shown on a
 * progress bar. A delayed fetch follows, then PhotoResultActivity opens and saves a row. Because
 * the delay only passes when a test advances fetchDelay, tests decide exactly when the fetch runs
 * and can switch StandInServer.failing in between. Restore tests start PhotoRestoreActivity
 * directly with a Photo and check the saved row, the restored image and the failure toast.
 */
package com.prirofen.home.convert

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.testing.ClickClockRule
import app.testing.FreshDatabaseRule
import app.testing.StandInRule
import app.testing.click
import app.testing.gallery
import app.testing.pageImage
import app.testing.startedBy
import app.testing.waitFor
import app.testing.whileFailing
import app.ui.dialog.FormatDialog
import app.ui.dialog.RenameInputDialog
import com.app.photo.Photo
import com.app.photo.PhotoDatabase
import com.google.gson.Gson
import com.lq.scan.library.R
import com.obmeren.dialog.ScanProgressDialog
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import java.util.Random
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class RestoreAndConversionTest {
    @get:Rule val standIn = StandInRule()
    @get:Rule val freshDatabase = FreshDatabaseRule()
    @get:Rule val folder = TemporaryFolder()
    @get:Rule val clickClock = ClickClockRule()

    /** The few seconds the upload callback waits before fetching the converted picture. */
    private val fetchDelay = TestScheduler()

    @Before
    fun delayOnATestClock() = RxJavaPlugins.setComputationSchedulerHandler { fetchDelay }

    @After
    fun realClock() = RxJavaPlugins.reset()

    /** The album as the home tab opens it (pictures only), a gallery picture tapped: the conversion screen it starts. */
    private fun convertScreen(): PhotoConvertActivity {
        ShadowEnvironment.addExternalDir("sdcard")
        // The gallery holds a text file and a PNG, and the album is expected to list only the PNG,
        // hence the item count of 1.
        gallery(File(folder.root, "notes.txt").apply { writeText("not a picture") }, pageImage(folder.root, "合同.png"))
        val album = Robolectric.buildActivity(PhotoAlbumActivity::class.java).setup().get()
        val list = album.findViewById<RecyclerView>(R.id.rv_photo_album)
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        assertEquals(1, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        return startedBy(album, PhotoConvertActivity::class.java)
    }

    private fun convertTo(convert: PhotoConvertActivity, format: Int) {
        click(convert, R.id.tv_convert)
        // convertTo opens FormatDialog, picks the radio button with the given id and confirms it.
        val formats = ShadowDialog.getLatestDialog() as FormatDialog
        formats.findViewById<View>(format).performClick()
        formats.findViewById<View>(R.id.tv_confirm).performClick()
    }

    /**
     * Returns null when no ScanProgressDialog is attached or it has no view; tests treat null as
     * the progress being closed.
     */
    private fun progressBar(convert: PhotoConvertActivity) = convert.supportFragmentManager.fragments
        .filterIsInstance<ScanProgressDialog>().singleOrNull()?.view?.findViewById<ProgressBar>(R.id.scan_progressbar)

    @Test
    fun anAlbumImageIsConvertedWithItsProgressShownThenRenamedAndSaved() {
        val convert = convertScreen()
        val original = File(convert.photo!!.paths!![0])
        click(convert, R.id.tv_rename)
        val rename = ShadowDialog.getLatestDialog() as RenameInputDialog
        rename.findViewById<EditText>(R.id.tv_content).setText("发票")
        rename.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("发票", convert.findViewById<TextView>(R.id.et_name).text.toString())

        convertTo(convert, R.id.rb_bmp)
        // uploaded: a third of the bar, until the converted picture is fetched
        waitFor { progressBar(convert)?.progress == original.length().toInt() / 3 }
        assertEquals(original.length().toInt(), progressBar(convert)!!.max)
        // Each pass advances the test clock one second and then looks for a started activity, so
        // the wait ends as soon as the fetch delay has passed, whatever its length.
        waitFor { fetchDelay.advanceTimeBy(1, TimeUnit.SECONDS); shadowOf(convert).peekNextStartedActivity() != null }
        val result = startedBy(convert, PhotoResultActivity::class.java)
        val converted = File(result.intent.getParcelableExtra<Photo>("photos")!!.paths!![0])
        // BMP files begin with the ASCII bytes "BM", so this proves the fetched file is a BMP.
        assertEquals("BM", String(converted.readBytes(), 0, 2, Charsets.US_ASCII))
        assertEquals("发票", result.findViewById<TextView>(R.id.tv_title).text.toString())

        click(result, R.id.tv_right)
        waitFor { result.isFinishing }
        val saved = runBlocking { PhotoDatabase.getInstance().fileDao().getAll() }.single()
        assertEquals("发票", saved.name)
        assertEquals(5, saved.type)
        // The row's title holds exactly one path, and the kept file must be byte-equal to the
        // converted one and have the bmp extension.
        val kept = File(Gson().fromJson(saved.title, Array<String>::class.java).single())
        assertEquals(converted.readBytes().toList(), kept.readBytes().toList())
        assertEquals("bmp", kept.extension)
    }

    @Test
    fun aFailedUploadOrFetchIsReportedAndNothingOpens() {
        val convert = convertScreen()
        // A failure counts only when the toast has appeared and the progress dialog is gone.
        val failed = { ShadowToast.getTextOfLatestToast() == "格式转换失败，请重试" && progressBar(convert) == null }
        StandInServer.failing = true
        convertTo(convert, R.id.rb_jpg)
        waitFor(failed)
        // Advances the clock five seconds after the first failure, so anything that attempt
        // scheduled has run before the second attempt starts.
        repeat(5) { fetchDelay.advanceTimeBy(1, TimeUnit.SECONDS) }

        // tried again: uploaded, then the server fails before the converted picture is fetched
        StandInServer.failing = false
        // Clears the earlier failure toast, so failed() can only match a toast from the second
        // attempt.
        ShadowToast.reset()
        convertTo(convert, R.id.rb_gif)
        // Progress above zero shows the upload succeeded; the failure is switched on only after
        // that, so it is the fetch that fails.
        waitFor { progressBar(convert)?.progress?.let { it > 0 } == true }
        StandInServer.failing = true
        waitFor { fetchDelay.advanceTimeBy(1, TimeUnit.SECONDS); failed() }
        // Neither failed attempt may open a result screen.
        assertNull(shadowOf(convert).peekNextStartedActivity())
    }

    @Test
    fun aPhotoIsRestoredSavedAndRenamed() {
        val page = pageImage(folder.root, "old.png", ink = Color.RED)
        val restore = Robolectric.buildActivity(PhotoRestoreActivity::class.java,
            Intent().putExtra("photos", Photo(mutableListOf(page.path), "图像恢复", "老照片", "", 0, 1L))).setup().get()
        val right = restore.findViewById<TextView>(R.id.tv_right)

        click(restore, R.id.tv_right)
        // The right button's label changes once the restored picture is saved, which marks the end
        // of the restore.
        waitFor { right.text.toString() == "重命名" }
        val saved = runBlocking { PhotoDatabase.getInstance().fileDao().getAll() }.single()
        assertEquals("老照片", saved.name)
        val restored = ImageIO.read(File(Gson().fromJson(saved.title, Array<String>::class.java).single()))
        // The saved restored file keeps the red ink at pixel (100, 60).
        assertEquals(Color.RED.rgb, restored.getRGB(100, 60))

        // The same button now opens a RenameInputDialog filled with the current name; the new name
        // goes to both the title and the row.
        click(restore, R.id.tv_right)
        val rename = ShadowDialog.getLatestDialog() as RenameInputDialog
        assertEquals("老照片", rename.findViewById<EditText>(R.id.tv_content).text.toString())
        rename.findViewById<EditText>(R.id.tv_content).setText("修复后")
        rename.findViewById<View>(R.id.tv_confirm).performClick()
        waitFor { restore.findViewById<TextView>(R.id.tv_title).text.toString() == "修复后" }
        assertEquals("修复后", runBlocking { PhotoDatabase.getInstance().fileDao().findById(saved.id) }.name)
    }

    @Test
    fun aFailedRestoreSaysSoAndClosesItsProgress() {
        val page = pageImage(folder.root, "old.png")
        val restore = Robolectric.buildActivity(PhotoRestoreActivity::class.java,
            Intent().putExtra("photos", Photo(mutableListOf(page.path), "图像恢复", "老照片", "", 0, 1L))).setup().get()

        // Only the restore endpoint is failing during the click; afterwards no progress dialog may
        // remain and no row may have been saved.
        whileFailing("/rest/2.0/image-process/v1/stretch_restore") {
            click(restore, R.id.tv_right)
            waitFor { ShadowToast.getTextOfLatestToast() == "恢复失败，请重试" }
        }
        assertTrue(restore.supportFragmentManager.fragments.none { it is ScanProgressDialog })
        assertEquals(0, runBlocking { PhotoDatabase.getInstance().fileDao().getAll() }.size)
    }

    @Test
    fun aLargePhotoIsSentCompressed() {
        // Seeded so every run draws the same 200×200 image of random pixels.
        val random = Random(1)
        val large = BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB).apply {
            for (x in 0 until width) for (y in 0 until height) setRGB(x, y, random.nextInt())
        }
        val page = File(folder.root, "large.png").also { ImageIO.write(large, "png", it) }
        val restore = Robolectric.buildActivity(PhotoRestoreActivity::class.java,
            Intent().putExtra("photos", Photo(mutableListOf(page.path), "图像恢复", "老照片", "", 0, 1L))).setup().get()

        click(restore, R.id.tv_right)
        waitFor { restore.findViewById<TextView>(R.id.tv_right).text.toString() == "重命名" }
        val saved = runBlocking { PhotoDatabase.getInstance().fileDao().getAll() }.single()
        val restored = ImageIO.read(File(Gson().fromJson(saved.title, Array<String>::class.java).single()))
        // single fails unless exactly one JPEG was written to the cache; the saved restored image
        // must match it pixel for pixel.
        val sent = ImageIO.read(restore.cacheDir.listFiles()!!.single { it.extension == "jpg" })
        assertArrayEquals(sent.getRGB(0, 0, sent.width, sent.height, null, 0, sent.width),
            restored.getRGB(0, 0, restored.width, restored.height, null, 0, restored.width))
    }
}
