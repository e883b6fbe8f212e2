/*
 * Continues OCR once OcrAuth reports a result. On success each photo path is sent to
 * OcrUtils.recognizeText, and each returned JSON string is parsed into one WordsResultBean
 * appended to activity.wordsResults. After each parse, advanceRecognition runs on the UI thread,
 * increments the shared counter and updates progress. When the counter equals the number of photo
 * paths, the dialog is dismissed and the action menu is shown.
 */
package com.valvono.ui.camera2

import com.valvono.app.camera2.PhotoPreviewActivity

import app.common.util.ToastUtils
import app.ocr.auth.OcrAuth
import app.ocr.auth.OcrUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velnerio.cwduiua.SupScanBean
import com.velnerio.cwduiua.WordsResultBean
import java.util.concurrent.atomic.AtomicReference

/**
 * OCR 检测结果回调
 */
class OcrResultCallback(
    private val activity: PhotoPreviewActivity,
    private val index: AtomicReference<Int?>
) : OcrAuth.ResultCallback {

    override fun onResult(result: Boolean?) {
        // The list is reset before any request goes out, so entries from an earlier run do not
        // carry over.
        activity.wordsResults = ArrayList()
        // A null or false result counts as failure: the dialog closes and a retry toast appears,
        // and no recognition starts.
        if (result == true) {
            for (i in activity.photos!!.paths!!.indices) {
                OcrUtils.recognizeText(
                    activity, activity.photos!!.paths!![i]
                ) { result -> parseOcrResult(activity, index, result) }
            }
        } else {
            activity.runOnUiThread {
                activity.loadingDialog?.dismiss()
                ToastUtils.showShort("识别失败，请重试")
            }
        }
    }

    companion object {
        fun parseOcrResult(
            activity: PhotoPreviewActivity,
            index: AtomicReference<Int?>,
            result: String?
        ) {
            try {
                val type =
                    object : TypeToken<SupScanBean?>() {}.type
                val ocrBean = Gson().fromJson<SupScanBean>(
                    result,
                    type
                )
                // Fragments are joined without separators, so ["ab", "cd"] gives "abcd". An empty
                // list and any exception both still add an empty entry, so each reply adds exactly
                // one entry.
                if (!ocrBean.words_result.isNullOrEmpty()) {
                    val sb = StringBuffer()
                    for (j in ocrBean.words_result!!.indices) {
                        sb.append(ocrBean.words_result!![j].words)
                    }
                    activity.wordsResults!!.add(
                        WordsResultBean(
                            sb.toString()
                        )
                    )
                } else {
                    activity.wordsResults!!.add(WordsResultBean(""))
                }
            } catch (e: Exception) {
                activity.wordsResults!!.add(WordsResultBean(""))
            }
            activity.runOnUiThread { advanceRecognition(index, activity) }
        }

        fun advanceRecognition(
            index: AtomicReference<Int?>,
            activity: PhotoPreviewActivity
        ) {
            index.set(index.get()!! + 1)
            activity.updateLoadingProgress(index.get()!!)
            // With three paths, the third call raises the counter from 2 to 3, which matches the
            // size and ends the run.
            if (index.get() == activity.photos!!.paths!!.size) {
                if (activity.loadingDialog != null) {
                    activity.loadingDialog!!.dismiss()
                }
                if (activity.wordsResults != null && activity.wordsResults!!.size > 0) {
                    activity.showActionMenu(2)
                } else {
                    ToastUtils.showShort("无识别结果")
                }
            }
        }
    }
}
