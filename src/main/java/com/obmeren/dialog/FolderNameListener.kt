/*
 * Turns a confirmed folder name into a folder entry for a FolderSaveDialog, and acts only when
 * that dialog's context is a DocumentEditActivity. At step 0 it inserts a new FileEntity through
 * the dialog's fileViewModel. At step 1 it adds a child to the selected item by storing
 * rootChildren as JSON and updating that item. Both paths show a busy dialog first, then wait for
 * the view model's message to refresh the list and dismiss it.
 */
package com.obmeren.dialog

import android.annotation.SuppressLint
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.common.util.ToastUtils
import app.file.dao.FileEntity
import com.google.gson.Gson
import com.prirofen.home.convert.DocumentEditActivity
import com.lq.scan.library.R
import app.ui.dialog.RenameInputDialog

class FolderNameListener(
    private val folderSaveDialog: FolderSaveDialog,
) : RenameInputDialog.OnConfirmListener {

    @SuppressLint("SuspiciousIndentation")
    override fun onConfirm(content: String) {
        // Only a zero-length name is rejected, so a name made only of spaces still goes through.
        if (content.isEmpty()) {
            ToastUtils.showShort("文件夹名称不能为空")
            return
        }//文件夹名称不能为空

        if (folderSaveDialog.context is DocumentEditActivity) {//创建文件夹
            if (folderSaveDialog.step == 0) {
                val file = FileEntity()
                file.ready = true
                file.name = content
                file.parentId = System.currentTimeMillis()
                file.size = 0
                file.mimeType = ""
                folderSaveDialog.showBusyDialog()
                folderSaveDialog.fileViewModel.insertFile(file, "dialog_insert")
                // The observer uses the dialog as lifecycle owner and reacts only to the
                // "dialog_insert" tag, so update messages do not trigger this refresh.
                folderSaveDialog.fileViewModel.message.observe(folderSaveDialog) {
                    if (it == "dialog_insert") {
                        // currentItems is replaced with an empty list before loadData runs.
                        folderSaveDialog.currentItems = arrayListOf()
                        folderSaveDialog.loadData()
                        folderSaveDialog.requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility =
                            VISIBLE
                        folderSaveDialog.requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility =
                            GONE
                        folderSaveDialog.busyDialog?.dismiss()
                    }
                }

            } else if (folderSaveDialog.step == 1) {
                val file = FileEntity()
                file.ready = true
                file.name = content
                file.parentId = System.currentTimeMillis()
                // Unlike the step 0 entry, this one has size 1 and its mimeType is not set here.
                file.size = 1

                folderSaveDialog.levelItems.add(file)
                folderSaveDialog.rootChildren.add(file)
                val gson = Gson()
                // selectedIndex must be a valid index into currentItems. The whole rootChildren
                // list, including the new entry, is written to that item as JSON.
                folderSaveDialog.currentItems[folderSaveDialog.selectedIndex].mimeType =
                    gson.toJson(folderSaveDialog.rootChildren)
                folderSaveDialog.showBusyDialog()

                folderSaveDialog.fileViewModel.updateFile(
                    folderSaveDialog.currentItems[folderSaveDialog.selectedIndex],
                    "dialog_update"
                )
                folderSaveDialog.fileViewModel.message.observe(folderSaveDialog) {
                    if (it == "dialog_update") {
                        folderSaveDialog.requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility =
                            VISIBLE
                        folderSaveDialog.requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility =
                            GONE
                        // adapter must be non-null when the update message arrives, or the call
                        // throws. The full list is redrawn.
                        folderSaveDialog.adapter!!.notifyDataSetChanged()
                        folderSaveDialog.busyDialog?.dismiss()
                    }
                }
            }
        }
    }
}
