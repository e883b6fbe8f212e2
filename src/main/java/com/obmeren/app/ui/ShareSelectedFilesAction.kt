/*
 * Collects the files behind the entries marked isLocal and hands them to FileHelper.shareFiles. It
 * then returns the toolbar to its normal state and clears the adapter selection. Each marked
 * entry's title holds a JSON array of path strings, and each path becomes one File.
 */
package com.obmeren.app.ui

import android.view.View
import android.widget.LinearLayout
import app.ocr.auth.FileHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lq.scan.library.R
import java.io.File

class ShareSelectedFilesAction(private val fragment: DocumentListFragment) :
    Function0<Unit> {
    override fun invoke() {
        val files = ArrayList<File?>()
        if (fragment.getCurrentList() != null && fragment.getCurrentList().size > 0) {
            var i = 0
            val n = fragment.getCurrentList().size
            while (i < n) {
                if (fragment.getCurrentList()[i].isLocal) {
                    val title = fragment.getCurrentList()[i].title
                    // Entries with a null or empty title add nothing; a title of ["a.jpg","b.jpg"]
                    // adds two files.
                    if (!title.isNullOrEmpty()) {
                        val paths = Gson().fromJson<List<String>>(
                            fragment.getCurrentList()[i].title, object :
                                TypeToken<List<String>>() {
                            }.type
                        )
                        var j = 0
                        val n = paths.size
                        while (j < n) {
                            files.add(File(paths[j]))
                            j++
                        }
                    }
                }
                i++
            }
        }
        // This runs even when nothing was collected, passing an empty list.
        FileHelper.shareFiles(fragment.requireActivity(), files)
        // Shows ly_top and hides ly_top_file and ly_buttom_action; unlike the delete path,
        // ly_search is left as it is.
        fragment.requireView().findViewById<LinearLayout>(R.id.ly_top)
            .setVisibility(View.VISIBLE)
        fragment.requireView().findViewById<LinearLayout>(R.id.ly_top_file)
            .setVisibility(View.GONE)
        fragment.requireView().findViewById<LinearLayout>(R.id.ly_buttom_action)
            .setVisibility(View.GONE)
        fragment.adapter.selectAll(false)
    }
}
