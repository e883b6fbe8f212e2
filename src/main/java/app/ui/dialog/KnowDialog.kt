/*
 * Shows a one-button acknowledgement dialog that asks BaseDialog for a width ratio of 0.8. Tapping
 * the confirm view calls the optional listener and then always dismisses, so a tap before
 * setConfirmListener only closes the dialog.
 */
package app.ui.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import app.settings.adjustViewGroup
import com.lq.scan.library.R

class KnowDialog(activity: Activity) : BaseDialog(activity) {
    override fun getLayoutId(): Int = R.layout.dialog_know
    val activity: Activity = activity
    private var listener: OnKnowListener? = null
    override fun initViews() {
        activity.adjustViewGroup(findViewById(R.id.fl_container),1)
        findViewById<TextView>(R.id.i_know_confirm).setOnClickListener(this::onKnowClick)
    }

    private fun onKnowClick(view: View?) {
        listener?.onConfirm()
        dismiss()
    }

    fun setConfirmListener(onClickListen: OnKnowListener) {
        listener = onClickListen
    }

    interface OnKnowListener {
        fun onConfirm()
    }
    override fun getWidthRatio(): Float = 0.8f

}
