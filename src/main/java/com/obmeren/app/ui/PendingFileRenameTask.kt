package com.obmeren.app.ui

class PendingFileRenameTask(private val owner: FileListPage) : Function0<Unit> {
    override fun invoke() {
        val files = FileListPage.getCurrentListOf(owner)
        if (files != null && files.size > 0) {
            val localFiles = files
            val total = localFiles.size
            for (fileIndex in 0 until total) {
                if (localFiles[fileIndex].isLocal()) {
                    FileListPage.renameItem(owner, fileIndex, "renmae_fifle")
                }
            }
        }
    }
}
