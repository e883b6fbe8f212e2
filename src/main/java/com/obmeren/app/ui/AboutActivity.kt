/*
 * Shows an about screen with a back button, a title and the app version, and writes flags to MMKV
 * storage. readArguments already looks up views, so it needs the layout inflated first.
 */
package com.obmeren.app.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.common.util.AppInfo
import app.common.util.MmkvStore
import app.settings.adjustViewGroup
import com.prirofen.acwt.base.BaseActivity
import com.lq.scan.library.R

class AboutActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        // layout resource id of the about screen
        return R.layout.activity_about
    }

    override fun readArguments(bundle: Bundle?) {
        // Sets "isFirst3" each time this runs; the bundle is not read.
        MmkvStore.put("isFirst3", true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackClick(it)
        }
    }

    override fun initData() {
        adjustViewGroup(findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<TextView>(R.id.tv_title).text = "关于我们"
        // Prefixes the version name with "V", e.g. 1.2.0 shows as V1.2.0.
        findViewById<TextView>(R.id.tv_version).text = "V${AppInfo.getVersionName()}"
    }

    override fun onPause() {
        super.onPause()
        // Runs on every pause, not only when leaving the screen.
        MmkvStore.put("isFirst",true)
    }

    fun onBackClick(view: View){
        // Closes the screen; the clicked view is ignored.
        finish()
    }
}
