/*
 * Switches the preview activity into crop mode.
 */
package com.prirofen.acwt.camera2

import com.valvono.app.camera2.PhotoPreviewActivity

class StartCropAction(
    private val activity: PhotoPreviewActivity
) : () -> Unit {

    override fun invoke() {

        activity.setCropMode(true)
    }
}
