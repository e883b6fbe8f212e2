/*
 * A callback that, when invoked, runs PhotoSelectWithCardAction through the activity's
 * runIfActivityNonNull guard.
 */
package com.prirofen.acwt.camera2

import app.settings.runIfActivityNonNull

class CardAlbumOnGranted(private val activity: ComicCameraActivity) : () -> Unit {
    override fun invoke() {
        activity.runIfActivityNonNull(PhotoSelectWithCardAction(activity))
    }
}
