package com.prirofen.acwt.camera2

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.file.dao.FileEntity
import app.testing.FreshDatabaseRule
import app.ui.dialog.RenameInputDialog
import com.google.gson.Gson
import com.obmeren.dialog.FolderSaveDialog
import com.prirofen.home.convert.DocumentEditActivity
import com.prirofen.home.convert.PhotoDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import app.testing.StandInRule
import app.testing.click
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
import standin.StandInCamera

@RunWith(RobolectricTestRunner::class)
class ScanFlowTest {
    @get:Rule val freshDatabase = FreshDatabaseRule()
    @get:Rule val folder = TemporaryFolder()

    @After
    fun noScene() {
        StandInCamera.scene = null
    }

    @Test
    fun documentScanGoesFromCaptureThroughPreviewToTheSavedDocument() {
        ShadowEnvironment.addExternalDir("sdcard")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        StandInCamera.scene = pageImage(folder.root, "page.png")
        val camera = Robolectric.buildActivity(ComicCameraActivity::class.java,
            Intent().putExtra("contentType", 0)).setup().get()

        click(camera, R.id.take_photo_button)
        waitFor { shadowOf(camera).peekNextStartedActivity() != null }
        val preview = startedBy(camera, PhotoPreviewActivity::class.java)
        click(preview, R.id.ly_complte)
        val done = shadowOf(preview)
        assertTrue(preview.isFinishing)
        shadowOf(camera).receiveResult(shadowOf(camera).nextStartedActivityForResult.intent, done.resultCode, done.resultIntent)
        val edit = startedBy(camera, DocumentEditActivity::class.java)

        // name it
        click(edit, R.id.tv_title)
        val rename = ShadowDialog.getLatestDialog() as RenameInputDialog
        rename.findViewById<EditText>(R.id.tv_content).setText("合同")
        rename.findViewById<View>(R.id.tv_confirm).performClick()
        // a new folder, chosen
        click(edit, R.id.tv_save_index)
        val folders = edit.supportFragmentManager.findFragmentByTag("fileButtomDialog") as FolderSaveDialog
        folders.requireView().findViewById<View>(R.id.tv_new_create).performClick()
        val name = ShadowDialog.getLatestDialog() as RenameInputDialog
        name.findViewById<EditText>(R.id.tv_content).setText("工作")
        name.findViewById<View>(R.id.tv_confirm).performClick()
        val list = folders.requireView().findViewById<RecyclerView>(R.id.ry_save_index)
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        folders.requireView().findViewById<View>(R.id.tv_save).performClick()
        assertEquals("工作", edit.findViewById<TextView>(R.id.tv_save_index).text.toString())
        // save
        click(edit, R.id.tv_complate)
        waitFor { shadowOf(edit).peekNextStartedActivity() != null }
        val detail = startedBy(edit, PhotoDetailActivity::class.java)
        waitFor { detail.photoBean.name == "工作" }

        val saved = Gson().fromJson(detail.photoBean.mimeType, Array<FileEntity>::class.java).single()
        assertEquals("合同", saved.name)
        assertEquals(Gson().toJson(preview.photos!!.paths), saved.title)
        assertEquals("合同", detail.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(1, detail.findViewById<RecyclerView>(R.id.ry_photo).adapter!!.itemCount)
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.tv_add).visibility)
    }

    @Test
    fun idCardScanTakesTheCardTypeAndBothSides() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        StandInCamera.scene = pageImage(folder.root, "card.png", 340, 214)
        val camera = Robolectric.buildActivity(ComicCameraActivity::class.java,
            Intent().putExtra("contentType", 1)).setup().get()

        val types = camera.findViewById<RecyclerView>(R.id.ry_child_function)
        waitFor { types.findViewHolderForAdapterPosition(1) != null }
        types.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.iv_card_icon).performClick()
        assertEquals("身份证", camera.cardType)
        click(camera, R.id.take_photo_button)
        waitFor { camera.photoPaths.size == 1 }
        assertEquals(null, shadowOf(camera).peekNextStartedActivity())
        click(camera, R.id.take_photo_button)
        waitFor { shadowOf(camera).peekNextStartedActivity() != null }

        val preview = startedBy(camera, PhotoPreviewActivity::class.java)
        assertEquals(View.VISIBLE, preview.findViewById<View>(R.id.nv_img_two).visibility)
        click(preview, R.id.ly_complte)
        shadowOf(camera).receiveResult(shadowOf(camera).nextStartedActivityForResult.intent, 999, shadowOf(preview).resultIntent)
        val edit = startedBy(camera, DocumentEditActivity::class.java)
        click(edit, R.id.tv_complate)
        waitFor { shadowOf(edit).peekNextStartedActivity() != null }
        val detail = startedBy(edit, PhotoDetailActivity::class.java)
        waitFor { detail.photoBean.id != 0 }

        assertEquals(1, detail.photoBean.type)
        assertEquals("身份证", detail.photoBean.url)
        assertEquals(2, Gson().fromJson(detail.photoBean.title, Array<String>::class.java).size)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.tv_add).visibility)
    }
}
