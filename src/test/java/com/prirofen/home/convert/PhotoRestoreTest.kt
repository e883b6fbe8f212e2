package com.prirofen.home.convert

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.testing.ClickClockRule
import app.testing.FreshDatabaseRule
import app.testing.StandInRule
import app.testing.click
import app.testing.pageImage
import app.testing.waitFor
import app.ui.dialog.RenameInputDialog
import com.app.photo.Photo
import com.app.photo.PhotoDatabase
import com.google.gson.Gson
import com.lq.scan.library.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.awt.Color
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class PhotoRestoreTest {
    @get:Rule val standIn = StandInRule()
    @get:Rule val freshDatabase = FreshDatabaseRule()
    @get:Rule val folder = TemporaryFolder()
    @get:Rule val clickClock = ClickClockRule()

    @Test
    fun aPhotoIsRestoredSavedAndRenamed() {
        val page = pageImage(folder.root, "old.png", ink = Color.RED)
        val restore = Robolectric.buildActivity(PhotoRestoreActivity::class.java,
            Intent().putExtra("photos", Photo(mutableListOf(page.path), "图像恢复", "老照片", "", 0, 1L))).setup().get()
        val right = restore.findViewById<TextView>(R.id.tv_right)

        click(restore, R.id.tv_right)
        waitFor { right.text.toString() == "重命名" }
        val saved = runBlocking { PhotoDatabase.getInstance().fileDao().getAll() }.single()
        assertEquals("老照片", saved.name)
        val restored = ImageIO.read(File(Gson().fromJson(saved.title, Array<String>::class.java).single()))
        assertEquals(Color.RED.rgb, restored.getRGB(100, 60))

        click(restore, R.id.tv_right)
        val rename = ShadowDialog.getLatestDialog() as RenameInputDialog
        assertEquals("老照片", rename.findViewById<EditText>(R.id.tv_content).text.toString())
        rename.findViewById<EditText>(R.id.tv_content).setText("修复后")
        rename.findViewById<View>(R.id.tv_confirm).performClick()
        waitFor { restore.findViewById<TextView>(R.id.tv_title).text.toString() == "修复后" }
        assertEquals("修复后", runBlocking { PhotoDatabase.getInstance().fileDao().findById(saved.id) }.name)
    }
}
