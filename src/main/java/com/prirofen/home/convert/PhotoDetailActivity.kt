package com.prirofen.home.convert

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.nornenia.nsurvadctt.StringImageAdapter
import com.nornenia.nsurvadctt.SelectableImageAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obmeren.dialog.ScanProgressDialog
import com.prirofen.home.convert.ContentDialog
import com.prirofen.acwt.base.BaseMvvmActivity
import com.velnerio.cwduiua.FileItem
import com.lq.scan.library.R
import com.app.photo.Photo
import com.camera.app.ImageRecognitionViewModel

import java.io.File

import app.common.util.MmkvStore
import app.common.util.ClickThrottler
import common.util.helper.StorageDirs
import app.common.util.ToastUtils
import app.common.util.AdManager
import app.file.dao.FileEntity
import common.ext.helper.runIfActivityNonNull
import common.ext.helper.requestPermissions
import common.ext.helper.getStoragePermissions
import common.ext.helper.setupView
import common.ext.helper.ensureStorageAccess
import common.ext.helper.saveImageTo
import common.pdf.helper.ext.PdfUtils
import framework.core.android.viewmodel.owner.ext.resolveViewModel

class PhotoDetailActivity : BaseMvvmActivity<ImageRecognitionViewModel>() {

    private var photoId: Int = 0
    internal var photo: Photo? = null
    internal var mode = 0
    internal var photoName:String? = null
    internal var photoType = 0
    private var exportType = 0
    internal var photoBean: FileEntity = FileEntity()
    internal var childDatas: MutableList<FileEntity> = mutableListOf()
    internal var childIndex = 0
    internal var childTwoDatas: MutableList<FileEntity> = mutableListOf()
    internal var childTwoIndex = 0
    internal var photoItems: MutableList<FileItem> = mutableListOf()
    internal val pickAdapter by lazy { SelectableImageAdapter(this) }
    internal val photoAdapter by lazy { StringImageAdapter(this) }
    internal var pendingPosition = 0
    private var loadingDialog: ScanProgressDialog? = null
    internal var uploadDialog: ContentDialog? = null

    override val layoutId: Int
        get() = 2131427372

