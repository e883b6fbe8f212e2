/*
 * A callback that switches the activity to mode 2 when invoked.
 */
package com.prirofen.acwt.camera2

class MultiShotModeAction(private val activity: ComicCameraActivity) : () -> Unit {
    override fun invoke() {
        activity.switchMode(2)
    }
}
