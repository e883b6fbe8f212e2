package com.valvono.app.camera2

import android.content.Intent
import androidx.viewpager2.widget.ViewPager2
import app.ui.dialog.ConfirmDialog
import com.lq.scan.library.R

class RetakeConfirmListener(private val activity: PhotoPreviewActivity) : ConfirmDialog.OnConfirmListener {
    override fun onConfirm() {
        PhotoPreviewActivity.getPhotos(activity)?.let {
            PhotoPreviewActivity.setSelectedIndex(activity, activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem)
        }
        Intent(activity, ComicCameraActivity::class.java)
                .putExtra("contentType", PhotoPreviewActivity.getContentType(activity))
                .putExtra("isagin", 1)
                .putExtra("isSelectorqNumber", 1)
                .putExtra("cardType", PhotoPreviewActivity.getCardType(activity))
                .let { activity.startActivityForResult(it, 600) }
    }
}
