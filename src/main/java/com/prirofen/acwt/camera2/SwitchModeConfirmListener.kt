/*
 * Runs when a mode-switch dialog is confirmed and branches on restoreMode. A value of 4 closes the
 * activity, and every other value resets the layout first. A value of 0 commits targetMode as the
 * new content type and applies its layout. A value of 3 selects rb_take_more and hides the camera
 * row, but only when contentType is 1.
 */
package com.prirofen.acwt.camera2

import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import com.lq.scan.library.R
import app.ui.dialog.ConfirmDialog
import app.common.util.ToastUtils

class SwitchModeConfirmListener(private val restoreMode: Int, private val activity: ComicCameraActivity, private val targetMode: Int) :
    ConfirmDialog.OnConfirmListener {
    public override fun onConfirm() {
        if (restoreMode == 4) {
            activity.finish()
        } else {
            activity.resetLayout()
            // With restoreMode 1 or 2 and contentType 1, the when below matches nothing, so only
            // the reset above takes effect.
            if (restoreMode == 0 || activity.contentType == 1) {
                when (restoreMode) {
                    0 -> {
                        activity.contentType = targetMode
                        activity.resetLayout()
                        activity.applyModeLayout(targetMode)
                    }
                    3 -> {
                        activity.findViewById<RadioButton>(R.id.rb_take_more).isSelected = true
                        activity.findViewById<LinearLayout>(R.id.ly_camera).visibility = View.GONE
                    }
                }
            } else {
                // Reached for any restoreMode other than 0 or 4 while contentType is not 1. For
                // example, restoreMode 1 shows the first message, and 2 or 3 show the second.
                ToastUtils.showShort(if (restoreMode == 1) "启用单张拍摄" else "启用多张拍摄")
            }
        }
    }
}
