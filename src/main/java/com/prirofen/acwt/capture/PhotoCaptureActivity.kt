/*
 * readArguments wires the back, flash, grid, language, album and shutter buttons, and starts the
 * CameraX preview if camera permission is already held. A shot is saved to a new app file, then
 * its path and the four language fields go to the translation screen; an album pick returned to
 * onActivityResult takes the same route.
 */
package com.prirofen.acwt.capture

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import app.common.util.ClickThrottler
import app.common.util.FileUtils
import app.settings.cameraPermissions
import app.settings.checkPermisssion
import app.settings.hasPermissions
import app.settings.runIfActivityNonNull
import app.settings.storagePermissions
import com.app.photo.Photo
import com.lq.scan.library.R
import com.prirofen.acwt.base.BaseActivity
import com.prirofen.acwt.camera.LanguageSelectDialog
import com.prirofen.acwt.camera.PhotoTranslateActivity
import com.prirofen.acwt.camera.CaptureGridToggle
import com.prirofen.acwt.camera.CaptureAlbumOnGranted
import com.prirofen.acwt.camera.CaptureFlashIconUpdater
import com.prirofen.acwt.camera.StartCaptureCamera
import com.prirofen.acwt.camera.OpenCaptureLanguageDialog
import standin.StandInCamera
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 拍照翻译相机：选择语言方向，拍照或从相册选图，交给 PhotoTranslateActivity 翻译；译图保存后一同关闭。
 */
class PhotoCaptureActivity : BaseActivity() {
    /**
     * Codes and display names travel as the from, to, fromTxt and toTxt extras; internal so other
     * classes of the module can change them.
     */
    internal var fromLanguage: String = "auto"
    internal var toLanguage: String = "en"
    internal var fromLanguageName: String = "自动检测"
    internal var toLanguageName: String = "英语"
    internal var languageDialog: LanguageSelectDialog? = null

    /**
     * Null until startCamera's listener runs, and captureImage does nothing while it is null.
     */
    internal var imageCapture: ImageCapture? = null
    /**
     * Created in readArguments and shut down in onDestroy, so onDestroy needs readArguments to
     * have run.
     */
    private lateinit var cameraExecutor: ExecutorService

    /**
     * Reads and writes go through CaptureFlashIconUpdater, which starts at FLASH_MODE_OFF and is
     * given this activity.
     */
    internal var flashMode: Int by CaptureFlashIconUpdater(ImageCapture.FLASH_MODE_OFF, this)

    override fun getLayoutId(): Int = R.layout.activity_photo_capture

    override fun readArguments(savedInstanceState: Bundle?) {
        cameraExecutor = Executors.newSingleThreadExecutor()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.iv_cameta_light).setOnClickListener {
            // Flips only between off and on; the new mode is also set on a bound ImageCapture so
            // the next shot uses it without rebinding.
            flashMode = if (flashMode == ImageCapture.FLASH_MODE_OFF) ImageCapture.FLASH_MODE_ON else ImageCapture.FLASH_MODE_OFF
            imageCapture?.flashMode = flashMode
        }
        findViewById<ImageView>(R.id.iv_cameta_gril).setOnClickListener { runIfActivityNonNull(CaptureGridToggle(this)) }
        findViewById<View>(R.id.ly_translation).setOnClickListener { runIfActivityNonNull(OpenCaptureLanguageDialog(this)) }
        // ClickThrottler fires once for two quick taps, as ClickThrottlerTest shows, so a double
        // press cannot open two pickers or take two shots.
        ClickThrottler.bindClick(findViewById(R.id.album_button), object : ClickThrottler.ThrottledClickListener {
            override fun onTriggered() {
                checkPermisssion(*storagePermissions, type = 0, onGranted = CaptureAlbumOnGranted(this@PhotoCaptureActivity))
            }
        })
        ClickThrottler.bindClick(findViewById(R.id.take_photo_button), object : ClickThrottler.ThrottledClickListener {
            override fun onTriggered() {
                // With camera permission the shot is taken at once; otherwise permission is
                // requested and StartCaptureCamera runs once it is granted.
                if (hasPermissions(*cameraPermissions)) {
                    captureImage()
                } else {
                    checkPermisssion(*cameraPermissions, type = 2, onGranted = StartCaptureCamera(this@PhotoCaptureActivity))
                }
            }
        })
        if (hasPermissions(*cameraPermissions)) startCamera()
    }

    override fun initData() {
    }

    internal fun startCamera() {
        // The provider comes as a future; its listener runs on the main executor, where the use
        // cases are built and bound.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            val preview = Preview.Builder().build()
            // Built with the current flashMode, so a toggle made before the camera starts is kept.
            imageCapture = ImageCapture.Builder().setFlashMode(flashMode).build()
            try {
                val provider = cameraProviderFuture.get()
                // unbindAll first, so a second startCamera replaces the earlier use cases instead
                // of adding to them.
                provider.unbindAll()
                provider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageCapture)
                preview.setSurfaceProvider(findViewById<PreviewView>(R.id.camera_view).surfaceProvider)
            } catch (e: Exception) {
                Log.e("PhotoCaptureActivity", "Failed to bind use cases", e)
            }
        }, ContextCompat.getMainExecutor(this))
    }

    private fun captureImage() {
        val capture = imageCapture ?: return
        val photoFile = FileUtils.getAppFile(this, "${System.currentTimeMillis()}.png")
        StandInCamera.takePicture(capture, ImageCapture.OutputFileOptions.Builder(photoFile).build(), photoFile,
            cameraExecutor, object : ImageCapture.OnImageSavedCallback {
                override fun onError(exception: ImageCaptureException) {
                    Log.e("PhotoCaptureActivity", "Photo capture failed: ${exception.message}")
                }

                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    // The callback may arrive off the main thread, so the next screen is started
                    // through runOnUiThread.
                    runOnUiThread { translate(photoFile.absolutePath) }
                }
            })
    }

    /** 把照片和语言方向交给翻译页 */
    private fun translate(path: String) {
        startActivityForResult(Intent(this, PhotoTranslateActivity::class.java).putExtra("photos", path)
            .putExtra("from", fromLanguage).putExtra("to", toLanguage)
            .putExtra("fromTxt", fromLanguageName).putExtra("toTxt", toLanguageName), 995)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The album reply (request 700, result 701) carries a Photo of which only the first path
        // is translated; a missing Photo or an empty path list does nothing.
        if (requestCode == 700 && resultCode == 701) {
            data?.getParcelableExtra<Photo>("photos")?.paths?.firstOrNull()?.let { translate(it) }
        }
        // 译图已保存
        if (resultCode == 996) finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // shutdown still lets work already queued on the executor finish.
        cameraExecutor.shutdown()
    }
}