    override fun readArguments(savedInstanceState: Bundle?) {
        MmkvStore.put("isFirst2", true)
        AdManager.setup(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setImageResource(2131492919)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_right).text = "批量"
        findViewById<RecyclerView>(R.id.ry_photo).adapter = photoAdapter
        intent?.let {
            photo = it.getParcelableExtra("photos")
            photoId = it.getIntExtra("id", 0)
            photo?.let {
                mode = it.level
                findViewById<TextView>(R.id.tv_title).text = it.title
                if (it.paths != null && it.paths!!.size > 0) {
                    photoAdapter.setNewData(it.paths)
                }
            }
        }
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            runIfActivityNonNull(this@PhotoDetailActivity, BatchToggleAction(this@PhotoDetailActivity))
        }
        findViewById<TextView>(R.id.tv_left).setOnClickListener {
            showNormalView()
        }
        findViewById<TextView>(R.id.tv_delete).apply {
            ClickThrottler.setOnThrottledClickListener(this, object : ClickThrottler.ThrottledClickListener{
                override fun onTriggered() {
                    runIfActivityNonNull(this@PhotoDetailActivity, DeleteImagesAction(this@PhotoDetailActivity))
                }
            })
        }
        findViewById<TextView>(R.id.tv_edit).apply {
            ClickThrottler.setOnThrottledClickListener(this, object : ClickThrottler.ThrottledClickListener{
                override fun onTriggered() {
                    runIfActivityNonNull(this@PhotoDetailActivity, LaunchEditorAction(this@PhotoDetailActivity))
                }
            })
        }
        findViewById<TextView>(R.id.tv_add).apply {
            ClickThrottler.setOnThrottledClickListener(this, object : ClickThrottler.ThrottledClickListener{
                override fun onTriggered() {
                    runIfActivityNonNull(this@PhotoDetailActivity, PhotoSelectorLauncher(this@PhotoDetailActivity))
                }
            })
        }
        findViewById<TextView>(R.id.tv_share).apply {
            ClickThrottler.setOnThrottledClickListener(this, object : ClickThrottler.ThrottledClickListener{
                override fun onTriggered() {
                    runIfActivityNonNull(this@PhotoDetailActivity, ShowContentDialogAction(this@PhotoDetailActivity))
                }
            })
        }
        setupView(findViewById<FrameLayout>(R.id.fl_container_complte))
    }

    override fun observeViewModel() {

    }

    override fun createViewModel(): ImageRecognitionViewModel {
        return resolveViewModel(ImageRecognitionViewModel::class, null, null)
    }

    override fun initData() {
        val viewModel = getViewModel()
        showLoading()
        viewModel.loadFileBean(photoId)
        viewModel.fileBean.observe(this) { bean ->
            if (bean != null) {
                photoBean = bean
                // Locate the current photo inside the stored folder hierarchy
                if (mode == 0) {
                    photoType = bean.type
                    photoName = photoBean.name
                } else if (mode == 1) {
                    val listType = object : TypeToken<List<FileEntity>>() {}.type
                    val gson = Gson()
                    if (!photoBean.fileDaoBeans.isNullOrEmpty()) {
                        childDatas = gson.fromJson<MutableList<FileEntity>>(photoBean.fileDaoBeans, listType)
                    } else {
                        childDatas = ArrayList()
                    }
                    if (childDatas.size > 0) {
                        for (i in 0 until childDatas.size) {
                            if (childDatas[i].id == photo!!.id) {
                                childIndex = i
                                photoType = childDatas[i].type
                                photoName = childDatas[i].name
                                break
                            }
                        }
                    }
                } else if (mode == 2) {
                    val gson = Gson()
                    val listType = object : TypeToken<List<FileEntity>>() {}.type
                    if (!photoBean.fileDaoBeans.isNullOrEmpty()) {
                        childDatas = gson.fromJson<MutableList<FileEntity>>(photoBean.fileDaoBeans, listType)
                    } else {
                        childDatas = ArrayList()
                    }
                    if (childDatas.size > 0) {
                        outer@ for (i in 0 until childDatas.size) {
                            if (!childDatas[i].fileDaoBeans.isNullOrEmpty()) {
                                childTwoDatas = gson.fromJson<MutableList<FileEntity>>(childDatas[i].fileDaoBeans, listType)
                            }
                            if (childTwoDatas.size > 0) {
                                for (j in 0 until childTwoDatas.size) {
                                    if (childTwoDatas[j].id == photo!!.id) {
                                        childIndex = i
                                        childTwoIndex = j
                                        photoType = childTwoDatas[j].type
                                        photoName = childTwoDatas[j].name
                                        break@outer
                                    }
                                }
                            }
                        }
                    }
                }
                if (canAddMore()) {
                    findViewById<TextView>(R.id.tv_add).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tv_add).visibility = View.GONE
                }
                loadingDialog?.dismiss()
            } else {
                loadingDialog?.dismiss()
                ToastUtils.showShort("当前文件已被删除")
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode == 600 && resultCode == 601 && data != null) {
                val resultList = data.getParcelableExtra<Photo?>("photos")
                photo!!.paths!!.addAll(resultList?.paths!!)
                photoAdapter.notifyDataSetChanged()
                photo?.let { photo ->
                    showLoading()
                    val newPaths = ArrayList<String>()
                    for (i in 0 until photo.paths!!.size) {
                        newPaths.add(photo.paths!![i])
                    }
                    updateImages(newPaths)
                    if (newPaths.size == 20){
                        findViewById<TextView>(R.id.tv_add).visibility = View.GONE
                    }
                }
            }
            if (requestCode == 1008 && resultCode == 1009 && data != null) {
                val resultList = data.getParcelableExtra<Photo?>("photos")
                photo!!.paths = mutableListOf()
                photo!!.paths!!.addAll(resultList?.paths!!)
                photoAdapter.setNewData(photo!!.paths)
                photo?.let { photo ->
                    showLoading()
                    val newPaths = ArrayList<String>()
                    for (i in 0 until photo.paths!!.size) {
                        newPaths.add(photo.paths!![i])
                    }
                    updateImages(newPaths)
                }
            }
            if (requestCode == 1001) {
                ensureStorageAccess {
                    exportPhotos()
                }
            }
        }catch (e:Exception){}
    }

    fun updateImages(list: List<String>) {
        when (mode) {
            0 -> {
                photoBean!!.setUrl(Gson().toJson(list))
                saveImageChanges(photoBean)
            }
            1 -> {
                if (childDatas.size > childIndex) {
                    childDatas[childIndex].setUrl(Gson().toJson(list))
                    photoBean!!.setFileDaoBeans(Gson().toJson(childDatas))
                    saveImageChanges(photoBean)
                }
            }
            2 -> {
                if (childTwoDatas.size > childTwoIndex && childDatas.size > childIndex) {
                    childTwoDatas[childTwoIndex].setUrl(Gson().toJson(list))
                    childDatas[childIndex].setFileDaoBeans(Gson().toJson(childTwoDatas))
                    photoBean!!.setFileDaoBeans(Gson().toJson(childDatas))
                    saveImageChanges(photoBean)
                }
            }
        }
    }

    fun saveImageChanges(bean: FileEntity) {
        getViewModel().setPhotoItems(bean,"complate_update_images")
        getViewModel().uploadDialog.observe(this@PhotoDetailActivity) {
            if (it == "complate_update_images") {
                MmkvStore.put("isrefresh", true)
                loadingDialog?.dismiss()
                pickAdapter.notifyDataSetChanged()
            }
        }
    }

    internal fun updatePhotoName(photoName: String) {
        when (mode) {
            0 -> {
                photoBean!!.setTitle(photoName)
                getViewModel().setPhotoItems(photoBean!!,"complate_update_name")
                getViewModel().uploadDialog.observe(this@PhotoDetailActivity) {
                    if (it == "complate_update_name") {
                        MmkvStore.put("isrefresh", true)
                        photo!!.title = photoName
                        findViewById<TextView>(R.id.tv_title).text = photoName
                    }
                }
            }
            1 -> {
                if (childDatas.size > childIndex) {
                    childDatas[childIndex].setTitle(photoName)
                    photoBean!!.setFileDaoBeans(Gson().toJson(childDatas))
                    getViewModel().setPhotoItems(photoBean!!,"complate_update_name")
                    getViewModel().uploadDialog.observe(this@PhotoDetailActivity) {
                        if (it == "complate_update_name") {
                            MmkvStore.put("isrefresh", true)
                            photo!!.title = photoName
                            findViewById<TextView>(R.id.tv_title).text = photoName
                        }
                    }

                }
            }
            2 -> {
                if (childTwoDatas.size > childTwoIndex && childDatas.size > childIndex) {
                    childTwoDatas[childTwoIndex].setTitle(photoName)
                    childDatas[childIndex].setFileDaoBeans(Gson().toJson(childTwoDatas))
                    photoBean!!.setFileDaoBeans(Gson().toJson(childDatas))

                    getViewModel().setPhotoItems(photoBean!!,"complate_update_name")
                    getViewModel().uploadDialog.observe(this@PhotoDetailActivity) {
                        if (it == "complate_update_name") {
                            MmkvStore.put("isrefresh", true)
                            photo!!.title = photoName
                            findViewById<TextView>(R.id.tv_title).text = photoName
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        MmkvStore.put("isFirst", true)
    }

    internal fun showNormalView() {
        findViewById<TextView>(R.id.tv_left).text = ""
        findViewById<TextView>(R.id.tv_left).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_title).text = photo!!.title
        findViewById<TextView>(R.id.tv_right).text = "批量"
        findViewById<LinearLayout>(R.id.ly_buttom).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
        findViewById<RecyclerView>(R.id.ry_photo_choose).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rly_photo).visibility = View.VISIBLE
    }

    fun canAddMore(): Boolean {
        when (photoType) {
            0 -> {
                return photo!!.paths!!.size < 20
            }
            1 -> {
                when (photoName) {
                    "卡证","护照","户口本","银行卡","驾驶证" -> {
                        return photo!!.paths!!.size < 20
                    }
                }
            }
        }
        return false
    }

    internal fun exportPhotos() {
        when (exportType) {
            1 -> {
                val savePath =
                        StorageDirs.getRootDir().path + "/".toString() + resources.getString(com.umeng.umzid.R.string.app_name)
                val pdfFile = File(savePath + "/" +System.currentTimeMillis() + ".pdf")
                for (i in 0 until photo!!.paths!!.size) {
                    PdfUtils.imageToPdf(photo!!.paths!!.get(i), pdfFile.getAbsolutePath())
                    if (i == photo!!.paths!!.size - 1) {
                        if (pdfFile.exists()) {
                            ToastUtils.showShort("保存本地成功")
                        }
                    }
                }
            }
            2 -> {
                val savePath =
                        StorageDirs.getRootDir().path + "/".toString() + resources.getString(
                                com.umeng.umzid.R.string.app_name
                        )
                for (i in 0 until photo!!.paths!!.size) {
                    if (!File(savePath).exists()) {
                        File(savePath).mkdirs()
                    }
                    val imgJpg = File(
                            savePath,
                            (System.currentTimeMillis()).toString() + ".png"
                    )
                    saveImageTo(photo!!.paths!!.get(i), imgJpg.getAbsolutePath())

                    val values = ContentValues()
                    values.put(MediaStore.Images.Media.DATA, imgJpg.getAbsolutePath())
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/commic")

                    val uri = contentResolver
                            .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
                    this.sendBroadcast(
                            Intent(
                                    "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                                    Uri.parse("file://" + imgJpg.getAbsolutePath())
                            )
                    )
                }
                ToastUtils.showShort("保存成功")
            }
        }
    }

    @SuppressLint("CheckResult")
    internal fun requestPhotos(type:Int) {
        exportType = type
        requestPermissions(getStoragePermissions(), 0, 1001) {
            exportPhotos()
        }
    }

    fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = ScanProgressDialog(this@PhotoDetailActivity, 1)
        }
        loadingDialog!!.showDialog(getSupportFragmentManager())
    }
}
