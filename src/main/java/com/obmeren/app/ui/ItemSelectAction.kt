/*
 * Handles a tap on row position of the owner DocumentListFragment's currentList. A row of type 3
 * to 8 that has a title opens PhotoPreviewActivity on a Photo built from the page paths in its
 * title JSON. Other rows first clear the adapter selection and record the position. A ready row
 * then steps one level deeper: its mimeType JSON is decoded into childList or childTwoList, and
 * the list is re-sorted and reloaded. A row that is not ready but has a title opens
 * PhotoDetailActivity. After that the bottom, search and file bars are hidden and ly_top is shown.
 */
package com.obmeren.app.ui

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.prirofen.home.convert.PhotoDetailActivity
import com.lq.scan.library.R
import com.app.photo.Photo

internal class ItemSelectAction(private val owner: DocumentListFragment, private val position: Int) : () -> Unit {
    override fun invoke() {
        if (owner.currentList[position].type == 3 || owner.currentList[position].type == 4 || owner.currentList[position].type == 6 || owner.currentList[position].type == 5 || owner.currentList[position].type == 7 || owner.currentList[position].type == 8) {
            // A type 3 to 8 row without a title does nothing, and it still returns, so the layout
            // changes at the end are skipped.
            if (!owner.currentList[position].title.isNullOrEmpty()) {
                val pagePaths: MutableList<String> = mutableListOf()
                val svType = StringListToken().type
                val list = Gson().fromJson<List<String>>(owner.currentList[position].title, svType)
                for (i in list.indices) {
                    pagePaths.add(list[i])
                }
                // parentId must be set here, because !! throws on null.
                val openedPhoto = Photo(pagePaths, owner.getType(owner.currentList[position].type), owner.currentList[position].name, owner.currentList[position].url, owner.level, owner.currentList[position].parentId!!)
                owner.startActivity(Intent(owner.requireActivity(), PhotoPreviewActivity::class.java).putExtra("photos",openedPhoto))
            }
            return
        }
        // If position is at or past the end of currentList, the screen is left unchanged.
        if (owner.currentList.size <= position) {
            return
        }
        owner.adapter.selectAll(false)
        // Level 0 records the tapped row in selectedPosition and level 1 records it in
        // selectedIndex; level 2 records neither.
        if (owner.level == 0) {
            owner.selectedPosition = position
        } else if (owner.level == 1) {
            owner.selectedIndex = position
        }
        if (owner.currentList[position].ready) {
            owner.requireView().findViewById<TextView>(R.id.tv_back_level).visibility = View.VISIBLE
            if (owner.level == 0) {
                owner.requireView().findViewById<ImageView>(R.id.iv_add_fold).visibility = View.VISIBLE
                if (owner.currentList[position].ready) {
                    val svType = FolderEntriesToken().type
                    // selectedPosition equals position here, since it was set above; a null or
                    // empty mimeType gives an empty list instead of being parsed.
                    owner.childList = if (owner.currentList[owner.selectedPosition].mimeType.isNullOrEmpty()) mutableListOf() else Gson().fromJson(owner.currentList[owner.selectedPosition].mimeType, svType)
                }
                owner.level = 1
                owner.applySort()
                owner.adapter.setNewInstance(owner.currentList)
            } else if (owner.level == 1) {
                owner.requireView().findViewById<ImageView>(R.id.iv_add_fold).visibility = View.GONE
                if (owner.currentList[position].ready) {
                    val svType = SubfolderEntriesToken().type
                    owner.childTwoList =
                        if (owner.currentList[position].mimeType.isNullOrEmpty()) mutableListOf() else Gson().fromJson(owner.currentList[position].mimeType, svType)
                }
                // Level 2 is the deepest step, so a ready row tapped at level 2 is only re-sorted
                // and reloaded.
                owner.level = 2
            }
            owner.applySort()
            owner.adapter.setNewInstance(owner.currentList)
        } else if (!owner.currentList[position].title.isNullOrEmpty()) {
            val pagePaths: MutableList<String> = mutableListOf()
            val svType = StringListTokenAlt().type
            val list = Gson().fromJson<List<String>>(owner.currentList[position].title, svType)
            for (i in list.indices) {
                pagePaths.add(list[i])
            }
            val openedPhoto = Photo(pagePaths, owner.getType(owner.currentList[position].type), owner.currentList[position].name, owner.currentList[position].url, owner.level, owner.currentList[position].parentId!!)
            // The id comes from rootList: at level 0 it is the tapped row, and deeper it is the
            // chosen top-level row; for example, at level 1 with selectedPosition 2 the id is
            // rootList[2].id.
            val newId= if(owner.level==0)owner.rootList[position].id else owner.rootList[owner.selectedPosition].id
            owner.startActivity(Intent(owner.requireActivity(), PhotoDetailActivity::class.java).putExtra("id",newId).putExtra("photos",openedPhoto))
        }
        owner.requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
        owner.requireView().findViewById<LinearLayout>(R.id.ly_search).visibility = View.GONE
        owner.requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
        owner.requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
    }
}
