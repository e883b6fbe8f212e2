package com.obmeren.app.ui

import android.view.View
import android.widget.LinearLayout
import app.ocr.auth.FileHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lq.scan.library.R
import java.io.File

class SelectedFilesAction(private val fragment: DocumentListFragment) :
    Function0<Unit> {
    override fun invoke() {
        val files = ArrayList<File?>()
        if (fragment.currentListOf != null && fragment.currentListOf.size > 0) {
            var i = 0
            val n = fragment.currentListOf.size
            while (i < n) {
                if (fragment.currentListOf[i].isLocal) {
                    val title = fragment.currentListOf[i].getTitle()
                    if (!title.isNullOrEmpty()) {
                        val paths = Gson().fromJson<List<String>>(
                            fragment.currentListOf[i].getTitle(), object :
                                TypeToken<List<String>>() {
                            }.type
                        )
                        var j = 0
                        val n = paths.size
                        while (j < n) {
                            val file = File(paths[j])
                            files.add(file)
                            j++
                        }
                    }
                }
                i++
            }
        }
        FileHelper.handleFiles(fragment.requireActivity(), files)
        fragment.requireView().findViewById<LinearLayout>(R.id.ly_top)
            .setVisibility(View.VISIBLE)
        fragment.requireView().findViewById<LinearLayout>(R.id.ly_top_file)
            .setVisibility(View.GONE)
        fragment.requireView().findViewById<LinearLayout>(R.id.ly_buttom_action)
            .setVisibility(View.GONE)
        fragment.adapterOf.setRoot(false)
    }
}
