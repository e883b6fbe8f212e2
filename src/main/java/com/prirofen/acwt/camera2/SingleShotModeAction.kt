/*
 * A callback that switches the activity to mode 1 when invoked.
 */
package com.prirofen.acwt.camera2

class SingleShotModeAction(private val activity: ComicCameraActivity) : () -> Unit {
    override fun invoke() {
        activity.switchMode(1)
    }
}
