/*
 * Runs a back-camera capture screen that collects photos into a list of file paths and passes them
 * on as a Photo, either to PhotoPreviewActivity or back to the caller. Intent extras set
 * contentType, isAgain and maxPhotoCount. applyModeLayout and updateCardIcon then decide which
 * controls show and set the maxCount limit. startCamera binds preview, capture and analysis use
 * cases, and analysed frames feed a barcode reader whose text ends up in the Photo. Each shutter
 * press goes through tryTakePhoto and captureImage; the saved-image callback on the UI thread
 * appends the path and either finishes the batch through savePhotoResult or updates the multi-shot
 * controls. onPause unbinds the camera and onResume binds it again.
 */
package com.prirofen.acwt.camera2

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.display.DisplayManager
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.nornenia.nsurvadctt.CardTypeAdapter
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.common.util.concurrent.ListenableFuture
import com.google.zxing.MultiFormatReader
import com.prirofen.acwt.base.BaseMvvmActivity
import com.prirofen.home.convert.DocumentEditActivity
import com.lq.scan.library.R
import com.valvono.app.camera2.PhotoPreviewActivity
import standin.StandInCamera
import com.app.photo.Photo
import com.camera.app.ImageRecognitionViewModel
import app.common.util.ClickThrottler
import app.common.util.FileTimeFormat
import app.common.util.MmkvStore
import app.common.util.ToastUtils
import app.common.util.FileUtils
import app.settings.adjustViewGroup
import app.settings.cameraPermissions
import app.settings.checkPermisssion
import app.settings.runIfActivityNonNull
import app.settings.storagePermissions
import app.ui.dialog.ConfirmDialog
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Implements the BaseMvvmActivity hooks createViewModel, getLayoutId, readArguments,
 * observeViewModel and initData. All view wiring and the first camera start happen in
 * readArguments.
 */
