/*
 * Shows the signs from ZodiacFortunes.signs() in a grid and, on a tap, saves the chosen position
 * to MmkvStore and closes the screen. All setup happens in readArguments, which wires the back
 * button, the StarAdapter and the grid, while initData is empty. StarAdapter reads the same
 * star_position key, so both must keep the same 1-based encoding.
 */
package com.prirofen.home.horoscope

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.util.MmkvStore
import app.settings.adjustViewGroup
import app.settings.runIfActivityNonNull
import app.zodiac.ZodiacFortunes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.prirofen.acwt.base.BaseActivity
import com.lq.scan.library.R

class StarSelectActivity : BaseActivity() {
    fun onBackButtonClick(view: View) { finish() }

    fun onStarItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The position is stored before finish, so it is already saved when the screen closes.
        runIfActivityNonNull {
            // Stored 1-based; StarAdapter subtracts one when marking the selection
            MmkvStore.put("star_position", position + 1)
            // Redraws the cells so the mark moves to the tapped one.
            adapter.notifyDataSetChanged()
            finish()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_star_select

    override fun onPause() {
        super.onPause()
        // Sets isFirst on every pause, not only the first.
        MmkvStore.put("isFirst", true)
    }

    override fun readArguments(bundle: Bundle?) {
        MmkvStore.put("isFirst4", true)
        adjustViewGroup(findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackButtonClick(it) }
        val adapter = StarAdapter()
        adapter.setOnItemClickListener { a, v, p -> onStarItemClick(a, v, p) }
        // Three columns, scrolling vertically, not reversed.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(this, 3, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setNewData(ZodiacFortunes.signs())
    }

    override fun initData() {}
}
