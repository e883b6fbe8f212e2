/*
 * Moves one entry through a folder tree whose folders keep their children as JSON in mimeType: it
 * unlinks the entry, rewrites the JSON of the folders it left, adds it to the target's children
 * and saves the changed rows through the fragment's view model, tagging each write.
 */
package com.obmeren.app.ui

import app.file.dao.FileEntity
import com.google.gson.Gson
import com.obmeren.dialog.FolderSaveDialog

/** 移动: takes the entry at [position] out of the level it is shown in and writes it into the folder chosen in FolderSaveDialog (type 2). */
class FolderMoveListener(private val fragment: DocumentListFragment, private val position: Int) : FolderSaveDialog.SaveListener {
    override fun onSaveConfirmed(
        fileKey: Int, items: MutableList<FileEntity>, step: Int, selectedIndex: Int,
        selectedChildIndex: Int, rootChildren: MutableList<FileEntity>, selectedChildren: MutableList<FileEntity>
    ) {
        val gson = Gson()
        val moved = fragment.getCurrentList()[position]
        // The index counts only ready entries of rootChildren; the chosen entry's parentId names
        // the target sub-folder.
        val subFolder = if (step == 2) rootChildren.filter { it.ready }[selectedChildIndex].parentId else null
        // Nothing moves from root to root, into the entry itself, or into a sub-folder whose
        // parentId matches the entry's own.
        if (step == 0 && fragment.level == 0 || fileKey == moved.id || subFolder == moved.parentId) return
        fragment.moreFoldDialog?.dismiss()
        fragment.getCurrentList().removeAt(position)
        val top = if (fragment.level == 0) null else fragment.rootList[fragment.selectedPosition]
        if (fragment.level == 2) fragment.childList[fragment.selectedIndex].mimeType = gson.toJson(fragment.childTwoList)
        top?.mimeType = gson.toJson(fragment.childList)
        moved.size = step
        // Step 0 targets the root; when the target is the open folder its childList is reused so
        // the removal above is kept, otherwise rootChildren stand for the target's contents.
        val into = if (step == 0) null else if (fileKey == top?.id) top else items[selectedIndex]
        val children = if (into === top) fragment.childList else rootChildren
        if (step == 1) children.add(moved)
        if (step == 2) children.first { it.parentId == subFolder }.apply {
            mimeType = gson.toJson((if (mimeType.isEmpty()) listOf() else gson.fromJson<List<FileEntity>>(mimeType, FolderEntriesToken().type)) + moved)
        }
        // A root-level entry gives up its own row; elsewhere the folder it left is saved here
        // unless it is also the target, which is saved below.
        if (top == null) fragment.mViewModel.deleteFile(moved, "move_out") else if (into !== top) fragment.mViewModel.updateFile(top, "move_out")
        if (into == null) fragment.mViewModel.insertFile(moved, "complate_move") else {
            into.mimeType = gson.toJson(children)
            fragment.mViewModel.updateFile(into, "complate_move")
        }
        fragment.mViewModel.message.observe(fragment) { if (it == "complate_move") fragment.resetState() }
    }
}
