/*
 * When invoked, asks the owning fragment to show a rename dialog for every local file in its
 * current list.
 */
package com.obmeren.app.ui

class RenameSelectedFileAction(private val owner: DocumentListFragment) : Function0<Unit> {
    override fun invoke() {
        val files = owner.getCurrentList()
        // A null or empty list does nothing.
        if (files != null && files.size > 0) {
            for (fileIndex in 0 until files.size) {
                if (files[fileIndex].isLocal) {
                    // Passes the file's list position, not the file itself.
                    owner.showRenameDialog(fileIndex, "renmae_fifle")
                }
            }
        }
    }
}
