/*
 * Shows one photo on its own screen. readArguments takes the Photo parcelable passed under
 * "photos", loads its first path into the content ImageView with Glide, and wires the back button
 * to close the activity. It also sets two MMKV flags: "isFirst2" when arguments are read and
 * "isFirst" on every pause. The view model comes from Koin, but initData and observeViewModel do
 * nothing.
 */
package com.obmeren.app.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import app.common.util.MmkvStore
import com.app.photo.Photo
import com.bumptech.glide.Glide
import com.lq.scan.library.R
import com.camera.app.ImageRecognitionViewModel
import com.prirofen.acwt.base.BaseMvvmActivity
import app.settings.adjustViewGroup
import org.koin.androidx.viewmodel.ext.android.getViewModel

class PhotoPreviewActivity: BaseMvvmActivity<ImageRecognitionViewModel>() {
    var photo: Photo? = null

    override fun getLayoutId()=R.layout.act_photo_preview

    override fun initData() {

    }

    override fun createViewModel(): ImageRecognitionViewModel {
        return getViewModel(ImageRecognitionViewModel::class, null, null)
    }

    override fun readArguments(bundle: Bundle?) {
        MmkvStore.put("isFirst2",true)
        adjustViewGroup(findViewById<RelativeLayout>(R.id.rl_top))
        // Stays null when the intent has no "photos" extra, and then no image is loaded.
        photo = intent?.getParcelableExtra("photos")
        photo?.let {
            Glide.with(this)
                .load(it.paths!![0])
                .into(findViewById<ImageView>(R.id.iv_translation_content))
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener({ onBackClicked(this, it) })
    }

    override fun observeViewModel() {

    }

    override fun onPause() {
        super.onPause()
        MmkvStore.put("isFirst",true)
    }

    companion object{

        fun onBackClicked(activity: PhotoPreviewActivity,view: View){
            activity.finish()
        }
    }

}
