/*
 * Handles a folder's context-menu choice by its action index: rename, move or delete. The
 * fragment, list position and adapter are captured at construction and passed on to the rename
 * call, the move listener or the delete listener. The move and delete paths hand their outcome to
 * FolderMoveListener and FoldDeleteConfirmListener. The delete path keeps one ConfirmDialog on the
 * fragment and reuses it across calls.
 */
package com.obmeren.app.ui

import app.ui.dialog.ConfirmDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obmeren.dialog.FileActionDialog
import com.obmeren.dialog.FolderSaveDialog
import org.koin.androidx.viewmodel.ext.android.getViewModel

@Suppress("FunctionName", "LocalVariableName", "SENSELESS_COMPARISON", "VARIABLE_WITH_REDUNDANT_INITIALIZER")
class FolderMenuListener(
    private val fragment: DocumentListFragment,
    private val position: Int,
    private val adapter: BaseQuickAdapter<*, *>
) : FileActionDialog.OnFileActionListener {
    override fun onAction(action: Int) {
        // Indices other than 0, 1 or 2 do nothing.
        when (action) {
            0 -> {
                fragment.showRenameDialog(position, "renmae_fold")
            }
            // showNow commits the dialog synchronously under the fragment's child FragmentManager,
            // and the save listener receives this position.
            1 -> FolderSaveDialog(fragment.requireActivity(), fragment.requireActivity().getViewModel(), 2)
                .also { it.saveListener = FolderMoveListener(fragment, position) }
                .showNow(fragment.childFragmentManager, "moveDialog")
            2 -> {
                // The confirm dialog is created once and cached on the fragment, so later deletes
                // reuse the same instance.
                if (fragment.deleteConfirmDialog == null) {
                    fragment.deleteConfirmDialog = ConfirmDialog(
                        fragment.requireActivity(),
                        "温馨提示",
                        "确定删除该文件夹吗？",
                        true
                    )
                }
                // The listener is replaced on every call, so confirming acts on the position and
                // adapter of the current menu, not on those of an earlier one.
                fragment.deleteConfirmDialog!!.setOnConfirmClickListener(FoldDeleteConfirmListener(fragment, position, adapter))
                fragment.deleteConfirmDialog!!.show()
                // Content and title are applied again every time the dialog opens, not only when
                // it is created.
                fragment.deleteConfirmDialog!!.setContent("确定删除该文件夹吗？")
                fragment.deleteConfirmDialog!!.setTitle("温馨提示")
            }
        }
    }
}
