/*
 * Builds and shows the new-folder input dialog. What it saves depends on the fragment's level. At
 * level 0, confirming inserts a new FileEntity of type 0 through the view model. When fileId
 * emits, the entity gets its id and is added to rootList. At level 1, no row is inserted. Instead,
 * a type 1 entity is added to childList, the whole childList is serialized with Gson into the
 * mimeType of the selected root entry, and that entry is saved with updateFile. Both branches
 * refresh the list and adapter only after the view model reports back. The dialog instance is
 * cached on the fragment and reused.
 */
package com.obmeren.app.ui

import android.annotation.SuppressLint
import app.file.dao.FileEntity
import app.ui.dialog.RenameInputDialog
import com.google.gson.Gson

class ShowCreateFolderDialogAction(private val fragment: DocumentListFragment) : () -> Unit {
    override fun invoke() {
        // The dialog is created once and then reused, so the confirm listener set below replaces
        // any earlier one.
        if (fragment.renameDialog == null) {
            fragment.renameDialog = RenameInputDialog(
                context = fragment.requireActivity(),
                title = "新建文件夹",
                content = "新建文件夹"
            )
        }

        fragment.renameDialog!!.apply {
            setConfirmListener(object : RenameInputDialog.OnConfirmListener {
                @SuppressLint("SuspiciousIndentation")
                override fun onConfirm(inputContent: String) {
                    if (fragment.level == 0) {
                        // 直接创建 FileEntity 并插入到数据库
                        val fileEntity = FileEntity().apply {
                            ready = true
                            name = inputContent
                            updatedAt = System.currentTimeMillis()
                            type = 0
                        }

                        // The insert is asynchronous, and the new entity reaches the list only
                        // when fileId emits below.
                        fragment.mViewModel.insertFile(fileEntity, "complate_insert_flod")
                        fragment.mViewModel.fileId.observe(fragment) { id ->
                            // 插入成功后获取新 ID
                            fileEntity.id = id.toInt()
                            // isFirstLoad is cleared when the sort dialog is shown. Until then,
                            // new folders are placed first; afterwards they are appended.
                            if (!fragment.isFirstLoad) {
                                fragment.rootList.add(fileEntity)
                            } else {
                                fragment.rootList.add(0, fileEntity)
                            }
                            // The entity is already in rootList here, so rebuilding the current
                            // list includes it.
                            fragment.getCurrentList()
                            fragment.adapter.notifyDataSetChanged()
                        }
                    } else if (fragment.level == 1) {
                        // 一级目录修改逻辑
                        val folderEntity = FileEntity().apply {
                            ready = true
                            name = inputContent
                            updatedAt = System.currentTimeMillis()
                            type = 1
                        }

                        // For example, with childList [a, b] and isFirstLoad true, the result is
                        // [new, a, b]. Once isFirstLoad is false, it is [a, b, new].
                        if (!fragment.isFirstLoad) {
                            fragment.childList.add(folderEntity)
                        } else {
                            fragment.childList.add(0, folderEntity)
                        }

                        // 使用 Gson 来处理列表并更新数据库
                        val gson = Gson()
                        // selectedPosition must be a valid index into rootList. The entire child
                        // list is written into this entry's mimeType, replacing what was there.
                        fragment.rootList[fragment.selectedPosition].mimeType = gson.toJson(fragment.childList)

                        fragment.mViewModel.updateFile(
                            fragment.rootList[fragment.selectedPosition],
                            "complate_update_fold"
                        )
                        // The refresh runs only for the message string passed to updateFile above;
                        // other messages are ignored.
                        fragment.mViewModel.message.observe(fragment) { message ->
                            if (message == "complate_update_fold") {
                                fragment.getCurrentList()
                                fragment.adapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
            })

            show()
            // bind is called after show on the reused dialog, so every opening is reset to the
            // new-folder title and content.
            bind("新建文件夹", "新建文件夹", "")
        }
    }
}
