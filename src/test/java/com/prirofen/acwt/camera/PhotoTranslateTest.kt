package com.prirofen.acwt.camera

import android.Manifest
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.testing.ClickClockRule
import app.testing.FreshDatabaseRule
import app.testing.StandInRule
import app.testing.click
import app.testing.pageImage
import app.testing.startedBy
import app.testing.waitFor
import app.ui.dialog.ConfirmDialog
import androidx.camera.core.ImageCapture
import com.app.photo.Photo
import com.prirofen.acwt.camera2.PhotoSelectActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import com.app.photo.PhotoDatabase
import com.google.gson.Gson
import com.lq.scan.library.R
import com.prirofen.acwt.capture.PhotoCaptureActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInCamera
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PhotoTranslateTest {
    @get:Rule val standIn = StandInRule()
    @get:Rule val freshDatabase = FreshDatabaseRule()
    /**
     * Pictures written by pageImage go into this folder, which JUnit deletes after each test.
     */
    @get:Rule val folder = TemporaryFolder()
    @get:Rule val clickClock = ClickClockRule()

    @After
    fun noScene() {
        StandInCamera.scene = null
    }

    /** Turns the wheel until the row [index] of its list sits in the middle. */
    private fun turn(wheel: WheelView, index: Int) {
        // The scroll offset is computed from the measured height, so layout must have run first;
        // at height 0 every index would scroll to 0.
        waitFor { wheel.height > 0 }
        // Three rows are assumed to fit in the wheel, each a third of its height, so scrolling
        // down index - 1 rows centres row index: on a 300-pixel wheel, index 3 scrolls to y = 200,
        // putting row 2 at the top and row 3 in the middle.
        wheel.scrollTo(0, (index - 1) * wheel.height / 3)
    }

    /** The translate camera as the home tab starts it, with a picture in front of its camera. */
    private fun camera(): PhotoCaptureActivity {
        // Both the permission and the scene are set before setup(), so the activity's start
        // already sees them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // A 300 by 200 page; the first test checks that the translated bitmap keeps this size.
        StandInCamera.scene = pageImage(folder.root, "menu.png", 300, 200)
        return Robolectric.buildActivity(PhotoCaptureActivity::class.java).setup().get()
    }

    /** Takes the picture and waits for its translation. */
    private fun translated(camera: PhotoCaptureActivity): PhotoTranslateActivity {
        waitFor { camera.imageCapture != null } // CameraX starts on its own threads
        click(camera, R.id.take_photo_button)
        // The capture and the start of the next screen are asynchronous, so the test waits until
        // the shadow has recorded a started activity.
        waitFor { shadowOf(camera).peekNextStartedActivity() != null }
        val translate = startedBy(camera, PhotoTranslateActivity::class.java)
        // A non-null translatedBitmap is the sign that the translation has arrived and is ready to
        // check.
        waitFor { translate.translatedBitmap != null }
        return translate
    }

    /**
     * Returns whatever drawable the content view shows now; tests compare its bitmap with
     * translatedBitmap to tell translation from original.
     */
    private fun shown(translate: PhotoTranslateActivity) =
        translate.findViewById<ImageView>(R.id.iv_translation_content).drawable

    @Test
    fun aPhotoTakenWithTheChosenLanguagesIsShownTranslated() {
        val camera = camera()

        camera.findViewById<View>(R.id.ly_translation).performClick()
        // Idling the main looper lets the language dialog be created, so requireView() has a view
        // to return.
        shadowOf(Looper.getMainLooper()).idle()
        val languages = camera.languageDialog!!.requireView()
        // Row 3 of each wheel; the label and code checks below show that it is Chinese in the
        // source list and Japanese in the target list.
        turn(languages.findViewById(R.id.ry_form), 3)
        turn(languages.findViewById(R.id.ry_to), 3)
        languages.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("中文", camera.findViewById<TextView>(R.id.tv_form).text.toString())
        assertEquals("日语", camera.findViewById<TextView>(R.id.tv_to).text.toString())
        val translate = translated(camera)

        // The view model's result carries the language codes that were actually sent, not just the
        // labels on screen.
        val answer = translate.mViewModel.translationResult.value!!
        assertEquals("zh" to "jp", answer.from to answer.to)
        // assertSame requires the very bitmap object to be displayed, not an equal copy.
        assertSame(translate.translatedBitmap, (shown(translate) as BitmapDrawable).bitmap)
        assertEquals(300 to 200, translate.translatedBitmap!!.width to translate.translatedBitmap!!.height)
        // Once a result exists, the save button appears and the scanning view is hidden.
        assertEquals(View.VISIBLE, translate.findViewById<View>(R.id.tv_save).visibility)
        assertEquals(View.GONE, translate.findViewById<View>(R.id.scanner_view).visibility)
    }

    @Test
    fun tappingThePictureTogglesOriginalAndTranslation() {
        val translate = translated(camera())
        val tip = translate.findViewById<TextView>(R.id.tv_qh)
        // Before any tap, the hint offers the switch to the original.
        assertEquals("点击图片切换原图", tip.text.toString())

        click(translate, R.id.iv_translation_content)
        // The original may load asynchronously, so the test waits for a bitmap other than the
        // translation. If the drawable is not a BitmapDrawable, the safe call yields null and the
        // check returns false instead of throwing.
        waitFor { (shown(translate) as? BitmapDrawable)?.bitmap.let { it != null && it !== translate.translatedBitmap } }
        // displayMode 0 marks the original being shown.
        assertEquals(0, translate.displayMode)
        assertEquals("点击图片切换译图", tip.text.toString())
        click(translate, R.id.iv_translation_content)
        // Switching back is checked without waiting, so it must happen during the click.
        assertSame(translate.translatedBitmap, (shown(translate) as BitmapDrawable).bitmap)
        assertEquals("点击图片切换原图", tip.text.toString())
    }

    @Test
    fun theTranslationIsSavedToTheDocuments() {
        val camera = camera()
        val translate = translated(camera)

        click(translate, R.id.tv_save)
        // Saving finishes the translate screen, which marks the write as done.
        waitFor { translate.isFinishing }
        // single() fails unless exactly one row exists, which the fresh database makes a fair
        // expectation.
        val saved = runBlocking { PhotoDatabase.getInstance().fileDao().getAll() }.single()
        // Type 6 is the same contentType value that the album path passes to the selection screen.
        assertEquals(6, saved.type)
        assertTrue(saved.name.startsWith("拍照翻译"))
        // The row's title holds a JSON array of image paths; exactly one is expected.
        val image = Gson().fromJson(saved.title, Array<String>::class.java).single()
        assertEquals(300, BitmapFactory.decodeFile(image).width)
        // Delivering the translate screen's result to the camera's pending request makes the
        // camera finish as well.
        shadowOf(camera).receiveResult(shadowOf(camera).nextStartedActivityForResult.intent,
            shadowOf(translate).resultCode, shadowOf(translate).resultIntent)
        assertTrue(camera.isFinishing)
    }

    @Test
    fun aPictureFromTheAlbumGoesToTheTranslation() {
        ShadowEnvironment.addExternalDir("sdcard")
        // No permission or scene is set here, because only the album button is used.
        val camera = Robolectric.buildActivity(PhotoCaptureActivity::class.java).setup().get()

        click(camera, R.id.album_button)
        val select = shadowOf(camera).nextStartedActivityForResult
        assertEquals(PhotoSelectActivity::class.java.name, select.intent.component!!.className)
        assertEquals(6, select.intent.getIntExtra("contentType", 0))
        val page = pageImage(folder.root, "album.png").path
        // The selection screen's answer is simulated with code 701 and a Photo holding one path;
        // the camera then starts translation directly.
        shadowOf(camera).receiveResult(select.intent, 701, Intent().putExtra("photos", Photo(mutableListOf(page))))
        val translate = shadowOf(camera).nextStartedActivity
        assertEquals(PhotoTranslateActivity::class.java.name, translate.component!!.className)
        // With no languages chosen, the camera sends "auto" as the source and "en" as the target.
        assertEquals(listOf(page, "auto", "en"), listOf("photos", "from", "to").map { translate.getStringExtra(it) })
    }

    @Test
    fun flashAndGridSwitchOnAndOff() {
        val camera = camera()
        val grid = camera.findViewById<View>(R.id.gridview)

        click(camera, R.id.iv_cameta_gril)
        assertEquals(View.VISIBLE, grid.visibility)
        click(camera, R.id.iv_cameta_gril)
        assertEquals(View.GONE, grid.visibility)
        click(camera, R.id.iv_cameta_light)
        assertEquals(ImageCapture.FLASH_MODE_ON, camera.flashMode)
        // createdFromResId shows which mipmap the flash icon was last set from.
        assertEquals(R.mipmap.camera_flash_on, shadowOf(camera.findViewById<ImageView>(R.id.iv_cameta_light).drawable).createdFromResId)
        click(camera, R.id.iv_cameta_light)
        assertEquals(ImageCapture.FLASH_MODE_OFF, camera.flashMode)
    }

    @Test
    fun otherLanguagesChosenOnTheResultAreTranslatedAgain() {
        val translate = translated(camera())

        click(translate, R.id.ly_translation)
        val languages = translate.selectLanguageDialog!!.requireView()
        // Row 2 of the target wheel, which the next check shows is Chinese.
        turn(languages.findViewById(R.id.ry_to), 2)
        languages.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("中文", translate.findViewById<TextView>(R.id.tv_to).text.toString())
        // The new translation is asynchronous, so the test waits until the result's target becomes
        // "zh"; the source stays at the camera's default.
        waitFor { translate.mViewModel.translationResult.value!!.to == "zh" }
        assertEquals("auto", translate.mViewModel.translationResult.value!!.from)
    }

    @Test
    fun aPictureTheServiceCannotReadIsReportedAndClosesTheScreen() {
        // A text file with a .png name, which cannot be read as a picture.
        val notAPicture = File(folder.root, "scan.png").apply { writeText("not a picture") }
        // The translate screen is started directly with the extras the camera would send, skipping
        // the capture.
        val translate = Robolectric.buildActivity(PhotoTranslateActivity::class.java, Intent()
            .putExtra("photos", notAPicture.path).putExtra("from", "auto").putExtra("to", "en")
            .putExtra("fromTxt", "自动检测").putExtra("toTxt", "英语")).setup().get()

        // The failure dialog appears asynchronously, after the attempt fails.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as ConfirmDialog
        assertEquals("没有检测到您要翻译的文字，请确认拍摄文字清晰，语言方向正确",
            dialog.findViewById<TextView>(R.id.tv_content).text.toString())
        // Without a translation there is nothing to save, so the save button stays hidden.
        assertEquals(View.GONE, translate.findViewById<View>(R.id.tv_save).visibility)
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        assertTrue(translate.isFinishing)
    }

    @Test
    fun retakingAsksBeforeDroppingTheTranslation() {
        val camera = camera()
        val translate = translated(camera)

        click(translate, R.id.tv_agin_shoot)
        val dialog = ShadowDialog.getLatestDialog() as ConfirmDialog
        assertEquals("重拍替换将删除当前图片，确定重拍吗？", dialog.findViewById<TextView>(R.id.tv_content).text.toString())
        // Cancelling keeps the translation open.
        dialog.findViewById<View>(R.id.tv_cancle).performClick()
        assertFalse(translate.isFinishing)
        click(translate, R.id.tv_agin_shoot)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        // Confirming closes only the translate screen; the camera stays open for the new shot.
        assertTrue(translate.isFinishing)
        assertFalse(camera.isFinishing)
    }
}
