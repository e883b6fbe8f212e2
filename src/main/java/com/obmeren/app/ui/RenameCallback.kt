/*
 * Handles the confirm button of a rename dialog opened from SearchFileActivity for the row at
 * position. The row's size field picks where the new name goes: 0 renames the row itself, while 1
 * and 2 rename a matching child stored as JSON one or two levels deep in the mimeType of a ready
 * entry of allItems. The changed top-level entity goes to the view model's updateFile, and its
 * message LiveData is then observed so that onRenameResult can refresh the list.
 */
package com.obmeren.app.ui

import android.view.View
import android.widget.LinearLayout
import app.common.util.MmkvStore
import app.file.dao.FileEntity
import app.ui.dialog.RenameInputDialog
import com.google.gson.Gson
import com.lq.scan.library.R
import com.camera.app.ImageRecognitionViewModel

class RenameCallback(val tag: String,val activity: SearchFileActivity,val position: Int) : RenameInputDialog.OnConfirmListener {
    override fun onConfirm(content: String) {
        // Only this tag hides the top file bar and the bottom action bar and clears every adapter
        // selection; other tags go straight to the rename.
        if (tag == "renmae_search_fifle"){
            activity.findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
            activity.findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
            activity.adapter.selectAll(false)
        }
        var item: FileEntity? = null
        // Size 0 means the row is the stored entity itself, so it is renamed in place; sizes other
        // than 0, 1 and 2 leave item null and nothing is saved.
        if (activity.items[position].size == 0) {
            activity.items[position].name = content
            activity.items[position].updatedAt = System.currentTimeMillis()
            item = activity.items[position]

        }else if(activity.items[position].size == 1){
            val gson = Gson()
            val type =
                ChildListTypeTokenAlt().type
            for (i in 0 until activity.allItems.size) {
                if (activity.allItems[i].ready) {
                    if (!activity.allItems[i].mimeType.isNullOrEmpty()) {
                        val ds =
                            gson.fromJson<List<FileEntity>>(
                                activity.allItems[i].mimeType,
                                type
                            )
                        if (ds.size > 0) {
                            // Scans from the end, renames the last child whose parentId equals the
                            // row's, and writes the list back as JSON. The break ends only this
                            // loop, so later entries are searched too: if A and B in allItems both
                            // match, both are renamed and item is B.
                            for (j in ds.size - 1 downTo 0) {
                                if (ds[j].parentId == activity.items[position].parentId) {
                                    ds[j].name = content
                                    ds[j].updatedAt = System.currentTimeMillis()
                                    activity.allItems[i].mimeType = gson.toJson(ds)
                                    item = activity.allItems[i]
                                    break
                                }

                            }
                        }
                    }
                }

            }
        }else if(activity.items[position].size == 2){
            val gson = Gson()
            val type =
                ChildListTypeToken().type
            for (i in 0 until activity.allItems.size) {
                if (activity.allItems[i].ready) {
                    if (!activity.allItems[i].mimeType.isNullOrEmpty()) {
                        val ds = gson.fromJson<List<FileEntity>>(
                            activity.allItems[i].mimeType,
                            type
                        )
                        if (ds.size > 0) {
                            // Each ready child with a non-empty mimeType is parsed again with the
                            // same token; a match there is written back into the child first and
                            // then into the outer entry, so the top-level JSON holds the new name.
                            for (k in 0 until ds.size){
                                if (ds[k].ready){
                                    if (!ds[k].mimeType.isNullOrEmpty()) {
                                        val ds2 = gson.fromJson<List<FileEntity>>(
                                            ds[k].mimeType,
                                            type
                                        )
                                        for (j in ds2.size - 1 downTo 0) {
                                            if (ds2[j].parentId == activity.items[position].parentId) {
                                                ds2[j].name = content
                                                ds2[j].updatedAt = System.currentTimeMillis()
                                                ds[k].mimeType = gson.toJson(ds2)
                                                activity.allItems[i].mimeType = gson.toJson(ds)
                                                item = activity.allItems[i]
                                                break
                                            }

                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }
        // Only a changed entity is saved; the observer is bound to the activity's lifecycle.
        item?.let {
            activity.mViewModel.updateFile(it, tag)
            activity.mViewModel.message.observe(activity) { message ->
                onRenameResult(
                    activity,
                    position,
                    message
                )
            }
        }
    }
    companion object{
        /**
         * Acts only on the message "renmae_search_fifle": it sets the MMKV "isrefresh" flag,
         * reruns the search and redraws the row at position. Null or any other message is ignored.
         */
        fun onRenameResult(activity: SearchFileActivity,position: Int,message: String?){
            if (message == "renmae_search_fifle" || message == "renmae_search_fifle" ) {
                MmkvStore.put("isrefresh", true)
                activity.search()
                activity.adapter.notifyItemChanged(position)
            }
        }
    }
}
