/*
 * Switches the fragment to search mode. It calls showKeyboard on the search icon, clears the
 * query, hides ly_top and shows ly_search, which reverses the bar changes ItemSelectAction makes
 * at its end.
 */
package com.obmeren.app.ui

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.lq.scan.library.R
import app.settings.showKeyboard

internal class ShowSearchAction(private val owner: DocumentListFragment) : () -> Unit {
    override fun invoke() {
        owner.requireView().findViewById<ImageView>(R.id.iv_search).showKeyboard()
        owner.requireView().findViewById<EditText>(R.id.et_search_content).setText("")
        owner.requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.GONE
        owner.requireView().findViewById<LinearLayout>(R.id.ly_search).visibility = View.VISIBLE
    }
}
