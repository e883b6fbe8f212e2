/*
 * Handles a confirmed retake. It records which pager page is being replaced, then launches the
 * camera activity for result with request code 600, passing the content type, the card type and
 * the retake flags.
 */
package com.valvono.app.camera2

import android.content.Intent
import androidx.viewpager2.widget.ViewPager2
import app.ui.dialog.ConfirmDialog
import com.lq.scan.library.R
import com.prirofen.acwt.camera2.ComicCameraActivity

class RetakeConfirmListener(private val activity: PhotoPreviewActivity) : ConfirmDialog.OnConfirmListener {
    override fun onConfirm() {
        activity.photos?.let {
            // Keeps the page visible at confirmation time. When photos is null this is skipped and
            // the earlier selectedIndex stays.
            activity.selectedIndex = activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem
        }
        Intent(activity, ComicCameraActivity::class.java)
                .putExtra("contentType", activity.contentType)
                .putExtra("isagin", 1)
                .putExtra("isSelectorqNumber", 1)
                .putExtra("cardType", activity.cardType)
                .let { activity.startActivityForResult(it, 600) }
    }
}
