/*
 * Shows the captured pages of one scan in a ViewPager2 and lets the user page through them,
 * delete, crop, rotate, watermark or export them, and either save them or send them for
 * recognition. readArguments reads the "photos", "contentType", "cardType" and "isEdit" extras,
 * then uses contentType to pick the title and which buttons show. Most button clicks build an
 * action object around this activity and pass it to runIfActivityNonNull; the internal fields are
 * the state those actions share. Recognition answers arrive through the view-model observers,
 * which open ResultActivity with request code 777, and onActivityResult then saves or finishes.
 */
package com.valvono.app.camera2

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.viewpager2.widget.ViewPager2
import app.file.dao.FileEntity
import app.common.util.FileUtils
import app.settings.adjustViewGroup
import app.settings.getBitmapWithWaterMark
import app.settings.runIfActivityNonNull
import app.settings.saveBitmapAsJpeg
import app.ui.dialog.ConfirmDialog
import app.ui.dialog.KnowDialog
import app.ui.dialog.RenameInputDialog
import app.common.util.ClickThrottler
import app.common.util.EmptyChecks
import app.common.util.MmkvStore
import app.common.util.ToastUtils
import com.camera.app.ImageRecognitionViewModel
import com.baidu.ocr.ui.crop.CropView
import com.bumptech.glide.Glide
import com.prirofen.acwt.base.BaseMvvmActivity
import com.app.photo.Photo
import com.google.gson.Gson
import com.lq.scan.library.R
import com.nornenia.nsurvadctt.PreviewImageAdapter
import com.velnerio.cwduiua.WordsResultBean
import com.obmeren.dialog.OcrResultDialog
import com.obmeren.dialog.ScanProgressDialog
import com.prirofen.acwt.camera2.ExportPhotoAction
import com.prirofen.acwt.camera2.NoOpAction
import com.prirofen.acwt.camera2.RefreshPhotosAction
import com.prirofen.acwt.camera2.ResultActivity
import com.prirofen.acwt.camera2.RotatePhotoAction
import com.prirofen.acwt.camera2.ConfirmRotationAction
import com.prirofen.acwt.camera2.DeletePageAction
import com.prirofen.acwt.camera2.StartCropAction
import com.prirofen.acwt.camera2.RotatePageAction
import com.valvono.ui.camera2.TitleRetakeAction
import com.valvono.ui.camera2.CompletePreviewAction
import com.valvono.ui.camera2.WatermarkDialogAction
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.ArrayList

/**
 * mViewModel, used below, comes from BaseMvvmActivity; this class supplies its layout, its view
 * model and the readArguments and observeViewModel hooks.
 */
class PhotoPreviewActivity : BaseMvvmActivity<ImageRecognitionViewModel>()  {


    /**
     * Taken from the "photos" intent extra; its paths list is the pager's data, and
     * onActivityResult changes it in place. Only readArguments checks it for null; the other uses
     * dereference it with !!, so they need it to be present.
     */
    internal var photos: Photo? = null
    /**
     * Read from the "contentType" extra and 0 when missing; values 0 to 11 choose the title and
     * button layout, and the value is stored as FileEntity.type on save.
     */
    internal var contentType: Int = 0//1.表示证件扫描，2 表示文字扫描
    /**
     * The page that a 600/601 result overwrites in photos and markedPhotos; it stays 0 unless
     * something outside this class sets it.
     */
    internal var selectedIndex = 0

    internal var watermarkDialog: RenameInputDialog? = null
    /**
     * Built on first access, which happens in readArguments only when photos is non-null.
     */
    internal val pagerAdapter by lazy { PreviewImageAdapter(this) }

    /**
     * Created once by showExitDialog and reused after that.
     */
    internal var exitDialog: ConfirmDialog? = null
    /**
     * Holds the watermarked paths that cropAndSave writes; when non-null, it is used instead of
     * photos as the crop source and as the "photos" result extra.
     */
    internal var markedPhotos: Photo? = null
    /**
     * Copy made in readArguments for two-page card types; its paths live in a new ArrayList, so
     * changing them does not change photos.paths.
     */
    internal var resultPhotos: Photo? = null
    /**
     * Passed to OcrResultDialog only when showActionMenu first creates that dialog.
     */
    internal var wordsResults: MutableList<WordsResultBean> = mutableListOf()
    /**
     * From the "cardType" extra; readArguments looks for substrings in it, and it is saved as
     * FileEntity.url, or as "" when null.
     */
    internal var cardType: String? = null
    /**
     * From the "isEdit" extra; when true, the delete button is hidden and menu action 1 returns
     * the paths with result 1009 instead of inserting a new FileEntity.
     */
    internal var editMode: Boolean = false

    /**
     * Created only when a business-licence lookup returns no words_result; closing it finishes the
     * activity.
     */
    var noResultDialog: KnowDialog? = null

