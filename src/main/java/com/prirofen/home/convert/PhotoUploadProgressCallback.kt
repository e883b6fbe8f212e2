/*
 * Watches a BOS upload and, once it completes, waits a few seconds on the main thread before
 * downloading the uploaded object converted to the chosen format through Glide, handing the file
 * to DownloadResultListener. The client and object name are read through AtomicReferences when
 * each step runs. Progress advances to a third of the total at upload end, then to half when the
 * download starts.
 */
package com.prirofen.home.convert

import android.util.Log
import com.baidubce.BceClientException
import com.baidubce.services.bos.BosClient
import com.baidubce.services.bos.callback.BosProgressCallback
import com.baidubce.services.bos.model.PutObjectRequest
import com.bumptech.glide.Glide
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

class PhotoUploadProgressCallback(
    private val activity: PhotoConvertActivity,
    private val clientRef: AtomicReference<BosClient?>,
    private val objectNameRef: AtomicReference<String?>
) : BosProgressCallback<PutObjectRequest>() {

    companion object {
        @JvmStatic
        fun consumeTick(l: Long) {}

        @JvmStatic
        fun downloadFromBos(
            activity: PhotoConvertActivity,
            transferredBytes: Long,
            totalBytes: Long,
            objectName: AtomicReference<String?>,
            client: AtomicReference<BosClient?>
        ) {
            // With transferredBytes equal to totalBytes, e.g. 900 of 900, this shows 450 of 900.
            activity.notifyProgress(
                transferredBytes.toInt() / 2, totalBytes.toInt()
            )
            val formatUrl =
                "https://sample-bucket.storage.example/v1/sample-bucket/${objectName.get()}?x-bce-process=image/format,f_${activity.selectedFormat}"
            if (!activity.isDestroyed) {
                // submit().get() blocks until the download ends, so this work runs on a new thread
                // rather than the main thread that calls it from doOnComplete.
                Thread {
                    try {
                        client.get()!!.getObject("sample-bucket", objectName.get())
                        Glide.with(activity)
                            .downloadOnly()
                            .timeout(30 * 1000)
                            .load(formatUrl)
                            .listener(DownloadResultListener(activity, transferredBytes, totalBytes))
                            .submit()
                            .get()
                    } catch (e: BceClientException) {
                        // A failing getObject call ends the flow as failed and skips the download.
                        activity.notifyUploadFinished(true)
                    } catch (e: ExecutionException) {
                        // the download failed: DownloadResultListener.onLoadFailed has reported it
                    }
                }.start()
            }
        }
    }

    override fun onProgress(request: PutObjectRequest, tranferredBytes: Long, totalBytes: Long) {
        // Only the callback where every byte has been sent starts the next step; earlier progress
        // calls do nothing.
        if (tranferredBytes >= totalBytes) {
            activity.notifyProgress(
                tranferredBytes.toInt() / 3, totalBytes.toInt()
            )
            // The presigned URL, expiring after 1800, is only logged and tested for emptiness; the
            // download builds its own URL.
            val objectUrl = clientRef.get()!!
                .generatePresignedUrl(
                    "sample-bucket",
                    objectNameRef.get(),
                    1800
                )
            Log.v("formatUrl", objectUrl.path)
            if (objectUrl.toString().isNotEmpty()) {
                // Disposing any earlier timer first keeps only one pending download per activity.
                activity.disposable?.dispose()
                // Short timed delay on the main thread before fetching the converted image
                activity.disposable =
                    Observable.intervalRange(0L, 4L, 0L, 1L, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(Consumer<Long> {
                            consumeTick(it)
                        })
                        .doOnComplete {
                            // Completion follows the fourth tick, emitted at 0, 1, 2 and 3
                            // seconds, so the download starts about three seconds after the upload
                            // ends.
                            downloadFromBos(activity, tranferredBytes, totalBytes, objectNameRef, clientRef)
                        }
                        .subscribe()
            } else {
                activity.notifyUploadFinished(true)
            }
        }
    }
}
