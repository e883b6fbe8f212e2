package com.prirofen.acwt.camera2

import app.ui.dialog.ConfirmDialog

/**
 * Cancelling leaves the current mode as it is.
 */
class SwitchModeCancelListener(private val index: Int) : ConfirmDialog.OnCancelListener {
    // Nothing to do when the dialog is cancelled.
    public override fun onCancel() {}
}
