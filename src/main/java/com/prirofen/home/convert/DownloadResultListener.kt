/*
 * Reacts to the end of a Glide file download of the converted picture. On success it reports full
 * progress, stores the downloaded file's path as the photo's first path, opens PhotoResultActivity
 * with the photo, content type 5 and the output format, and finishes the convert screen. On
 * failure it reports a failed upload. Both paths tear down the activity's Glide requests.
 */
package com.prirofen.home.convert

import android.content.Intent
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.io.File

class DownloadResultListener(
    private val activity: PhotoConvertActivity,
    private val current: Long,
    private val total: Long
) : RequestListener<File> {

    override fun onResourceReady(
        file: File?,
        model: Any?,
        target: Target<File>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        activity.notifyProgress(
            current.toInt(), total.toInt()
        )
        activity.notifyUploadFinished(false)
        // Only an existing file moves on; a null or missing file leaves the screen open after the
        // progress and notifyUploadFinished(false) calls.
        file?.takeIf { it.exists() }?.let {
            // f_auto answers the picture in its own format
            val format = activity.selectedFormat.takeIf { it != "auto" } ?: File(activity.photo!!.paths!![0]).extension
            activity.photo!!.paths!![0] = it.absolutePath
            val intent = Intent(activity, PhotoResultActivity::class.java)
                .putExtra("photos", activity.photo)
                .putExtra("contentType", 5)
                .putExtra("format", format)
            activity.startActivity(intent)
            activity.finish()
            Glide.with(activity).onDestroy()
        }
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<File>?,
        isFirstResource: Boolean
    ): Boolean {
        activity.notifyUploadFinished(true)
        Glide.with(activity).onDestroy()
        return false
    }
}
