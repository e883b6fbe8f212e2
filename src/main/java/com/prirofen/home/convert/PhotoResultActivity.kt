/*
 * On the save button the converted image's first file is copied into app storage under a
 * time-based name with the format extra as extension, a FileEntity for it is inserted through the
 * view model, and the screen closes on the next message.
 */
package com.prirofen.home.convert

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.common.util.FileUtils
import app.common.util.MmkvStore
import app.common.util.ToastUtils
import app.file.dao.FileEntity
import com.app.photo.Photo
import com.bumptech.glide.Glide
import com.camera.app.ImageRecognitionViewModel
import com.google.gson.Gson
import com.lq.scan.library.R
import com.prirofen.acwt.base.BaseMvvmActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.File

/** 格式转换的结果：转换后的图片，以转换时的文件名保存到文档。 */
class PhotoResultActivity : BaseMvvmActivity<ImageRecognitionViewModel>() {

    override fun getLayoutId(): Int = R.layout.activity_convert_result

    override fun initData() {}

    override fun createViewModel(): ImageRecognitionViewModel = getViewModel()

    override fun observeViewModel() {}

    override fun readArguments(savedInstanceState: Bundle?) {
        val photo = intent.getParcelableExtra<Photo>("photos")!!
        findViewById<TextView>(R.id.tv_title).text = photo.title
        Glide.with(this).load(photo.paths!![0]).into(findViewById<ImageView>(R.id.iv_img))
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        // Disabled before saving so a second tap cannot copy and insert twice.
        findViewById<View>(R.id.tv_right).setOnClickListener { it.isEnabled = false; save(photo) }
    }

    /** 下载的图片在 Glide 的缓存里：复制到应用目录，再记入文档 */
    private fun save(photo: Photo) {
        // A format extra of "jpg" gives a name such as 1234567890123.jpg.
        val file = FileUtils.getAppFile(this, "${System.currentTimeMillis()}.${intent.getStringExtra("format")}")
        // copyTo will not overwrite an existing target and throws instead.
        File(photo.paths!![0]).copyTo(file)
        mViewModel.insertFile(FileEntity().apply {
            name = photo.title
            // title holds a one-element JSON array of the new path.
            title = Gson().toJson(listOf(file.absolutePath))
            type = intent.getIntExtra("contentType", 5)
            parentId = photo.createTime
        }, "convert_save_insert")
        // Any message, not only convert_save_insert, sets isrefresh and closes the screen.
        mViewModel.message.observe(this) {
            MmkvStore.put("isrefresh", true)
            ToastUtils.showShort("保存成功")
            finish()
        }
    }
}
