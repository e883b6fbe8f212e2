package com.obmeren.app.ui

class RenameSelectedFileAction(private val owner: DocumentListFragment) : Function0<Unit> {
    override fun invoke() {
        val files = owner.getCurrentList()
        if (files != null && files.size > 0) {
            val localFiles = files
            val total = localFiles.size
            for (fileIndex in 0 until total) {
                if (localFiles[fileIndex].isLocal) {
                    owner.showRenameDialog(fileIndex, "renmae_fifle")
                }
            }
        }
    }
}
