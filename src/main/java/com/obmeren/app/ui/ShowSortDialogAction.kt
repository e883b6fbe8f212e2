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
                       R.id.rv_sort_creat -> {
                           fragment.sortType = 0;fragment.isRoot = true;fragment.applySort()
                       }
                       R.id.rv_sort_creat_u -> {
                           fragment.sortType = 1;fragment.isRoot = false;fragment.applySort()
                       }
                       R.id.rv_sort_update -> {
                           fragment.sortType = 2;fragment.isRoot = true;fragment.applySort()
                       }
                       R.id.rv_sort_update_u -> {
                           fragment.sortType = 3;fragment.isRoot = false;fragment.applySort()
                       }
                       R.id.rb_sort_a -> {
                           fragment.sortType = 4;fragment.isRoot = false;fragment.applySort()
                       }
                       R.id.rb_sort_z -> {
                           fragment.sortType = 5;fragment.isRoot = true;fragment.applySort()
                       }
                   }
               }
           })
           folderDialog.showDialog(fragment.childFragmentManager, "sortDialog")
           folderDialog.checkDefaultSort(fragment.isRoot)
           fragment.isFirstLoad = false
           return
    }
}
