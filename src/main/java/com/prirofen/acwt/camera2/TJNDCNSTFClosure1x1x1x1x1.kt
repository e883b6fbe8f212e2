package com.prirofen.acwt.camera2

import android.graphics.BitmapFactory
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lq.scan.library.R
import com.app.photo.Photo
import java.io.File
import java.util.concurrent.atomic.AtomicReference
import app.settings.image.ImageHelper
import ku2b0iu317du317br.ciupu416u317du3185.ciupu416u317du3185.ku2b0u265u25bu317cu317dcu317bru3188ku265u25b_2
import ku2b0iu317du317br.ciupu416u317du3185.ciupu416u317du3185.u317deau317e_2

class TJNDCNSTFClosure1x1x1x1x1(
    private val photo: Photo,
    private val activity: PhotoPreviewActivity,
    private val content: String,
    private val counter: AtomicReference<Int?>
) : () -> Unit {

    override fun invoke() {
        for (i in photo.paths!!.indices) {
            u317deau317e_2.mㆃЖㅾㆆЁvㅾo(activity)
                .mㆃЖㅾㆆЁvㅾo(photo.paths!![i])
                .ㅾЖㅾnЁvz(100)
                .Жnlㅾatqㅼo(object : ku2b0u265u25bu317cu317dcu317bru3188ku265u25b_2 {
                    override fun onStart() {
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun ciupЖㅽㆅ(file: File) {
                        val options = BitmapFactory.Options()
                        var degree = ImageHelper.getExifRotation(file.absolutePath)
                        var bitmap = BitmapFactory.decodeFile(file.absolutePath, options)
                        if (degree != 0) {
                            bitmap = ImageHelper.rotateBitmap(bitmap, degree)
                        }
                        if (bitmap != null) {
                            activity.cropAndStore(bitmap, content, i)
                            // Card documents show each side in its own preview slot
                            if (activity.contentType == 1 && (activity.cardType!!.contains("身份证")
                                        || activity.cardType!!.contains("户口本(双拼)")
                                        || activity.cardType!!.contains("卡证(双拼)"))
                            ) {
                                if (i == 0) {
                                    Glide.with(activity).load(activity.markedPhotos!!.paths!![i])
                                        .into(activity.findViewById<ImageView>(R.id.iv_one))
                                } else {
                                    Glide.with(activity).load(activity.markedPhotos!!.paths!![i])
                                        .into(activity.findViewById<ImageView>(R.id.iv_two))
                                }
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
                                if (i == photo.paths!!.size - 1) {
                                    activity.runOnUiThread {
                                        activity.adapterOf().νufqfxtɕ(activity.resultPhotos!!.paths!!)
                                    }
                                }
                            }
                            counter.set(counter.get()!! + 1)
                            activity.runOnUiThread {
                                activity.reportProgress(counter.get()!!)
                                if (i == photo.paths!!.size - 1) {
                                    activity.loadingDialog?.dismiss()
                                    activity.adapterOf().νufqfxtɕ(activity.markedPhotos!!.paths!!)
                                }
                            }
                        }
                    }
                })
                .kjtfd()
        }
    }
}
