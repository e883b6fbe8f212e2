/*
 * Shows a titled dialog with one text field, where the title both labels it and picks its length
 * limit and its rule for empty input. initViews wires cancel and a throttled confirm, then calls
 * bind; bind can be called again to reuse the dialog with another title, hint or text.
 */
package app.ui.dialog

import android.app.Activity
import android.content.Context
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.common.util.ClickThrottler
import app.common.util.ToastUtils
import app.settings.adjustViewGroup
import com.lq.scan.library.R

class RenameInputDialog(context: Context,title:String,hint: String? = null,content:String? = null)
    : BaseDialog(context) {
    override fun getLayoutId(): Int = R.layout.dialog_rename_input
    private var title:String? = title
    private var hint: String? = hint
    private var content:String? = content
    private var confirmListener: OnConfirmListener? = null
    override fun initViews() {
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener(this::onCancelClick)
        ClickThrottler.bindClick(findViewById(R.id.tv_confirm),object : ClickThrottler.ThrottledClickListener {
            override fun onTriggered() {
                // With no listener set, a confirm tap does nothing at all, not even the
                // empty-input toast.
                getConfirmListener()?.let { listener ->
                    val input = findViewById<EditText>(R.id.tv_content).text.toString().trim()
                    // Empty input is only accepted when adding a watermark
                    when {
                        // The dialog is dismissed before the callback, and the field is cleared
                        // afterwards so a reused dialog opens empty unless bind passes content.
                        input.isNotEmpty() -> {
                            dismiss()
                            listener.onConfirm(input)
                            findViewById<EditText>(R.id.tv_content).setText("")
                        }
                        // Empty input under a title that matches none of these branches falls
                        // through silently and leaves the dialog open.
                        title.equals("新建文件夹") -> {
                            ToastUtils.showShort("文件夹名称不能为空")
                        }
                        title.equals("重命名") || title.equals("文件名") -> {
                            ToastUtils.showShort("文件名称不能为空")
                        }
                        title.equals("添加水印") -> {
                            dismiss()
                            listener.onConfirm(input)
                            findViewById<EditText>(R.id.tv_content).setText("")
                        }
                    }
                }
            }
        })
        bind(title, hint, content)
        (getHostContext() as Activity).adjustViewGroup(findViewById(R.id.fl_container),1)
    }

    fun getConfirmListener(): OnConfirmListener? = confirmListener

    fun bind(title: String? = null, hint: String? = null, content: String? = null){
        this.title=title
        this.hint=hint
        this.content=content
        // Runs before any text is written, so the limit for the new title is already in place; it
        // reads the title field just assigned.
        applyLengthFilter()
        // Null arguments leave the views as they were, but the stored fields still become null,
        // and a null title selects the 25-character limit.
        title?.apply {
            findViewById<TextView>(R.id.tv_title).text=title
        }
        hint?.apply {
            findViewById<EditText>(R.id.tv_content).hint=hint
        }
        content?.apply {
            findViewById<EditText>(R.id.tv_content).setText(content)
            findViewById<EditText>(R.id.tv_content).setSelection(content.length)
        }
    }
    /**
     * Replaces every earlier filter on the field: the watermark title allows 30 characters, the
     * title in the second branch allows 8, and any other or null title allows 25.
     */
    fun applyLengthFilter() {
        when {
            title.equals("添加水印") -> {
                findViewById<EditText>(R.id.tv_content).filters =
                    arrayOf(InputFilter.LengthFilter(30))
            }
            title.equals("新建文件夹") -> {
                findViewById<EditText>(R.id.tv_content).filters =
                    arrayOf(InputFilter.LengthFilter(8))
            }
            else -> {
                findViewById<EditText>(R.id.tv_content).filters =
                    arrayOf(InputFilter.LengthFilter(25))
            }
        }
    }
    public interface OnConfirmListener {
        fun onConfirm(content: String)
    }

    fun setConfirmListener(confirmListener: OnConfirmListener) {
        this.confirmListener = confirmListener
    }
    private fun onCancelClick(view: View) {
        dismiss()
    }
    override fun getWidthRatio(): Float = 0.8f

}
