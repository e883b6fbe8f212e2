/*
 * Records the chosen format on the activity, opens its progress dialog at zero of the file's byte
 * length, builds a BOS client from the two keys in MmkvStore and runs putObject on a new thread,
 * off the main thread.
 */
package com.prirofen.home.convert

import app.common.util.MmkvStore
import app.ui.dialog.FormatDialog
import com.baidubce.BceClientException
import com.baidubce.auth.DefaultBceCredentials
import com.baidubce.services.bos.BosClient
import com.baidubce.services.bos.BosClientConfiguration
import com.baidubce.services.bos.model.PutObjectRequest
import java.io.File
import java.util.concurrent.atomic.AtomicReference

/** 选定目标格式：把图片上传到 BOS 的 sample-bucket，进度与其后的取回由 PhotoUploadProgressCallback 接手；上传失败即报失败。 */
class FormatSelectedUploader(private val activity: PhotoConvertActivity) : FormatDialog.OnFormatSelectedListener {

    override fun onFormatSelected(targetFormat: String) {
        activity.selectedFormat = targetFormat
        val file = File(activity.photo!!.paths!![0])
        // The maximum is the file size in bytes, e.g. a 300000-byte image starts at 0 of 300000.
        activity.notifyProgress(0, file.length().toInt())
        val configuration = BosClientConfiguration()
        configuration.setCredentials(DefaultBceCredentials(MmkvStore.getString("baidu_ak"), MmkvStore.getString("baidu_sk")))
        configuration.setEndpoint("https://sample-bucket.storage.example")
        // Client and object name sit in AtomicReferences handed to PhotoUploadProgressCallback,
        // which reads them from the upload thread; the epoch-millisecond prefix keeps two uploads
        // of one file name apart.
        val client = AtomicReference<BosClient?>(BosClient(configuration))
        val objectName = AtomicReference<String?>("${System.currentTimeMillis()}_${file.name}")
        val request = PutObjectRequest("sample-bucket", objectName.get(), file)
        request.setProgressCallback(PhotoUploadProgressCallback(activity, client, objectName))
        Thread {
            try {
                client.get()!!.putObject(request)
            } catch (e: BceClientException) {
                activity.notifyUploadFinished(true)
            }
        }.start()
    }
}
