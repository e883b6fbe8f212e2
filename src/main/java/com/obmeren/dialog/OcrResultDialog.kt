/*
 * Shows OCR-recognized text entries one at a time in an editable field, and lets the user page
 * through several results, edit them, copy or share the text, or finish. Once the view exists,
 * setupViews wires every control through setupListeners, which loads the entry at currentIndex. A
 * TextWatcher writes each edit back into that same list entry, so wordsList ends up holding the
 * edited text. The previous and next handlers move currentIndex, refresh the counter, text and
 * button states, and report to listener with integer action codes.
 */
package com.obmeren.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.velnerio.cwduiua.WordsResultBean
import com.lq.scan.library.R

import app.common.util.ToastUtils
import app.ocr.auth.FileHelper
import app.settings.hideKeyboard
import app.settings.runIfActivityNonNull

/**
 * OCR逻辑处理
 */
class OcrResultDialog : BaseDialogFragment {
    /**
     * Resolves requireActivity on every access, so it throws when the fragment is not attached;
     * the JvmName keeps it from clashing with Fragment's own getActivity getter.
     */
    @get:JvmName("getHostActivity")
    val activity: Activity
        get() = requireActivity()
    /**
     * Entries are changed in place by the text watcher; when null, no text is loaded and the
     * paging controls are never wired.
     */
    val wordsList: MutableList<WordsResultBean>?
    var listener: ResultActionListener? = null

    /**
     * Codes sent by this dialog: 0 for back, 1 for complete, 3 for previous, 4 for next.
     */
    interface ResultActionListener {
        fun onAction(action: Int)
    }

    /**
     * One-based position shown in the counter; the list entry used is always currentIndex - 1, so
     * with 5 entries the counter reads 1/5 through 5/5.
     */
    private var currentIndex = 1

    /**
     * Only wordsList is stored from the arguments.
     */
    constructor(activity: Activity?, wordsList: MutableList<WordsResultBean>?) : super() {
        this.wordsList = wordsList
    }

    /**
     * Gives a dialog with no entries, so only copy, share, complete and back are wired.
     */
    constructor() : this(null, null)

    override fun getLayoutId(): Int {
        return R.layout.activity_photo_result
    }

