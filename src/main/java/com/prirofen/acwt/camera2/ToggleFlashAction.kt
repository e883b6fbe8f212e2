/*
 * Flips the stored flash mode and pushes it to the image capture when one exists.
 */
package com.prirofen.acwt.camera2

import androidx.camera.core.ImageCapture

class ToggleFlashAction(private val activity: ComicCameraActivity) : () -> Unit {
    override fun invoke() {
        // Only FLASH_MODE_OFF turns into on, so any other mode, including auto, becomes off.
        activity.flashMode = if (activity.flashMode == ImageCapture.FLASH_MODE_OFF) ImageCapture.FLASH_MODE_ON else ImageCapture.FLASH_MODE_OFF
        activity.imageCapture?.flashMode = activity.flashMode
    }
}
