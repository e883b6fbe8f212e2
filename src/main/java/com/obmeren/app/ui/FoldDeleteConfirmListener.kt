/*
 * Handles confirmation of deleting the folder entry at a fixed position in the list the fragment
 * currently shows. At level 0 the root record is deleted through the view model and only dropped
 * from rootList once the completion message arrives. At levels 1 and 2 the entry is removed from
 * the nested list at once, and the parent JSON is rewritten and saved. The busy dialog is shown
 * before the work and dismissed by the message observer.
 */
package com.obmeren.app.ui

import app.settings.runIfActivityNonNull
import app.ui.dialog.ConfirmDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson

class FoldDeleteConfirmListener(
    private val fragment: DocumentListFragment, private val position: Int,
    private val adapter: BaseQuickAdapter<*, *>,
) : ConfirmDialog.OnConfirmListener {
    override fun onConfirm() {
        fragment.requireActivity().runIfActivityNonNull {
            fragment.moreFoldDialog?.dismiss()
            fragment.showBusyDialog()
            if (fragment.level == 0) {
                fragment.mViewModel.deleteFile(
                    fragment.rootList[position],
                    "complate_delete_fold"
                )
            } else if (fragment.level == 1) {
                val gson = Gson()
                // Removal happens before serializing, so the JSON stored in the root entry's
                // mimeType no longer includes this folder.
                fragment.childList.removeAt(position)
                fragment
                    .rootList[fragment.selectedPosition]
                    .mimeType = gson.toJson(fragment.childList)
                fragment.mViewModel.updateFile(
                    fragment.rootList[fragment.selectedPosition],
                    "complate_udapte_fold"
                )
            } else if (fragment.level == 2) {
                val gson = Gson()
                fragment.childTwoList.removeAt(position)
                fragment.childList[fragment.selectedIndex].mimeType = gson.toJson(fragment.childTwoList)
                fragment
                    .rootList[fragment.selectedPosition]
                    .mimeType = gson.toJson(fragment.childList)
                fragment.mViewModel.updateFile(
                    fragment.rootList[fragment.selectedPosition],
                    "complate_udapte_fold"
                )
            }
            fragment.mViewModel.message
                .observe(fragment) { result: String? ->
                    if (result != null && (result == "complate_delete_fold" || result == "complate_udapte_fold")) {
                        if (fragment.busyDialog != null) {
                            fragment.busyDialog?.dismiss()
                        }
                        // Only level 0 removes here; deeper levels already removed the entry
                        // before sending the update request.
                        if (fragment.level == 0) {
                            fragment.rootList.removeAt(position)
                        }
                        adapter.notifyDataSetChanged()
                    }
                }
        }
    }
}
