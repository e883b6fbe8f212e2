package com.prirofen.home.convert

import android.os.Bundle
import android.util.Base64
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer

import com.app.photo.Photo
import com.bumptech.glide.Glide
import com.lq.scan.library.R
import com.camera.app.ImageRecognitionViewModel
import com.prirofen.acwt.base.BaseMvvmActivity
import com.prirofen.home.convert.OptionDialog
import com.obmeren.dialog.ScanProgressDialog

import java.io.File

import ku2b0iu317du317br.ciupu416u317du3185.ciupu416u317du3185.ku2b0u265u25bu317cu317dcu317bru3188ku265u25b_2
import ku2b0iu317du317br.ciupu416u317du3185.ciupu416u317du3185.u317deau317e_2

import app.file.dao.FileEntity
import app.ocr.auth.OcrAuth
import scanlib.ui.common.RenameInputDialog
import app.common.util.AdManager
import app.common.util.ClickThrottler
import scanlib.utils.common.FileUtils
import app.common.util.MmkvStore

import mu3183u416u317eu3186u401vu317eo.aku2b0hp.aku2b0hp.ciupu416u317du3185.ju25bu419u265u25bqu4240au3187cy.ciupu416u317du3185.ciupu416u317du3185

class PhotoRestoreActivity : BaseMvvmActivity<ImageRecognitionViewModel>() {

    override fun getLayoutId(): Int {
        return 2131427376
    }

    private var photo: Photo? = null

    private var titleHolder: FileEntity? = null

    override fun initData() {
    }
    override fun readArguments(bundle: Bundle?) {
        AdManager.setupTopBar(this, findViewById<RelativeLayout>(R.id.rl_top))

        intent?.let { photo = it.getParcelableExtra("photos") }
        photo?.apply {
            Glide.with(this@PhotoRestoreActivity).load(paths!![0]).into(findViewById<ImageView>(R.id.iv_tensile_content))
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            MmkvStore.put("isFirst", true)
            finish()
        }
        findViewById<TextView>(R.id.tv_title).text = "图像恢复"
        findViewById<TextView>(R.id.tv_right).text = "下一步"
        //延迟从新点击
        ClickThrottler.setOnThrottledClick(findViewById<TextView>(R.id.tv_right),
            object : ClickThrottler.OnThrottledClickListener {
                override fun onTriggered() {
                    if (findViewById<TextView>(R.id.tv_right).text.toString().trim() == "下一步") {
                        if (pageDialog == null) {
                            pageDialog =
                                ScanProgressDialog(this@PhotoRestoreActivity, 2)
                        }
                        (pageDialog as OptionDialog)?.showDialog(supportFragmentManager)
                        pageDialog!!.updateProgress(0, 2)
                        uploadPhoto()
                    } else if (findViewById<TextView>(R.id.tv_right).text.toString().trim() ==
                        "重命名"
                    ) {
                        if (renameDialog == null) {
                            renameDialog = RenameInputDialog(
                                this@PhotoRestoreActivity, "重命名", findViewById<TextView>(R.id.tv_title).text
                                    .toString().trim(), photo!!.title
                            )
                        }
                        renameDialog!!.setOnConfirmListener(object : RenameInputDialog.OnConfirmListener {
                            override fun onConfirm(content: String) {
                                if (content.isNotEmpty()) {
                                    titleHolder!!.name = content
                                    viewModel.updateFile(titleHolder!!, "update_tensile_insert")
                                    viewModel.getMessage().observe(this@PhotoRestoreActivity,
                                        Observer {
                                            if (it.equals("update_tensile_insert")) {
                                                MmkvStore.put("isrefresh", true)
                                                findViewById<TextView>(R.id.tv_title).text =
                                                    content
                                            }
                                        })
                                }
                            }
                        })
                        renameDialog!!.show()
                    }
                }
            })

    }

    // Compresses the photo, then requests an access token and submits the image as Base64.
    private fun uploadPhoto() {
        val listener = object : ku2b0u265u25bu317cu317dcu317bru3188ku265u25b_2 {
            override fun onStart() {
            }

            override fun ciupЖㅽㆅ(file: File) {
                OcrAuth.requestToken(this@PhotoRestoreActivity, null,
                    object : OcrAuth.TokenCallback {
                        override fun onToken(accessToken: String?) {
                            try {
                                val img = Base64.encode(FileUtils.readFileByBytes(photo!!.paths!![0]), Base64.NO_WRAP)
                                val params = hashMapOf<String, String>()
                                params["image"] = String(img, Charsets.US_ASCII)
                                if (!accessToken.isNullOrEmpty()) viewModel.restoreImage(
                                    accessToken,
                                    params
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                                (pageDialog as OptionDialog?)?.dismiss()
                            }
                        }
                    })
            }

            override fun onError(e: Throwable) {
            }

        }
        val builder = u317deau317e_2.mㆃЖㅾㆆЁvㅾo(this@PhotoRestoreActivity)
        builder.mㆃЖㅾㆆЁvㅾo(photo!!.paths!![0])
        builder.ㅾЖㅾnЁvz(100)
        builder.Жnlㅾatqㅼo(listener)
        builder.kjtfd()
    }

    private var pageDialog: ScanProgressDialog? = null

    private var renameDialog: RenameInputDialog? = null

    override fun createViewModel(): ImageRecognitionViewModel {
        return ciupu416u317du3185.akʰhp(this, ImageRecognitionViewModel::class, null, null)
    }

    override fun observeViewModel() {
        viewModel.stretchResult.observe(this) { }
    }
}
