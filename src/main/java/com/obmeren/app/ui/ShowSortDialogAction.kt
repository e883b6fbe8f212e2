/*
 * Shows the sort dialog and turns the option the user picks into a sortType from 0 to 5 and a
 * direction on the fragment, then calls applySort. The dialog is created once, cached on the
 * fragment and reused, and its listener is replaced on each call. Opening it marks the fragment as
 * no longer on first load. ShowCreateFolderDialogAction reads that flag to decide whether new
 * folders go first or last.
 */
package com.obmeren.app.ui

import com.obmeren.dialog.SortDialog

class ShowSortDialogAction(private val fragment: DocumentListFragment) : () -> Unit {
    override fun invoke() {
           // Lazy creation keeps a single SortDialog per fragment.
           if (fragment.sortOptionsDialog == null) {
               fragment.sortOptionsDialog = SortDialog(fragment.requireActivity())
           }
           val sortOptionsDialog = fragment.sortOptionsDialog!!

           sortOptionsDialog.setSortListener(object : SortDialog.SortListener {
               override fun onSortSelected(actionId: Int) {
                   // Each option sets the type and direction before applySort reads them. For
                   // example, rb_sort_a gives type 4 ascending, and rb_sort_z gives type 5
                   // descending. Unknown ids change nothing.
                   when (actionId) {
                       R.id.rv_sort_creat -> {
                           fragment.sortType = 0;fragment.sortDescending = true;fragment.applySort()
                       }
                       R.id.rv_sort_creat_u -> {
                           fragment.sortType = 1;fragment.sortDescending = false;fragment.applySort()
                       }
                       R.id.rv_sort_update -> {
                           fragment.sortType = 2;fragment.sortDescending = true;fragment.applySort()
                       }
                       R.id.rv_sort_update_u -> {
                           fragment.sortType = 3;fragment.sortDescending = false;fragment.applySort()
                       }
                       R.id.rb_sort_a -> {
                           fragment.sortType = 4;fragment.sortDescending = false;fragment.applySort()
                       }
                       R.id.rb_sort_z -> {
                           fragment.sortType = 5;fragment.sortDescending = true;fragment.applySort()
                       }
                   }
               }
           })
           sortOptionsDialog.showDialog(fragment.childFragmentManager, "sortDialog")
           // The dialog's pre-selection is driven only by the current direction, not by sortType.
           sortOptionsDialog.checkDefaultSort(fragment.sortDescending)
           // This is cleared merely by opening the dialog, even if no option is chosen.
           fragment.isFirstLoad = false
           return
    }
}