class ComicCameraActivity :
    BaseMvvmActivity<ImageRecognitionViewModel>() {
    /**
     * Rebuilt on every bind. It is kept in a field so the surface provider can be attached after
     * bindToLifecycle succeeds.
     */
    private var preview: Preview? = null
    /**
     * Stays 0 until the post in readIntentExtras reads the preview's display. displayListener only
     * reacts to changes on this id.
     */
    private var displayId: Int = 0
    /**
     * Created in readIntentExtras. Both the analyzer and the capture call are given this executor,
     * and onDestroy shuts it down. Touching it before readIntentExtras runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cameraExecutor: ExecutorService
    /**
     * Set only when the provider future succeeds. onPause checks it for non-null to decide whether
     * a rebind is needed on resume.
     */
    private var cameraProvider: ProcessCameraProvider? = null


    /**
     * Comes from the "isSelectorqNumber" extra. It replaces maxCount whenever isAgain is non-zero,
     * in readIntentExtras, applyModeLayout and updateCardIcon.
     */
    internal var maxPhotoCount = 0

    /**
     * Set only by onPause, and only after a provider exists. onResume reads it once and clears it,
     * so each pause causes at most one rebind.
     */
    private var resumeCamera = false

    /**
     * Created on first use and reused afterwards. Only its confirm listener is replaced on each
     * showCardTypeDialog call.
     */
    private var makeDialog: ConfirmDialog? = null
    /**
     * Read from the "isagin" extra. With 0, results go on to PhotoPreviewActivity; with any other
     * value, savePhotoResult and the 700/701 result hand the photos back with result code 601 and
     * finish. The value 1 also hides the single/multi toggle and forces single-shot.
     */
    internal var isAgain = 0
    /**
     * Rebuilt on each bind. captureImage throws if it is still null, and displayListener updates
     * its target rotation.
     */
    internal var imageCapture: ImageCapture? = null
    internal var pendingAction = 0

    /**
     * Chooses the branch in applyModeLayout, onActivityResult and savePhotoResult. Only the value
     * 1 turns on the card-type list and the two-sided capture steps in onImageSaved.
     */
    internal var contentType = 0
    /**
     * Set from the extra on a retake, or by showCardTypeDialog. updateCardIcon turns it into an
     * overlay image and a maxCount, onImageSaved matches it by substring, and it is passed on to
     * the next screens.
     */
    internal var cardType: String? = null


    /**
     * Built once with the text for the first mode it was shown for. switchMode rewrites the text
     * with setContent on every show, so reusing it for a different mode is fine.
     */
    private var switchDialog: ConfirmDialog? = null

    /**
     * Holds absolute file paths in capture order. resetLayout assigns a new list instead of
     * clearing this one, so a list already handed to a Photo in savePhotoResult keeps its paths
     * even though resetLayout runs before the extra is written.
     */
    internal var photoPaths: MutableList<String> = ArrayList()

    //取景中识别到的二维码文字
    internal var qrText: String? = null

    /**
     * Uses a ZXing MultiFormatReader and starts with an empty buffer. Each decoded result
     * overwrites qrText, so the Photo gets whatever text was decoded most recently before the
     * save.
     */
    private val barcodeAnalyzer = BarcodeAnalyzer().apply {
        reader = MultiFormatReader()
        buffer = ByteArray(0)
        onResult = { qrText = it }
    }


    /**
     * Runs from the listener added in startCamera, which fires only once the future has completed,
     * so get() does not block. It builds preview, capture and analysis use cases, each aimed at
     * 1080x1920 and the current display rotation, unbinds everything, binds all three to this
     * activity's lifecycle on the back camera, and then attaches the PreviewView surface.
     */
    private fun bindCameraUseCases(cameraProviderFuture: ListenableFuture<ProcessCameraProvider>) {
        try {
            // If this throws, the assignment is skipped, so cameraProvider keeps any earlier value
            // and no use cases are rebuilt.
            cameraProvider = cameraProviderFuture.get()
        } catch (e: InterruptedException) {
            Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()
            return
        } catch (e: ExecutionException) {
            Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()
            return
        }

        // The PreviewView has no display until it is attached. A bind that happens earlier falls
        // back to ROTATION_0, and displayListener corrects the capture rotation later.
        val rotation =
            if (findViewById<PreviewView>(R.id.camera_view).display != null) findViewById<PreviewView>(
                R.id.camera_view
            ).display.rotation else Surface.ROTATION_0

        // ProcessCameraProvider
        val provider = cameraProvider
            ?: throw IllegalStateException("Camera initialization failed.")

        // Preview
        preview = Preview.Builder()
            .setTargetRotation(rotation)
            .setTargetResolution(Size(1080, 1920))
            .build()

        // ImageCapture
        imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
            .setFlashMode(flashMode)
            .setTargetRotation(rotation)
            .setTargetResolution(Size(1080, 1920))
            .build()

        // ImageAnalysis
        val imageAnalysis = ImageAnalysis.Builder()
            .setTargetResolution(Size(1080, 1920))
            .setTargetRotation(rotation)
            .build()
        // Frames are analysed on cameraExecutor, not the main thread. CameraX delivers no further
        // frames until each ImageProxy is closed, so BarcodeAnalyzer.analyze must close it.
        imageAnalysis.setAnalyzer(cameraExecutor) { imageProxy -> analyzeFrame(imageProxy) }

        // Must unbind the use-cases before rebinding them
        provider.unbindAll()

        // A binding failure is only logged. In that case the surface provider is never attached
        // and the preview stays empty, while imageCapture still refers to the unbound instance.
        try {
            // A variable number of use-cases can be passed here - camera provides access to CameraControl & CameraInfo
            provider.bindToLifecycle(
                this,
                CameraSelector.DEFAULT_BACK_CAMERA,
                preview,
                imageCapture,
                imageAnalysis
            )

            // Attach the viewfinder's surface provider to preview use case
            preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.camera_view).surfaceProvider)
        } catch (e: Exception) {
            Log.e("ComicCameraActivity", "Failed to bind use cases", e)
        }
    }

    /**
     * Hands every analysis frame to barcodeAnalyzer on the executor thread.
     */
    internal fun analyzeFrame(imageProxy: ImageProxy) {
        imageProxy.imageInfo.rotationDegrees
        barcodeAnalyzer.analyze(imageProxy)
    }


    /**
     * Gets the view model through Koin with no qualifier and no parameters.
     */
    override fun createViewModel(): ImageRecognitionViewModel =
        getViewModel(ImageRecognitionViewModel::class, null, null)

    override fun getLayoutId(): Int = R.layout.activity_comic_camera


    /**
     * Subscribes to two LiveData values tied to this activity's lifecycle. fileNames triggers the
     * layout for the current mode, and cardTypes fills the card-type list.
     */
    override fun observeViewModel() {
        mViewModel.fileNames.observe(this, Observer { result ->
            if (result != null) {
                // applyModeLayout branches on contentType and never reads its argument, so any
                // non-null result lays out the current mode.
                applyModeLayout(-1)
            }
        })

        // The adapter is attached before setList so the list is shown as soon as it is filled.
        mViewModel.cardTypes.observe(this, Observer { items ->
            if (items != null) {
                findViewById<RecyclerView>(R.id.ry_child_function).adapter = photoAdapter
                photoAdapter.setList(items)
                // On a first visit, the first item's type opens the confirmation dialog. This
                // expects a non-empty list whose first item has a non-null type.
                if (isAgain == 0) {
                    val type = photoAdapter.data[0].type
                    showCardTypeDialog(type!!)
                } else {
                    // On a retake, the stored cardType is mapped to a fixed list position, for
                    // example "护照" gives 4 and any unknown string gives 0. The mapping assumes the
                    // list from loadCardTypes comes in this order.
                    cardType?.let { type ->
                        val position = when (type) {
                            "银行卡" -> 0
                            "身份证" -> 1
                            "户口本" -> 2
                            "户口本(双拼)" -> 3
                            "护照" -> 4
                            "驾驶证" -> 5
                            "行驶证" -> 6
                            "卡证" -> 7
                            "卡证(双拼)" -> 8
                            else -> 0
                        }
                        photoAdapter.selectSingle(position)
                        // Passes false for isPhotoArea, so tv_card_back stays invisible on a
                        // retake.
                        applyCardTypeUi(type, false)
                    }
                }
            }
        })
    }


    override fun initData() {


    }


    /**
     * Asynchronous. The listener runs on the main executor, so bindCameraUseCases and its view
     * lookups run on the UI thread. It is called from readIntentExtras, onResume and the 799
     * result.
     */
    @SuppressLint("UnsafeOptInUsageError")
    internal fun startCamera() {
        val cameraProviderFuture: ListenableFuture<ProcessCameraProvider> =
            ProcessCameraProvider.getInstance(this)

        cameraProviderFuture.addListener(
            { bindCameraUseCases(cameraProviderFuture) },
            ContextCompat.getMainExecutor(this)
        )
    }


    /**
     * Requires a use case from a successful bind, otherwise it throws IllegalStateException. The
     * photo is written to a file in the app's storage named after the current millisecond with a
     * .png extension, and the same File object is used again in onImageSaved to record the path.
     */
    private fun captureImage() {
        val imageCapture =
            imageCapture ?: throw IllegalStateException("Camera initialization failed.")

        // Create time-stamped output file to hold the image
        val photoFile = FileUtils.getAppFile(this, "${System.currentTimeMillis()}.png")

        // Setup image capture metadata
        val metadata = ImageCapture.Metadata().apply {
            // Keeps the saved image unmirrored, which suits the back camera bound in
            // bindCameraUseCases.
            isReversedHorizontal = false
        }

        // Create output options object which contains file + metadata
        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile)
            .setMetadata(metadata)
            .build()

        // Setup image capture listener which is triggered after photo has been taken
        StandInCamera.takePicture(
            imageCapture,
            outputOptions,
            photoFile,
            cameraExecutor,
            object : ImageCapture.OnImageSavedCallback {
                // A failed capture is logged only. photoPaths and the views stay unchanged, so the
                // user gets no message and can press the shutter again.
                override fun onError(exception: ImageCaptureException) {
                    Log.e("ComicCameraActivity", "Photo capture failed: ${exception.message}")
                    exception.printStackTrace()
                }

                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    // The callback may arrive off the main thread. Moving to the UI thread keeps
                    // every change to photoPaths and every view update on a single thread.
                    runOnUiThread {
                        photoPaths.add(photoFile.absolutePath)

                        // The batch ends when the count reaches maxCount or single-shot is
                        // selected. For example, in document scanning with maxCount 20 and
                        // multi-shot selected, shots 1 to 19 take the else branch and the 20th
                        // saves.
                        if (photoPaths.size == maxCount || findViewById<TextView>(R.id.rb_take_single).isSelected) {
                            savePhotoResult()
                            if (contentType == 1) {
                                findViewById<LinearLayout>(R.id.rg_single_more).visibility =
                                    View.GONE
                            }
                        } else {
                            // Switches to the in-progress multi-shot UI. The mode buttons are
                            // hidden so the mode cannot change in the middle of a batch, and
                            // fy_more shows the count and the latest thumbnail.
                            findViewById<TextView>(R.id.tv_take_more_tip).visibility = View.VISIBLE

                            findViewById<TextView>(R.id.rb_take_single).visibility = View.GONE
                            findViewById<RadioButton>(R.id.rb_take_more).visibility = View.GONE

                            findViewById<FrameLayout>(R.id.fy_more).visibility = View.VISIBLE
                            // In card mode, tv_number is first reset to "0/2" and hidden. Only the
                            // "卡证(双拼)" branch below shows it again.
                            if (contentType == 1) {
                                findViewById<TextView>(R.id.album_button_one).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.rg_single_more).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_number).text = "0/2"
                                findViewById<TextView>(R.id.tv_number).visibility = View.GONE

                                // Saves on the second shot of the two-sided types whatever
                                // maxCount is. With isAgain 0 these types already have maxCount 2
                                // and the check above catches them first, but on a retake maxCount
                                // comes from maxPhotoCount.
                                if ((cardType?.contains("身份证") == true || cardType?.contains("户口本(双拼)") == true || cardType?.contains(
                                        "卡证(双拼)"
                                    ) == true) && photoPaths.size == 2
                                ) {
                                    savePhotoResult()

                                } else if (cardType?.contains("身份证") == true && photoPaths.size == 1) {
                                    // After the first side of "身份证", the guide overlay switches to
                                    // the back-side image for the second shot.
                                    findViewById<ImageView>(R.id.iv_market).setImageResource(R.mipmap.card_market_idcard_back)

                                } else if (cardType?.contains("户口本(双拼)") == true && photoPaths.size == 1) {
                                    findViewById<ImageView>(R.id.iv_market)
                                        .setImageResource(R.mipmap.card_market_hukou_back)

                                } else if (cardType?.contains("卡证(双拼)") == true && photoPaths.size == 1) {
                                    findViewById<TextView>(R.id.tv_number).visibility =
                                        View.VISIBLE
                                    findViewById<TextView>(R.id.tv_number).text = "1/2"
                                }

                            }
                            // Also runs after a save in the branch above. On a first visit
                            // resetLayout has already replaced the list, so the count then reads
                            // 0.
                            updatePhotoCount()
                        }
                    }
                }
            })
    }


    /**
     * Returns to a fresh batch: a new empty list, single-shot selected and styled, mode buttons
     * visible, and the tip and thumbnail area hidden. In card mode it then reapplies the card UI,
     * and isPhotoArea is forwarded to decide whether tv_card_back shows.
     */
    internal fun resetLayout(isPhotoArea: Boolean = false) {
        photoPaths = ArrayList()
        // Reads the multi-shot selection before it is cleared below. With the list now empty,
        // updatePhotoCount sets the count to "0" and leaves the old thumbnail in place.
        if (findViewById<RadioButton>(R.id.rb_take_more).isSelected) {
            findViewById<FrameLayout>(R.id.fy_more).visibility = View.INVISIBLE
            updatePhotoCount()
        }

        findViewById<TextView>(R.id.tv_take_more_tip).visibility = View.GONE
        findViewById<FrameLayout>(R.id.fy_more).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.rb_take_single).isSelected = true
        findViewById<RadioButton>(R.id.rb_take_more).isSelected = false

        findViewById<TextView>(R.id.rb_take_single).setTextColor(resources.getColor(R.color.colorMain))
        findViewById<TextView>(R.id.rb_take_single)
            .setBackgroundResource(R.drawable.shape_mode_selected)
        findViewById<RadioButton>(R.id.rb_take_more).setTextColor(resources.getColor(R.color.camera_mode_normal))
        findViewById<RadioButton>(R.id.rb_take_more)
            .setBackgroundResource(R.color.transparent)


        findViewById<TextView>(R.id.rb_take_single).visibility = View.VISIBLE
        findViewById<RadioButton>(R.id.rb_take_more).visibility = View.VISIBLE


        // applyCardTypeUi selects multi-shot again and shows ly_camera, and the lines after it
        // then hide ly_camera. As a result the shutter row stays hidden in card mode until the
        // dialog's confirm handler shows it.
        if (this.contentType == 1) {
            findViewById<TextView>(R.id.tv_number).text = "0/2"
            findViewById<TextView>(R.id.tv_number).visibility = View.GONE

            cardType?.let { applyCardTypeUi(it, isPhotoArea) }

            findViewById<FrameLayout>(R.id.fy_more).visibility = View.GONE
            findViewById<RecyclerView>(R.id.ry_child_function).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ly_camera).visibility = View.GONE
            findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
        }


    }

    /**
     * Any exception raised while handling a result is caught and ignored. The three checks below
     * are independent ifs, so 799 and 700 are matched on the request code, while 999 and 599 are
     * matched on the result code whatever the request was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            when (requestCode) {


                // Checks the camera permission again on return from request 799 and starts the
                // camera once it is granted.
                799 -> {
                    checkPermisssion(*cameraPermissions, type = 2) {
                        startCamera()
                    }
                }
            }
            // Needs both the request and the result code to match, plus a Photo extra. A retake
            // hands the Photo straight back with 601. Otherwise it opens the preview under request
            // 998 and resets the batch.
            if (requestCode == 700 && resultCode == 701) {
                if (data != null) {
                    val photos = data.getParcelableExtra<Photo>("photos")

                    if (isAgain != 0) {
                        val intent = Intent()
                        intent.putExtra("photos", photos)
                        setResult(601, intent)
                        finish()
                    } else {
                        val intent = Intent(this@ComicCameraActivity, PhotoPreviewActivity::class.java)
                        intent.putExtra("photos", photos)
                        intent.putExtra("contentType", contentType)
                        intent.putExtra("cardType", cardType)
                        startActivityForResult(intent, 998)
                        resetLayout(false)
                    }
                }
            }

            // Routes by contentType. Modes 0, 4 and 1 forward the returned Photo to
            // DocumentEditActivity, with card mode also passing cardType, and then finish. Modes
            // 2, 3, 5 and 7 to 11 just finish, and any other value does nothing.
            if (resultCode == 999) {
                when (this.contentType) {
                    0 -> {
                        // A missing intent returns from the whole method, not just from this
                        // branch.
                        if (data == null) return
                        val photos = data.getParcelableExtra<Photo>("photos")
                        val intent = Intent(
                            this@ComicCameraActivity,
                            DocumentEditActivity::class.java
                        )
                        intent.putExtra("photos", photos)
                        intent.putExtra("contentType", contentType)
                        startActivity(intent)
                        this@ComicCameraActivity.finish()
                    }

                    3 -> this@ComicCameraActivity.finish()
                    2 -> this@ComicCameraActivity.finish()
                    4 -> {
                        if (data == null) return
                        val photos = data.getParcelableExtra<Photo>("photos")
                        val intent = Intent(
                            this@ComicCameraActivity,
                            DocumentEditActivity::class.java
                        )
                        intent.putExtra("photos", photos)
                        intent.putExtra("contentType", contentType)
                        startActivity(intent)
                        this@ComicCameraActivity.finish()
                    }

                    5 -> this@ComicCameraActivity.finish()

                    1 -> {
                        if (data == null) return
                        val photos = data.getParcelableExtra<Photo>("photos")
                        val intent = Intent(
                            this@ComicCameraActivity,
                            DocumentEditActivity::class.java
                        )
                        intent.putExtra("photos", photos)
                        intent.putExtra("contentType", contentType)
                        intent.putExtra("cardType", cardType)
                        startActivity(intent)
                        this@ComicCameraActivity.finish()
                    }

                    7, 8, 9, 10, 11 -> this@ComicCameraActivity.finish()
                }
            }
            // Result 599 always closes this screen, whatever the request was.
            if (resultCode == 599) {
                this@ComicCameraActivity.finish()
            }
        } catch (e: Exception) {
        }

    }

    /**
     * System back goes through the same path as the back icon. With shots pending it asks for
     * confirmation first; otherwise mode 4 falls to the final else in switchMode and finishes.
     */
    override fun onBackPressed() {
        switchMode(4)
    }

    /**
     * Undoes the setup done in readIntentExtras and onStart. It relies on cameraExecutor having
     * been created.
     */
    override fun onDestroy() {
        super.onDestroy()
        // shutdown lets queued analysis and capture tasks finish but accepts no new ones.
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)
        orientationListener.disable()
    }

    override fun onPause() {
        super.onPause()
        MmkvStore.put("isFirst", true)

        // Releases the camera while the screen is paused. Setting the flag makes onResume bind
        // again instead of relying on the first start.
        if (cameraProvider != null) {
            resumeCamera = true
            cameraProvider?.unbindAll()
        }

    }

    override fun onResume() {
        super.onResume()
        // Rebinds only after a pause that unbound. The flag is cleared even if the permission has
        // been revoked in the meantime, so no rebind happens until the next pause and resume.
        if (resumeCamera) {
            if (ContextCompat.checkSelfPermission(
                    this@ComicCameraActivity,
                    Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                startCamera()
            }
            resumeCamera = false
        }
    }

    /**
     * Enabled on every start. It is disabled only in onDestroy, because onStop does nothing beyond
     * super.
     */
    override fun onStart() {
        super.onStart()
        orientationListener.enable()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Sets up card capture: multi-shot is selected, the card list and shutter row show,
     * album_button_one replaces album_button, and the tip and thumbnail area are hidden.
     * updateCardIcon then sets the overlay and maxCount for the type.
     */
    private fun applyCardTypeUi(cardType: String, isPhotoArea: Boolean) {
        findViewById<TextView>(R.id.rb_take_single).isSelected = false
        findViewById<RadioButton>(R.id.rb_take_more).isSelected = true
        if (isPhotoArea) {
            findViewById<TextView>(R.id.tv_card_back).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_card_back).visibility = View.INVISIBLE
        }

        findViewById<TextView>(R.id.album_button).visibility = View.GONE
        findViewById<TextView>(R.id.album_button_one).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.fy_more).visibility = View.GONE
        findViewById<RecyclerView>(R.id.ry_child_function).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ly_camera).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_take_more_tip).visibility = View.GONE
        findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
        updateCardIcon(cardType)
    }


    /**
     * Sets which views show and the capture limit for the current contentType. The mode argument
     * is never read. Card mode leaves maxCount to updateCardIcon and asks the view model for the
     * card types.
     */
    internal fun applyModeLayout(mode: Int) {
        when (this.contentType) {
            0 -> {
                // 文件扫描
                findViewById<ImageView>(R.id.iv_cameta_light).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_cameta_gril).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.fy_more).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.ly_camera).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.ry_child_function).visibility = View.GONE
                findViewById<TextView>(R.id.tv_card_back).visibility = View.GONE
                findViewById<TextView>(R.id.album_button).visibility = View.VISIBLE
                findViewById<TextView>(R.id.album_button_one).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.layout_card_market).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ry_bottom_function).setBackgroundColor(
                    resources.getColor(R.color.camera_mode_normal)
                )
                // With isAgain 0 the limit is 20 and the toggle shows. With isAgain 1, single-shot
                // is forced and the toggle is hidden. Any other value keeps the toggle with
                // maxPhotoCount; for example isAgain 2 with maxPhotoCount 5 allows a multi-shot
                // batch of 5.
                if (isAgain == 0) {
                    maxCount = 20
                    findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.VISIBLE
                } else {
                    maxCount = maxPhotoCount
                    if (isAgain == 1) {
                        findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
                        findViewById<TextView>(R.id.rb_take_single).isSelected = true
                        findViewById<RadioButton>(R.id.rb_take_more).isSelected = false
                    } else {
                        findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.VISIBLE
                    }

                }

            }
            // The shutter row stays hidden until a card type is confirmed. The list arrives later
            // through the cardTypes observer.
            1 -> {
                // 证件扫描：显示证件类型列表
                findViewById<ImageView>(R.id.iv_cameta_light).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_cameta_gril).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.fy_more).visibility = View.INVISIBLE
                findViewById<RecyclerView>(R.id.ry_child_function).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ly_camera).visibility = View.GONE
                findViewById<TextView>(R.id.tv_card_back).visibility = View.GONE
                findViewById<TextView>(R.id.album_button).visibility = View.VISIBLE
                findViewById<TextView>(R.id.album_button_one).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.layout_card_market).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ry_bottom_function).setBackgroundColor(
                    resources.getColor(R.color.camera_bottom_bg))
                mViewModel.loadCardTypes() // 加载卡片类型数据
            }
            2, 4 -> {
                // 文字识别、添加水印
                findViewById<ImageView>(R.id.iv_cameta_light).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_cameta_gril).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.fy_more).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.ly_camera).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.ry_child_function).visibility = View.GONE
                findViewById<TextView>(R.id.tv_card_back).visibility = View.GONE
                findViewById<TextView>(R.id.album_button).visibility = View.VISIBLE
                findViewById<TextView>(R.id.album_button_one).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.layout_card_market).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ry_bottom_function).setBackgroundColor(
                    resources.getColor(R.color.camera_mode_normal))

                // Unlike mode 0, this tests isAgain != 1, so isAgain 2 still gets a limit of 20
                // here instead of maxPhotoCount.
                if (isAgain != 1) {
                    maxCount = 20
                    findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.VISIBLE
                } else {
                    maxCount = maxPhotoCount
                    findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE

                    findViewById<TextView>(R.id.rb_take_single).isSelected = true
                    findViewById<RadioButton>(R.id.rb_take_more).isSelected = false
                }
            }
            else -> {
                // 其他类型
                findViewById<ImageView>(R.id.iv_cameta_light).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_cameta_gril).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.fy_more).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.ly_camera).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.ry_child_function).visibility = View.GONE
                findViewById<TextView>(R.id.tv_card_back).visibility = View.GONE
                findViewById<TextView>(R.id.album_button).visibility = View.VISIBLE
                findViewById<TextView>(R.id.album_button_one).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.layout_card_market).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ry_bottom_function).setBackgroundColor(
                    resources.getColor(R.color.camera_mode_normal))

                // The toggle is hidden in both branches, so these modes keep the single-shot
                // selection set in readIntentExtras unless something else changes it.
                if (isAgain != 1) {
                    maxCount = 20
                    findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
                } else {
                    maxCount = maxPhotoCount
                    findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE

                    findViewById<TextView>(R.id.rb_take_single).isSelected = true
                    findViewById<RadioButton>(R.id.rb_take_more).isSelected = false
                }
            }
        }
    }


    /**
     * Shows the count and loads the newest path into the thumbnail with Glide. An empty list only
     * updates the count.
     */
    internal fun updatePhotoCount() {
        findViewById<TextView>(R.id.tv_phone_number).text = photoPaths.size.toString()

        if (photoPaths.size > 0) {
            Glide.with(this@ComicCameraActivity).load(photoPaths[photoPaths.size - 1])
                .into(findViewById<ImageView>(R.id.iv_top_phone))
        }
    }

    /**
     * Compared for equality against photoPaths.size in onImageSaved and tryTakePhoto. It is set by
     * applyModeLayout and updateCardIcon, and replaced by maxPhotoCount on a retake.
     */
    var maxCount = 20


    /**
     * Created on first access, which happens in readArguments when the child-click listener is
     * attached.
     */
    internal val photoAdapter: CardTypeAdapter by lazy {
        CardTypeAdapter(
            this@ComicCameraActivity
        )
    }


    /**
     * Stores the type before showing the dialog, so cardType is already set even if the dialog is
     * dismissed. Confirming resets the batch with isPhotoArea true and then shows ly_camera again,
     * because resetLayout hides it in card mode.
     */
    fun showCardTypeDialog(
        type: String
    ) {
        cardType = type
        if (makeDialog == null) {
            makeDialog = ConfirmDialog(this@ComicCameraActivity,
                "",
                "与打印A4纸扫描相同，可直接用于开户申请、事务办理",
                false,
                "开始制作")
        }
        // The listener is replaced on every call, so the reused dialog always acts on the latest
        // type.
        makeDialog!!.setOnConfirmClickListener(object : ConfirmDialog.OnConfirmListener {
            override fun onConfirm() {
                resetLayout(true)

                findViewById<LinearLayout>(R.id.ly_camera).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_card_back).visibility = View.VISIBLE
            }
        })
        makeDialog!!.show()
    }

    /**
     * The two-sided types "卡证(双拼)", "户口本(双拼)" and "身份证" get a limit of 2, and every other listed
     * type gets 20. An unknown string changes neither the overlay nor maxCount before the retake
     * rules below.
     */
    private fun updateCardIcon(type: String) {
        when (type) {
            "银行卡" -> {
                maxCount = 20
                this.findViewById<TextView>(R.id.tv_number).visibility = View.GONE
                this.findViewById<ImageView>(R.id.iv_market)
                    .setImageResource(R.mipmap.card_market_bank)
            }

            "卡证" -> {
                maxCount = 20
                findViewById<TextView>(R.id.tv_number).visibility = View.GONE

                this.findViewById<ImageView>(R.id.iv_market)
                    .setImageResource(R.mipmap.card_market_card)
            }

            "卡证(双拼)" -> {
                // The only type that shows the tv_number counter when selected.
                maxCount = 2
                this.findViewById<TextView>(R.id.tv_number).visibility = View.VISIBLE
                this.findViewById<ImageView>(R.id.iv_market)
                    .setImageResource(R.mipmap.card_market_card)

            }

            "护照" -> {
                maxCount = 20
                this.findViewById<TextView>(R.id.tv_number).visibility = View.GONE
                this.findViewById<ImageView>(R.id.iv_market)
                    .setImageResource(R.mipmap.card_market_passport)
            }

            "户口本" -> {
                maxCount = 20
                findViewById<TextView>(R.id.tv_number).visibility = View.GONE
                this.findViewById<ImageView>(R.id.iv_market)
                    .setImageResource(R.mipmap.card_market_card)
            }

            "户口本(双拼)" -> {
                maxCount = 2
                findViewById<TextView>(R.id.tv_number).visibility = View.GONE
                this.findViewById<ImageView>(R.id.iv_market)
                    .setImageResource(R.mipmap.card_market_hukou_double)
            }

            "行驶证" -> {
                maxCount = 20
                findViewById<TextView>(R.id.tv_number).visibility = View.GONE

                this.findViewById<ImageView>(R.id.iv_market)
                    .setImageResource(R.mipmap.card_market_license)
            }

            "驾驶证" -> {
                maxCount = 20
                findViewById<TextView>(R.id.tv_number).visibility = View.GONE
                this.findViewById<ImageView>(R.id.iv_market)
                    .setImageResource(R.mipmap.card_market_license)

            }

            "身份证" -> {
                maxCount = 2
                this.findViewById<TextView>(R.id.tv_number).visibility = View.GONE

                this.findViewById<ImageView>(R.id.iv_market)
                    .setImageResource(R.mipmap.card_market_idcard)
            }
        }
        // On a retake with isAgain 1, single-shot is forced, so each capture ends the batch in
        // onImageSaved.
        if (isAgain == 1) {
            findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE

            findViewById<TextView>(R.id.rb_take_single).isSelected = true
            findViewById<RadioButton>(R.id.rb_take_more).isSelected = false
        }

        // Applied after the per-type value. For example, "身份证" with isAgain 2 and maxPhotoCount 1
        // ends up with a limit of 1, not 2.
        if (isAgain != 0) {
            maxCount = maxPhotoCount
        }
    }

    /**
     * On a retake, the raw path list goes back to the caller with result 601. Otherwise it builds
     * a named Photo, resets the batch and opens the preview under request 998, whose result comes
     * back to onActivityResult. The Photo's card type comes from the field this.cardType.
     */
    fun savePhotoResult(cardType: String? = null) {
        if (isAgain != 0) {
            val photo = Photo(photoPaths)
            val intent = Intent()
            intent.putExtra("photos", photo)
            setResult(601, intent)
            this@ComicCameraActivity.finish()
            return
        }

        // A single timestamp feeds both the display name and the time field, so the two always
        // match.
        val timestamp = System.currentTimeMillis()
        // contentType 6 and any unlisted value give an empty type name, so the name is just the
        // formatted time.
        val typeName = when (this.contentType) {
            0 -> "文件扫描"
            1 -> "证件扫描"
            2 -> "文字识别"
            3 -> "红酒识别"
            4 -> "添加水印"
            5 -> "格式转换"
            7 -> "营业执照核验"
            8 -> "地标识别"
            9 -> "车型识别"
            10 -> "印章识别"
            11 -> "试卷分析"
            else -> ""
        }
        val photo = Photo(
            photoPaths,
            typeName,
            typeName + FileTimeFormat.format(timestamp),
            this.cardType ?: "",
            0,
            timestamp,
            qrText = qrText
        )
        // Safe before writing the extra, because resetLayout assigns a new list and the Photo
        // keeps the old one.
        this.resetLayout(false)

        val intent = Intent(
            this@ComicCameraActivity,
            PhotoPreviewActivity::class.java
        )
        intent.putExtra("photos", photo)
        intent.putExtra("contentType", this.contentType)
        intent.putExtra("cardType", this.cardType)
        this@ComicCameraActivity.startActivityForResult(intent, 998)
    }

    /**
     * Reads the extras and prepares the camera. Single-shot is selected by default, and cardType
     * is read only on a retake. The camera starts here only if permission is already granted;
     * otherwise the shutter handler asks for it.
     */
    private fun readIntentExtras() {
        findViewById<TextView>(R.id.rb_take_single).isSelected = true
        findViewById<RadioButton>(R.id.rb_take_more).isSelected = false
        intent?.let {
            contentType = it.getIntExtra("contentType", 0)
            isAgain = it.getIntExtra("isagin", 0)
            maxPhotoCount = it.getIntExtra("isSelectorqNumber", 0)
            if (isAgain != 0) {
                cardType = it.getStringExtra("cardType")
            }
        }
        // Must exist before startCamera, because bindCameraUseCases hands it to the analyzer.
        cameraExecutor = Executors.newSingleThreadExecutor()
        // A null handler means the callbacks run on the looper of the calling thread, here the
        // main thread, so findViewById in the listener is allowed.
        displayManager.registerDisplayListener(displayListener, null)
        // Set before startCamera because bindCameraUseCases reads flashMode when it builds
        // ImageCapture.
        flashMode = ImageCapture.FLASH_MODE_OFF

        // post waits until the view is attached, when display is no longer null. Until then
        // displayId stays 0 and displayListener ignores changes.
        findViewById<PreviewView>(R.id.camera_view).post {
            displayId = findViewById<PreviewView>(R.id.camera_view).display.displayId
        }

        if (isAgain != 0) {
            maxCount = maxPhotoCount
        }
        if (contentType == 0) {
            findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.VISIBLE
        }
        if (ContextCompat.checkSelfPermission(
                this@ComicCameraActivity, Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            startCamera()
        }
    }

    /**
     * The value 1 selects and styles single-shot. Any other value selects and styles multi-shot.
     */
    private fun updateModeButtons(mode: Int) {
        if (mode == 1) {
            findViewById<TextView>(R.id.rb_take_single).isSelected = true
            findViewById<RadioButton>(R.id.rb_take_more).isSelected = false
            findViewById<TextView>(R.id.rb_take_single)
                .setTextColor(resources.getColor(R.color.colorMain))
            findViewById<TextView>(R.id.rb_take_single)
                .setBackgroundResource(R.drawable.shape_mode_selected)
            findViewById<RadioButton>(R.id.rb_take_more).setTextColor(resources.getColor(R.color.camera_mode_normal))
            findViewById<RadioButton>(R.id.rb_take_more)
                .setBackgroundResource(R.color.transparent)
        } else {
            findViewById<RadioButton>(R.id.rb_take_more).isSelected = true
            findViewById<TextView>(R.id.rb_take_single).isSelected = false
            findViewById<RadioButton>(R.id.rb_take_more)
                .setTextColor(resources.getColor(R.color.colorMain))
            findViewById<RadioButton>(R.id.rb_take_more)
                .setBackgroundResource(R.drawable.shape_mode_selected)
            findViewById<TextView>(R.id.rb_take_single).setTextColor(resources.getColor(R.color.camera_mode_normal))
            findViewById<TextView>(R.id.rb_take_single)
                .setBackgroundResource(R.color.transparent)
        }
    }

    /**
     * readIntentExtras must run before loadModeNames, because that call reads isAgain and
     * contentType. Every click handler below is attached once here.
     */
    override fun readArguments(savedInstanceState: Bundle?) {
        MmkvStore.put("isFirst1", true)
        val toolBarView = findViewById<ViewGroup>(R.id.ly_top_title)
        adjustViewGroup(toolBarView)
        readIntentExtras()
        // Its result arrives through fileNames, which then triggers applyModeLayout.
        mViewModel.loadModeNames(isAgain, contentType)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { switchMode(4) }

        findViewById<ImageView>(R.id.iv_cameta_gril).setSelected(false)
        // The grid and flash icons and both mode buttons run their action objects through
        // runIfActivityNonNull, passing this activity.
        findViewById<ImageView>(R.id.iv_cameta_gril)
            .setOnClickListener { runIfActivityNonNull(ScanGridToggle(this)) }
        findViewById<ImageView>(R.id.iv_cameta_light)
            .setOnClickListener { runIfActivityNonNull(ToggleFlashAction(this)) }
        findViewById<TextView>(R.id.rb_take_single)
            .setOnClickListener { runIfActivityNonNull(SingleShotModeAction(this)) }
        findViewById<RadioButton>(R.id.rb_take_more)
            .setOnClickListener { runIfActivityNonNull(MultiShotModeAction(this)) }
        // ClickThrottler wraps the album, next, back-side and shutter views so that repeated taps
        // are throttled. Both album buttons first request the storage permissions.
        ClickThrottler
            .bindClick(findViewById<TextView>(R.id.album_button), object :
                ClickThrottler.ThrottledClickListener {
                override fun onTriggered() {
                    checkPermisssion(
                        *storagePermissions,
                        type = 0,
                        onGranted = ScanAlbumOnGranted(this@ComicCameraActivity)
                    )
                }

            })

        ClickThrottler
            .bindClick(findViewById<TextView>(R.id.album_button_one), object :
                ClickThrottler.ThrottledClickListener {
                override fun onTriggered() {
                    checkPermisssion(
                        *storagePermissions,
                        type = 0,
                        onGranted = CardAlbumOnGranted(this@ComicCameraActivity)
                    )
                }

            })
        ClickThrottler
            .bindClick(findViewById<TextView>(R.id.tv_more_next), object :
                ClickThrottler.ThrottledClickListener {
                override fun onTriggered() {
                    runIfActivityNonNull(SaveShotsAction(this@ComicCameraActivity))
                }
            })
        // Returns from the back-side prompt to the card list through switchMode(3), which asks for
        // confirmation if shots are pending.
        ClickThrottler
            .bindClick(findViewById<TextView>(R.id.tv_card_back), object :
                ClickThrottler.ThrottledClickListener {
                override fun onTriggered() {
                    switchMode(3)
                }
            })
        ClickThrottler
            .bindClick(findViewById<ImageView>(R.id.take_photo_button), object :
                ClickThrottler.ThrottledClickListener {
                override fun onTriggered() {

                    // Captures straight away when the camera permission is held. Otherwise it
                    // requests the permission and passes StartScanCamera to run once it is
                    // granted.
                    if (ContextCompat.checkSelfPermission(
                            this@ComicCameraActivity,
                            Manifest.permission.CAMERA
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        tryTakePhoto()
                    } else {
                        checkPermisssion(
                            *cameraPermissions,
                            type = 2,
                            onGranted = StartScanCamera(this@ComicCameraActivity)
                        )
                    }

                }

            })



        // Only taps on iv_card_icon inside a list item act, passing the item's position to
        // SelectCardTypeAction.
        photoAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                when (view.id) {
                    R.id.iv_card_icon -> {
                        runIfActivityNonNull(SelectCardTypeAction(this@ComicCameraActivity, position))
                    }
                }
            }
        })


    }


    /**
     * Delegated to ScanFlashIconUpdater, built with 2 and this activity, so every read and write
     * goes through that delegate.
     */
    internal var flashMode: Int by ScanFlashIconUpdater(2, this)


    /**
     * The cap is checked only in multi-shot. For example, with maxCount 2 and two paths already
     * held, it shows a message, hides the toggle and takes no photo.
     */
    internal fun tryTakePhoto() {
        if (findViewById<RadioButton>(R.id.rb_take_more).isSelected) {

            if (photoPaths.size == maxCount) {
                findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
                ToastUtils.showShort("最多支持拍摄" + maxCount + "张")
                return
            }
        }
        captureImage()
    }


    /**
     * mode 0 switches contentType to type, 1 and 2 choose single or multi-shot, 3 goes back to the
     * card list, and any other value finishes. With shots pending, the dialog's listeners receive
     * the mode and type and act only after the user answers.
     */
    fun switchMode(mode: Int, type: Int = 0) {

        if (photoPaths.size > 0) {
            if (switchDialog == null) {
                switchDialog = ConfirmDialog(this, "提示",
                    if (mode == 0) "切换将放弃已拍摄页面，确定切换吗？" else "返回将放弃已拍摄页面，确认返回吗？")
            }
            switchDialog!!.setOnConfirmClickListener(SwitchModeConfirmListener(mode, this, type))
            switchDialog!!.setOnCancelClickListener(SwitchModeCancelListener(mode))
            switchDialog!!.show()
            // Runs after show because the dialog is reused, and its constructor text only matches
            // the mode it was first created for.
            switchDialog!!.setContent(if (mode != 0) "返回将放弃已拍摄页面，确认返回吗？" else "切换将放弃已拍摄页面，确定切换吗？")
        } else {
            if (mode == 1 || mode == 2) {

                updateModeButtons(mode)
                ToastUtils.showShort(if (mode == 1) "启用单张拍摄" else "启用多张拍摄")
            } else if (mode == 3) {
                this.resetLayout(false)
                findViewById<RadioButton>(R.id.rb_take_more).isSelected = true
                findViewById<LinearLayout>(R.id.ly_camera).visibility = View.GONE
            } else if (mode == 0) {
                // contentType is changed first so that resetLayout and applyModeLayout both lay
                // out the new mode.
                this.contentType = type
                resetLayout(false)
                applyModeLayout(type)
            } else {
                finish()
            }
        }
    }


    /**
     * Created lazily on first use, which is the registration in readIntentExtras.
     */
    val displayManager: DisplayManager by lazy { getSystemService(DISPLAY_SERVICE) as DisplayManager }

    private val displayListener: DisplayManager.DisplayListener =
        object : DisplayManager.DisplayListener {
            override fun onDisplayAdded(displayId: Int) {
            }

            override fun onDisplayRemoved(displayId: Int) {
            }

            // Reacts only to the preview's display. Only the capture rotation follows the change;
            // preview and analysis keep the rotation they were bound with.
            override fun onDisplayChanged(displayId: Int) {
                val view = findViewById<PreviewView?>(R.id.camera_view)
                if (view != null) {
                    if (displayId == this@ComicCameraActivity.displayId && view.display != null) {
                        if (imageCapture != null) {
                            imageCapture!!
                                .targetRotation = view.display.rotation
                        }

                    }
                }
            }
        }

    /**
     * Created lazily on its first use in onStart. It is enabled on every start and disabled in
     * onDestroy.
     */
    val orientationListener: CaptureRotationListener by lazy { CaptureRotationListener(this) }
}
