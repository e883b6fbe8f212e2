/*
 * Confirmation dialog for deleting a bill: cancel only closes it, while delete calls the
 * registered listener and then closes it. Register the listener with setOnDeleteClickListener
 * before the user taps; otherwise delete just dismisses.
 */
package com.daltavo.app.bill

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import app.settings.adjustViewGroup
import app.ui.dialog.BaseDialog
import com.lq.scan.library.R

class DeleteBillDialog(
    private val activity: Activity,
) : BaseDialog(activity) {

    private var listener: OnDeleteClickListener? = null

    override fun initViews() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_delete).setOnClickListener {
            // The listener runs before dismiss, so its work starts while the dialog is still
            // showing.
            listener?.delete()
            dismiss()
        }
        val container = findViewById<FrameLayout>(R.id.fl_debill_container)
        activity.adjustViewGroup(container, 1)
    }

    // 弹窗布局资源 id
    override fun getLayoutId(): Int = R.layout.dialog_delete_bill
    override fun getWidthRatio(): Float = 0.8f

    fun setOnDeleteClickListener(onDeleteClickListence: OnDeleteClickListener) {
        listener = onDeleteClickListence
    }

    interface OnDeleteClickListener {
        fun delete()
    }
}
