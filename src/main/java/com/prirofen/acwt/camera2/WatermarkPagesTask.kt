/*
 * Compresses each page path of a photo with Luban, then decodes it, rotates it by its EXIF angle
 * and hands it to the preview activity for cropping and saving, while advancing a shared progress
 * counter. The task is a plain function value, and one loop starts a separate compression request
 * per page. Callbacks report back through the activity: progress updates, slot images for card
 * documents, and a pager refresh when the callback for the last index fires.
 */
package com.prirofen.acwt.camera2

import com.valvono.app.camera2.PhotoPreviewActivity

import android.graphics.BitmapFactory
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lq.scan.library.R
import com.app.photo.Photo
import java.io.File
import java.util.concurrent.atomic.AtomicReference
import app.settings.getExifRotation
import app.settings.rotateBitmap
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * The counter is shared with the caller and must hold a non-null number before invoke runs,
 * because every callback reads it with !!.
 */
class WatermarkPagesTask(
    private val photo: Photo,
    private val activity: PhotoPreviewActivity,
    private val content: String,
    private val counter: AtomicReference<Int?>
) : () -> Unit {

    override fun invoke() {
        for (i in photo.paths!!.indices) {
            Luban.with(activity)
                .load(photo.paths!![i])
                .ignoreBy(100)
                .setCompressListener(object : OnCompressListener {
                    override fun onStart() {
                    }

                    override fun onError(e: Throwable) {
                        // The page keeps its picture; it still counts towards the progress
                        counter.set(counter.get()!! + 1)
                        activity.updateLoadingProgress(counter.get()!!)
                        // Only the callback for the last index closes the dialog and resets the
                        // pager to the marked paths, so there is no separate completion signal.
                        if (i == photo.paths!!.size - 1) {
                            activity.loadingDialog?.dismiss()
                            activity.pagerAdapter.setNewInstance(activity.markedPhotos!!.paths!!)
                        }
                    }

                    override fun onSuccess(file: File) {
                        val options = BitmapFactory.Options()
                        // The decoded bitmap does not follow EXIF orientation, so a non-zero angle
                        // such as 90 is applied by rotating the pixels before cropping.
                        var degree = getExifRotation(file.absolutePath)
                        var bitmap = BitmapFactory.decodeFile(file.absolutePath, options)
                        if (degree != 0) {
                            bitmap = rotateBitmap(bitmap, degree)
                        }
                        // If decoding returns null, the page is neither saved nor counted.
                        if (bitmap != null) {
                            activity.cropAndSave(bitmap, content, i)
                            // Card documents show each side in its own preview slot
                            if (activity.contentType == 1 && (activity.cardType!!.contains("身份证")
                                        || activity.cardType!!.contains("户口本(双拼)")
                                        || activity.cardType!!.contains("卡证(双拼)"))
                            ) {
                                // Index 0 fills the first slot, and every later index fills the
                                // second.
                                if (i == 0) {
                                    Glide.with(activity).load(activity.markedPhotos!!.paths!![i])
                                        .into(activity.findViewById<ImageView>(R.id.iv_one))
                                } else {
                                    Glide.with(activity).load(activity.markedPhotos!!.paths!![i])
                                        .into(activity.findViewById<ImageView>(R.id.iv_two))
                                }
                                // The marked paths are copied into a new list, so resultPhotos
                                // holds its own list rather than the one markedPhotos holds.
                                val lists = ArrayList<String>()
                                lists.addAll(activity.markedPhotos!!.paths!!)
                                activity.resultPhotos = Photo(
                                    lists,
                                    activity.markedPhotos!!.type,
                                    activity.markedPhotos!!.title,
                                    activity.cardType ?: "",
                                    0,
                                    activity.markedPhotos!!.createTime
                                )
                                // For card documents, the last page also loads the pager from
                                // resultPhotos on the UI thread, and the block below then sets it
                                // again from markedPhotos.
                                if (i == photo.paths!!.size - 1) {
                                    activity.runOnUiThread {
                                        activity.pagerAdapter.setNewInstance(activity.resultPhotos!!.paths!!)
                                    }
                                }
                            }
                            counter.set(counter.get()!! + 1)
                            // Progress and pager changes touch views, so they are posted to the UI
                            // thread.
                            activity.runOnUiThread {
                                activity.updateLoadingProgress(counter.get()!!)
                                if (i == photo.paths!!.size - 1) {
                                    activity.loadingDialog?.dismiss()
                                    activity.pagerAdapter.setNewInstance(activity.markedPhotos!!.paths!!)
                                }
                            }
                        }
                    }
                })
                .launch()
        }
    }
}
