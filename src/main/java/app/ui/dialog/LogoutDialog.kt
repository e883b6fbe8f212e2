/*
 * Confirmation dialog built on BaseDialog, using a 0.8 width ratio and no enter or exit
 * animations. The type passed in picks one of two sets of title, button and body text, with part
 * of the body highlighted in red. Confirm calls the listener and then dismisses; cancel only
 * dismisses.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.app.Activity
import android.text.Html
import android.widget.FrameLayout
import android.widget.TextView
import app.settings.adjustViewGroup
import app.settings.click
import com.lq.scan.library.R

/**
 * 注销确认弹窗
 */
class LogoutDialog(val activity: Activity, private var type: Int) : BaseDialog(activity) {

    /**
     * 确定按钮监听
     */
    interface LogoutListener {
        // 确定
        fun onConfirm()
    }

    /**
     * This can only be set through setOnConfirmListener. If it is still null, confirm just closes
     * the dialog.
     */
    var confirmListener: LogoutListener? = null
        private set

    fun setOnConfirmListener(onClickListen: LogoutListener) {
        confirmListener = onClickListen
    }

    override fun getLayoutId(): Int = R.layout.dialog_logout

    override fun getWidthRatio(): Float = 0.8f

    override fun getExitAnimator(): AnimatorSet? = null

    override fun getEnterAnimator(): AnimatorSet? = null

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        // 弹窗类型
        if (type == 1) {
            findViewById<TextView>(R.id.tv_sure).text = "确定"
            findViewById<TextView>(R.id.tv_title).text = "确认注销"
            // Html.fromHtml renders the font tag, so the middle phrase shows in red.
            findViewById<TextView>(R.id.tv_content).text = Html.fromHtml("我们将<font color=\"#FF3E3E\">彻底删除你的相关信息</font>，一旦删除将不可恢复，请确认是否注销")
        } else{
            // Every type other than 1, including 0, gets this second set of texts.
            findViewById<TextView>(R.id.tv_sure).text = "注销"
            findViewById<TextView>(R.id.tv_title).text = "注销提示"
            findViewById<TextView>(R.id.tv_content).text = Html.fromHtml("注销账号是<font color=\"#FF3E3E\">不可恢复的操作，</font>操作之前请确认与账号相关的服务均可进行妥善处理")
        }

        // 确定
        findViewById<TextView>(R.id.tv_sure).click {
            confirmListener?.onConfirm()
            dismiss()
        }
        // 取消
        findViewById<TextView>(R.id.tv_cancel).click {
            dismiss()
        }

        // This runs last, once the texts and click handlers are set, and passes the root container
        // with 1 to adjustViewGroup.
        activity.adjustViewGroup(findViewById<FrameLayout>(R.id.fl_container), 1)
    }
}
