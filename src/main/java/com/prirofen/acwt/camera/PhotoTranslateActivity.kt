/*
 * Shows a captured photo, compresses it with Luban and hands the compressed file to OcrAuth
 * through a TranslateTokenCallback. The view model's translationResult and errorFlag then drive
 * the screen. On success the returned base64 image is decoded into translatedBitmap and shown, and
 * the retake and save buttons reappear. On error the result is cleared and a dialog offers to
 * leave. Tapping the image toggles displayMode between the original photo and the translated
 * image. Saving writes the bitmap to an app file and inserts a FileEntity through the view model,
 * then finishes with result 996 once the matching message arrives.
 */
package com.prirofen.acwt.camera

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.prirofen.acwt.base.BaseMvvmActivity
import com.velnerio.cwduiua.TranslationResponse
import com.lq.scan.library.R
import com.obmeren.dialog.ScanProgressDialog
import com.ui.grid.ScannerView
import com.camera.app.ImageRecognitionViewModel
import app.common.util.ClickThrottler
import app.common.util.FileTimeFormat
import app.common.util.FileUtils
import app.common.util.MmkvStore
import app.common.util.ToastUtils
import app.file.dao.FileEntity
import app.ocr.auth.OcrAuth
import app.settings.adjustViewGroup
import app.settings.runIfActivityNonNull
import app.settings.saveBitmapAsJpeg
import app.ui.dialog.ConfirmDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.koin.androidx.viewmodel.ext.android.getViewModel
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * 拍照翻译结果页：压缩照片后进行识别翻译，可在原图与译图间切换并保存译图。
 */
class PhotoTranslateActivity : BaseMvvmActivity<ImageRecognitionViewModel>() {

    /**
     * Created on the first failure and reused afterwards; confirming it finishes the activity.
     */
    var noTextDialog: ConfirmDialog? = null

    /** 待翻译的照片路径 */
    internal var photoPath: String? = null

    /** 语言参数 */
    internal var fromLanguage: String = "auto"
    /**
     * These defaults apply only if readArguments is not reached; there each value is overwritten
     * from the intent extras.
     */
    internal var toLanguage: String = "en"
    internal var fromLanguageName: String = "自动检测"
    internal var toLanguageName: String = "英语"

    /** 识别响应中的 PasteImg（base64） */
    internal var translatedImageBase64: String? = null

    /** 翻译底图（根据 base64 重建），用于保存 */
    internal var translatedBitmap: Bitmap? = null

    /** 内容展示模式：1 展示译图，0 展示原图（默认展示译图） */
    internal var displayMode = 1
    internal var selectLanguageDialog : LanguageSelectDialog? = null

    /**
     * Holds the most recent hint timer so that a new toggle or onDestroy can cancel it.
     */
    internal var mDisposable: Disposable? = null

    var mProgressDialog: ScanProgressDialog? = null

    internal var isSearching = false

    internal var exitConfirmDialog: ConfirmDialog? = null
    internal var exitDialog: ConfirmDialog? = null

    override fun getLayoutId(): Int = R.layout.activity_photo_translate
    override fun initData() {

    }

