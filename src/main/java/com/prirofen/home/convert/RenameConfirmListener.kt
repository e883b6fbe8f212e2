/*
 * Applies a confirmed rename: a non-empty name goes to both the et_name field and the photo's
 * title, while an empty one only shows a toast and changes nothing.
 */
package com.prirofen.home.convert

import android.widget.TextView
import com.lq.scan.library.R
import app.common.util.ToastUtils
import app.ui.dialog.RenameInputDialog

class RenameConfirmListener(private val activity: PhotoConvertActivity) : RenameInputDialog.OnConfirmListener {

    override fun onConfirm(content: String) {
        if (content.isNotEmpty()) {
            activity.findViewById<TextView>(R.id.et_name).text = content
            activity.photo!!.title = content
        } else {
            ToastUtils.showShort("文件名不能为空")
        }
    }
}
