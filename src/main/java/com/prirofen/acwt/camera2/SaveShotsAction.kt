/*
 * A callback that asks the activity to save its photo result.
 */
package com.prirofen.acwt.camera2

class SaveShotsAction(private val activity: ComicCameraActivity) : () -> Unit {
    override fun invoke() {
        activity.savePhotoResult()
    }
}
