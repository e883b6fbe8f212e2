/*
 * Opens the activity's rename dialog, creating it once and reusing it afterwards, and fills it
 * with the trimmed text currently in et_name.
 */
package com.prirofen.home.convert

import android.widget.TextView
import com.lq.scan.library.R
import app.ui.dialog.RenameInputDialog

class ShowRenameDialogAction(private val activity: PhotoConvertActivity) : () -> Unit {

    override fun invoke() {
        if (activity.renameDialog == null) {
            activity.renameDialog =
                RenameInputDialog(activity, "文件名", "重命名", "")
        }
        // A new RenameConfirmListener is set on every call, even when the dialog is reused.
        activity.renameDialog!!.setConfirmListener(RenameConfirmListener(activity))
        activity.renameDialog!!.show()
        activity.renameDialog
            ?.bind(
                "文件名", "重命名",
                activity.findViewById<TextView>(R.id.et_name).text.toString().trim()
            )
    }
}
