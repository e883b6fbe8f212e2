/*
 * Shows the photo passed in through the intent and lets the user restore it, then save and rename
 * the result. The top-right button's label also holds the screen's mode: with "下一步" it compresses
 * the photo, gets an OCR access token and sends the image as Base64 to the view model's
 * stretchRestore. observeViewModel takes the returned image, writes it to a PNG in the app
 * directory, shows it and inserts a FileEntity. When the inserted id arrives, the label changes to
 * "重命名", and the same button then opens a dialog that renames that entry.
 */
package com.prirofen.home.convert

import android.os.Bundle
import android.util.Base64
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer

import com.app.photo.Photo
import com.bumptech.glide.Glide
import com.lq.scan.library.R
import com.camera.app.ImageRecognitionViewModel
import com.prirofen.acwt.base.BaseMvvmActivity
import com.obmeren.dialog.ScanProgressDialog

import java.io.File

import top.zibin.luban.OnCompressListener
import top.zibin.luban.Luban

import app.file.dao.FileEntity
import app.ocr.auth.OcrAuth
import app.ui.dialog.RenameInputDialog
import app.settings.adjustViewGroup
import app.common.util.ClickThrottler
import app.common.util.FileUtils
import app.common.util.ToastUtils
import app.common.util.MmkvStore
import com.google.gson.Gson

import org.koin.androidx.viewmodel.ext.android.getViewModel

