/*
 * Builds a confirmation dialog. Its title, body, optional cancel button and confirm label come
 * from constructor arguments, and initViews applies them to the layout. Each button click first
 * calls its registered listener, if one is set, and then dismisses the dialog, so a listener runs
 * while the dialog is still showing. Listeners can be set any time before a click, because each is
 * read only when its button is pressed.
 */
package app.ui.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.lq.scan.library.R

import app.settings.adjustViewGroup

/**
 * An empty title hides the title view. A null confirmText keeps the layout's own confirm label.
 * showCancel set to false hides the cancel button.
 */
class ConfirmDialog(context: Context, private val title: String, private val content: String,
                    private val showCancel: Boolean = true, private val confirmText: String? = null)
    : BaseDialog(context) {

    private val layoutId: Int = R.layout.dialog_confirm

    private var confirmListener: OnConfirmListener? = null
    private var cancelListener: OnCancelListener? = null

    /**
     * With no confirm listener set, the click still dismisses the dialog.
     */
    private fun onConfirmClick(view: View) {
        this.confirmListener?.onConfirm()
        dismiss()
    }

    private fun onCancelClick(view: View) {
        cancelListener?.apply {
            onCancel()
        }
        dismiss()
    }

    override fun getEnterAnimator(): Nothing? {
        return null
    }

    override fun getExitAnimator(): Nothing? {
        return null
    }

    override fun getDimAmount(): Float {
        return 0.8F
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * The host context must be a non-null Activity. A null value fails the !! check and any other
     * Context fails the cast, and either case throws at the end of view setup.
     */
    override fun initViews() {
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener { this.onCancelClick(it) }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener { this.onConfirmClick(it) }
        if (title.isEmpty()) {
            findViewById<TextView>(R.id.tv_title).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_title).text = title
        }
        findViewById<TextView>(R.id.tv_content).text = content
        if (!showCancel) {
            findViewById<TextView>(R.id.tv_cancle).visibility = View.GONE
        }
        if (confirmText != null) {
            findViewById<TextView>(R.id.tv_confirm).text = confirmText
        }
        (getHostContext() as Activity?)!!.adjustViewGroup(findViewById<FrameLayout>(R.id.fl_container), 1)
    }

    fun setOnCancelClickListener(onClickListen: OnCancelListener) {
        cancelListener = onClickListen
    }

    fun setContent(tip: String) {
        findViewById<TextView>(R.id.tv_content).text = tip
    }

    /**
     * If the constructor title was empty, the title view stays GONE, because this call sets only
     * the text and not the visibility.
     */
    fun setTitle(title: String) {
        findViewById<TextView>(R.id.tv_title).text = title
    }

    fun setOnConfirmClickListener(onClickListen: OnConfirmListener) {
        confirmListener = onClickListen
    }

    /**
     * 确认监听器
     */
    interface OnConfirmListener {

        /**
         * 确认
         */
        fun onConfirm()
    }

    /**
     * 取消监听器
     */
    interface OnCancelListener {

        /**
         * 取消
         */
        fun onCancel()
    }
}
