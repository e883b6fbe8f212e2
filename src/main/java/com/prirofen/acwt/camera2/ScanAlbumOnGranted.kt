/*
 * A callback that, when invoked, runs StartPhotoSelect through the activity's runIfActivityNonNull
 * guard.
 */
package com.prirofen.acwt.camera2

import app.settings.runIfActivityNonNull

class ScanAlbumOnGranted(private val activity: ComicCameraActivity) : () -> Unit {
    override fun invoke() {
        activity.runIfActivityNonNull(StartPhotoSelect(activity))
    }
}
