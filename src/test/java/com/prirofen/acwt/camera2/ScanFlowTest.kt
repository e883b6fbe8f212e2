package com.prirofen.acwt.camera2

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.media.Image
import androidx.camera.core.ImageProxy
import androidx.camera.core.ImmutableImageInfo
import androidx.camera.core.impl.TagBundle
import app.ui.dialog.ExportDialog
import java.nio.ByteBuffer
import javax.imageio.ImageIO
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.file.dao.FileEntity
import com.app.photo.Photo
import com.app.photo.PhotoDatabase
import kotlinx.coroutines.runBlocking
import app.testing.FreshDatabaseRule
import app.ui.dialog.ConfirmDialog
import app.ui.dialog.RenameInputDialog
import com.google.gson.Gson
import com.obmeren.dialog.FolderSaveDialog
import com.prirofen.home.convert.DocumentEditActivity
import com.prirofen.home.convert.PhotoDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import app.testing.StandInRule
import app.testing.ClickClockRule
import app.testing.click
import app.testing.gallery
import app.testing.pageImage
import app.testing.startedBy
import app.testing.waitFor
import com.lq.scan.library.R
import com.valvono.app.camera2.PhotoPreviewActivity
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.awt.Color
import java.io.File
import standin.StandInCamera

@RunWith(RobolectricTestRunner::class)
class ScanFlowTest {
    @get:Rule val freshDatabase = FreshDatabaseRule()
    @get:Rule val folder = TemporaryFolder()
    @get:Rule val clickClock = ClickClockRule()

    @After
    fun noScene() {
        StandInCamera.scene = null
    }

    /** The camera's frame of the picture as the device streams it: YUV_420_888, its luminance in the Y plane. */
    private fun frame(picture: File): ImageProxy {
        // javax.imageio reads the PNG on the test JVM, with no Android decoder involved.
        val image = ImageIO.read(picture)
        // Index it maps to pixel (it % width, it / width); at width 300, index 301 is pixel (1,
        // 1). The low byte of getRGB is the blue channel, which equals the luminance only where
        // red, green and blue match, as in grey pixels.
        val y = ByteArray(image.width * image.height) { (image.getRGB(it % image.width, it / image.width) and 0xFF).toByte() }
        // A hand-made ImageProxy: close and setCropRect do nothing, and the crop always covers the
        // whole frame.
        return object : ImageProxy {
            override fun close() {}
            override fun getCropRect() = Rect(0, 0, width, height)
            override fun setCropRect(rect: Rect?) {}
            override fun getFormat() = ImageFormat.YUV_420_888
            override fun getHeight() = image.height
            override fun getWidth() = image.width
            /**
             * Only a Y plane is given, packed row after row: row stride equals the width and pixel
             * stride is 1, so byte x + y * width is pixel (x, y).
             */
            override fun getPlanes() = arrayOf<ImageProxy.PlaneProxy>(object : ImageProxy.PlaneProxy {
                override fun getRowStride() = image.width
                override fun getPixelStride() = 1
                override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(y)
            })
            /**
             * Timestamp 0 and rotation 0, so the analyzer takes the frame as upright.
             */
            override fun getImageInfo() = ImmutableImageInfo.create(TagBundle.emptyBundle(), 0L, 0, Matrix(), 0)
            override fun getImage(): Image? = null
        }
    }

    @Test
    fun documentScanGoesFromCaptureThroughPreviewToTheSavedDocument() {
        ShadowEnvironment.addExternalDir("sdcard")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // The scene carries a QR code with text that the preview's copy and export must later
        // yield exactly.
        StandInCamera.scene = pageImage(folder.root, "page.png", qr = "第一页 采购合同 甲方张三")
        val camera = Robolectric.buildActivity(ComicCameraActivity::class.java,
            Intent().putExtra("contentType", 0)).setup().get()

        waitFor { camera.imageCapture != null } // CameraX starts on its own threads
        // The frame is fed to the analyzer by hand before the shot, so the QR text is already read
        // when the preview starts.
        camera.analyzeFrame(frame(StandInCamera.scene!!))
        click(camera, R.id.take_photo_button)
        waitFor { shadowOf(camera).peekNextStartedActivity() != null }
        val preview = startedBy(camera, PhotoPreviewActivity::class.java)
        // the QR code's text, copied and exported
        click(preview, R.id.tv_copy)
        val clipboard = preview.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("第一页 采购合同 甲方张三", clipboard.primaryClip!!.getItemAt(0).text.toString())
        click(preview, R.id.tv_export)
        val export = ShadowDialog.getLatestDialog() as ExportDialog
        export.findViewById<View>(R.id.rl_txt).performClick()
        export.findViewById<View>(R.id.tv_sure).performClick()
        // Exporting as text writes a .txt file into the app's external files dir; single()
        // requires exactly one.
        val txt = preview.getExternalFilesDir(null)!!.listFiles()!!.single { it.name.endsWith(".txt") }
        assertEquals("第一页 采购合同 甲方张三", txt.readText())
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(preview).nextStartedActivity.action) // shared, and out of the way of the save's start
        click(preview, R.id.ly_complte)
        val done = shadowOf(preview)
        assertTrue(preview.isFinishing)
        // The preview's result goes to the camera's pending request, and the camera then starts
        // the editor.
        shadowOf(camera).receiveResult(shadowOf(camera).nextStartedActivityForResult.intent, done.resultCode, done.resultIntent)
        val edit = startedBy(camera, DocumentEditActivity::class.java)