    override fun setupViews(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @SuppressLint("SuspiciousIndentation")
    fun setupListeners() {
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener { v: View ->
            this.onBackClick(
                v
            )
        }
        wordsList?.let { wordsList ->
            requireView().findViewById<EditText>(R.id.et_content).setText(wordsList[currentIndex - 1].words)
            // With a single entry the paging row keeps its layout visibility and updateNavButtons
            // is skipped; with 3 entries the counter shows 1/3 and previous starts disabled.
            if (wordsList.size > 1) {
                requireView().findViewById<LinearLayout>(R.id.ly_selector_index).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_photo_number).text =
                    "$currentIndex/${wordsList.size}"
                updateNavButtons()
            }
            requireView().findViewById<TextView>(R.id.tv_photo_number).isSelected = false
            requireView().findViewById<TextView>(R.id.tv_check_photo)
                .setOnClickListener { v: View -> this.onCheckPhotoClick(v) }
            requireView().findViewById<ImageView>(R.id.iv_back_photo)
                .setOnClickListener { v: View -> this.onPreviousClick(v) }
            requireView().findViewById<ImageView>(R.id.iv_next_photo)
                .setOnClickListener { v: View -> this.onNextClick(v) }
        }
        requireView().findViewById<TextView>(R.id.tv_copy).setOnClickListener { v: View ->
            this.onCopyClick(
                v
            )
        }

        requireView().findViewById<TextView>(R.id.tv_share).setOnClickListener { v: View ->
            this.onShareClick(
                v
            )
        }
        requireView().findViewById<LinearLayout>(R.id.ly_complte).setOnClickListener { v: View ->
            this.onCompleteClick(
                v
            )
        }
        requireView().findViewById<EditText>(R.id.et_content).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Also fires when navigation calls setText, after currentIndex has already moved, so
            // the newly shown entry receives its own text back, trimmed.
            override fun afterTextChanged(s: Editable?) {
                wordsList?.get(currentIndex - 1)?.words =
                    s.toString().trim()
            }
        })
    }

    fun updateNavButtons() {
        // Checked in order, so the first-entry case wins; with 2 entries, index 1 takes the first
        // branch and index 2 takes the last-entry branch.
        if (currentIndex == 1) {
            // 当前是第一张 → 禁用上一张，启用下一张
            requireView().findViewById<ImageView>(R.id.iv_back_photo).isEnabled = false
            requireView().findViewById<ImageView>(R.id.iv_back_photo).setImageResource(R.mipmap.icon_left_n)
            requireView().findViewById<ImageView>(R.id.iv_next_photo).isEnabled = true
            requireView().findViewById<ImageView>(R.id.iv_next_photo).setImageResource(R.mipmap.icon_next)
        } else if (currentIndex == wordsList!!.size) {
            // 当前是最后一张 → 启用上一张，禁用下一张
            requireView().findViewById<ImageView>(R.id.iv_back_photo).isEnabled = true
            requireView().findViewById<ImageView>(R.id.iv_back_photo).setImageResource(R.mipmap.icon_left_s)
            requireView().findViewById<ImageView>(R.id.iv_next_photo).isEnabled = false
            requireView().findViewById<ImageView>(R.id.iv_next_photo)
                .setImageResource(R.mipmap.icon_next_diable)
        } else {
            // 中间页 → 两侧都启用
            requireView().findViewById<ImageView>(R.id.iv_back_photo).isEnabled = true
            requireView().findViewById<ImageView>(R.id.iv_back_photo).setImageResource(R.mipmap.icon_left_s)
            requireView().findViewById<ImageView>(R.id.iv_next_photo).isEnabled = true
            requireView().findViewById<ImageView>(R.id.iv_next_photo).setImageResource(R.mipmap.icon_next)
        }
    }

    /**
     * Disabling the next button at the last entry through updateNavButtons is what keeps
     * currentIndex inside the list here.
     */
    fun onNextClick(view: View) {
        // 下一张
        currentIndex++
        requireView().findViewById<TextView>(R.id.tv_photo_number).text =
            "$currentIndex/${wordsList!!.size}"
        // The index is already incremented, so the watcher fired by setText writes to the entry
        // now shown, not the one being left.
        requireView().findViewById<EditText>(R.id.et_content).setText(wordsList!![currentIndex - 1].words)
        updateNavButtons()
        listener?.onAction(4)
    }

    // 上一张
    fun onPreviousClick(view: View) {
        // 上一张
        currentIndex--
        requireView().findViewById<TextView>(R.id.tv_photo_number).text =
            "$currentIndex/${wordsList!!.size}"

        // As in onNextClick, the decrement happens before setText, so edits stay attached to the
        // entry that is displayed.
        requireView().findViewById<EditText>(R.id.et_content).setText(wordsList!![currentIndex - 1].words)
        updateNavButtons()
        listener?.onAction(3)
    }

    //region 点击事件处理
    //返回一层
    fun onBackClick(view: View) {
        // Only notifies the listener; the dialog itself stays open.
        listener?.onAction(0)
    }

    //复制文本
    fun onCopyClick(view: View) {
        activity.runIfActivityNonNull {
            // Copies the trimmed field text rather than the list entry, though both match after
            // the watcher runs.
            val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(
                "文字识别",
                requireView().findViewById<EditText>(R.id.et_content).text.toString().trim()
            )
            clipboard.setPrimaryClip(clip)
            ToastUtils.showShort("复制成功")
        }
    }

    //分享文本
    fun onShareClick(view: View) {
        activity.runIfActivityNonNull {
            // Shares the same trimmed text that copy uses.
            FileHelper.shareText(
                activity,
                requireView().findViewById<EditText>(R.id.et_content).text.toString().trim()
            )
        }
    }

    //完成
    fun onCompleteClick(view: View) {
        activity.runIfActivityNonNull {
            // With no listener set, completing does nothing and the dialog stays open; otherwise
            // code 1 is sent before dismiss.
            listener?.let {
                it.onAction(1)
                dismiss()
            }
        }
    }

    //查看大图
    fun onCheckPhotoClick(view: View) {
        // Selected state tracks whether the image is being viewed; each click flips it.
        requireView().findViewById<TextView>(R.id.tv_check_photo).isSelected =
            !requireView().findViewById<TextView>(R.id.tv_check_photo).isSelected
        if (requireView().findViewById<TextView>(R.id.tv_check_photo).isSelected) {
            requireView().findViewById<TextView>(R.id.tv_check_photo)
                .setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    resources.getDrawable(R.mipmap.icon_eyes_open),
                    null
                )
            requireView().findViewById<TextView>(R.id.tv_check_photo).text = "隐藏图片"
            // Hides the text area to reveal the image and closes the keyboard, since the edit
            // field is no longer shown.
            requireView().findViewById<LinearLayout>(R.id.ly_content).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_check_photo).hideKeyboard()
        } else {
            requireView().findViewById<TextView>(R.id.tv_check_photo)
                .setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    resources.getDrawable(R.mipmap.icon_eyes_close),
                    null
                )
            // Restores the text area and the original label and icon when the image view is
            // toggled off.
            requireView().findViewById<TextView>(R.id.tv_check_photo).text = "校验图片"
            requireView().findViewById<LinearLayout>(R.id.ly_content).visibility = View.VISIBLE
        }
    }
}
