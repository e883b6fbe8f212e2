/*
 * Shows a dialog with two wheel pickers that let the user choose a source and a target language.
 * setupViews builds one fixed language list, puts all of it on the source wheel and all but its
 * entry at index 1 on the target wheel, and records each wheel's selected index through its
 * listener. Confirm passes the two chosen entries to the caller's OnLanguageSelectedListener and
 * dismisses, while cancel and the down arrow only dismiss. Resources are read from the
 * FragmentActivity passed to the constructor.
 */
package com.prirofen.acwt.camera

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.lq.scan.library.R
import app.ocr.core.model.LabeledText
import com.obmeren.dialog.CommonDialogFragment

class LanguageSelectDialog(private val mContext: FragmentActivity) : CommonDialogFragment() {
    var formItems: MutableList<LabeledText> = ArrayList()
    var toItems: MutableList<LabeledText> = ArrayList()
    var listener: OnLanguageSelectedListener? = null


    override val layoutId: Int
        get() = R.layout.dialog_language_select

    fun getHostActivity(): FragmentActivity {
        return mContext
    }
    /**
     * Both indices start at 1 and change only through the wheel listeners; with no scrolling,
     * confirm reports the entry built from "auto" on the source wheel and, because that entry is
     * removed from the target list, the one built from "en" on the target wheel.
     */
    var formIndex: Int = 1
    var toIndex: Int = 1

    override fun onInitView(rootView: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()


    }

    /**
     * Both lists are replaced before filling, so calling this again does not append duplicates.
     */
    fun setupViews() {
        formItems = ArrayList()
        toItems = ArrayList()
        val items: MutableList<LabeledText> = createLanguages()

        val formWheelView: WheelView = requireView().findViewById(R.id.ry_form)

        formWheelView.setSelectedTextColor(getHostActivity().resources.getColor(com.baidu.ocr.ui.R.color.colorAccent))
        formItems.addAll(items)
        formWheelView.setItems(formItems)

        val toWheelView: WheelView = requireView().findViewById(R.id.ry_to)

        toWheelView.setSelectedTextColor(getHostActivity().resources.getColor(com.baidu.ocr.ui.R.color.colorAccent))
        toItems.addAll(items)
        // Index 1 of the shared list is the entry built from "auto", so automatic detection can be
        // picked only as a source; the target list ends up with 21 entries against 22 for the
        // source.
        toItems.removeAt(1)
        toWheelView.setItems(toItems)


        requireView().findViewById<WheelView>(R.id.ry_form).setOnWheelViewListener { selectedIndex, item ->
            formIndex = selectedIndex
        }
        requireView().findViewById<WheelView>(R.id.ry_to).setOnWheelViewListener { selectedIndex, item ->
            toIndex = selectedIndex
        }


        requireView().findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.iv_down).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // The stored indices are used directly as list positions in each list's own order.
            // Without a listener or with an empty list nothing is reported, yet the dialog is
            // still dismissed.
            if (listener != null && formItems.size > 0 && toItems.size > 0) {
                listener!!.onLanguagesSelected(
                    formItems.get(formIndex).lable,
                    toItems.get(toIndex).lable,
                    formItems.get(formIndex).content,
                    toItems.get(toIndex).content
                )
            }
            dismiss()
        }
    }

    interface OnLanguageSelectedListener {
        fun onLanguagesSelected(
            formName: String,
            toName: String,
            formLanguage: String,
            toLanguage: String
        )
    }

    /**
     * The list holds 22 entries and starts and ends with an entry built from two empty strings;
     * the auto entry must stay at index 1, because setupViews removes that position from the
     * target list and both default indices point to it.
     */
    fun createLanguages(): MutableList<LabeledText> {
        val languageList: MutableList<LabeledText> =
            ArrayList()

        languageList.add(LabeledText("", ""))
        languageList.add(LabeledText("自动检测", "auto"))
        languageList.add(LabeledText("英语", "en"))
        languageList.add(LabeledText("中文", "zh"))
        languageList.add(LabeledText("日语", "jp"))
        languageList.add(LabeledText("韩语", "kor"))
        languageList.add(LabeledText("葡萄牙语", "pt"))
        languageList.add(LabeledText("法语", "fra"))
        languageList.add(LabeledText("德语", "de"))
        languageList.add(LabeledText("意大利语", "it"))
        languageList.add(LabeledText("西班牙", "spa"))
        languageList.add(LabeledText("俄语", "ru"))
        languageList.add(LabeledText("荷兰语", "nl"))
        languageList.add(LabeledText("马来语", "may"))
        languageList.add(LabeledText("瑞典语", "swe"))
        languageList.add(LabeledText("印尼语", "id"))
        languageList.add(LabeledText("波兰语", "pl"))
        languageList.add(LabeledText("罗马尼亚语", "rom"))
        languageList.add(LabeledText("土耳其语", "tr"))
        languageList.add(LabeledText("希腊语", "el"))
        languageList.add(LabeledText("匈牙利语", "hu"))
        languageList.add(LabeledText("", ""))




        return languageList
    }
}