class PhotoRestoreActivity : BaseMvvmActivity<ImageRecognitionViewModel>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_photo_restore
    }

    private var photo: Photo? = null

    /**
     * Set only in the stretchResult observer; the rename branch dereferences it, which relies on
     * the "重命名" label appearing only after a restore has completed.
     */
    private var restoredEntry: FileEntity? = null

    override fun initData() {
    }
    override fun readArguments(bundle: Bundle?) {
        adjustViewGroup(findViewById<RelativeLayout>(R.id.rl_top))

        // The photo comes from the "photos" parcelable extra; the first entry of its paths is both
        // displayed and later compressed for upload.
        intent?.let { photo = it.getParcelableExtra("photos") }
        photo?.apply {
            Glide.with(this@PhotoRestoreActivity).load(paths!![0]).into(findViewById<ImageView>(R.id.iv_tensile_content))
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // Leaving this screen by the back icon stores true under "isFirst" before finishing.
            MmkvStore.put("isFirst", true)
            finish()
        }
        findViewById<TextView>(R.id.tv_title).text = "图像恢复"
        findViewById<TextView>(R.id.tv_right).text = "下一步"
        //延迟从新点击
        ClickThrottler.bindClick(findViewById<TextView>(R.id.tv_right),
            object : ClickThrottler.ThrottledClickListener {
                override fun onTriggered() {
                    // The label text decides which branch runs, so changing either string here
                    // must match the texts set in observeViewModel.
                    if (findViewById<TextView>(R.id.tv_right).text.toString().trim() == "下一步") {
                        // The progress dialog is built once and reused; each press resets it to 0
                        // of 2 before uploading.
                        if (restoreProgressDialog == null) {
                            restoreProgressDialog =
                                ScanProgressDialog(this@PhotoRestoreActivity, 2)
                        }
                        restoreProgressDialog?.showDialog(supportFragmentManager)
                        restoreProgressDialog!!.updateProgress(0, 2)
                        uploadPhoto()
                    } else if (findViewById<TextView>(R.id.tv_right).text.toString().trim() ==
                        "重命名"
                    ) {
                        if (renameDialog == null) {
                            // The dialog is built on first use with the title shown at that
                            // moment, while the confirm listener is set again on every press.
                            renameDialog = RenameInputDialog(
                                this@PhotoRestoreActivity, "重命名", findViewById<TextView>(R.id.tv_title).text
                                    .toString().trim(), photo!!.title
                            )
                        }
                        renameDialog!!.setConfirmListener(object : RenameInputDialog.OnConfirmListener {
                            override fun onConfirm(content: String) {
                                // An empty name is ignored, so nothing is written to the entry.
                                if (content.isNotEmpty()) {
                                    restoredEntry!!.name = content
                                    mViewModel.updateFile(restoredEntry!!, "update_tensile_insert")
                                    mViewModel.message.observe(this@PhotoRestoreActivity,
                                        Observer {
                                            // Only the message matching the tag passed to
                                            // updateFile marks "isrefresh" and updates the
                                            // on-screen title.
                                            if (it.equals("update_tensile_insert")) {
                                                MmkvStore.put("isrefresh", true)
                                                findViewById<TextView>(R.id.tv_title).text =
                                                    content
                                            }
                                        })
                                }
                            }
                        })
                        renameDialog!!.show()
                    }
                }
            })

    }

    // Compresses the photo, then requests an access token and submits the image as Base64.
    private fun uploadPhoto() {
        val listener = object : OnCompressListener {
            override fun onStart() {
            }

            override fun onSuccess(file: File) {
                OcrAuth.initialize(this@PhotoRestoreActivity, null,
                    object : OcrAuth.TokenCallback {
                        override fun onToken(accessToken: String?) {
                            try {
                                // NO_WRAP yields a single-line Base64 byte array, which is turned
                                // into an ASCII string for the "image" parameter.
                                val img = Base64.encode(FileUtils.readFileBytes(file.path), Base64.NO_WRAP)
                                val params = hashMapOf<String, String>()
                                params["image"] = String(img, Charsets.US_ASCII)
                                // A null or empty token skips the request and just closes the
                                // progress dialog, so no result is delivered.
                                if (!accessToken.isNullOrEmpty()) mViewModel.stretchRestore(
                                    accessToken,
                                    params
                                ) else restoreProgressDialog?.dismiss()
                            } catch (e: Exception) {
                                e.printStackTrace()
                                // Any failure reading or encoding the compressed file also closes
                                // the progress dialog.
                                restoreProgressDialog?.dismiss()
                            }
                        }
                    })
            }

            override fun onError(e: Throwable) {
                restoreProgressDialog?.dismiss()
            }

        }
        val builder = Luban.with(this@PhotoRestoreActivity)
        builder.load(photo!!.paths!![0])
        // Luban leaves files below 100 KB uncompressed and passes them through to onSuccess.
        builder.ignoreBy(100)
        builder.setCompressListener(listener)
        builder.launch()
    }

    private var restoreProgressDialog: ScanProgressDialog? = null

    private var renameDialog: RenameInputDialog? = null

    override fun createViewModel(): ImageRecognitionViewModel {
        // Resolved through Koin with no qualifier and no parameters.
        return getViewModel(ImageRecognitionViewModel::class, null, null)
    }

    override fun observeViewModel() {
        mViewModel.stretchResult.observe(this) { result ->
            if (result == null) {
                restoreProgressDialog?.dismiss()
                ToastUtils.showShort("恢复失败，请重试")
                return@observe
            }
            // 恢复后的图存入应用目录并记入文档，此后右上角改为重命名
            val file = FileUtils.getAppFile(this, "${System.currentTimeMillis()}.png")
            // DEFAULT decoding also accepts Base64 that contains line breaks.
            file.writeBytes(Base64.decode(result.image, Base64.DEFAULT))
            Glide.with(this).load(file).into(findViewById<ImageView>(R.id.iv_tensile_content))
            restoredEntry = FileEntity().apply {
                name = photo!!.title
                // The title field holds a JSON array with one path, such as ["<app
                // dir>/<millis>.png"].
                title = Gson().toJson(listOf(file.absolutePath))
                parentId = System.currentTimeMillis()
            }
            mViewModel.insertFile(restoredEntry!!, "save_tensile_insert")
            // The inserted row's id arrives here and is narrowed to Int; only then does the dialog
            // close and the button switch to rename mode.
            mViewModel.fileId.observe(this) {
                restoredEntry!!.id = it.toInt()
                restoreProgressDialog?.dismiss()
                findViewById<TextView>(R.id.tv_title).text = photo!!.title
                findViewById<TextView>(R.id.tv_right).text = "重命名"
            }
        }
    }
}
