/*
 * Handles the text the user confirms in the watermark input dialog, which is cached in
 * activity.watermarkDialog. Empty text clears markedPhotos and shows the unwatermarked pages
 * again. Any other text copies photos into markedPhotos, shows a progress dialog, and starts
 * WatermarkPagesTask on a new thread. That task receives the copy, the text and a progress
 * reference shared with this thread. The confirm listener is replaced on each invoke.
 */
package com.valvono.ui.camera2

import com.valvono.app.camera2.PhotoPreviewActivity

import android.widget.ImageView
import app.settings.runIfActivityNonNull
import app.ui.dialog.RenameInputDialog
import com.bumptech.glide.Glide
import com.app.photo.Photo
import com.lq.scan.library.R
import com.obmeren.dialog.ScanProgressDialog
import com.prirofen.acwt.camera2.WatermarkPagesTask
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.thread

class WatermarkDialogAction(private val activity: PhotoPreviewActivity) : () -> Unit {
    override fun invoke() {
        if (activity.watermarkDialog == null) {
            activity.watermarkDialog = RenameInputDialog(activity, "添加水印", "请输入30字以下水印内容")
        }
        activity.watermarkDialog!!.setConfirmListener(object : RenameInputDialog.OnConfirmListener {
            override fun onConfirm(content: String) {
                activity.runIfActivityNonNull {
                    // Null or empty text means the watermark is removed, not applied.
                    if (content.isNullOrEmpty()){
                        activity.markedPhotos = null
                        //身份证及双拼证件：用原图重建resultPhotos并重新显示
                        if (activity.contentType == 1){
                            // A null cardType makes each check false, so those types fall through
                            // to the plain pager reset.
                            if (activity.cardType?.contains("身份证") == true ||
                                activity.cardType?.contains("户口本(双拼)") == true ||
                                activity.cardType?.contains("卡证(双拼)") == true){
                                // The paths are copied into a new ArrayList, so resultPhotos does
                                // not share the list object held by photos.
                                activity.resultPhotos = Photo(
                                    ArrayList<String>().apply {
                                        addAll(activity.photos!!.paths!!)
                                    },
                                    activity.photos!!.type,
                                    activity.photos!!.title,
                                    activity.cardType?:"",
                                    0,
                                    activity.photos!!.createTime
                                )
                                // Index 0 loads into iv_one and every later index into iv_two.
                                // With three paths, iv_two is loaded twice and ends up showing the
                                // third image.
                                for (i in 0 until activity.resultPhotos!!.paths!!.size){
                                    if (i == 0){
                                        Glide.with(activity)
                                            .load(activity.resultPhotos!!.paths!![i])
                                            .into(activity.findViewById<ImageView>(R.id.iv_one))
                                    }else{
                                        Glide.with(activity)
                                            .load(activity.resultPhotos!!.paths!![i])
                                            .into(activity.findViewById<ImageView>(R.id.iv_two))
                                    }
                                }
                                activity.pagerAdapter.setNewInstance(activity.resultPhotos!!.paths)
                            }else{
                                activity.pagerAdapter.setNewInstance(activity.photos!!.paths)
                            }
                        }else{
                            activity.pagerAdapter.setNewInstance(activity.photos!!.paths)
                        }
                    }else{
                        // The marked copy also gets its own path list and becomes the receiver
                        // passed to WatermarkPagesTask below.
                        activity.markedPhotos = Photo(
                            ArrayList<String>().apply {
                                addAll(activity.photos!!.paths!!)
                            },
                            activity.photos!!.type,
                            activity.photos!!.title,
                            activity.cardType?:"",
                            0,
                            activity.photos!!.createTime
                        )
                        activity.markedPhotos?.run{
                            // The AtomicReference lets the worker thread publish progress that
                            // this thread can read, starting from 0.
                            val progressRef = AtomicReference<Int?>(0)
                            if (activity.loadingDialog == null) {
                                activity.loadingDialog = ScanProgressDialog(activity)
                            }
                            // The loading dialog is shown before the thread starts, so it already
                            // exists when the first progress update arrives.
                            activity.loadingDialog!!.showDialog(activity.supportFragmentManager)
                            // get() is still 0 here because the worker has not started yet.
                            activity.updateLoadingProgress(progressRef.get()!!)
                            //在后台线程中处理带水印内容的图片
                            thread(block = WatermarkPagesTask(this, activity, content, progressRef))
                        }
                    }
                }
            }
        })
        // show() is called after the listener is set, so a confirm always reaches the handler
        // above.
        activity.watermarkDialog!!.show()
    }
}
