package com.prirofen.home.convert

import android.widget.TextView
import com.lq.scan.library.R
import app.ui.dialog.RenameInputDialog

class ShowRenameDialogAction(private val activity: PhotoConvertActivity) : () -> Unit {

    override fun invoke() {
        if (PhotoConvertActivity.getTask(activity) == null) {
            PhotoConvertActivity.setTask(
                activity,
                RenameInputDialog(activity, "文件名", "重命名", "")
            )
        }
        val dialog = PhotoConvertActivity.getTask(activity)!!
        dialog.setOnConfirmListener(RenameConfirmListener(activity))
        PhotoConvertActivity.getTask(activity)!!.show()
        PhotoConvertActivity.getTask(activity)
            ?.setTexts(
                "文件名", "重命名",
                activity.findViewById<TextView>(R.id.et_name).text.toString().trim()
            )
    }
}
