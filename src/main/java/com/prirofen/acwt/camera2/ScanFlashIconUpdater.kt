/*
 * Backs an Int property delegate that holds a flash mode, so the icon follows each assignment.
 */
package com.prirofen.acwt.camera2

import android.widget.ImageView
import androidx.camera.core.ImageCapture
import com.lq.scan.library.R
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

// Updates the flash icon whenever the flash mode changes.
class ScanFlashIconUpdater(initial: Int, private val activity: ComicCameraActivity) : ObservableProperty<Int>(initial) {
    /**
     * Only FLASH_MODE_ON shows the on icon, and any other value shows the off icon. The old value
     * is ignored, so assigning the same mode redraws anyway.
     */
    public override fun afterChange(p: KProperty<*>, old: Int, new: Int) {
        activity.findViewById<ImageView>(R.id.iv_cameta_light).setImageResource(if (new == ImageCapture.FLASH_MODE_ON) R.mipmap.camera_flash_on else R.mipmap.camera_flash_off)
    }
}