        // name it
        click(edit, R.id.tv_title)
        val rename = ShadowDialog.getLatestDialog() as RenameInputDialog
        rename.findViewById<EditText>(R.id.tv_content).setText("合同")
        rename.findViewById<View>(R.id.tv_confirm).performClick()
        // a new folder, chosen
        click(edit, R.id.tv_save_index)
        // The folder chooser is a fragment, found by its tag rather than as the latest dialog.
        val folders = edit.supportFragmentManager.findFragmentByTag("fileButtomDialog") as FolderSaveDialog
        folders.requireView().findViewById<View>(R.id.tv_new_create).performClick()
        val name = ShadowDialog.getLatestDialog() as RenameInputDialog
        name.findViewById<EditText>(R.id.tv_content).setText("工作")
        name.findViewById<View>(R.id.tv_confirm).performClick()
        val list = folders.requireView().findViewById<RecyclerView>(R.id.ry_save_index)
        // The new folder "工作" binds asynchronously at position 0 and must be tapped before saving.
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        folders.requireView().findViewById<View>(R.id.tv_save).performClick()
        assertEquals("工作", edit.findViewById<TextView>(R.id.tv_save_index).text.toString())
        // save
        click(edit, R.id.tv_complate)
        waitFor { shadowOf(edit).peekNextStartedActivity() != null }
        val detail = startedBy(edit, PhotoDetailActivity::class.java)
        // Waiting for the detail's name to equal the folder name shows that the screen has loaded
        // the saved folder entity.
        waitFor { detail.photoBean.name == "工作" }

