/*
 * Asks the user to confirm revoking consent to the privacy policy and user agreement. Confirming
 * calls the OnRevokeListener, if set, and then dismisses, while cancelling only dismisses. The
 * message is built as one text from fixed pieces, with the app name string inserted three times.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView

import com.lq.scan.library.R
import com.textspan.util.SpanBuilder

import app.settings.adjustViewGroup
import app.settings.click

class RevokeDialog(val activity: Activity) : BaseDialog(activity) {

    /**
     * Null until setOnRevokeListener is called, and while it is null, confirming only dismisses
     * the dialog.
     */
    var listener: OnRevokeListener? = null
        private set

    override fun initViews() {
        activity.adjustViewGroup(findViewById<FrameLayout>(R.id.fl_container), 1)
        val sure = findViewById<TextView>(R.id.tv_sure)
        sure.click {
            listener?.onRevoke()
            dismiss()
        }
        val cancel = findViewById<TextView>(R.id.tv_cancel)
        cancel.click {
            dismiss()
        }
        val content = findViewById<TextView>(R.id.tv_content)
        // The order of the appends is the reading order of the message, and create() runs only
        // after the last append. The app name comes from a string resource rather than a literal.
        SpanBuilder.with(content).run {
            append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对")
            append(context.getString(com.umeng.umzid.R.string.app_name))
            append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为")
            append(context.getString(com.umeng.umzid.R.string.app_name))
            append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供")
            append(context.getString(com.umeng.umzid.R.string.app_name))
            append("的服务。确定撤销?")
            create()

        }
    }

    fun setOnRevokeListener(onClickListen: OnRevokeListener) {
        listener = onClickListen
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_revoke

    }

    override fun getExitAnimator(): AnimatorSet? {
        return null
    }

    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun getDimAmount(): Float {
        return 0.8F
    }

    interface  OnRevokeListener{
        fun onRevoke()
    }
}