    /**
     * Wires the buttons, reads the photo path and languages from the intent, and starts
     * translation only when a path was passed.
     */
    override fun readArguments(savedInstanceState: Bundle?) {

        adjustViewGroup(findViewById<RelativeLayout>(R.id.rl_top))

        ImmersionBar.with(this).statusBarDarkFont(false).init()

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            onCloseClick(it)
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackClick(it)
        }
        // A second setOnClickListener on iv_close replaces the one set above; either way a tap
        // ends in showExitConfirm.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            onCloseIconClick(it)
        }

        intent?.let {
            photoPath = it.getStringExtra("photos")
            // getStringExtra returns null for a missing key, and toString() on that null yields
            // the text "null", not an empty value.
            fromLanguage = it.getStringExtra("from").toString()
            toLanguage = it.getStringExtra("to").toString()
            fromLanguageName = it.getStringExtra("fromTxt").toString()
            toLanguageName = it.getStringExtra("toTxt").toString()
            findViewById<TextView>(R.id.tv_form).text = fromLanguageName
            findViewById<TextView>(R.id.tv_to).text = toLanguageName
        }

        // Without a path nothing is loaded and translatePhoto never runs, so the scanning state is
        // not entered.
        if (photoPath != null) {
            //加载图片
            Glide.with(this).load(photoPath).into(findViewById<ImageView>(R.id.iv_translation_content))
            translatePhoto()
        }

        ClickThrottler.bindClick(findViewById<TextView>(R.id.tv_agin_shoot),
            object : ClickThrottler.ThrottledClickListener {
                override fun onTriggered() {
                    tvAginShootClick()
                }
            })

        ClickThrottler.bindClick(findViewById<TextView>(R.id.tv_save),
            object : ClickThrottler.ThrottledClickListener {
                override fun onTriggered() {
                    tvSaveClick()
                }
            })

        ClickThrottler.bindClick(findViewById<ImageView>(R.id.iv_translation_content),
            object : ClickThrottler.ThrottledClickListener {
                override fun onTriggered() {
                    ivTranslationContentClick()
                }
            })

        ClickThrottler.bindClick(findViewById<RelativeLayout>(R.id.ly_translation),
            object : ClickThrottler.ThrottledClickListener {
                override fun onTriggered() {
                    lyTranslationClick()
                }
            })
    }

    /**
     * 打开语言选择对话框
     */
    private fun lyTranslationClick() {
        // The dialog is built once; its listener is reassigned after every commitSafely, so each
        // opening reports to a fresh TranslateLanguageListener.
        if (selectLanguageDialog == null) {
            selectLanguageDialog = LanguageSelectDialog(this)
        }
        selectLanguageDialog!!.commitSafely(supportFragmentManager)
        selectLanguageDialog!!.listener = TranslateLanguageListener(this)
    }

    /**
     * 点击图片在原图与译图之间切换
     */
    private fun ivTranslationContentClick() {
        // Toggling is allowed only after a successful translation. For example, in mode 1 a tap
        // reloads photoPath through Glide and sets mode 0; the next tap shows translatedBitmap
        // again and sets mode 1.
        if (!translatedImageBase64.isNullOrEmpty() && translatedBitmap != null) {
            if (displayMode == 1) {
                val uri = photoPath
                if (uri != null) {
                    Glide.with(this@PhotoTranslateActivity).load(uri)
                        .into(findViewById<ImageView>(R.id.iv_translation_content))
                }
                displayMode = 0
            } else {
                findViewById<ImageView>(R.id.iv_translation_content).setImageBitmap(translatedBitmap)
                displayMode = 1
            }
            // Cancels the previous hint timer so that its completion cannot hide the hint that
            // applyDisplayMode is about to show.
            mDisposable?.dispose()
            applyDisplayMode(displayMode)
        }
    }

    /**
     * 保存译图
     */
    private fun tvSaveClick() {
        // Saving runs through SaveTranslationAction, and only via runIfActivityNonNull.
        runIfActivityNonNull(SaveTranslationAction(this))
    }

    /**
     * 重拍
     */
    private fun tvAginShootClick() {
        runIfActivityNonNull(RetakeTranslationAction(this))
    }

    /**
     * 进入扫描态并压缩照片，压缩完成后交由 OcrAuth 继续处理。
     */
    internal fun translatePhoto() {
        // 进入扫描态：隐藏底部两个按钮，保留关闭按钮
        findViewById<TextView>(R.id.tv_agin_shoot).visibility = View.GONE
        findViewById<TextView>(R.id.tv_save).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
        findViewById<ScannerView>(R.id.scanner_view).setText("")
        findViewById<ScannerView>(R.id.scanner_view).visibility = View.VISIBLE
        // With ignoreBy(100), Luban leaves images of roughly 100 KB or less uncompressed; launch()
        // then reports the resulting file to the listener.
        val task = Luban
            .with(this).apply {
                load(photoPath)
                ignoreBy(100)
                setCompressListener(object : OnCompressListener {
                    override fun onStart() {

                    }

                    // The compressed file, not photoPath, is handed on together with the activity
                    // to the token callback.
                    override fun onSuccess(file: File) {
                        OcrAuth.initialize(
                            this@PhotoTranslateActivity,
                            null,
                            TranslateTokenCallback(this@PhotoTranslateActivity, file)
                        )
                    }

                    // A compression failure takes the same path as a recognition error: the result
                    // is cleared and the no-text dialog is shown.
                    override fun onError(e: Throwable) {
                        onLoadingStateChanged(true)
                    }
                })
            }
        task.launch()
    }

    /**
     * 返回前需确认
     */
    override fun onBackPressed() {
        showExitConfirm()
    }

    override fun observeViewModel() {
        // Every response goes through handleTranslationResponse; an errorFlag of false is ignored
        // by onLoadingStateChanged.
        mViewModel.translationResult.observe(this) { resp ->
            handleTranslationResponse(resp)
        }
        mViewModel.errorFlag.observe(this) { isError ->
            onLoadingStateChanged(isError)
        }
    }

    override fun createViewModel(): ImageRecognitionViewModel = getViewModel()


    private fun onCloseIconClick(view: View) {
        showExitConfirm()
    }

    private fun onCloseClick(view: View) {
        showExitConfirm()
    }

    private fun onBackClick(view: View) {
        showExitConfirm()
    }

    /**
     * 识别成功：展示译图
     */
    private fun handleTranslationResponse(resp: TranslationResponse) {
        // Stored even when empty; in that case nothing below runs and the scanning view stays
        // visible.
        translatedImageBase64 = resp.pasteImg

        if (!translatedImageBase64.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_agin_shoot).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_save).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
            findViewById<ScannerView>(R.id.scanner_view).visibility = View.GONE
            ToastUtils.showShort("翻译成功")
            // If the bytes do not form a decodable image, decodeByteArray gives null.
            // translatedBitmap then stays null, and both toggling and saving rely on it.
            val bytes = Base64.decode(translatedImageBase64, Base64.DEFAULT)
            translatedBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            findViewById<ImageView>(R.id.iv_translation_content).setImageBitmap(translatedBitmap)
            // Forces translated mode and starts a hint timer; any earlier timer in mDisposable is
            // not cancelled on this path.
            applyDisplayMode(1)
        }
    }

    /**
     * 识别失败：重置结果并提示
     */
    private fun onLoadingStateChanged(isError: Boolean) {
        // Only true has an effect. Setting translatedImageBase64 to "" and the bitmap to null
        // makes the toggle check in ivTranslationContentClick fail.
        if (isError) {
            translatedBitmap = null
            translatedImageBase64 = ""
            findViewById<TextView>(R.id.tv_agin_shoot).visibility = View.GONE
            findViewById<TextView>(R.id.tv_save).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
            showNoTextDialog()
        }
    }

    /**
     * 展示失败通用信息
     */
    internal fun showNoTextDialog() {
        if (noTextDialog == null) {
            noTextDialog = ConfirmDialog(
                this,
                "",
                "没有检测到您要翻译的文字，请确认拍摄文字清晰，语言方向正确",
                false
            )
        }
        noTextDialog?.show()
        // The listener is set again on every call, after show(); confirming closes the whole
        // activity, not just the dialog.
        noTextDialog?.setOnConfirmClickListener(object : ConfirmDialog.OnConfirmListener {
            override fun onConfirm() {
                finish()
            }
        })
    }

    /**
     * 保存成功后回传结果并关闭
     */
    private fun onSaveResult(result: String) {
        // Only the tag passed to insertFile in saveTranslation counts. Any other message is
        // ignored, and the progress dialog then stays open.
        if (result == "translation_save_insert") {
            mProgressDialog?.dismiss()
            // 设置需要刷新
            MmkvStore.put("isrefresh", true)
            ToastUtils.showShort("保存成功")
            val i = Intent()
            // Returns result code 996 with an empty Intent, after setting the isrefresh flag in
            // MmkvStore.
            setResult(996, i)
            finish()
        }
    }

    /**
     * 订阅识别结果
     */
    fun initView() {
        observeViewModel()
    }

    /**
     * 保存译图并写入文件记录
     */
    internal fun saveTranslation() {
        // Requires translatedBitmap to be non-null, because of the !! below; the progress dialog
        // is built once and recommitted for each save.
        if (mProgressDialog == null) {
            mProgressDialog = ScanProgressDialog(this, 1)
        }
        mProgressDialog!!.commitSafely(supportFragmentManager)
        val outFile = FileUtils.getAppFile(this, "${System.currentTimeMillis()}.png")
        if (saveBitmapAsJpeg(translatedBitmap!!, outFile)) {
            val savedAt = System.currentTimeMillis()
            val translationEntity = FileEntity()
            translationEntity.ready = false
            translationEntity.name = "拍照翻译" + FileTimeFormat.format(savedAt)
            // parentId and the name suffix both come from the same savedAt timestamp.
            translationEntity.parentId = savedAt
            translationEntity.size = 0
            translationEntity.type = 6
            val translationPaths = mutableListOf<String>()
            translationPaths.add(outFile.absolutePath)
            // title holds a JSON array with a single absolute path, for example
            // ["/…/<millis>.png"].
            val pathsJson = Gson().toJson(translationPaths)
            translationEntity.title = pathsJson
            mViewModel.insertFile(translationEntity, "translation_save_insert")
            // The insert result comes back through the message LiveData, and onSaveResult filters
            // it by tag.
            mViewModel.message.observe(this) { onSaveResult(it) }
        } else {
            mProgressDialog?.dismiss()
            ToastUtils.showShort("保存失败")
        }
    }

    /**
     * 返回前弹出确认对话框
     */
    private fun showExitConfirm() {
        // Built once, but the listener, title and content are set again on every call; confirming
        // finishes the activity.
        if (exitConfirmDialog == null) {
            exitConfirmDialog = ConfirmDialog(this, "提示", "返回将放弃已拍摄页面，确认返回吗？")
        }
        exitConfirmDialog?.setOnConfirmClickListener(object : ConfirmDialog.OnConfirmListener {
            override fun onConfirm() {
                finish()
            }
        })
        exitConfirmDialog?.show()
        exitConfirmDialog?.setTitle("提示")
        exitConfirmDialog?.setContent("返回将放弃已拍摄页面，确认返回吗？")
    }

    /**
     * 设置展示模式并短暂显示切换提示
     */
    internal fun applyDisplayMode(mode: Int) {
        displayMode = mode
        // Shows the hint telling which image a tap will switch to; mode 1 offers the original, any
        // other value the translation.
        findViewById<TextView>(R.id.tv_qh).visibility = View.VISIBLE
        if (displayMode == 1) {
            findViewById<TextView>(R.id.tv_qh).text = "点击图片切换原图"
        } else {
            findViewById<TextView>(R.id.tv_qh).text = "点击图片切换译图"
        }
        // 计时结束后隐藏切换提示
        mDisposable = Observable.intervalRange(0, 4, 0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { }
            .doOnComplete(Action {
                // intervalRange(0, 4, 0, 1, SECONDS) emits 0 to 3 at 0, 1, 2 and 3 seconds and
                // then completes, so the hint hides about three seconds after it appears.
                findViewById<TextView>(R.id.tv_qh).visibility = View.GONE
            }).subscribe()
    }


    /**
     * Disposing stops a pending timer from touching views after destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        mDisposable?.dispose()
    }

    /**
     * Builds a form-data part under the field name params, using the file's own name and contents.
     */
    fun buildImagePart(file: File, params: String): MultipartBody.Part {
        val body = RequestBody.create("File".toMediaTypeOrNull(), file)
        return MultipartBody.Part.createFormData(params, file.name, body)
    }

    /**
     * Wraps a plain string as a request body typed multipart/form-data.
     */
    fun buildTextBody(obj: String): RequestBody {
        return RequestBody.create("multipart/form-data".toMediaTypeOrNull(), obj)
    }

}
