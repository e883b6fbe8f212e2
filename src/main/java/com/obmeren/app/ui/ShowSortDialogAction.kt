package com.obmeren.app.ui

import com.obmeren.dialog.SortDialog

class ShowSortDialogAction(private val fragment: DocumentListFragment) : () -> Unit {
    override fun invoke() {
           if (fragment.folderDialog == null) {
               fragment.folderDialog = SortDialog(fragment.requireActivity())
           }
           val folderDialog = fragment.folderDialog!!

           folderDialog.setSortListener(object : SortDialog.SortListener {
               override fun onSortSelected(actionId: Int) {
                   when (actionId) {
                       R.id.sort_date_old_new -> {
                           fragment.sortType = 0;fragment.setRoot(true);fragment.callApplySort()
                       }
                       R.id.sort_date_new_old -> {
                           fragment.sortType = 1;fragment.setRoot(false);fragment.callApplySort()
                       }
                       R.id.sort_name_a_z -> {
                           fragment.sortType = 2;fragment.setRoot(true);fragment.callApplySort()
                       }
                       R.id.sort_name_z_a -> {
                           fragment.sortType = 3;fragment.setRoot(false);fragment.callApplySort()
                       }
                       R.id.sort_type_old_new -> {
                           fragment.sortType = 4;fragment.setRoot(false);fragment.callApplySort()
                       }
                       R.id.sort_type_new_old -> {
                           fragment.sortType = 5;fragment.setRoot(true);fragment.callApplySort()
                       }
                   }
               }
           })
           folderDialog.showDialog(fragment.childFragmentManager, "sortDialog")
           folderDialog.checkDefaultSort(fragment.isRoot())
           fragment.setFirstSortShow(false)
           return
    }
}
