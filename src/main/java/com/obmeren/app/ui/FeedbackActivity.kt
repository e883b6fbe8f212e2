/*
 * Collects a feedback or complaint text, an 11-digit phone number and a category chosen from a
 * radio group, then hands them to the view model as a FeedbackRequest. readArguments sets up every
 * view and listener. The radio listener stores the category in feedbackType, and onCommitClick
 * reads it into the request. After a submit, any message the view model emits on resultMessage is
 * shown as a toast and the activity closes. A lazily created contact dialog can copy a fixed text
 * to the clipboard.
 */
package com.obmeren.app.ui

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.RadioGroup
import android.widget.Toast

import com.prirofen.acwt.base.BaseMvvmActivity
import com.velnerio.cwduiua.FeedbackRequest
import com.lq.scan.library.R
import com.camera.app.FeedbackViewModel

import app.common.util.AppInfo
import app.common.util.DeviceUtils
import app.common.util.EmptyChecks
import app.common.util.MmkvStore
import app.common.util.ToastUtils
import app.settings.adjustViewGroup
import app.settings.isValidPhoneNumber

import org.koin.androidx.viewmodel.ext.android.getViewModel

class FeedbackActivity : BaseMvvmActivity<FeedbackViewModel>() {
    /**
     * 反馈类型：随所选单选按钮取 1、2、3 或 99
     */
    private var feedbackType: Int = 1

    /**
     * Created on the first showContactDialog call and reused afterwards. onDialogConfirm only runs
     * from a listener inside a dialog that has already been shown, so the lateinit is set by then.
     */
    private lateinit var dialog: Dialog

    // 来自 intent 的 jubao_type，为 11 时标题显示投诉举报
    var type = 1
    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun createViewModel(): FeedbackViewModel {
        // Koin resolves the view model here with no qualifier and no parameters.
        return getViewModel(FeedbackViewModel::class, null, null)
    }

    /**
     * Despite its name, this method does all view setup: the title, the text counters, the
     * category selection and every click listener.
     */
    override fun readArguments(arguments: Bundle?) {
        // Both flags are written as true on every call, before any view is touched.
        MmkvStore.put("isFirst1", true)
        MmkvStore.put("isFirst3", true)
        adjustViewGroup(findViewById<android.widget.RelativeLayout>(R.id.rl_top))
        findViewById<android.widget.ImageView>(R.id.iv_back).setOnClickListener { onBackNavClick(it) }
        if (intent != null) {
            // Defaults to 0 when the extra is absent, so only an explicit 11 picks the complaint
            // title and every other value shows the feedback title. If intent were null, type
            // would keep its initial 1 and the layout's own title would stay.
            type = intent.getIntExtra("jubao_type",0)
            if (type == 11) {
                findViewById<android.widget.TextView>(R.id.tv_title).text = ("投诉举报")
            } else  {
                findViewById<android.widget.TextView>(R.id.tv_title).text = ("意见反馈")
            }
        }
        val etIdea = findViewById<android.widget.EditText>(R.id.et_idea)
        etIdea.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                // 输入前回调，一般无需处理
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                // The warning checks the raw length, spaces included. It therefore fires again on
                // every edit while the text holds 200 or more characters.
                val max: Int = 200

                // 输入达到最大限制字数时提示
                if (findViewById<android.widget.EditText>(R.id.et_idea).text.length >= max) {
                    ToastUtils.showShort("已达到最大输入限制")

                }

                // The counter uses the trimmed text, so "  abc " shows 3/200 and input made only
                // of whitespace shows 0/200. It can therefore differ from the length checked just
                // above.
                if (findViewById<android.widget.EditText>(R.id.et_idea).text.toString().trim().isNotEmpty()) {
                    findViewById<android.widget.TextView>(R.id.tv_number).text = findViewById<android.widget.EditText>(R.id.et_idea).text.toString().trim().length.toString() + "/200";
                } else {
                    findViewById<android.widget.TextView>(R.id.tv_number).text = "0/200"
                }
            }

