/*
 * Turns the sensor's orientation in degrees into a Surface rotation and sets it on the activity's
 * image capture, if one exists.
 */
package com.prirofen.acwt.camera2

import android.view.OrientationEventListener
import android.view.Surface

class CaptureRotationListener(private val activity: ComicCameraActivity) : OrientationEventListener(activity) {
    public override fun onOrientationChanged(orientation: Int) {
        if (orientation == ORIENTATION_UNKNOWN) return
        // Each band is centred on a right angle: 100° falls in 45..134 and gives ROTATION_270,
        // while 350° and 20° both give ROTATION_0.
        val rotation = when (orientation) {
            in 45..134 -> Surface.ROTATION_270
            in 135..224 -> Surface.ROTATION_180
            in 225..314 -> Surface.ROTATION_90
            else -> Surface.ROTATION_0
        }
        activity.imageCapture?.targetRotation = rotation
    }
}
