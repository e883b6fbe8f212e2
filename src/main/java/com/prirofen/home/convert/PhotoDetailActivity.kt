/*
 * Shows the image pages of one stored photo document and lets the user rename it, add pages,
 * replace pages and export them. The launch extras supply a Photo and a record id. readArguments
 * fills the toolbar and binds the buttons; initData then loads the FileEntity record and finds the
 * photo's entry in a flat, one-level or two-level nested hierarchy, chosen by mode. The positions
 * it finds (childIndex, childTwoIndex) are shared state: updateImages and updatePhotoName write a
 * changed path list or name back at those positions and save the whole top-level record. Results
 * from other screens arrive in onActivityResult, which rewrites the path list and saves it.
 */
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
import com.obmeren.dialog.SaveOptionDialog
import com.prirofen.acwt.base.BaseMvvmActivity
import com.velnerio.cwduiua.FileItem
import com.lq.scan.library.R
import com.app.photo.Photo
import com.camera.app.ImageRecognitionViewModel

import java.io.File

import app.common.util.MmkvStore
import app.common.util.ClickThrottler
import app.common.util.StorageUtils
import app.common.util.ToastUtils
import app.file.dao.FileEntity
import app.ocr.auth.FileHelper
import app.settings.adjustViewGroup
import app.settings.checkPermisssion
import app.settings.copyFile
import app.settings.ensureStorageAccess
import app.settings.runIfActivityNonNull
import app.settings.storagePermissions
import org.koin.androidx.viewmodel.ext.android.getViewModel

class PhotoDetailActivity : BaseMvvmActivity<ImageRecognitionViewModel>() {

    /**
     * Record id read from the "id" extra, 0 when the extra is absent; initData passes it to
     * queryFile.
     */
    private var photoId: Int = 0
    internal var photo: Photo? = null
    /**
     * Copied from Photo.level. With 0 the record itself is the photo; with 1 the photo is an entry
     * in the JSON list stored in the record's mimeType; with 2 it is an entry one list deeper,
     * inside a child entry's mimeType.
     */
    internal var mode = 0
    /**
     * The url of the matched entry; canAddMore compares it against card-type strings when
     * photoType is 1.
     */
    internal var photoCardType:String? = null
    internal var photoType = 0
    private var exportType = 0
    /**
     * Top-level record delivered by the view model; every save writes this object, with the nested
     * lists re-serialized into its mimeType.
     */
    internal var photoBean: FileEntity = FileEntity()
    /**
     * First-level list decoded from photoBean.mimeType; childIndex is the position of the matching
     * entry and stays 0 when nothing matches.
     */
    internal var childDatas: MutableList<FileEntity> = mutableListOf()
    internal var childIndex = 0
    /**
     * Second-level list, filled only in mode 2; childTwoIndex is its matching position.
     */
    internal var childTwoDatas: MutableList<FileEntity> = mutableListOf()
    internal var childTwoIndex = 0
    internal var photoItems: MutableList<FileItem> = mutableListOf()
    internal val pickAdapter by lazy { SelectableImageAdapter(this) }
    internal val photoAdapter by lazy { StringImageAdapter(this) }
    internal var chosenCount = 0
    /**
     * Created on first use by showLoading and dismissed when the record loads or an image save
     * completes.
     */
    private var loadingDialog: ScanProgressDialog? = null
    internal var saveOptionDialog: SaveOptionDialog? = null

    override fun getLayoutId(): Int = R.layout.activity_photo_detail

