/*
 * Asks the user to confirm, then deletes every entry of the fragment's current list that has
 * isLocal set and ready unset. It works on whichever of the three list levels the fragment shows.
 * At level 0 entries are deleted through the view model. At levels 1 and 2 the nested list is
 * edited in memory, written back as JSON into its parent's mimeType, and the root record is then
 * updated. A message observer waits for a completion tag and then refreshes the adapter, restores
 * the top bar, hides the editing bars and dismisses the busy dialog.
 */
package com.obmeren.app.ui

import android.view.View
import android.widget.LinearLayout
import app.ui.dialog.ConfirmDialog
import com.google.gson.Gson
import com.lq.scan.library.R

class FileDeleteDialogAction(private val fragment: DocumentListFragment) :
    Function0<Unit> {
    override fun invoke() {
        // The dialog is built once and kept on the fragment, so later calls reuse it and only swap
        // its confirm listener below.
        if (fragment.deleteConfirmDialog == null) {
            fragment.deleteConfirmDialog = ConfirmDialog(fragment.requireActivity(), "温馨提示", "确定删除该文件吗？", true)
        }
        fragment.deleteConfirmDialog!!
            .setOnConfirmClickListener(object : ConfirmDialog.OnConfirmListener {
                override fun onConfirm() {
                    if (fragment.getCurrentList() != null && fragment.getCurrentList().size > 0) {
                        fragment.showBusyDialog()
                        // Walks from the last index down so that removing the entry at i does not
                        // shift the lower indices still to be visited; with three items it checks
                        // 2, then 1, then 0.
                        var i = fragment.getCurrentList().size - 1
                        while (i >= 0) {
                            // Entries that are not local, or are already ready, are left untouched
                            // and skipped.
                            if (!fragment.getCurrentList()[i].isLocal || fragment.getCurrentList()[i].ready) {
                                i--
                                continue
                            }
                            // The level decides which list i indexes into for removal: rootList at
                            // 0, childList at 1, childTwoList at 2.
                            if (fragment.level == 0) {
                                fragment.mViewModel.deleteFile(
                                    fragment.rootList[i],
                                    "complate_deleta_fifle"
                                )
                                fragment.rootList.remove(fragment.rootList[i])
                            } else if (fragment.level == 1) {
                                // The shrunken childList is stored as JSON in the selected root
                                // entry's mimeType, so persisting that root entry is what saves
                                // the removal.
                                val gson = Gson()
                                fragment.childList.remove(fragment.childList.get(i))
                                fragment
                                    .rootList[fragment.selectedPosition]
                                    .mimeType = gson.toJson(fragment.childList)
                                fragment.mViewModel.updateFile(
                                    fragment.rootList[fragment.selectedPosition],
                                    "complate_udapte_fifle"
                                )
                            } else if (fragment.level == 2) {
                                val gson = Gson()
                                fragment.childTwoList.remove(
                                    fragment.childTwoList.get(i)
                                )
                                // The selected child's mimeType is rewritten first so that the
                                // childList JSON written into the root entry already holds the
                                // shorter grandchild list.
                                fragment
                                    .childList[fragment.selectedIndex]
                                    .mimeType = gson.toJson(fragment.childTwoList)
                                fragment
                                    .rootList[fragment.selectedPosition]
                                    .mimeType = gson.toJson(fragment.childList)
                                fragment.mViewModel.updateFile(
                                    fragment.rootList[fragment.selectedPosition],
                                    "complate_udapte_fifle"
                                )
                            }
                            // Reacts only to the two tags passed to deleteFile and updateFile
                            // above; any other message leaves the screen unchanged.
                            fragment.mViewModel.message
                                .observe(fragment) { result: String? ->
                                    if (result != null && (result == "complate_deleta_fifle"
                                            || result == "complate_udapte_fifle")
                                    ) {
                                        fragment.adapter.notifyDataSetChanged()
                                        fragment.requireView()
                                            .findViewById<LinearLayout>(R.id.ly_top)
                                            .setVisibility(View.VISIBLE)
                                        fragment.requireView()
                                            .findViewById<LinearLayout>(R.id.ly_top_file)
                                            .setVisibility(View.GONE)
                                        fragment.requireView()
                                            .findViewById<LinearLayout>(R.id.ly_search)
                                            .setVisibility(View.GONE)
                                        fragment.requireView()
                                            .findViewById<LinearLayout>(R.id.ly_buttom_action)
                                            .setVisibility(View.GONE)
                                        fragment.busyDialog?.dismiss()
                                    }
                                }
                            i--
                        }
                    }
                }
            })
        // Title and content are set again after show, to the same text the dialog was built with.
        fragment.deleteConfirmDialog!!.show()
        fragment.deleteConfirmDialog!!.setContent("确定删除该文件吗？")
        fragment.deleteConfirmDialog!!.setTitle("温馨提示")
    }
}
