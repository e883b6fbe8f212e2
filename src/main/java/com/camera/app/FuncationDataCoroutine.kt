/*
 * Builds a list of entry names from two integer flags and hands it to the view model's fileNames
 * holder.
 */
package com.camera.app

import kotlinx.coroutines.CoroutineScope

class FuncationDataCoroutine(
    private val isagin: Int,
    private val contentType: Int,
    private val viewModel: ImageRecognitionViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val list = ArrayList<String>()
        // isagin == 0 lists every entry, otherwise only the one for contentType
        when (isagin) {
            0 -> {
                list.add("文件扫描")
                list.add("")
                list.add("文字识别")
            }

            else -> {
                // Only contentType values 0, 1 and 2 add an entry; any other value leaves the list
                // empty, and that empty list is still published.
                when (contentType) {
                    1 -> {
                        list.add("")
                    }

                    2 -> {
                        list.add("文字识别")
                    }

                    0 -> {
                        list.add("文件扫描")
                    }
                }
            }
        }
        // The list is assigned once, after it is fully built, so the holder gets one complete
        // list; with isagin 0 it has three entries.
        viewModel.fileNames.value = list
    }
}