    /**
     * The title and paths from the Photo extra fill the top bar and the list before the database
     * record arrives, so the page has content while the query runs.
     */
    override fun readArguments(savedInstanceState: Bundle?) {
        MmkvStore.put("isFirst2", true)
        adjustViewGroup(findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.icon_back_black)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_right).text = "批量"
        findViewById<RecyclerView>(R.id.ry_photo).adapter = photoAdapter
        // Later code dereferences photo with !!, so the "photos" extra is expected to be present.
        intent?.let {
            photo = it.getParcelableExtra("photos")
            photoId = it.getIntExtra("id", 0)
            photo?.let {
                mode = it.level
                findViewById<TextView>(R.id.tv_title).text = it.title
                // A null or empty path list leaves the adapter with its initial data.
                if (it.paths != null && it.paths!!.size > 0) {
                    photoAdapter.setNewData(it.paths)
                }
            }
        }
        // The right label hands this activity to BatchToggleAction; the left label goes back
        // through showNormalView.
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            runIfActivityNonNull(BatchToggleAction(this@PhotoDetailActivity))
        }
        findViewById<TextView>(R.id.tv_left).setOnClickListener {
            showNormalView()
        }
        findViewById<TextView>(R.id.tv_delete).apply {
            // Each bottom button goes through ClickThrottler and passes this activity to its
            // action via runIfActivityNonNull.
            ClickThrottler.bindClick(this, object : ClickThrottler.ThrottledClickListener{
                override fun onTriggered() {
                    runIfActivityNonNull(DeleteImagesAction(this@PhotoDetailActivity))
                }
            })
        }
        findViewById<TextView>(R.id.tv_edit).apply {
            ClickThrottler.bindClick(this, object : ClickThrottler.ThrottledClickListener{
                override fun onTriggered() {
                    runIfActivityNonNull(LaunchEditorAction(this@PhotoDetailActivity))
                }
            })
        }
        findViewById<TextView>(R.id.tv_add).apply {
            ClickThrottler.bindClick(this, object : ClickThrottler.ThrottledClickListener{
                override fun onTriggered() {
                    runIfActivityNonNull(PhotoSelectorLauncher(this@PhotoDetailActivity))
                }
            })
        }
        findViewById<TextView>(R.id.tv_share).apply {
            ClickThrottler.bindClick(this, object : ClickThrottler.ThrottledClickListener{
                override fun onTriggered() {
                    runIfActivityNonNull(ShowSaveOptionDialogAction(this@PhotoDetailActivity))
                }
            })
        }
        adjustViewGroup(findViewById<FrameLayout>(R.id.fl_container_complte))
    }

    override fun observeViewModel() {

    }

    override fun createViewModel(): ImageRecognitionViewModel {
        return getViewModel(ImageRecognitionViewModel::class, null, null)
    }

    /**
     * The loading dialog is shown before the query and dismissed inside the observer. A null
     * record means the file was deleted: a toast is shown and the screen closes.
     */
    override fun initData() {
        showLoading()
        mViewModel.queryFile(photoId)
        mViewModel.selectedPhoto.observe(this) { bean ->
            if (bean != null) {
                photoBean = bean
                // Locate the current photo inside the stored folder hierarchy
                if (mode == 0) {
                    photoType = bean.type
                    photoCardType = photoBean.url
                } else if (mode == 1) {
                    val listType = object : TypeToken<List<FileEntity>>() {}.type
                    val gson = Gson()
                    // A null or empty mimeType gives an empty list, and the search is skipped.
                    if (!photoBean.mimeType.isNullOrEmpty()) {
                        childDatas = gson.fromJson<MutableList<FileEntity>>(photoBean.mimeType, listType)
                    } else {
                        childDatas = ArrayList()
                    }
                    if (childDatas.size > 0) {
                        for (i in 0 until childDatas.size) {
                            if (childDatas[i].parentId == photo!!.createTime) {
                                childIndex = i
                                photoType = childDatas[i].type
                                photoCardType = childDatas[i].url
                                break
                            }
                        }
                    }
                } else if (mode == 2) {
                    val gson = Gson()
                    val listType = object : TypeToken<List<FileEntity>>() {}.type
                    if (!photoBean.mimeType.isNullOrEmpty()) {
                        childDatas = gson.fromJson<MutableList<FileEntity>>(photoBean.mimeType, listType)
                    } else {
                        childDatas = ArrayList()
                    }
                    if (childDatas.size > 0) {
                        // The labelled break ends both loops at the first match, fixing childIndex
                        // and childTwoIndex together.
                        outer@ for (i in 0 until childDatas.size) {
                            if (!childDatas[i].mimeType.isNullOrEmpty()) {
                                childTwoDatas = gson.fromJson<MutableList<FileEntity>>(childDatas[i].mimeType, listType)
                            }
                            if (childTwoDatas.size > 0) {
                                for (j in 0 until childTwoDatas.size) {
                                    if (childTwoDatas[j].parentId == photo!!.createTime) {
                                        childIndex = i
                                        childTwoIndex = j
                                        photoType = childTwoDatas[j].type
                                        photoCardType = childTwoDatas[j].url
                                        break@outer
                                    }
                                }
                            }
                        }
                    }
                }
                // This runs only after photoType and photoCardType are known, because canAddMore
                // depends on both.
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

    /**
     * Request 600 with result 601 appends the returned paths. Request 1008 with result 1009
     * replaces the list with the returned paths. Request 1001 retries the export once storage
     * access is ensured. Any exception thrown inside, including from !! on a missing extra, is
     * caught and ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode == 600 && resultCode == 601 && data != null) {
                val resultList = data.getParcelableExtra<Photo?>("photos")
                photo!!.paths!!.addAll(resultList?.paths!!)
                photoAdapter.notifyDataSetChanged()
                photo?.let { photo ->
                    showLoading()
                    // Copies the current paths into a new list, which updateImages then serializes
                    // to JSON.
                    val newPaths = ArrayList<String>()
                    for (i in 0 until photo.paths!!.size) {
                        newPaths.add(photo.paths!![i])
                    }
                    updateImages(newPaths)
                    // The add button hides only at exactly 20 pages, the same limit canAddMore
                    // uses. Example: 18 pages plus 2 returned gives 20, so it is hidden.
                    if (newPaths.size == 20){
                        findViewById<TextView>(R.id.tv_add).visibility = View.GONE
                    }
                }
            }
            // Unlike the append case, this resets photo.paths to a new list first, so only the
            // returned pages remain.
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

    /**
     * Serializes the path list into the title of the entry at the current level, then
     * re-serializes each enclosing list outward. In mode 2: list into
     * childTwoDatas[childTwoIndex].title, childTwoDatas into childDatas[childIndex].mimeType, and
     * childDatas into photoBean.mimeType. If an index is out of range, nothing is saved.
     */
    fun updateImages(list: List<String>) {
        when (mode) {
            0 -> {
                photoBean.title = Gson().toJson(list)
                saveImageChanges(photoBean)
            }
            1 -> {
                if (childDatas.size > childIndex) {
                    childDatas[childIndex].title = Gson().toJson(list)
                    photoBean.mimeType = Gson().toJson(childDatas)
                    saveImageChanges(photoBean)
                }
            }
            2 -> {
                if (childTwoDatas.size > childTwoIndex && childDatas.size > childIndex) {
                    childTwoDatas[childTwoIndex].title = Gson().toJson(list)
                    childDatas[childIndex].mimeType = Gson().toJson(childTwoDatas)
                    photoBean.mimeType = Gson().toJson(childDatas)
                    saveImageChanges(photoBean)
                }
            }
        }
    }

    /**
     * Sends the record with the tag "complate_update_images". The observer acts only on that tag:
     * it sets the "isrefresh" flag, dismisses the loading dialog and refreshes pickAdapter.
     */
    fun saveImageChanges(bean: FileEntity) {
        mViewModel.updateFile(bean,"complate_update_images")
        mViewModel.message.observe(this@PhotoDetailActivity) {
            if (it == "complate_update_images") {
                MmkvStore.put("isrefresh", true)
                loadingDialog?.dismiss()
                pickAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Writes the name at the same nested position that updateImages uses; in mode 0 it goes
     * straight onto the record. The title view and photo.title change only after the
     * "complate_update_name" message arrives.
     */
    internal fun updatePhotoName(newTitle: String) {
        when (mode) {
            0 -> {
                photoBean.name = newTitle
                mViewModel.updateFile(photoBean,"complate_update_name")
                mViewModel.message.observe(this@PhotoDetailActivity) {
                    if (it == "complate_update_name") {
                        MmkvStore.put("isrefresh", true)
                        photo!!.title = newTitle
                        findViewById<TextView>(R.id.tv_title).text = newTitle
                    }
                }
            }
            1 -> {
                if (childDatas.size > childIndex) {
                    childDatas[childIndex].name = newTitle
                    photoBean.mimeType = Gson().toJson(childDatas)
                    mViewModel.updateFile(photoBean,"complate_update_name")
                    mViewModel.message.observe(this@PhotoDetailActivity) {
                        if (it == "complate_update_name") {
                            MmkvStore.put("isrefresh", true)
                            photo!!.title = newTitle
                            findViewById<TextView>(R.id.tv_title).text = newTitle
                        }
                    }

                }
            }
            2 -> {
                // Both indices must be in range, because the name change has to be carried out
                // through both list levels.
                if (childTwoDatas.size > childTwoIndex && childDatas.size > childIndex) {
                    childTwoDatas[childTwoIndex].name = newTitle
                    childDatas[childIndex].mimeType = Gson().toJson(childTwoDatas)
                    photoBean.mimeType = Gson().toJson(childDatas)

                    mViewModel.updateFile(photoBean,"complate_update_name")
                    mViewModel.message.observe(this@PhotoDetailActivity) {
                        if (it == "complate_update_name") {
                            MmkvStore.put("isrefresh", true)
                            photo!!.title = newTitle
                            findViewById<TextView>(R.id.tv_title).text = newTitle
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
        // Sets the "isFirst" flag each time the screen pauses.
        MmkvStore.put("isFirst", true)
    }

    /**
     * Restores the non-batch layout: back arrow, the photo's title, the batch label and the bottom
     * bar are shown, and the delete button and selection list are hidden.
     */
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

    /**
     * Returns true only when there are fewer than 20 paths and either photoType is 0, or photoType
     * is 1 and photoCardType is one of the five listed card strings. Example: photoType 1 with any
     * other url falls through to false, and any other photoType also returns false.
     */
    fun canAddMore(): Boolean {
        when (photoType) {
            0 -> {
                return photo!!.paths!!.size < 20
            }
            1 -> {
                when (photoCardType) {
                    "卡证","护照","户口本","银行卡","驾驶证" -> {
                        return photo!!.paths!!.size < 20
                    }
                }
            }
        }
        return false
    }

    internal fun exportPhotos() {
        // Any exportType other than 1 or 2 does nothing.
        when (exportType) {
            1 -> {
                // For type 1, every page is passed to FileHelper.compressPdf with the same
                // timestamped target path in the app's storage folder. The success toast is
                // checked only after the last page, and only if the file exists.
                val savePath =
                        StorageUtils.getStorageDir().path + "/" + resources.getString(com.umeng.umzid.R.string.app_name)
                val pdfFile = File(savePath + "/" +System.currentTimeMillis() + ".pdf")
                for (i in 0 until photo!!.paths!!.size) {
                    FileHelper.compressPdf(photo!!.paths!!.get(i), pdfFile.getAbsolutePath())
                    if (i == photo!!.paths!!.size - 1) {
                        if (pdfFile.exists()) {
                            ToastUtils.showShort("保存本地成功")
                        }
                    }
                }
            }
            2 -> {
                val savePath =
                        StorageUtils.getStorageDir().path + "/" + resources.getString(
                                com.umeng.umzid.R.string.app_name
                        )
                // For type 2, each page is copied to a file in the app folder, inserted into
                // MediaStore, its bytes written to the returned uri, and a scan broadcast sent.
                // The index in the file name keeps names unique when two copies share a
                // millisecond.
                for (i in 0 until photo!!.paths!!.size) {
                    if (!File(savePath).exists()) {
                        File(savePath).mkdirs()
                    }
                    val imgJpg = File(
                            savePath,
                            System.currentTimeMillis().toString() + "_" + i + ".png"
                    )
                    copyFile(photo!!.paths!!.get(i), imgJpg.getAbsolutePath())

                    val values = ContentValues()
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, imgJpg.name)
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")

                    val uri = contentResolver
                            .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
                    contentResolver.openOutputStream(uri)!!.use { it.write(imgJpg.readBytes()) }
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
        // exportType is stored before the permission check because exportPhotos reads it, both in
        // the immediate callback and when the 1001 result comes back later.
        exportType = type
        checkPermisssion(*storagePermissions, type = 0, requestCode = 1001) {
            exportPhotos()
        }
    }

    /**
     * Reuses a single dialog instance across calls and shows it again each time.
     */
    fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = ScanProgressDialog(this@PhotoDetailActivity, 1)
        }
        loadingDialog!!.showDialog(getSupportFragmentManager())
    }
}