            override fun afterTextChanged(editable: Editable) {
            }
        })
        val etPhone = findViewById<android.widget.EditText>(R.id.et_phone)
        etPhone.addTextChangedListener(NoOpTextWatcher())
        // Each branch sets feedbackType and recolours all four buttons, so only the chosen one
        // uses the checked colour. An id outside these four leaves both the value and the colours
        // unchanged.
        findViewById<RadioGroup>(R.id.rg_feedback).setOnCheckedChangeListener { group, checkedId ->
            when(checkedId) {
                R.id.rb_jy -> {
                    feedbackType = 1
                    findViewById<android.widget.RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.feedback_checked))
                    findViewById<android.widget.RadioButton>(R.id.rb_ts)
                        .setTextColor(resources.getColor(R.color.feedback_unchecked))
                    findViewById<android.widget.RadioButton>(R.id.rb_gz)
                        .setTextColor(resources.getColor(R.color.feedback_unchecked))
                    findViewById<android.widget.RadioButton>(R.id.rb_qt)
                        .setTextColor(resources.getColor(R.color.feedback_unchecked))
                }
                R.id.rb_ts -> {
                    feedbackType = 2
                    findViewById<android.widget.RadioButton>(R.id.rb_jy)
                        .setTextColor(resources.getColor(R.color.feedback_unchecked))
                    findViewById<android.widget.RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.feedback_checked))
                    findViewById<android.widget.RadioButton>(R.id.rb_gz)
                        .setTextColor(resources.getColor(R.color.feedback_unchecked))
                    findViewById<android.widget.RadioButton>(R.id.rb_qt)
                        .setTextColor(resources.getColor(R.color.feedback_unchecked))
                }
                R.id.rb_gz -> {
                    feedbackType = 3
                    findViewById<android.widget.RadioButton>(R.id.rb_jy)
                        .setTextColor(resources.getColor(R.color.feedback_unchecked))
                    findViewById<android.widget.RadioButton>(R.id.rb_ts)
                        .setTextColor(resources.getColor(R.color.feedback_unchecked))
                    findViewById<android.widget.RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.feedback_checked))
                    findViewById<android.widget.RadioButton>(R.id.rb_qt)
                        .setTextColor(resources.getColor(R.color.feedback_unchecked))
                }
                R.id.rb_qt -> {
                    feedbackType = 99
                    findViewById<android.widget.RadioButton>(R.id.rb_jy)
                        .setTextColor(resources.getColor(R.color.feedback_unchecked))
                    findViewById<android.widget.RadioButton>(R.id.rb_ts)
                        .setTextColor(resources.getColor(R.color.feedback_unchecked))
                    findViewById<android.widget.RadioButton>(R.id.rb_gz)
                        .setTextColor(resources.getColor(R.color.feedback_unchecked))
                    findViewById<android.widget.RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.feedback_checked))
                }
            }
        }
        // This second listener on iv_back replaces the one set earlier. Both end in finish().
        findViewById<android.widget.ImageView>(R.id.iv_back).setOnClickListener {
            onBackClick(it)
        }
        findViewById<android.widget.TextView>(R.id.tv_commit).setOnClickListener {
            onCommitClick(it)
        }
        findViewById<android.widget.TextView>(R.id.tv_lxkf).setOnClickListener {
            onContactServiceClick(it)
        }
    }


    override fun initData() {
    }

    override fun observeViewModel() {
        // Every emitted message, whatever its content, shows a toast and closes the screen.
        mViewModel.resultMessage.observe(this) { errMsg ->
            this.onErrorFinish(errMsg)
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onCommitClick(view: View) {
        // The phone is checked first, so a form with an empty or short phone gets the phone-number
        // toast rather than the empty-content one. For example, a 10-character entry fails here
        // before the content is looked at.
        if (findViewById<android.widget.EditText>(R.id.et_phone).text.toString().length == 11 && isValidPhoneNumber(findViewById<android.widget.EditText>(R.id.et_phone).text.toString())) {
            // This branch is reached only with an 11-character phone, so what it actually rejects
            // is content that is empty after trimming. This trim drops every character at or below
            // a space, control characters included.
            if (EmptyChecks.isEmptyText(findViewById<android.widget.EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }) || EmptyChecks.isEmptyText(findViewById<android.widget.EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }) || findViewById<android.widget.EditText>(R.id.et_phone).text.toString().length != 11) {
                ToastUtils.showShort("反馈内容或者联系人不能为空")
                return
            }
            // The content and contact are stored trimmed, and the version and device id are read
            // at submit time.
            val feedbackRequest = FeedbackRequest().apply {
                appSource = "smwk"
                appVersion = AppInfo.getVersionName()
                deviceId = DeviceUtils.getUdid()
                content = findViewById<android.widget.EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }
                contactInformation = findViewById<android.widget.EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }
                // The qualified name is needed because inside apply a bare feedbackType would
                // refer to the request's own property.
                feedbackType = this@FeedbackActivity.feedbackType
            }
            // Nothing here closes the screen; that happens only when resultMessage emits.
            mViewModel.submitFeedback(feedbackRequest)
        } else {
            ToastUtils.showShort("请输入正确的手机号码")
        }

    }

    private fun onErrorFinish(message: String) {
        ToastUtils.showShort(message)
        finish()
    }

    private fun onBackNavClick(view: View) {
        finish()
    }

    private fun onContactServiceClick(view: View) {
        showContactDialog()
    }

    fun showContactDialog() {
        // Later calls reuse the same Dialog, but they set its content view and attach both click
        // listeners again each time.
        if (!::dialog.isInitialized) {
            dialog = Dialog(this, R.style.ContactDialogStyle)
        }
        dialog.setContentView(R.layout.dialog_contact)
        dialog.findViewById<View>(R.id.ll_confirm).setOnClickListener {
           onDialogConfirm(it)
        }
        dialog.findViewById<View>(R.id.tv_copy_qq).setOnClickListener {
            onCopyQqClick(it)
        }
        // A tap outside the dialog closes it, as does the confirm area.
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    private fun onDialogConfirm(view:View) {
        dialog.dismiss()
    }

    private fun onCopyQqClick(view:View) {
        val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        // Places a fixed literal under a fixed label on the primary clip, replacing whatever was
        // there. The toast then uses the application context.
        val mClipData = ClipData.newPlainText("Label", "123456789")
        cm.setPrimaryClip(mClipData)
        Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
    }

    override fun onPause() {
        super.onPause()
        // This is written on every pause, including the one that follows finish().
        MmkvStore.put("isFirst",true)
    }
}
