/*
 * Confirm-dialog listener that closes the translate activity when the user confirms.
 */
package com.prirofen.acwt.camera

import app.ui.dialog.ConfirmDialog

class FinishOnConfirm(val activity: PhotoTranslateActivity) : ConfirmDialog.OnConfirmListener {
  override fun onConfirm() {
    activity.finish()
  }
}
