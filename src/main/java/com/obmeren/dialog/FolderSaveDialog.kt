/*
 * Shows a full-screen, three-level folder picker over FileEntity records and reports the chosen
 * location through SaveListener. loadData fills currentItems with the ready root entries from the
 * view model. A tap at step 0 decodes that entry's mimeType JSON into levelItems, and a tap at
 * step 1 decodes the chosen child's mimeType into selectedChildren, so step moves from 0 to 1 to
 * 2. The back button undoes one level, and the save button passes the indices, step and decoded
 * lists to saveListener before dismissing. initViews must run after the view exists, because every
 * handler finds its widgets through requireView.
 */
package com.obmeren.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import app.common.util.ClickThrottler
import app.file.dao.FileEntity
import app.ui.dialog.RenameInputDialog
import com.prirofen.home.convert.DocumentEditActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.camera.app.ImageRecognitionViewModel
import com.lq.scan.library.R
import com.nornenia.nsurvadctt.TitleAdapter

@Suppress("DEPRECATION")
class FolderSaveDialog(
            val mContext: Context,
            val fileViewModel: ImageRecognitionViewModel,
            val type: Int = 0
    ) : BaseDialogFragment() {
        /**
         * Ready root entries shown at step 0. selectedIndex indexes this list, and while it is
         * empty the save button only dismisses and item taps do nothing.
         */
        internal var currentItems: MutableList<FileEntity> = mutableListOf()
        internal lateinit var adapter: TitleAdapter
        /**
         * Current depth: 0 lists currentItems, 1 lists levelItems, and 2 hides the list after a
         * child is chosen. Item taps raise it by one and the back button lowers it by one.
         */
        internal var step: Int = 0
        var saveListener: SaveListener? = null
        /**
         * Going back does not reset this index, so a save at step 0 still uses the last root that
         * was tapped, or index 0 if none was tapped.
         */
        internal var selectedIndex = 0
        /**
         * Indexes levelItems, the ready-only second level, not the unfiltered rootChildren.
         */
        internal var selectedChildIndex = 0
        /**
         * Holds the whole last emission, including entries that are not ready.
         */
        private var allItems: List<FileEntity>? = null
        internal var levelItems: MutableList<FileEntity> = mutableListOf()
        internal var busyDialog: ScanProgressDialog? = null
        /**
         * Replaced only when the tapped root has a non-empty mimeType; otherwise it keeps the list
         * from an earlier selection.
         */
        internal var rootChildren: MutableList<FileEntity> = mutableListOf()
        //子项
        internal var selectedChildren: MutableList<FileEntity> = mutableListOf()

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // setStyle sits in onCreate because DialogFragment reads the style when it builds its
            // dialog, which happens after onCreate.
            setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogStyle)
        }

        internal fun showBusyDialog() {
            // The progress dialog is created on first use and reused on later calls.
            val picker =
                    busyDialog ?: let { ScanProgressDialog(mContext, 1).also { busyDialog = it } }
            picker.showDialog(childFragmentManager)
        }

        internal fun loadData() {
            if (mContext is DocumentEditActivity || type == 2) {
                // Swapping in a fresh MutableLiveData before the query and observe means this
                // observer never receives a value held by the previous holder.
                fileViewModel.photoList = MutableLiveData()
                fileViewModel.queryFileList()
                // The fragment itself is the lifecycle owner, so delivery stops once the fragment
                // is destroyed.
                fileViewModel.photoList.observe(this) { data ->
                    data?.let { items ->
                        allItems = items
                        // Each emission appends its ready entries to currentItems without clearing
                        // the list first.
                        for (item in items) {
                            if (item.ready) {
                                currentItems.add(item)
                            }
                        }
                        adapter.setNewData(currentItems)
                        // The RecyclerView gets its adapter only here. With zero ready items none
                        // of these views are changed, and the adapter is never attached.
                        if (currentItems.size > 0) {
                            requireView().findViewById<RecyclerView>(R.id.ry_save_index)?.visibility =
                                    View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.lt_empty)?.visibility =
                                    View.GONE
                            requireView().findViewById<RecyclerView>(R.id.ry_save_index)?.adapter =
                                    adapter
                        }
                    }
                }
            }
        }

        private fun initViews() {
            // Fresh lists, so items from an earlier display of this instance are not shown again.
            currentItems = mutableListOf()
            levelItems = mutableListOf()
            requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                // 处理取消逻辑
                dismiss()
            }
            // The adapter must exist before loadData, because the observer calls
            // adapter.setNewData and reading an unset lateinit property throws.
            adapter = TitleAdapter(mContext)
            loadData()
            if (type == 2) {
                requireView().findViewById<TextView>(R.id.tv_title)?.setText("移动至所有文档")
            }
            ClickThrottler.bindClick(requireView().findViewById<TextView>(R.id.tv_new_create), object : ClickThrottler.ThrottledClickListener {
                override fun onTriggered() {
                    RenameInputDialog(mContext, "新建文件夹", "新建文件夹").apply {
                        // The name typed in the rename dialog goes to FolderNameListener together
                        // with this dialog.
                        setConfirmListener(FolderNameListener(this@FolderSaveDialog))
                        show()
                    }
                }
            })
            ClickThrottler.bindClick(requireView().findViewById<TextView>(R.id.tv_save), object : ClickThrottler.ThrottledClickListener {
                override fun onTriggered() {
                    // With type 1 the callback is skipped and the tap only dismisses.
                    if (type != 1) {
                        // Guards the get(selectedIndex) below, which would throw on an empty list.
                        if (currentItems.size < 1) {
                            dismiss()
                            return
                        }
                        // fileKey is always the root entry's id, even at step 1 or 2. The deeper
                        // choice reaches the listener only through step, selectedChildIndex,
                        // rootChildren and selectedChildren.
                        saveListener?.onSaveConfirmed(
                                fileKey = currentItems.get(selectedIndex).id,
                                items = currentItems,
                                step = step,
                                selectedIndex = selectedIndex,
                                selectedChildIndex = selectedChildIndex,
                                rootChildren = rootChildren,
                                selectedChildren = selectedChildren
                        )
                    }
                    // Runs for every type, including after the callback.
                    dismiss()
                }
            })
            ClickThrottler.bindClick(requireView().findViewById<TextView>(R.id.tv_back_level), object : ClickThrottler.ThrottledClickListener {
                override fun onTriggered() {
                    // The step 1 branch must come before the step 2 branch. If their order were
                    // swapped, a tap at step 2 would drop to 1 and then match step 1 in the same
                    // call, landing on step 0.
                    if (step == 1) {
                        //第二步，返回第一步
                        requireView().findViewById<TextView>(R.id.tv_new_create).setEnabled(true)
                        requireView().findViewById<TextView>(R.id.tv_new_create)
                                ?.setBackgroundResource(R.drawable.shape_fc1b067r37)
                        requireView().findViewById<TextView>(R.id.tv_title)
                                ?.setText("文档保存至'所有文档'")
                        requireView().findViewById<TextView>(R.id.tv_title_tip)
                                ?.setText("")
                        requireView().findViewById<TextView>(R.id.tv_title_tip)
                                ?.visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tv_back_level)
                                ?.visibility = View.GONE
                        //显示列表
                        if (currentItems.size > 0) {
                            requireView().findViewById<RecyclerView>(R.id.ry_save_index)
                                    ?.visibility = View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.lt_empty)
                                    ?.visibility = View.GONE
                            adapter.setNewData(currentItems)
                        } else {
                            requireView().findViewById<RecyclerView>(R.id.ry_save_index)
                                    ?.visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.lt_empty)
                                    ?.visibility = View.VISIBLE
                        }
                        // Once step is 0, the step 2 check below cannot match in this same tap.
                        step = 0
                    }
                    if (step == 2) {
                        requireView().findViewById<TextView>(R.id.tv_new_create).setEnabled(true)
                        requireView().findViewById<TextView>(R.id.tv_new_create)
                                ?.setBackgroundResource(R.drawable.shape_fc1b067r37)
                        //第三步，返回第二步
                        requireView().findViewById<TextView>(R.id.tv_title)
                                ?.setText("文档保存至'${currentItems[selectedIndex].name}'")
                        requireView().findViewById<TextView>(R.id.tv_title_tip)
                                ?.setText(currentItems[selectedIndex].name.toString())
                        requireView().findViewById<TextView>(R.id.tv_title_tip)
                                ?.visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_back_level)
                                ?.visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_child_title_tip)
                                ?.visibility = View.GONE
                        //显示列表
                        if (levelItems.size > 0) {
                            requireView().findViewById<RecyclerView>(R.id.ry_save_index)
                                    ?.visibility = View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.lt_empty)
                                    ?.visibility = View.GONE
                            adapter.setNewData(levelItems)
                        } else {
                            requireView().findViewById<RecyclerView>(R.id.ry_save_index)
                                    ?.visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.lt_empty)
                                    ?.visibility = View.VISIBLE
                        }
                        step = 1
                    }
                }
            })
            adapter.setOnItemClickListener { madapter, view, position ->
                if (currentItems.size > 0) {
                    if (step == 0) {//首次跳转二级列表
                        // At step 0 the adapter shows currentItems, so position indexes that list.
                        selectedIndex = position
                        step = 1
                        requireView().findViewById<TextView>(R.id.tv_new_create).setEnabled(true)
                        requireView().findViewById<TextView>(R.id.tv_new_create)
                                ?.setBackgroundResource(R.drawable.shape_fc1b067r37)
                        requireView().findViewById<TextView>(R.id.tv_title)
                                ?.setText("文档保存至'${currentItems[position].name}'")
                        requireView().findViewById<TextView>(R.id.tv_title_tip)
                                ?.setText(currentItems[position].name.toString())
                        requireView().findViewById<TextView>(R.id.tv_back_level)
                                ?.visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_title_tip)
                                ?.visibility = View.VISIBLE
                        // Cleared first, so a root without children shows the empty view instead
                        // of the previous root's children.
                        levelItems = mutableListOf()
                        // mimeType carries a JSON array of FileEntity. For example, 3 decoded
                        // entries with ready values true, false, true give levelItems 2 entries
                        // and rootChildren all 3, so selectedChildIndex 1 later points at
                        // rootChildren[2].
                        currentItems[position].mimeType?.takeIf { it.isNotEmpty() }?.let {
                            val typeToken = object : TypeToken<List<FileEntity>>() {}.type
                            val list: MutableList<FileEntity> = Gson().fromJson(it, typeToken)
                            for (item in list) {
                                if (item.ready == true) {
                                    levelItems.add(item)
                                }
                            }
                            rootChildren = list
                        }
                        if (levelItems.size > 0) {
                            requireView().findViewById<RecyclerView>(R.id.ry_save_index)
                                    ?.visibility = View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.lt_empty)
                                    ?.visibility = View.GONE
                        } else {
                            requireView().findViewById<RecyclerView>(R.id.ry_save_index)
                                    ?.visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.lt_empty)
                                    ?.visibility = View.VISIBLE
                        }
                        // The adapter gets the list even when it is empty, so no stale root rows
                        // remain.
                        adapter.setNewData(levelItems)
                    } else if (step == 1) {//二次跳转三级列表
                        // At step 1 the adapter shows levelItems, so position indexes levelItems.
                        selectedChildIndex = position
                        step = 2
                        // Creating a new folder is disabled at the deepest level and enabled again
                        // by the back button.
                        requireView().findViewById<TextView>(R.id.tv_new_create).setEnabled(false)
                        requireView().findViewById<TextView>(R.id.tv_new_create)
                                ?.setBackgroundResource(R.drawable.shape_fc1b067r37)
                        requireView().findViewById<TextView>(R.id.tv_title)
                                ?.setText("文档${if (type == 2) "移动" else "保存"}至'${currentItems[selectedIndex].name}>${levelItems[selectedChildIndex].name}'")
                        requireView().findViewById<TextView>(R.id.tv_title_tip)
                                ?.setText(currentItems[selectedIndex].name.toString())
                        requireView().findViewById<TextView>(R.id.tv_child_title_tip)
                                ?.visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_child_title_tip)
                                ?.setText(levelItems[selectedChildIndex].name.toString())
                        requireView().findViewById<TextView>(R.id.tv_back_level)
                                ?.visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_title_tip)
                                ?.visibility = View.VISIBLE
                        // At step 2 both the list and the empty view are hidden, leaving only the
                        // header that names the chosen path.
                        requireView().findViewById<RecyclerView>(R.id.ry_save_index)
                                ?.visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.lt_empty)
                                ?.visibility = View.GONE
                        // Reset on each tap, so a child without a mimeType saves with an empty
                        // list instead of an earlier child's entries.
                        selectedChildren = mutableListOf()
                        levelItems[selectedChildIndex].mimeType?.takeIf { it.isNotEmpty() }?.let {
                            val typeToken = object : TypeToken<List<FileEntity>>() {}.type
                            val list: List<FileEntity> = Gson().fromJson(levelItems[selectedChildIndex].mimeType, typeToken)
                            for (item in list) {
                                selectedChildren.add(item)
                            }
                        }
                    } else {
                        // Reached only at step 2, where it disables creation and shows the empty
                        // view.
                        requireView().findViewById<TextView>(R.id.tv_new_create).setEnabled(false)
                        requireView().findViewById<TextView>(R.id.tv_new_create)
                                ?.setBackgroundResource(R.drawable.shape_fc1b067r37)
                        requireView().findViewById<RecyclerView>(R.id.ry_save_index)
                                ?.visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.lt_empty)
                                ?.visibility = View.VISIBLE
                    }
                }
            }
        }

        override fun getLayoutId(): Int = R.layout.dialog_folder_save
        override fun onDestroyView() {
            super.onDestroyView()
        }

        /**
         * items is currentItems, and rootChildren and selectedChildren are the decoded lists from
         * the two deeper taps.
         */
        interface SaveListener {
            fun onSaveConfirmed(
                    fileKey: Int,
                    items: MutableList<FileEntity>,
                    step: Int,
                    selectedIndex: Int,
                    selectedChildIndex: Int,
                    rootChildren: MutableList<FileEntity>,
                    selectedChildren: MutableList<FileEntity>
            )
        }

        override fun setupViews(rootView: View, savedInstanceState: Bundle?) {
            // base onCreate, without this class's setStyle override
            super.onCreate(savedInstanceState)

            // rootView goes unused, and initViews finds its widgets through requireView, so this
            // must run after the fragment's view is set.
            initViews()
        }
    }
