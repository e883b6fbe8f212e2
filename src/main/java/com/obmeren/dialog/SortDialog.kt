/*
 * Sort-choice dialog in a bottom style. Tapping any choice sends that button's view id to the
 * registered SortListener and dismisses the dialog, while the cancel text only dismisses. Views
 * are found through a per-id cache that fills lazily from the current view and is cleared when the
 * view is destroyed. setupViews wires the click listeners. checkDefaultSort can pre-check the
 * creation-time option once the view exists.
 */
package com.obmeren.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.lq.scan.library.R

class SortDialog(mContext: Context? = null) : BaseDialogFragment() {
    /**
     * When this is null, choice taps neither report a choice nor dismiss the dialog.
     */
    private var listener: SortListener? = null

    private var cachedSortViews = mutableMapOf<Int, View>()
    fun setSortListener(listener: SortListener?) {
        this.listener = listener
    }

    override fun getLayoutId(): Int = R.layout.dialog_sort

    override fun setupViews(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindClickListeners()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied in onCreate, before the dialog is built, so the style takes effect.
        setStyle(STYLE_NO_TITLE, R.style.BottomDialogStyle)

    }

    /**
     * The layout must contain every one of these ids, because a missing view makes the non-null
     * cast throw.
     */
    private fun bindClickListeners() {
        (findCachedViewById(R.id.tv_cancel) as TextView).setOnClickListener{
            dismiss()
        }

        (findCachedViewById(R.id.rv_sort_creat) as RadioButton).setOnClickListener {
            listener?.let {
                // The value passed is the view id, for example R.id.rv_sort_creat, so listeners
                // compare checkedId against R ids.
                it.onSortSelected((findCachedViewById(R.id.rv_sort_creat) as RadioButton).id)
                dismiss()
            }
        }
        (findCachedViewById(R.id.rv_sort_creat_u) as RadioButton).setOnClickListener {
            listener?.let {
                it.onSortSelected((findCachedViewById(R.id.rv_sort_creat_u) as RadioButton).id)
                dismiss()
            }
        }
        (findCachedViewById(R.id.rv_sort_update_u) as RadioButton).setOnClickListener {
            listener?.let {
                it.onSortSelected((findCachedViewById(R.id.rv_sort_update_u) as RadioButton).id)
                dismiss()
            }
        }
        (findCachedViewById(R.id.rv_sort_update) as RadioButton).setOnClickListener {
            listener?.let {
                it.onSortSelected((findCachedViewById(R.id.rv_sort_update) as RadioButton).id)
                dismiss()
            }
        }
        (findCachedViewById(R.id.rb_sort_a) as RadioButton).setOnClickListener {
            listener?.let {
                it.onSortSelected((findCachedViewById(R.id.rb_sort_a) as RadioButton).id)
                dismiss()
            }
        }
        (findCachedViewById(R.id.rb_sort_z) as RadioButton).setOnClickListener {
            listener?.let {
                it.onSortSelected((findCachedViewById(R.id.rb_sort_z) as RadioButton).id)
                dismiss()
            }
        }
    }

    fun checkDefaultSort(sortDescending : Boolean ){
        // false leaves the current checks unchanged.
        if ( sortDescending){
            // This returns null before the view exists, so an early call checks nothing.
            val newestButton = findCachedViewById(R.id.rv_sort_creat) as RadioButton?
            newestButton?.let {
                it.isChecked = true

            }

        }
    }

    // 按 id 缓存已查找到的视图
    fun findCachedViewById(id: Int): View? {
        // Misses are not stored, so a lookup made before the view exists is tried again on the
        // next call.
        val map = cachedSortViews
        var cachedView = map[id]
        if (cachedView == null) {
            cachedView = view?.findViewById<View>(id)
            if (cachedView != null) {
                map[id] = cachedView
            }
        }
        return cachedView
    }


    /**
     * checkedId is the id of the radio button that was tapped.
     */
    interface SortListener {
        fun onSortSelected(checkedId: Int)
    }
    /**
     * Overrides the base version, so only this dialog's own cache is cleared and the base
     * cachedViews is left untouched.
     */
    override fun clearViewCache() {
        cachedSortViews.clear() 
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The base onDestroyView already calls clearViewCache, so this second call clears an
        // already empty map.
        clearViewCache()  
    }
}
