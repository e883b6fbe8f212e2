/*
 * Shows a dialog that lets the user choose a target image format and hands the choice to a
 * listener. The option matching the current format is hidden. Each click stores the tapped
 * button's label in selectedFormat and clears the other radio group, so only one choice stays
 * checked across both. Confirm passes that label on and closes the dialog, but only once a
 * listener has been set.
 */
package app.ui.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import app.common.util.ToastUtils
import app.settings.adjustViewGroup
import com.lq.scan.library.R

class FormatDialog(context: Context, var format: String?) : BaseDialog((context)) {
    /**
     * Starts empty, so confirm only shows the choose-a-format toast until some option has been
     * tapped.
     */
    var selectedFormat: String? = ""
    var listener: OnFormatSelectedListener? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_choose_format
    }

    override fun initViews() {
        (findViewById<View>(R.id.tv_title) as TextView).text = "目标格式"
        (findViewById<View>(R.id.tv_cancle) as TextView).setOnClickListener(View.OnClickListener { dismiss() })

        // Hides the button for the current format so it cannot be picked as the target; a null or
        // unlisted format hides nothing, and rb_auto is never hidden.
        when (format) {
            "webp" -> {
                (findViewById<View>(R.id.rb_webp) as RadioButton).visibility = View.GONE
            }

            "bmp" -> {
                (findViewById<View>(R.id.rb_bmp) as RadioButton).visibility = View.GONE
            }

            "jpg" -> {
                (findViewById<View>(R.id.rb_jpg) as RadioButton).visibility = View.GONE
            }

            "gif" -> {
                (findViewById<View>(R.id.rb_gif) as RadioButton).visibility = View.GONE
            }

            "heic" -> {
                (findViewById<View>(R.id.rb_heic) as RadioButton).visibility = View.GONE
            }

            "png" -> {
                (findViewById<View>(R.id.rb_png) as RadioButton).visibility = View.GONE
            }
        }

        (findViewById<View>(R.id.rb_jpg) as RadioButton).setOnClickListener(View.OnClickListener {
            // The stored value is the button's visible label, trimmed, so the listener receives
            // whatever text the layout shows rather than a fixed key.
            selectedFormat = (findViewById<View>(R.id.rb_jpg) as RadioButton).text.toString().trim()
            (findViewById<View>(R.id.rg_format_two) as RadioGroup).clearCheck()
        })
        (findViewById<View>(R.id.rb_png) as RadioButton).setOnClickListener(View.OnClickListener {
            selectedFormat = (findViewById<View>(R.id.rb_png) as RadioButton).text.toString().trim()
            (findViewById<View>(R.id.rg_format_two) as RadioGroup).clearCheck()
        })
        (findViewById<View>(R.id.rb_bmp) as RadioButton).setOnClickListener(View.OnClickListener {
            selectedFormat = (findViewById<View>(R.id.rb_bmp) as RadioButton).text.toString().trim()
            (findViewById<View>(R.id.rg_format_two) as RadioGroup).clearCheck()
        })
        (findViewById<View>(R.id.rb_webp) as RadioButton).setOnClickListener(View.OnClickListener {
            selectedFormat = (findViewById<View>(R.id.rb_webp) as RadioButton).text.toString().trim()
            (findViewById<View>(R.id.rg_format_two) as RadioGroup).clearCheck()
        })
        (findViewById<View>(R.id.rb_heic) as RadioButton).setOnClickListener(View.OnClickListener {
            // Buttons in separate RadioGroups do not uncheck each other, so each click clears the
            // opposite group by hand: heic, gif and auto clear rg_format_one, while the other four
            // clear rg_format_two.
            selectedFormat = (findViewById<View>(R.id.rb_heic) as RadioButton).text.toString().trim()
            (findViewById<View>(R.id.rg_format_one) as RadioGroup).clearCheck()
        })
        (findViewById<View>(R.id.rb_gif) as RadioButton).setOnClickListener(View.OnClickListener {
            selectedFormat = (findViewById<View>(R.id.rb_gif) as RadioButton).text.toString().trim()
            (findViewById<View>(R.id.rg_format_one) as RadioGroup).clearCheck()
        })
        (findViewById<View>(R.id.rb_auto) as RadioButton).setOnClickListener(View.OnClickListener {
            selectedFormat = (findViewById<View>(R.id.rb_auto) as RadioButton).text.toString().trim()
            (findViewById<View>(R.id.rg_format_one) as RadioGroup).clearCheck()
        })

        (findViewById<View>(R.id.tv_confirm) as TextView).setOnClickListener(View.OnClickListener {
            // Without a listener the confirm click is ignored entirely, including the dismiss.
            if (listener != null) {
                if (selectedFormat.isNullOrEmpty()) {
                    ToastUtils.showShort("请选择转换格式")
                } else {
                    listener!!.onFormatSelected(selectedFormat!!)
                    dismiss()
                }
            }
        })

        (getHostContext() as Activity).adjustViewGroup(findViewById<FrameLayout>(R.id.fl_container), 1)
    }

    /**
     * Same as assigning listener directly; call it before the user can press confirm.
     */
    fun setOnFormatListener(listener: OnFormatSelectedListener) {
        this.listener = listener
    }

    override fun getWidthRatio(): Float {
        return 0.8f
    }

    interface OnFormatSelectedListener {
        fun onFormatSelected(targetFormat: String)
    }
}
