/*
 * The Photo and its source format come from the intent; readArguments shows the title and first
 * image and binds rename and convert to actions run through runIfActivityNonNull. The public
 * fields hold state that those actions and FormatSelectedUploader share, and the two notify
 * methods are how upload code reports back.
 */
package com.prirofen.home.convert

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.common.util.ToastUtils
import app.settings.runIfActivityNonNull
import app.ui.dialog.FormatDialog
import app.ui.dialog.RenameInputDialog
import com.app.photo.Photo
import com.bumptech.glide.Glide
import com.lq.scan.library.R
import com.obmeren.dialog.ScanProgressDialog
import com.prirofen.acwt.base.BaseActivity
import io.reactivex.disposables.Disposable

/**
 * 格式转换：相册选中的图片与文件名（可重命名）；选定目标格式后上传到 BOS，取回转换后的图片，转到结果页。
 */
class PhotoConvertActivity : BaseActivity() {
    var photo: Photo? = null

    /** 原图格式（目标格式中不再列出） */
    var format: String? = null

    /**
     * Set by FormatSelectedUploader when a format is chosen; empty until then.
     */
    var selectedFormat = ""

    /**
     * notifyUploadFinished disposes it on failure if it is set.
     */
    var disposable: Disposable? = null

    /**
     * Created once by ShowFormatDialogAction and reused on later presses.
     */
    var formatDialog: FormatDialog? = null

    var renameDialog: RenameInputDialog? = null

    private var progressDialog: ScanProgressDialog? = null

    override fun getLayoutId(): Int = R.layout.activity_photo_convert

    override fun initData() {}

    override fun readArguments(savedInstanceState: Bundle?) {
        photo = intent.getParcelableExtra("photos")
        format = intent.getStringExtra("format")
        findViewById<TextView>(R.id.et_name).text = photo!!.title
        Glide.with(this).load(photo!!.paths!![0]).into(findViewById<ImageView>(R.id.iv_photo))
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_rename).setOnClickListener { runIfActivityNonNull(ShowRenameDialogAction(this)) }
        findViewById<View>(R.id.tv_convert).setOnClickListener { runIfActivityNonNull(ShowFormatDialogAction(this)) }
    }

    /** 转换进度（可在任一线程调用）；首次调用时弹出转换中的进度框 */
    fun notifyProgress(progress: Int, max: Int) = runOnUiThread {
        // runOnUiThread runs the block at once on the main thread and posts it from other threads,
        // so calls from one thread keep their order; because notifyUploadFinished clears the
        // field, the next conversion opens a fresh dialog.
        if (progressDialog == null) {
            progressDialog = ScanProgressDialog(this, 3)
            progressDialog!!.showDialog(supportFragmentManager)
        }
        progressDialog!!.updateProgress(progress, max)
    }

    /** 上传与取回结束（可在任一线程调用）：关闭进度框；失败时停下待取回的计时并提示 */
    fun notifyUploadFinished(failed: Boolean) = runOnUiThread {
        progressDialog?.dismiss()
        progressDialog = null
        if (failed) {
            disposable?.dispose()
            ToastUtils.showShort("格式转换失败，请重试")
        }
    }
}
