/*
 * Progress dialog whose layout variant is chosen by type in setupViews and whose bar and counter
 * are driven from outside through updateProgress. Type 0, or any other unlisted value, keeps the
 * layout as designed with its close button. Type 1 shows only the circular spinner. Types 2 and 3
 * show the spinner, the bar and a tip on a transparent background, and type 3 replaces the tip
 * text. Width is 80% of the screen rather than the base class's full width.
 */
package com.obmeren.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.lq.scan.library.R

/**
 * 扫描进度
 */
class ScanProgressDialog(
    tcontext: Context? = null,
    val type: Int = 0
) : BaseDialogFragment() {

    override fun setupViews(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener { onCloseClicked(it) }
        // Types 1, 2 and 3 hide the close button, leaving dismissal to the caller.
        if (type == 1) {
            requireView().findViewById<ProgressBar>(R.id.progressBar_cirle).setVisibility(View.VISIBLE)
            requireView().findViewById<ProgressBar>(R.id.scan_progressbar).setVisibility(View.GONE)
            requireView().findViewById<TextView>(R.id.tv_current_progress).setVisibility(View.GONE)
            requireView().findViewById<ImageView>(R.id.iv_close).setVisibility(View.GONE)
        } else if (type == 2 || type == 3) {
            requireView().findViewById<ProgressBar>(R.id.progressBar_cirle).setVisibility(View.VISIBLE)
            requireView().findViewById<ProgressBar>(R.id.scan_progressbar).setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.tv_current_progress).setVisibility(View.GONE)
            requireView().findViewById<ImageView>(R.id.iv_close).setVisibility(View.GONE)
            requireView().findViewById<TextView>(R.id.tv_title).setVisibility(View.GONE)
            requireView().findViewById<TextView>(R.id.tv_tip).setVisibility(View.VISIBLE)
            if (type == 3) {
                requireView().findViewById<TextView>(R.id.tv_tip).setText("图片格式转化中..")
            }
            // Clearing the content background lets the spinner and tip float without the panel.
            requireView().findViewById<LinearLayout>(R.id.ly_content).setBackgroundColor(resources.getColor(R.color.transparent))
        }
    }

    fun onCloseClicked(view: View) {
        dismiss()
    }

    /**更新进度条*/
    fun updateProgress(progress: Int, max: Int) {
        // Guards against calls while no view exists. For progress 3 and max 10, the bar shows 3 of
        // 10 and the counter reads "3/10". The counter is set even in types where it is hidden.
        if (view?.findViewById<ProgressBar>(R.id.scan_progressbar) != null) {
            requireView().findViewById<ProgressBar>(R.id.scan_progressbar).setMax(max)
            requireView().findViewById<ProgressBar>(R.id.scan_progressbar).setProgress(progress)
            requireView().findViewById<TextView>(R.id.tv_current_progress).setText("$progress/$max")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_scan_progress
    }

    override fun getWidthRatio(): Float {
        return 0.8f
    }
}
