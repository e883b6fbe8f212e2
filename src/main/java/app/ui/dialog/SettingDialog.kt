/*
 * Shows a dialog with a settings button and a cancel button. The settings button calls the
 * OnSettingListener, if set, before dismissing, and the cancel button only dismisses.
 */
package app.ui.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.lq.scan.library.R

import app.settings.adjustViewGroup

class SettingDialog(context: Context) : BaseDialog(context) {

    /**
     * Public and settable directly. While it is null, the settings button just dismisses.
     */
    var listener: OnSettingListener? = null

    private val layoutId: Int = R.layout.dialog_setting

    /**
     * Keeps the constructor context so initViews can cast it to Activity, and a non-Activity
     * context throws there.
     */
    private var context: Context = context

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onSettingClick(view: View) {
        listener?.onSetting()
        dismiss()
    }

    override fun getExitAnimator(): Nothing? {
        return null
    }

    override fun getEnterAnimator(): Nothing? {
        return null
    }

    override fun getDimAmount(): Float {
        return 0.8F
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initViews() {
        (context as Activity).adjustViewGroup(findViewById<FrameLayout>(R.id.fl_container), 1)
        findViewById<TextView>(R.id.bt_setting).setOnClickListener { this.onSettingClick(it) }
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener { this.onCancelClick(it) }
    }

    interface OnSettingListener {
        fun onSetting()
    }
}
