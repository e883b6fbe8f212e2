/*
 * A callback that starts the activity's camera when invoked.
 */
package com.prirofen.acwt.camera2

class StartScanCamera(private val activity: ComicCameraActivity) : () -> Unit {
    override fun invoke() {
        activity.startCamera()
    }
}