        // The folder's mimeType is a JSON array of its children; exactly one document is expected
        // inside.
        val saved = Gson().fromJson(detail.photoBean.mimeType, Array<FileEntity>::class.java).single()
        assertEquals("合同", saved.name)
        // The stored page paths equal the preview's paths, serialised the same way.
        assertEquals(Gson().toJson(preview.photos!!.paths), saved.title)
        assertEquals("合同", detail.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(1, detail.findViewById<RecyclerView>(R.id.ry_photo).adapter!!.itemCount)
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.tv_add).visibility)
    }

    @Test
    fun aDocumentSavedIntoANewSubFolderKeepsTheFolderItsDocuments() {
        // A document with an empty page list, kept inside the first folder.
        val old = FileEntity().apply { name = "旧合同"; title = "[]" }
        val trip = FileEntity().apply { name = "旅行"; ready = true }
        // The DAO's insert is suspending, so runBlocking completes both inserts before the editor
        // opens.
        runBlocking {
            PhotoDatabase.getInstance().fileDao().insert(FileEntity().apply {
                name = "工作"; ready = true; mimeType = Gson().toJson(listOf(old))
            })
            PhotoDatabase.getInstance().fileDao().insert(FileEntity().apply {
                name = "生活"; ready = true; mimeType = Gson().toJson(listOf(trip))
            })
        }
        val page = pageImage(folder.root, "page.png").path
        // The editor is opened directly with one page, skipping camera and preview.
        val edit = Robolectric.buildActivity(DocumentEditActivity::class.java, Intent().putExtra("contentType", 0)
            .putExtra("photos", Photo(mutableListOf(page), "文件扫描", "合同", "", 0, 0L))).setup().get()

        // another folder's sub-folder chosen first: the choice made after it is the one that counts
        click(edit, R.id.tv_save_index)
        val first = edit.supportFragmentManager.findFragmentByTag("fileButtomDialog") as FolderSaveDialog
        val firstList = first.requireView().findViewById<RecyclerView>(R.id.ry_save_index)
        // Row 1 opens that folder's sub-folders, then row 0 is the sub-folder "旅行", as the check
        // after saving shows.
        waitFor { firstList.findViewHolderForAdapterPosition(1) != null }
        firstList.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitFor { firstList.findViewHolderForAdapterPosition(0) != null }
        firstList.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        first.requireView().findViewById<View>(R.id.tv_save).performClick()
        assertEquals("旅行", edit.findViewById<TextView>(R.id.tv_save_index).text.toString())
        // The chooser is opened again; its row 0 is the folder holding "旧合同", as the final checks
        // show, and the new sub-folder is created inside it.
        click(edit, R.id.tv_save_index)
        val folders = edit.supportFragmentManager.findFragmentByTag("fileButtomDialog") as FolderSaveDialog
        val list = folders.requireView().findViewById<RecyclerView>(R.id.ry_save_index)
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        folders.requireView().findViewById<View>(R.id.tv_new_create).performClick()
        val name = ShadowDialog.getLatestDialog() as RenameInputDialog
        name.findViewById<EditText>(R.id.tv_content).setText("2026")
        name.findViewById<View>(R.id.tv_confirm).performClick()
        // The new sub-folder appears at position 0 and is chosen as the target.
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        folders.requireView().findViewById<View>(R.id.tv_save).performClick()
        assertEquals("2026", edit.findViewById<TextView>(R.id.tv_save_index).text.toString())
        click(edit, R.id.tv_complate)
        waitFor { shadowOf(edit).peekNextStartedActivity() != null }
        val detail = startedBy(edit, PhotoDetailActivity::class.java)
        // childTwoDatas fills asynchronously with the documents of the chosen sub-folder.
        waitFor { detail.childTwoDatas.isNotEmpty() }

        val children = Gson().fromJson(detail.photoBean.mimeType, Array<FileEntity>::class.java)
        // The new sub-folder comes first and the existing document is kept beside it.
        assertEquals(listOf("2026", "旧合同"), children.map { it.name })
        assertEquals(listOf("合同"), detail.childTwoDatas.map { it.name })
        // The saved document sits inside the new sub-folder and keeps its single page path.
        assertEquals(listOf(page), Gson().fromJson(detail.childTwoDatas[0].title, Array<String>::class.java).toList())
    }

    @Test
    fun theScanIsSavedToTheGallery() {
        ShadowEnvironment.addExternalDir("sdcard")
        val saved = gallery()
        val page = pageImage(folder.root, "page.png")
        val edit = Robolectric.buildActivity(DocumentEditActivity::class.java, Intent().putExtra("contentType", 0)
            .putExtra("photos", Photo(mutableListOf(page.path), "文件扫描", "合同", "", 0, 0L))).setup().get()

        click(edit, R.id.tv_save_album)
        waitFor { ShadowToast.getTextOfLatestToast() == "保存成功" }
        // The picture saved to the gallery must be a byte-for-byte copy of the page.
        assertEquals(listOf(page.readBytes().toList()), saved.map { it.readBytes().toList() })
    }

    @Test
    fun idCardScanTakesTheCardTypeAndBothSides() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // A card-sized 340 by 214 scene.
        StandInCamera.scene = pageImage(folder.root, "card.png", 340, 214)
        val camera = Robolectric.buildActivity(ComicCameraActivity::class.java,
            Intent().putExtra("contentType", 1)).setup().get()

        val types = camera.findViewById<RecyclerView>(R.id.ry_child_function)
        waitFor { types.findViewHolderForAdapterPosition(1) != null }
        // The icon at position 1 of the type list selects the ID card.
        types.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.iv_card_icon).performClick()
        assertEquals("身份证", camera.cardType)
        waitFor { camera.imageCapture != null } // CameraX starts on its own threads
        click(camera, R.id.take_photo_button)
        // After the first shot one path is kept and nothing is started, because the card takes two
        // sides.
        waitFor { camera.photoPaths.size == 1 }
        assertEquals(null, shadowOf(camera).peekNextStartedActivity())
        click(camera, R.id.take_photo_button)
        waitFor { shadowOf(camera).peekNextStartedActivity() != null }

        val preview = startedBy(camera, PhotoPreviewActivity::class.java)
        assertEquals(View.VISIBLE, preview.findViewById<View>(R.id.nv_img_two).visibility)
        click(preview, R.id.ly_complte)
        // The preview's result intent is delivered with code 999 rather than the preview's own
        // result code.
        shadowOf(camera).receiveResult(shadowOf(camera).nextStartedActivityForResult.intent, 999, shadowOf(preview).resultIntent)
        val edit = startedBy(camera, DocumentEditActivity::class.java)
        click(edit, R.id.tv_complate)
        waitFor { shadowOf(edit).peekNextStartedActivity() != null }
        val detail = startedBy(edit, PhotoDetailActivity::class.java)
        // A non-zero id shows that the entity has been inserted and reloaded.
        waitFor { detail.photoBean.id != 0 }

        // The type matches the contentType, the card type is stored in url, both sides are kept
        // and adding pages is hidden.
        assertEquals(1, detail.photoBean.type)
        assertEquals("身份证", detail.photoBean.url)
        assertEquals(2, Gson().fromJson(detail.photoBean.title, Array<String>::class.java).size)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.tv_add).visibility)
    }

    @Test
    fun multiShotCollectsPagesUntilNextAndLeavingThemAsksFirst() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        StandInCamera.scene = pageImage(folder.root, "page.png")
        val camera = Robolectric.buildActivity(ComicCameraActivity::class.java,
            Intent().putExtra("contentType", 0)).setup().get()

        // Turning multi-shot on shows a toast.
        click(camera, R.id.rb_take_more)
        assertEquals("启用多张拍摄", ShadowToast.getTextOfLatestToast())
        // Each pass waits for CameraX, shoots, then waits until the page count reaches the pass
        // number, so both shots are stored.
        for (page in 1..2) {
            waitFor { camera.imageCapture != null } // CameraX starts on its own threads
            click(camera, R.id.take_photo_button)
            waitFor { camera.photoPaths.size == page }
        }
        assertEquals("2", camera.findViewById<TextView>(R.id.tv_phone_number).text.toString())
        // In multi-shot mode, shots only collect pages; nothing starts until the next button is
        // pressed.
        assertEquals(null, shadowOf(camera).peekNextStartedActivity())

        // Leaving with pages taken asks first, and cancelling keeps the camera open.
        camera.onBackPressed()
        val leave = ShadowDialog.getLatestDialog() as ConfirmDialog
        assertEquals("返回将放弃已拍摄页面，确认返回吗？", leave.findViewById<TextView>(R.id.tv_content).text.toString())
        leave.findViewById<View>(R.id.tv_cancle).performClick()
        assertFalse(camera.isFinishing)
        click(camera, R.id.tv_more_next)
        assertEquals(2, startedBy(camera, PhotoPreviewActivity::class.java).photos!!.paths!!.size)
    }

    /**
     * Taps the selection indicator of each position in turn, waiting for each cell, since the grid
     * binds asynchronously.
     */
    private fun pick(select: PhotoSelectActivity, vararg positions: Int) {
        val list = select.findViewById<RecyclerView>(R.id.rv_photo_album)
        for (position in positions) {
            waitFor { list.findViewHolderForAdapterPosition(position) != null }
            list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.image_choose_indicator).performClick()
        }
    }

    @Test
    fun albumImportGoesToThePreview() {
        ShadowEnvironment.addExternalDir("sdcard")
        // Two images and a text file; only the images are expected to be offered, so positions 0
        // and 1 are the two pictures.
        val images = arrayOf(pageImage(folder.root, "a.png"), pageImage(folder.root, "b.jpg", ink = Color.RED), File(folder.root, "notes.txt"))
        images[2].writeText("not a picture")
        gallery(*images)
        val camera = Robolectric.buildActivity(ComicCameraActivity::class.java,
            Intent().putExtra("contentType", 0)).setup().get()

        click(camera, R.id.album_button)
        val select = startedBy(camera, PhotoSelectActivity::class.java)
        pick(select, 0, 1)
        assertEquals("已选择图片2张", select.findViewById<TextView>(R.id.tv_selector_number).text.toString())
        click(select, R.id.tv_next_step)
        assertTrue(select.isFinishing)
        shadowOf(camera).receiveResult(shadowOf(camera).nextStartedActivityForResult.intent, shadowOf(select).resultCode,
            shadowOf(select).resultIntent)

        val preview = startedBy(camera, PhotoPreviewActivity::class.java)
        val copies = preview.photos!!.paths!!.map(::File)
        // The preview gets byte-equal copies of the picked images, in the order picked.
        assertEquals(listOf(images[0].readBytes(), images[1].readBytes()).map { it.toList() }, copies.map { it.readBytes().toList() })
        // The copies live in the app's external files dir, not at the gallery's paths.
        assertTrue(copies.all { it.parentFile == preview.getExternalFilesDir(null) })
    }

    @Test
    fun albumSelectionKeepsToTheCardsPageCount() {
        ShadowEnvironment.addExternalDir("sdcard")
        gallery(*Array(3) { pageImage(folder.root, "side$it.png") })
        val select = Robolectric.buildActivity(PhotoSelectActivity::class.java,
            Intent().putExtra("contentType", 1).putExtra("cardType", "身份证")).setup().get()

        // With the ID card type only two pages are allowed, so the third tap is refused with a
        // toast and the count stays at 2.
        pick(select, 0, 1, 2)
        assertEquals("最多支持选择2张", ShadowToast.getTextOfLatestToast())
        assertEquals("已选择图片2张", select.findViewById<TextView>(R.id.tv_selector_number).text.toString())
    }
}
