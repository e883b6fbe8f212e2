/*
 * Shows a full-width consent dialog with no title that explains the app's basic service and links
 * to the privacy policy and user agreement. The companion show method sets the caller's Callback
 * and owner activity before the dialog is displayed. onCreate sets up the window, then initViews
 * builds the linked text and wires the cancel and agree buttons. Tapping either link stores a
 * click flag in MmkvStore and opens a web page. The back key finishes the owner activity instead
 * of closing the dialog.
 */
package app.privacy.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.lq.scan.library.R
import com.textspan.util.SpanBuilder

import app.bill.nav.WebPageNavigator
import app.common.util.MmkvStore

class AgreementDialog(context: Context) : Dialog(context) {
    var listener: Callback? = null

    interface Callback {
        fun onCancel()
        fun onAgree()
    }

    fun initViews() {
        // 同意按钮图片资源
        Glide.with(context)
            .load(R.mipmap.agreement_agree)
            .into(findViewById<ImageView>(R.id.iv_agree))

        findViewById<TextView>(R.id.tv_title).text = "欢迎使用${context.getString(com.umeng.umzid.R.string.app_name)}"
        val tv = findViewById<TextView>(R.id.tv_agreement)
        // A transparent highlight stops a tapped clickable span from being tinted.
        tv.highlightColor = Color.TRANSPARENT
        val keyword = SpanBuilder.with(findViewById<TextView>(R.id.tv_agreement))
        keyword.append("根据《常见类型移动互联网应用程序必要个人信息范围规定》，${context.getString(com.umeng.umzid.R.string.app_name)}为实用工具类APP，基本功能服务为“文件管理、文档处理”。")
        keyword.append("\n\n在您使用我们产品前，请仔细阅读")
        keyword.append("《隐私政策》")
        keyword.setForegroundColor(Color.parseColor("#298EE7"))
        keyword.setClickSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                PolicyLinkOpener.openPrivacyPolicy(context)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // 设置文字颜色
                ds.color = Color.parseColor("#298EE7")
                // 设置下划线
                ds.isUnderlineText = true
            }
        })
        keyword.append("和")
        keyword.append("《用户服务协议》")
        keyword.setForegroundColor(Color.parseColor("#298EE7"))
        keyword.setClickSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                PolicyLinkOpener.openUserAgreement(context)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // 设置文字颜色
                ds.color = Color.parseColor("#298EE7")
                // 设置下划线
                ds.isUnderlineText = true
            }
        })
        keyword.append("全部条款。您同意隐私政策仅代表您已了解应用提供的功能。无须个人信息，即可使用基本功能服务。")
        keyword.create()
        // Both buttons need listener to be non-null when tapped, so set it through show or
        // directly before the user can interact.
        findViewById<TextView>(R.id.tv_cancel)
            .setOnClickListener { listener!!.onCancel() }
        findViewById<ImageView>(R.id.iv_agree)
            .setOnClickListener {
                // Agree tells the listener first and then dismisses; cancel does not dismiss here
                // and leaves that to the callback.
                listener!!.onAgree()
                dismiss()
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // 协议弹窗布局
        setContentView(R.layout.dialog_agreement)
        // Taps outside the dialog cannot close it, so the user must pick an option or press back.
        setCanceledOnTouchOutside(false)
        // 0x000000 has zero alpha, so this drawable is fully transparent and only the layout's own
        // background shows.
        window!!.setBackgroundDrawable(ColorDrawable(0x000000))
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        initViews()
    }

    /**
     * Returning true for every key, including back, keeps the dialog from being cancelled; back
     * finishes the owner activity, if there is one, rather than closing the dialog.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ownerActivity?.finish()
        }
        return true
    }

    companion object {
        fun show(activity: Activity?, callback: Callback?) {
            // A null activity means nothing is shown; the callback itself may still be null.
            activity?.let { AgreementDialog(it) }?.run {
                listener = callback
                setOwnerActivity(activity!!)
                show()
            }
        }
    }

    object PolicyLinkOpener {
        fun openPrivacyPolicy(context: Context) {
            // Both links set the same flag before opening their page, so the flag cannot tell
            // which link was tapped.
            MmkvStore.put("agreementDialogIsClick", true)
            WebPageNavigator.openWebPage(context, "privacy_agreement", "隐私政策", 1)
        }

        fun openUserAgreement(context: Context) {
            MmkvStore.put("agreementDialogIsClick", true)
            WebPageNavigator.openWebPage(context, "user_agreement", "用户协议", 1)
        }
    }
}