    /**
     * updateLoadingProgress pushes progress to it only while its dialog is showing, and each
     * recognition observer dismisses it.
     */
    internal var loadingDialog: ScanProgressDialog? = null

    /**
     * Created on the first showActionMenu call; later calls show the same instance again.
     */
    var menuDialog: OcrResultDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_photo_preview_layout
    }

    override fun initData() {

    }

    /**
     * Gets the view model through Koin's getViewModel extension for this activity.
     */
    override fun createViewModel(): ImageRecognitionViewModel {
        return getViewModel()
    }

    /**
     * The adapter gets the original paths first, and the two-page card branch below may then
     * replace them; the page callback is registered only after the adapter is set.
     */
    override fun readArguments(savedInstanceState: Bundle?) {
        adjustViewGroup(findViewById<RelativeLayout>(R.id.rl_top))
        val data: Intent? = intent
        if (data != null) {
           photos = data.getParcelableExtra<Photo>("photos")
           contentType = data.getIntExtra("contentType", 0)
           cardType = data.getStringExtra("cardType")
           // Missing "isEdit" counts as false, so the delete button stays visible by default.
           editMode = data.getBooleanExtra("isEdit",false)
            if (editMode){
                findViewById<ImageView>(R.id.iv_delete).visibility = View.GONE
            }
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // Back in the title bar does not finish directly; it asks for confirmation first, as
            // onBackPressed does.
            showExitDialog()
        }


        // Sets the screen title from contentType; any value outside 0 to 11 leaves the title from
        // the layout unchanged.
        when (contentType) {
            0 -> {
                findViewById<TextView>(R.id.tv_title).text = "文件扫描"
            }
            1 -> {
                findViewById<TextView>(R.id.tv_title).text = "证件扫描"
            }
            2 -> {
                findViewById<TextView>(R.id.tv_title).text = "文字识别"
            }
            3 -> {
                findViewById<TextView>(R.id.tv_title).text = "红酒识别"
            }
            4 -> {
                findViewById<TextView>(R.id.tv_title).text = "添加水印"
            }
            5 -> {
                findViewById<TextView>(R.id.tv_title).text = "格式转换"
            }
            6 -> {
                findViewById<TextView>(R.id.tv_title).text = "拍照翻译"
            }
            7 -> {
                findViewById<TextView>(R.id.tv_title).text = "营业执照核验"
            }
            8 -> {
                findViewById<TextView>(R.id.tv_title).text = "地标识别"
            }
            9 -> {
                findViewById<TextView>(R.id.tv_title).text = "车型识别"
            }
            10 -> {
                findViewById<TextView>(R.id.tv_title).text = "印章识别"
            }
            11 -> {
                findViewById<TextView>(R.id.tv_title).text = "试卷分析"
            }
        }

        // Keeps one page on each side of the current page created, so a swipe to a neighbour shows
        // it at once.
        findViewById<ViewPager2>(R.id.imgs_viewpager).offscreenPageLimit = 1
        // With no photos there is no adapter, and the counter keeps its layout text.
        if (photos!=null){
            findViewById<ViewPager2>(R.id.imgs_viewpager).adapter = pagerAdapter
            pagerAdapter.setNewInstance(photos!!.paths)
            // Shows the first page out of all pages, for example "1/3" for three paths;
            // onPageSelected updates it after that.
            findViewById<TextView>(R.id.tv_photo_number).text =
                "${1}/${photos!!.paths!!.size}"

        }

        // Chooses the action buttons for each screen type; 0, 4 and 5 keep the layout defaults.
        when(contentType){
            0, 4, 5 -> {

            }
            1 -> {

                // ID cards and the two merged two-page card types are shown as a stacked grid of
                // the first two images instead of a single swipeable page.
                if (cardType?.contains("身份证") == true||cardType?.contains("户口本(双拼)") == true
                    ||cardType?.contains("卡证(双拼)") == true
                ){

                    // Copies the strings into a new list; the new Photo keeps the type, title and
                    // createTime of photos and takes cardType (or "") and 0 for its other
                    // arguments.
                    var newPotos = ArrayList<String>()
                    newPotos.addAll(photos!!.paths!!)
                    resultPhotos = Photo(newPotos,photos!!.type,photos!!.title,cardType?:"",0,photos!!.createTime)
                    // showImageGrid loads from photos, not resultPhotos, and needs at least one
                    // path.
                    showImageGrid()
                    resultPhotos?.let {
                        pagerAdapter.setNewInstance(it.paths)
                    }
                }
            }

            // Text recognition shows the rotate button and the next button, relabels crop, and
            // hides retake, watermark and the confirm row.
            2 ->{
                findViewById<TextView>(R.id.tv_to_left).visibility =View.VISIBLE
                findViewById<TextView>(R.id.tv_corp_photo).text = "裁剪图片"
                findViewById<TextView>(R.id.tv_agin_shoot).visibility =View.GONE
                findViewById<TextView>(R.id.tv_wate_matermark).visibility =View.GONE
                findViewById<TextView>(R.id.complte_next).visibility =View.VISIBLE
                findViewById<LinearLayout>(R.id.complte_dui).visibility =View.GONE

            }
            // Single-shot recognition screens hide the editing buttons and the complete row and
            // show one recognize button; 7 below does the same with a verify label.
            3, 8, 9, 10 ->{
                findViewById<TextView>(R.id.tv_corp_photo).visibility =View.GONE
                findViewById<TextView>(R.id.tv_agin_shoot).visibility =View.GONE
                findViewById<TextView>(R.id.tv_wate_matermark).visibility =View.GONE
                findViewById<LinearLayout>(R.id.ly_complte).visibility =View.GONE
                findViewById<TextView>(R.id.tv_immediate_verification).visibility =View.VISIBLE
                findViewById<TextView>(R.id.tv_immediate_verification).text ="立即识别"

            }
            7 ->{
                findViewById<TextView>(R.id.tv_corp_photo).visibility =View.GONE
                findViewById<TextView>(R.id.tv_agin_shoot).visibility =View.GONE
                findViewById<TextView>(R.id.tv_wate_matermark).visibility =View.GONE
                findViewById<LinearLayout>(R.id.ly_complte).visibility =View.GONE
                findViewById<TextView>(R.id.tv_immediate_verification).visibility =View.VISIBLE
                findViewById<TextView>(R.id.tv_immediate_verification).text ="立即核验"
            }
            // Same as 2 except that retake stays visible.
            11 ->{
                findViewById<TextView>(R.id.tv_to_left).visibility =View.VISIBLE
                findViewById<TextView>(R.id.tv_corp_photo).text = "裁剪图片"
                findViewById<TextView>(R.id.tv_agin_shoot).visibility =View.VISIBLE
                findViewById<TextView>(R.id.tv_wate_matermark).visibility =View.GONE
                findViewById<TextView>(R.id.complte_next).visibility =View.VISIBLE
                findViewById<LinearLayout>(R.id.complte_dui).visibility =View.GONE
            }
        }

        // Updates the page counter and the enabled state and icon of both arrow buttons each time
        // a page is selected.
        findViewById<ViewPager2>(R.id.imgs_viewpager).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Any page other than the first runs NoOpAction through runIfActivityNonNull.
                if (position != 0){
                    runIfActivityNonNull(NoOpAction)
                }
                if (photos!=null){

                    // position is 0-based and pos is 1-based. For example, with 3 paths, position
                    // 2 gives pos 3, which equals the size, so "next" is disabled and "back" is
                    // enabled; position 0 gives pos 1, which disables "back".
                    val pos  =  position+1
                    findViewById<TextView>(R.id.tv_photo_number).text =
                        "${pos}/${photos!!.paths!!.size}"

                    // A single page disables both arrows, whatever the position.
                    if (photos!!.paths!!.size == 1){
                        findViewById<ImageView>(R.id.iv_next_photo).isEnabled = false
                        findViewById<ImageView>(R.id.iv_next_photo).setImageResource(R.drawable.iv_can_not_scroll_right)
                        findViewById<ImageView>(R.id.iv_back_photo).isEnabled = false
                        findViewById<ImageView>(R.id.iv_back_photo).setImageResource(R.drawable.iv_can_not_back)

                    }else{
                        if (pos == 1){
                            findViewById<ImageView>(R.id.iv_back_photo).isEnabled = false
                            findViewById<ImageView>(R.id.iv_back_photo).setImageResource(R.drawable.iv_can_not_back)

                            findViewById<ImageView>(R.id.iv_next_photo).isEnabled = true
                            findViewById<ImageView>(R.id.iv_next_photo).setImageResource(R.drawable.iv_can_scroll_right)

                        }else if (pos == photos!!.paths!!.size){
                            findViewById<ImageView>(R.id.iv_next_photo).isEnabled = false
                            findViewById<ImageView>(R.id.iv_next_photo).setImageResource(R.drawable.iv_can_not_scroll_right)

                            findViewById<ImageView>(R.id.iv_back_photo).isEnabled = true
                            findViewById<ImageView>(R.id.iv_back_photo).setImageResource(R.drawable.iv_can_back)

                        }else{
                            findViewById<ImageView>(R.id.iv_next_photo).isEnabled = true
                            findViewById<ImageView>(R.id.iv_next_photo).setImageResource(R.drawable.iv_can_scroll_right)

                            findViewById<ImageView>(R.id.iv_back_photo).isEnabled = true
                            findViewById<ImageView>(R.id.iv_back_photo).setImageResource(R.drawable.iv_can_back)

                        }
                    }
                }

            }
        })


        //上一张
        findViewById<ImageView>(R.id.iv_back_photo).setOnClickListener {
            // Moves back one page; the page callback disables this button on the first page.
            findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem =
                findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem -1
        }
        //下一张
        findViewById<ImageView>(R.id.iv_next_photo).setOnClickListener {
            // Moves forward one page; the page callback disables this button on the last page.
            findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem =
                findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem +1
        }

        //删除
        findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
            // Inside a setOnClickListener lambda, this is still the activity, so the action
            // receives PhotoPreviewActivity.
            runIfActivityNonNull(DeletePageAction(this))
        }


        //重新拍摄
        ClickThrottler.bindClick(findViewById<TextView>(R.id.tv_agin_shoot),object: ClickThrottler.ThrottledClickListener {
            override fun onTriggered() {
                // Inside the ThrottledClickListener object, this would mean the listener, so the
                // activity is passed as this@PhotoPreviewActivity; the later throttled bindings do
                // the same.
                runIfActivityNonNull(RetakePageAction(this@PhotoPreviewActivity))
            }
        })

        //水印相关
        ClickThrottler.bindClick(findViewById<TextView>(R.id.tv_wate_matermark),object: ClickThrottler.ThrottledClickListener {
            override fun onTriggered() {
                // The watermark action gets the activity and can use watermarkDialog and
                // markedPhotos.
                runIfActivityNonNull(WatermarkDialogAction(this@PhotoPreviewActivity))
            }
        })

        //复制
        ClickThrottler.bindClick(findViewById<TextView>(R.id.tv_copy),object: ClickThrottler.ThrottledClickListener {
            override fun onTriggered() {
                runIfActivityNonNull(CopyQrTextAction(this@PhotoPreviewActivity))
            }
        })

        //导出
        ClickThrottler.bindClick(findViewById<TextView>(R.id.tv_export),object: ClickThrottler.ThrottledClickListener {
            override fun onTriggered() {
                runIfActivityNonNull(ExportPhotoAction(this@PhotoPreviewActivity))
            }
        })
        //裁剪
        ClickThrottler.bindClick(findViewById<TextView>(R.id.tv_corp_photo),object: ClickThrottler.ThrottledClickListener {
            override fun onTriggered() {
                // The crop action gets the activity; setCropMode(true) is the method here that
                // shows the crop overlay for the current page.
                runIfActivityNonNull(StartCropAction(this@PhotoPreviewActivity))
            }
        })
        ClickThrottler.bindClick(findViewById<ImageView>(R.id.iv_corp_colse),object: ClickThrottler.ThrottledClickListener {
            override fun onTriggered() {
                // Leaves crop mode without saving: it restores the pager layout and clears the
                // CropView file path.
                setCropMode(false)
            }
        })

        ClickThrottler.bindClick(findViewById<ImageView>(R.id.iv_corp_complate),object: ClickThrottler.ThrottledClickListener {
            override fun onTriggered() {
                // Confirming the crop hands off to SaveCropAction; cropAndSave is the helper here
                // that writes an edited bitmap into markedPhotos.
                runIfActivityNonNull(SaveCropAction(this@PhotoPreviewActivity))
            }
        })
        ClickThrottler.bindClick(findViewById<TextView>(R.id.tv_to_left),object: ClickThrottler.ThrottledClickListener {
            override fun onTriggered() {
                // Rotate button shown for contentType 2 and 11.
                runIfActivityNonNull(RotatePageAction(this@PhotoPreviewActivity))
            }
        })
        ClickThrottler.bindClick(findViewById<TextView>(R.id.tv_to_left_one),object: ClickThrottler.ThrottledClickListener {
            override fun onTriggered() {
                // This button is made visible by showImageGrid, so this binding is used from the
                // grid view.
                runIfActivityNonNull(RefreshPhotosAction(this@PhotoPreviewActivity))
            }
        })

        ClickThrottler.bindClick(findViewById<ImageView>(R.id.iv_left_colse),object: ClickThrottler.ThrottledClickListener {
            override fun onTriggered() {

                // Closing the rotate view goes back from the pager to the grid layout.
                showPhotoGrid()
            }
        })

        ClickThrottler.bindClick(findViewById<ImageView>(R.id.iv_left_complate),object: ClickThrottler.ThrottledClickListener {
            override fun onTriggered() {
                // Confirms the rotation through ConfirmRotationAction.
                runIfActivityNonNull(ConfirmRotationAction(this@PhotoPreviewActivity))
            }
        })
        ClickThrottler.bindClick(findViewById<TextView>(R.id.tv_to_left_one_action),object: ClickThrottler.ThrottledClickListener {
            override fun onTriggered() {
                // Rotates the photo shown in the rotate view through RotatePhotoAction.
                runIfActivityNonNull(RotatePhotoAction(this@PhotoPreviewActivity))
            }
        })
        ClickThrottler.bindClick(findViewById<TextView>(R.id.tv_immediate_verification),object: ClickThrottler.ThrottledClickListener {
            override fun onTriggered() {
                // The single recognize/verify button used by contentType 3, 7, 8, 9 and 10.
                runIfActivityNonNull(RecognizePhotoAction(this@PhotoPreviewActivity))
            }
        })
        ClickThrottler.bindClick(findViewById<LinearLayout>(R.id.ly_complte),object: ClickThrottler.ThrottledClickListener {
            override fun onTriggered() {
                // The complete row, hidden for the single-shot recognition screens, triggers
                // CompletePreviewAction.
                runIfActivityNonNull(CompletePreviewAction(this@PhotoPreviewActivity))
            }
        })


        // Gives the title bar's right text a retake label and handler for recognition screens 3,
        // 7, 8, 9, 10 and 11; 2 and the other values get neither.
        when(contentType){
            2 ->{

            }
            3 ->{
                findViewById<TextView>(R.id.tv_right).text = "重拍"

                findViewById<TextView>(R.id.tv_right).setOnClickListener {
                    // this here is the activity, since a lambda does not rebind it.
                    runIfActivityNonNull(TitleRetakeAction(this))
                }
            }
            7 ->{
                findViewById<TextView>(R.id.tv_right).text = "重拍"

                findViewById<TextView>(R.id.tv_right).setOnClickListener {
                    runIfActivityNonNull(TitleRetakeAction(this))
                }
            }
            8, 9, 10 ->{
                findViewById<TextView>(R.id.tv_right).text = "重拍"

                findViewById<TextView>(R.id.tv_right).setOnClickListener {
                    runIfActivityNonNull(TitleRetakeAction(this))
                }
            }
            11 ->{
                findViewById<TextView>(R.id.tv_right).text = "重拍"

                findViewById<TextView>(R.id.tv_right).setOnClickListener {
                    runIfActivityNonNull(TitleRetakeAction(this))
                }
            }
        }

    }

    /**
     * Handles two request codes. A 600/601 result swaps one page for the first path it returns. A
     * 777 result from ResultActivity saves and closes (778) or only closes (779), and both set
     * result 999. Any exception thrown inside is caught and dropped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode == (600) && resultCode == 601 && data != null) {
                var photos = data.getParcelableExtra<Photo>("photos")
                // Uses the result only when it has at least one path.
                if (photos != null && photos.paths != null && photos.paths!!.size > 0) {
                    if (this.photos != null) {
                        // Needs selectedIndex to be inside photos.paths; markedPhotos, if present,
                        // is updated at the same index so both lists stay aligned.
                        this.photos!!.paths!![selectedIndex] = photos.paths!!.get(0)
                        if (markedPhotos!=null) {
                            markedPhotos!!.paths!![selectedIndex] = photos.paths!!.get(0)
                        }
                        // Rebinds only the changed page instead of resetting the adapter.
                        pagerAdapter.notifyItemChanged(selectedIndex)
                    }
                }
            }
            if (requestCode == 777&&resultCode==778){
                // Inserts the current pages as a new FileEntity before returning 999 to the
                // caller.
                saveAndReturn()
                setResult(999)
                finish()
            }

            if (requestCode == 777&&resultCode==779){
                setResult(999)
                finish()
            }

        } catch (ignored: Exception) {

        }
    }

    override fun onBackPressed() {
        // Back shows the confirm dialog; the activity finishes only when the user confirms.
        showExitDialog()

    }


    /**
     * 保存拍照后的文件
     */
    fun saveAndReturn() {
        // Does nothing when there are no photos.
        val result = photos ?: return
        // Sets the progress dialog to 0 out of the page count; this has an effect only when
        // loadingDialog is showing.
        updateLoadingProgress(0)
        val entity = FileEntity()
        val currentTime = System.currentTimeMillis()
        entity.ready = false
        entity.name = result.title
        // The insert time in milliseconds is used as parentId.
        entity.parentId = currentTime
        entity.size = 0
        entity.type = contentType
        // A null cardType is stored as an empty string.
        entity.url = if (cardType != null) cardType!! else ""
        val photos = ArrayList<String?>()
        for (i in 0..< result.paths!!.size) {
            photos.add(result.paths!!.get(i))
            // Reports progress after each path. With 3 paths the dialog goes through 1/3, 2/3 and
            // 3/3, because updateLoadingProgress uses photos.paths.size as the total.
            updateLoadingProgress(i + 1)
        }
        // Gson turns the list into a JSON array of path strings, such as ["a.jpg","b.jpg"], which
        // is stored in the entity's title field.
        val json = Gson().toJson(photos)
        entity.title = json
        // "save_insert" is the same tag that the message observer in showActionMenu waits for.
        mViewModel.insertFile(entity, "save_insert")
    }

    /**
     * Observes six recognition results. Each usable result opens ResultActivity with its own
     * typeResult (0 to 5) and request code 777, so onActivityResult handles the return; every
     * observer dismisses loadingDialog at the end.
     */
    override fun observeViewModel() {
        mViewModel.redWineResult.observe(this) { result ->
            if (result?.result != null) {
                // A result whose hasdetail is 0 counts as no result and only shows a toast.
                if (result.result!!.hasdetail != 0) {
                    //跳转到对应的详情页
                    val intent = Intent(
                        this@PhotoPreviewActivity,
                        ResultActivity::class.java
                    ).putExtra(
                        "typeResult",
                        0
                    ).putExtra("redWineResult", result.result)
                    startActivityForResult(intent, 777)
                }else{
                    ToastUtils.showShort("无识别结果")
                }
            }else{
                ToastUtils.showShort("无识别结果")
            }
            if (loadingDialog!= null){
                loadingDialog!!.dismiss()
            }
        }
        mViewModel.businessLicenseResult.observe(this) { result ->
            if (result?.words_result != null) {
                val intent = Intent(
                    this@PhotoPreviewActivity,
                    ResultActivity::class.java
                ).putExtra("typeResult", 1)
                    .putExtra("businessLicenseResult", result.words_result)
                // Only the business-licence result does not pass the image path.
                startActivityForResult(intent, 777)
            } else {
                // When there are no words, the licence screen shows a dialog instead of a toast,
                // and closing it ends the activity; the listener is set again on every failure.
                if (noResultDialog == null) {
                    noResultDialog = KnowDialog(this@PhotoPreviewActivity)
                }

                noResultDialog!!.setOnDismissListener {
                    finish()
                }
                noResultDialog!!.show()
            }
            if (loadingDialog!= null){
                loadingDialog!!.dismiss()
            }
        }
        mViewModel.carQualityResult.observe(this) { result ->
            if (result?.words_result != null) {
                val intent = Intent(
                    this@PhotoPreviewActivity,
                    ResultActivity::class.java
                )
                    .putExtra("typeResult", 2)
                    .putExtra("image", photos?.paths!!.get(0))
                    .putExtra(
                        "carQualityResult",
                        result.words_result
                    )
                startActivityForResult(intent, 777)
            }else{
                ToastUtils.showShort("无识别结果")
            }
            if (loadingDialog!= null){
                loadingDialog!!.dismiss()
            }
        }
        mViewModel.locationResult.observe(this) { result ->
           if (result?.result!=null&&EmptyChecks.isNotEmpty(result.result.landmark)){
               val intent = Intent(
                   this@PhotoPreviewActivity,
                   ResultActivity::class.java
               )
                   .putExtra("typeResult", 3)
                   .putExtra("image", photos?.paths!!.get(0))
                   .putExtra(
                       "locationResult",
                       result
                   )
               startActivityForResult(intent, 777)
           }else{
               ToastUtils.showShort("无识别结果")
           }
            if (loadingDialog!= null){
                loadingDialog!!.dismiss()
            }
        }
        mViewModel.carIdentifyResult.observe(this) { result ->
            if (result?.result != null) {
                startActivityForResult(Intent(
                    this@PhotoPreviewActivity,
                    ResultActivity::class.java
                ).putExtra(
                    "typeResult",
                    4
                ).putExtra("image", photos?.paths!!.get(0)).putExtra("carResult", result),777)
            } else {
                ToastUtils.showShort("无识别结果")
            }
            if (loadingDialog!= null){
                loadingDialog!!.dismiss()
            }
        }

        mViewModel.sealResult.observe(this) { result ->

            if (result?.result != null&& !result.result.isEmpty()) {
                startActivityForResult(Intent(
                    this@PhotoPreviewActivity,
                    ResultActivity::class.java
                ).putExtra(
                    "typeResult",
                    5
                ).putExtra("image", photos?.paths!!.get(0)).putExtra("sealResult", result),777)
            } else {
                ToastUtils.showShort("无识别结果")
            }
            if (loadingDialog!= null){
                loadingDialog!!.dismiss()
            }
        }
    }

    /**
     * resultMode chooses what a non-edit save returns: 2 gives 999 with no extras, 4 gives 999
     * with the photos, and any other value finishes without setting a result. Positions not
     * matched in onAction do nothing.
     */
    internal fun showActionMenu(resultMode: Int) {
        if (menuDialog == null) {
            menuDialog = OcrResultDialog(this, wordsResults)
        }

        // The dialog is shown before its listener is set, and the listener is replaced on every
        // call.
        menuDialog!!.commitSafely(supportFragmentManager)
        menuDialog!!.listener = object : OcrResultDialog.ResultActionListener {


            override fun onAction(position: Int) {
                when (position) {
                    0 -> {
                        //取消
                        showExitDialog()
                    }

                    1 -> {

                            // Saving needs photos; without them, action 1 does nothing.
                            if (photos!=null) {
                                if (loadingDialog == null) {
                                    loadingDialog =
                                        ScanProgressDialog(this@PhotoPreviewActivity)
                                }
                                loadingDialog!!.commitSafely(supportFragmentManager)

                                // Edit mode skips the database: it flags "isrefresh" in MmkvStore
                                // and returns the watermarked paths if present, otherwise the
                                // originals, with result code 1009.
                                if (editMode){
                                    loadingDialog?.dismiss()
                                    MmkvStore.put("isrefresh", true)
                                    val intent = Intent()
                                    if (markedPhotos!=null){
                                        intent.putExtra("photos", markedPhotos)
                                    }else{
                                        intent.putExtra("photos", photos)
                                    }
                                    setResult(1009, intent)
                                    finish()
                                }else{

                                    // From here on it follows saveAndReturn, but builds a non-null
                                    // String list.
                                    updateLoadingProgress(0)

                                    //保存到本地
                                    val entity = FileEntity()
                                    val currentTime = System.currentTimeMillis()
                                    entity.ready = false
                                    entity.name = photos!!.title
                                    entity.parentId = currentTime
                                    entity.size = 0
                                    entity.type = contentType
                                    entity.url = if (cardType != null) cardType!! else ""
                                    val images = ArrayList<String>()
                                    for (i in 0..< photos!!.paths!!.size) {
                                        images.add(photos!!.paths!!.get(i))
                                        updateLoadingProgress(i + 1)
                                    }
                                    val json = Gson().toJson(images)

                                    entity.title = json


                                    // The insert is started before the observer below is attached.
                                    mViewModel.insertFile(entity, "save_insert")
                                    // Each time action 1 runs outside edit mode, it adds an
                                    // observer on message; only the "save_insert" tag closes the
                                    // progress dialog and finishes.
                                    mViewModel.message.observe(this@PhotoPreviewActivity) { s ->
                                        if (s == "save_insert") {
                                            loadingDialog?.dismiss()
                                            MmkvStore.put("isrefresh", true)
                                            val intent = Intent()

                                            // Mode 2 returns 999 with an empty Intent.
                                            if (resultMode == 2) {
                                                setResult(999, intent)

                                            }else if (resultMode == 4){
                                                // Mode 4 prefers the watermarked paths in the
                                                // returned Intent.
                                                if (markedPhotos!=null){
                                                    intent.putExtra("photos", markedPhotos)
                                                }else{
                                                    intent.putExtra("photos", photos)
                                                }
                                                setResult(999, intent)
                                            }
                                            finish()
                                        }
                                    }
                                }
                            }

                    }

                    3 -> {
                        // Menu position 3 goes to the previous page.
                        findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem =
                            findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem -1
                    }

                    4,7,8,9,10->{
                        // These positions all move to the next page.
                        findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem =
                            findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem +1
                    }
                }
            }
        }
    }

    /**
     * Shows the first image, and the second when there are at least two, in the scroll view
     * instead of the pager. It needs photos with at least one path.
     */
    fun showImageGrid() {
        findViewById<NestedScrollView>(R.id.nv_img_two).visibility =View.VISIBLE
        findViewById<FrameLayout>(R.id.fy_imags).visibility =View.GONE
        Glide.with(this).load(photos!!.paths!![0]).into(findViewById<ImageView>(R.id.iv_one))
        if (photos!!.paths!!.size>=2){
            Glide.with(this).load(photos!!.paths!![1]).into(findViewById<ImageView>(R.id.iv_two))
        }

        // Grid mode hides crop, retake and the page index and shows the tv_to_left_one button.
        findViewById<TextView>(R.id.tv_corp_photo).visibility =View.GONE
        findViewById<TextView>(R.id.tv_agin_shoot).visibility =View.GONE
        findViewById<TextView>(R.id.tv_to_left_one).visibility =View.VISIBLE
        findViewById<LinearLayout>(R.id.ly_selector_index).visibility =View.GONE
    }

    /**
     * Builds the dialog once; the confirm listener, title and content are set again on every call,
     * and the text is applied after show().
     */
    internal fun showExitDialog(){
        if (exitDialog == null) {
            exitDialog =
                ConfirmDialog(this, "提示", "返回将放弃已拍摄页面，确认返回吗？")
        }
        exitDialog!!.setOnConfirmClickListener(object : ConfirmDialog.OnConfirmListener {

            override fun onConfirm() {
                finish()
            }
        })
        exitDialog!!.show()
        exitDialog!!.setTitle("提示")
        exitDialog!!.setContent("返回将放弃已拍摄页面，确认返回吗？")

    }

    /**
     * true hides the pager, index and bottom bar and loads the current page into CropView, taking
     * markedPhotos before photos. The file is loaded only when currentItem is inside that list.
     */
    internal fun setCropMode(enabled: Boolean) {
        if (enabled) {
            findViewById<FrameLayout>(R.id.fy_imags).visibility =View.GONE
            findViewById<LinearLayout>(R.id.ly_selector_index).visibility =View.GONE
            findViewById<LinearLayout>(R.id.ly_buttom).visibility =View.GONE
            findViewById<FrameLayout>(R.id.fl_crop).visibility =View.VISIBLE
            findViewById<RelativeLayout>(R.id.ry_corp).visibility =View.VISIBLE
            if (markedPhotos!=null){
                // With 2 marked paths and currentItem 2, the check fails and CropView keeps no new
                // file.
                if (markedPhotos!!.paths!!.size > findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem) {
                    findViewById<CropView>(R.id.crop_view).setFilePath(markedPhotos!!.paths!![findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem])
                }
            }else{
                if (photos!!.paths!!.size > findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem) {
                    findViewById<CropView>(R.id.crop_view).setFilePath(photos!!.paths!![findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem])
                }

            }
        } else {
            findViewById<FrameLayout>(R.id.fy_imags).visibility =View.VISIBLE
            findViewById<LinearLayout>(R.id.ly_selector_index).visibility =View.VISIBLE
            findViewById<LinearLayout>(R.id.ly_buttom).visibility =View.VISIBLE
            findViewById<FrameLayout>(R.id.fl_crop).visibility =View.GONE
            findViewById<RelativeLayout>(R.id.ry_corp).visibility =View.GONE
            // Leaving crop mode clears CropView's file path by passing null.
            findViewById<CropView>(R.id.crop_view).setFilePath(null)
        }
    }

    /**
     * Pager view for rotation: the rotate bar and page index show, and the bottom action bar is
     * hidden.
     */
    internal fun showPhotoPager() {
        findViewById<FrameLayout>(R.id.fy_imags).visibility =View.VISIBLE
        findViewById<NestedScrollView>(R.id.nv_img_two).visibility =View.GONE
        findViewById<RelativeLayout>(R.id.ry_to_left).visibility =View.VISIBLE
        findViewById<LinearLayout>(R.id.ly_buttom).visibility =View.GONE
        findViewById<LinearLayout>(R.id.ly_selector_index).visibility =View.VISIBLE
    }

    /**
     * The reverse of showPhotoPager: grid and bottom bar show, and the pager, rotate bar and index
     * are hidden.
     */
    internal fun showPhotoGrid() {
        findViewById<FrameLayout>(R.id.fy_imags).visibility =View.GONE
        findViewById<NestedScrollView>(R.id.nv_img_two).visibility =View.VISIBLE
        findViewById<RelativeLayout>(R.id.ry_to_left).visibility =View.GONE
        findViewById<LinearLayout>(R.id.ly_buttom).visibility =View.VISIBLE
        findViewById<LinearLayout>(R.id.ly_selector_index).visibility =View.GONE
    }


    internal fun updateLoadingProgress(done: Int) {
        // Does nothing unless the progress dialog exists and its inner dialog is showing, so
        // calling it without a visible dialog is harmless.
        if (loadingDialog != null&&loadingDialog!!.dialog!=null&&loadingDialog!!.dialog!!.isShowing) {
            // The total is always the size of photos.paths, even when the caller iterates over
            // another list.
            loadingDialog!!.updateProgress(done, photos!!.paths!!.size)
        }
    }

    /**
     * Draws a watermark on source, writes the result as a new JPEG in app storage, and stores its
     * path in markedPhotos at index. Returns true only when the save succeeds; needs a non-null
     * srcPath, a non-null markedPhotos and index inside its paths.
     */
    internal fun cropAndSave(source: Bitmap, srcPath: String?, index: Int): Boolean {
        val watermarked: Bitmap? = getBitmapWithWaterMark(this, source, srcPath!!)
        if (watermarked != null) {
            // source is recycled as soon as a watermarked bitmap exists, even if the save then
            // fails, so callers must not reuse it after that point.
            source.recycle()
            // The file name is the current time in milliseconds followed by ".jpg".
            val filename = System.currentTimeMillis()
            val file = FileUtils.getAppFile(this, "${filename}.jpg")

            Log.v("fiflepath",photos!!.paths!![0])
            Log.v("fiflepathMarket",markedPhotos!!.paths!![0])
            val ok: Boolean = saveBitmapAsJpeg(watermarked, file)
            if (ok) {
                // Only markedPhotos changes; photos keeps the original path at the same index.
                markedPhotos!!.paths!![index] = file.getAbsolutePath()
                Log.v("fiflepath",photos!!.paths!![0])
                Log.v("fiflepathMarket",markedPhotos!!.paths!![0])
                return true
            }
            // On a failed save, the watermarked bitmap is recycled and false is returned.
            watermarked.recycle()
        }
        return false
    }
}
