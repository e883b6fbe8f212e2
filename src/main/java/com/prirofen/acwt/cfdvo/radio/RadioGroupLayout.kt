/*
 * Keeps the RadioButton children of a GridLayout mutually exclusive, the way RadioGroup does. The
 * hierarchy listener gives each direct RadioButton child an id if it has none and attaches the
 * shared check listener. When a button becomes checked, the check listener unchecks the button in
 * mCheckedId, records the new id and notifies the OnCheckedListener. suppressListener is raised
 * while the previous button is being unchecked, so that nested callback returns at once.
 */
package com.prirofen.acwt.cfdvo.radio

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.GridLayout
import android.widget.RadioButton
import androidx.annotation.IdRes
import androidx.annotation.RequiresApi

class RadioGroupLayout : GridLayout {
    private val childCheckListener: CompoundButton.OnCheckedChangeListener =
        CheckedChangeListener()

    /**
     * 是否禁用监听
     */
    private var suppressListener = false

    /**
     * 被修改监听
     */
    private var checkedListener: OnCheckedListener? = null
    /**
     * This listener is installed through super in the constructor, so every child added afterwards
     * passes through it.
     */
    private val hierarchyListener: HierarchyListener =
        HierarchyListener()

    /**
     * 当前选中id
     */
    var mCheckedId = -1
    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        super.setOnHierarchyChangeListener(hierarchyListener)
    }

    private inner class CheckedChangeListener : CompoundButton.OnCheckedChangeListener {
        /**
         * Uncheck events return at once, so only a button turning on changes the selection.
         */
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            //如果被禁用，或按钮被取消选中
            if (suppressListener || !isChecked) return
            suppressListener = true
            //其余兄弟设置未选中
            if (mCheckedId != -1) {
                setButtonChecked(mCheckedId, false)
            }
            suppressListener = false
            // This runs after the flag is lowered. It stores the id and calls the external
            // listener exactly once for each new selection.
            setCheckedId(buttonView.id)
        }
    }

    private fun setCheckedId(@IdRes checkedId: Int) {
        //已选中
        this.mCheckedId = checkedId
        //通知被修改监听
        if (checkedListener != null) {
            checkedListener!!.onCheckedChanged(this, checkedId)
        }
    }

    /**
     * A button that arrives already checked takes over the selection before it is attached. The
     * previously checked button is unchecked, so if two pre-checked buttons are added, the last
     * one wins.
     */
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (child is RadioButton) {
            //radioButton被选中
            if (child.isChecked) {
                suppressListener = true
                //取消仅有的兄弟选中状态并设置
                if (mCheckedId != -1) {
                    setButtonChecked(mCheckedId, false)
                }
                suppressListener = false
                setCheckedId(child.getId())
            }
        }
        super.addView(child, index, params)
    }

    /**
     * 被修改监听接口
     */
    interface OnCheckedListener {
        fun onCheckedChanged(group: RadioGroupLayout, @IdRes checkedId: Int)
    }

    /**
     * 被修改监听
     */
    fun setOnCheckedChangeListener(listener: OnCheckedListener) {
        this.checkedListener = listener
    }

    /**
     * 设置check状态
     */
    fun setButtonChecked(id: Int, checked: Boolean) {
        // findViewById searches this layout and its descendants. A missing id or a view that is
        // not a RadioButton is silently ignored.
        val view = findViewById<View>(id)
        if (view != null && view is RadioButton) {
            view.isChecked = checked
        }
    }

    private inner class HierarchyListener : OnHierarchyChangeListener {
        private var delegate: OnHierarchyChangeListener? = null

        @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        override fun onChildViewAdded(parent: View, child: View) {
            // Only direct children are wired. RadioButtons nested inside child containers get no
            // check listener.
            if (parent == this@RadioGroupLayout) {
                //如果是RadioButton
                if (child is RadioButton) {
                    //child未设置id则设置id，遍历必须要id
                    if (child.getId() == View.NO_ID) {
                        // Selection is tracked by id, so a button without one gets a generated id.
                        // generateViewId needs API 17, which is why the method is annotated.
                        child.setId(View.generateViewId())
                    }
                    //设置checkListener
                    child.setOnCheckedChangeListener(childCheckListener)
                }
            }
            if (delegate != null) {
                delegate!!.onChildViewAdded(parent, child)
            }
        }

        override fun onChildViewRemoved(parent: View, child: View) {
            if (parent == this@RadioGroupLayout) {
                //移除监听
                if (child is RadioButton) {
                    // Detaching the shared listener stops a removed button from changing this
                    // group's selection.
                    child.setOnCheckedChangeListener(null)
                }
            }
            if (delegate != null) {
                delegate!!.onChildViewRemoved(parent, child)
            }
        }
    }
}
