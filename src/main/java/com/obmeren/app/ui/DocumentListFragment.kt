/*
 * Shows stored FileEntity records in a pull-to-refresh list with up to three levels: root entries,
 * the children of an opened folder, and that folder's children. Entries arrive from the view
 * model's photoList through onDataChanged into rootList. After that, the level field decides
 * through getCurrentList which of rootList, childList or childTwoList the adapter and the handlers
 * work on. A nested folder keeps its contents as JSON in its parent entity's mimeType, so a rename
 * below the root re-serializes each level upward and saves the top-level entry. The header layouts
 * are switched between a normal header and a selection layout, and many button actions are handed
 * to helper action objects that receive this fragment.
 */
package com.obmeren.app.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.util.ClickThrottler
import app.common.util.MmkvStore
import app.common.util.ToastUtils
import app.ui.dialog.ConfirmDialog
import app.ui.dialog.RenameInputDialog
import app.file.dao.FileEntity
import app.settings.adjustViewGroup
import app.settings.runIfActivityNonNull
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.camera.app.ImageRecognitionViewModel
import com.google.gson.Gson
import com.nornenia.nsurvadctt.CertificateAdapter
import com.lq.scan.library.R
import com.prirofen.acwt.base.BaseMvvmFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.obmeren.dialog.FileActionDialog
import com.obmeren.dialog.ScanProgressDialog
import com.obmeren.dialog.SortDialog
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**文件列表**/


class DocumentListFragment : BaseMvvmFragment<ImageRecognitionViewModel>(), OnRefreshListener {
    /**
     * Folder depth being shown: 0 means rootList, 1 means childList and 2 means childTwoList.
     * getCurrentList and the rename logic branch on it, and onBackClick lowers it one step at a
     * time.
     */
    internal var level = 0

    /**
     * Per-item menu dialog. It is built on the first detail click and reused afterwards, with its
     * listener and text replaced each time it opens.
     */
    internal var moreFoldDialog: FileActionDialog? = null

    /**
     * Selects the branch of applySort, from 0 to 5. onRefresh sets it back to 0.
     */
    internal var sortType = 0
    internal var deleteConfirmDialog: ConfirmDialog? = null
    internal var busyDialog: ScanProgressDialog? = null
    internal var renameDialog: RenameInputDialog? = null
    internal val adapter: CertificateAdapter by lazy { CertificateAdapter(requireActivity()) }
    internal var sortOptionsDialog: SortDialog? = null
    internal var sortDescending = false

    /**
     * Index in rootList of the folder opened at level 1. A rename below the root writes the
     * re-serialized childList into that entry and saves it.
     */
    internal var selectedPosition = 0
    /**
     * Index in childList of the folder opened at level 2.
     */
    internal var selectedIndex = 0
    /**
     * Holds whichever level list getCurrentList last chose. It is assigned the list itself, so
     * changes made through it change that level's list.
     */
    @JvmField internal var currentList: MutableList<FileEntity> = mutableListOf()
    /**
     * Top-level entries as last delivered by photoList. Only entries of this list are passed to
     * updateFile.
     */
    internal var rootList: MutableList<FileEntity> = mutableListOf()
    internal var childList: MutableList<FileEntity> = mutableListOf()
    internal var childTwoList: MutableList<FileEntity> = mutableListOf()

    internal var isFirstLoad = true

    /**
     * Only starts the query. The entries arrive later through photoList, which observeViewModel
     * watches.
     */
    override fun initData() {
        loadData()
    }

    /**
     * 重置状态
     */
    internal fun resetState() {
        // Goes back to the root view with the normal header and the add-folder button, drops all
        // three level lists and reloads, so that onDataChanged rebuilds rootList.
        sortDescending = true
        currentList = mutableListOf()
        childList = mutableListOf()
        level = 0
        selectedPosition = 0
        selectedIndex = 0
        rootList = mutableListOf()
        childTwoList = mutableListOf()
        requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ly_search).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_back_level).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_add_fold).visibility = View.VISIBLE
        loadData()
    }

    /**
     * position indexes the list of the current level. type selects the UI handling below and is
     * matched against the view model's message to finish the rename.
     */
    internal fun showRenameDialog(position: Int, type: String) {

        // The dialog is built once with the name at this call's position. Later calls reuse it,
        // and the bind call below sets the text for each use.
        if (renameDialog == null) {
            renameDialog = RenameInputDialog(
                requireActivity(),
                "重命名",
                content = getCurrentList()[position].name
            )
        }
        // The listener is replaced on every call, so a confirm always acts on this call's position
        // and type.
        renameDialog!!.setConfirmListener(object : RenameInputDialog.OnConfirmListener {
            override fun onConfirm(content: String) {
                // position1 chooses the root entry that is saved: the opened folder
                // (selectedPosition) at levels 1 and 2, or the renamed item itself at level 0.
                var position1 = selectedPosition
                val index = selectedPosition
                // "renmae_fold" closes the item menu and shows the busy dialog. "renmae_fifle"
                // leaves selection mode, restoring the normal header and clearing every selection.
                if (type == "renmae_fold") {
                    moreFoldDialog?.dismiss()
                    showBusyDialog()
                } else if (type == "renmae_fifle") {
                    if (index == 0) {
                        showBusyDialog()
                    }
                    requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility =
                        View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ly_search).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility =
                        View.GONE
                    adapter.selectAll(false)
                }
                // Example at level 2 with selectedPosition 3 and selectedIndex 1: renaming item 0
                // edits childTwoList[0], stores childTwoList as JSON in childList[1].mimeType,
                // then stores childList as JSON in rootList[3].mimeType, and rootList[3] is saved.
                if (level == 0) {
                    position1 = position
                    getCurrentList()[position].name = content
                    getCurrentList()[position].updatedAt = System.currentTimeMillis()
                } else if (level == 1) {
                    getCurrentList()[position].name = content
                    getCurrentList()[position].updatedAt = System.currentTimeMillis()
                    // Serializing the edited childList into the opened folder's mimeType is how
                    // the nested names reach the root entry that is saved.
                    val gson = Gson()
                    rootList[selectedPosition].mimeType = gson.toJson(childList)


                } else if (level == 2) {
                    getCurrentList()[position].name = content
                    getCurrentList()[position].updatedAt = System.currentTimeMillis()
                    val gson = Gson()
                    // The inner list must be serialized before childList. In the other order,
                    // rootList would carry the old grandchild JSON.
                    childList[selectedIndex].mimeType = gson.toJson(childTwoList)
                    rootList[selectedPosition].mimeType = gson.toJson(childList)
                }


                // The outcome is read from message. checkRenameResult acts only when the message
                // equals one of the two rename type strings.
                mViewModel.updateFile(rootList[position1], type)
                mViewModel.message
                    .observe(this@DocumentListFragment) { s -> checkRenameResult(position, s) }
            }

            // Dismisses the busy dialog and redraws only the renamed row, and ignores any other
            // message value. The bare getCurrentList call re-points currentList at the current
            // level.
            private fun checkRenameResult(position: Int, s: String?) {
                when (s) {
                    "renmae_fifle", "renmae_fold" -> {
                        busyDialog?.dismiss()
                        getCurrentList()
                        adapter.notifyItemChanged(position)
                    }
                }

            }

        })
        renameDialog!!.show()
        // The reused dialog gets this item's name here, so it does not show the name it was first
        // built with.
        renameDialog!!.bind(
            "重命名",
            content = getCurrentList()[position].name
        )
    }

    override fun onResume() {
        super.onResume()
        // initView sets "isFirst2" to true, so only the first resume after the view is built
        // adjusts fl_container, and then the flag is cleared.
        if (MmkvStore.getBoolean("isFirst2")) {
            MmkvStore.put("isFirst2", false)
            requireActivity().adjustViewGroup(requireView().findViewById<FrameLayout>(R.id.fl_container))
        }
        // A true "isrefresh" flag is cleared and causes a full resetState, which returns to the
        // root level and reloads.
        if (MmkvStore.getBoolean("isrefresh")) {
            MmkvStore.put("isrefresh", false)
            resetState()
        }
    }

    internal fun loadData() {
        try {
            mViewModel.queryFileList()
        } catch (e: Exception) {
        }

    }


    override fun observeViewModel() {
        // toMutableList makes a copy, so onDataChanged can sort and reverse it without changing
        // the list held by photoList.
        mViewModel.photoList.observe(this) { list -> onDataChanged(list?.toMutableList()) }
    }

    fun onDataChanged(list: MutableList<FileEntity>?) {
        // A null list is ignored, and then the refresh spinner is not stopped here.
        if (list != null) {
            requireView().findViewById<SmartRefreshLayout>(R.id.sry_content).finishRefresh()
            rootList = list
            // Sorting by parentId ascending and then reversing gives descending parentId, for
            // example 2,0,1 becomes 0,1,2 and then 2,1,0. Because sortWith is stable, entries that
            // share a parentId end up in the reverse of their delivered order.
            list.sortWith(Comparator { o1, o2 ->
                compareValues(
                    o1.parentId,
                    o2.parentId
                )
            })
            rootList.reverse()
            // currentList and rootList become the same object, so getCurrentList at level 0
            // returns this list unchanged.
            currentList = rootList
            adapter.setNewInstance(currentList)
            // Fresh data always starts with nothing selected.
            adapter.selectAll(false)
        }
    }


    /**
     * Sorts the current level's list in place. Types 0, 2 and 5 sort with their comparator and
     * then reverse the order. Types 1, 3 and 4 sort with their comparator only. Any other value
     * keeps the order but still redraws.
     */
    internal fun applySort() {
        when (sortType) {
            0 -> {
                getCurrentList().sortWith(
                    CreationTimeComparator()

                )
                getCurrentList().reverse()
            }

            1 -> getCurrentList().sortWith(
                CreationTimeAscComparator()

            )

            2 -> {
                getCurrentList().sortWith(
                    UpdateTimeComparator()
                )
                getCurrentList().reverse()
            }
            3 -> getCurrentList().sortWith(
                UpdateTimeAscComparator()
            )


            4 -> getCurrentList().sortWith(
                FileNameAscComparator()
            )

            5 -> {
                getCurrentList().sortWith(
                    FileNameComparator()
                )
                getCurrentList().reverse()
            }

        }
        adapter.notifyDataSetChanged()
    }


    /**
     * Re-points currentList at the list for level and returns it. If level is outside 0 to 2, it
     * returns whatever currentList already held. Callers that ignore the result use it only for
     * this reassignment.
     */
    internal fun getCurrentList(): MutableList<FileEntity> {
        if (level == 0) {
            currentList = rootList
        } else if (level == 1) {
            currentList = childList
        } else if (level == 2) {
            currentList = childTwoList
        }
        return currentList
    }

    /**
     * Maps the codes 1 to 11 to fixed labels. Any other value, such as 0, 12 or a negative number,
     * falls to the else branch and gets the last label.
     */
    internal fun getType(type: Int): String {
        var cjzt = ""
        when (type) {
            1 -> {
                cjzt = "证件扫描"

            }

            2 -> {
                cjzt = "文字识别"
            }

            3 -> {
                cjzt = "红酒识别"
            }

            4 -> {
                cjzt = "添加水印"
            }

            5 -> {
                cjzt = "格式转换"
            }

            6 -> {
                cjzt = "拍照翻译"
            }

            7 -> {
                cjzt = "营业执照核验"
            }

            8 -> {
                cjzt = "地标识别"
            }

            9 -> {
                cjzt = "车型识别"
            }

            10 -> {
                cjzt = "印章识别"
            }

            11 -> {
                cjzt = "试卷分析"
            }

            else -> {
                cjzt = "文件扫描"
            }
        }

        return cjzt


    }

    /**
     * Builds the progress dialog on first use and shows that same instance every time.
     * checkRenameResult dismisses it after a rename.
     */
    internal fun showBusyDialog() {
        if (busyDialog == null) {
            busyDialog = ScanProgressDialog(requireActivity(), 1)
        }

        busyDialog!!.showDialog(childFragmentManager)


    }


    /**
     * A pull resets sorting to type 0. Only the root level queries again, and there onDataChanged
     * stops the spinner. At levels 1 and 2 the spinner stops at once and the folder lists stay as
     * they are. Either way, the normal header is restored.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        requireActivity().runIfActivityNonNull {
            sortDescending = true
            sortType = 0
            if (level == 0) {
                loadData()
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.sry_content).finishRefresh()
            }
            requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ly_search).visibility = View.GONE

        }

    }


    override fun createViewModel(): ImageRecognitionViewModel {
        // The view model is resolved through Koin's getViewModel.
        return getViewModel()
    }

    @SuppressLint("MissingInflatedId")
    override fun initView() {
        // Sets the flag for the one-time fl_container adjustment that onResume performs.
        MmkvStore.put("isFirst2", true)

        requireView().findViewById<SmartRefreshLayout>(R.id.sry_content).setEnableRefresh(true)
        // This fragment is the refresh listener, so a pull calls onRefresh.
        requireView().findViewById<SmartRefreshLayout>(R.id.sry_content).setOnRefreshListener(this)
        requireActivity().adjustViewGroup(requireView().findViewById<LinearLayout>(R.id.ly_top))
        requireActivity().adjustViewGroup(requireView().findViewById<LinearLayout>(R.id.ly_top_file))
        requireActivity().adjustViewGroup(requireView().findViewById<LinearLayout>(R.id.ly_search))

        requireView().findViewById<TextView>(R.id.tv_cancel)
            .setOnClickListener { view -> onCancelClick(view) }
        requireView().findViewById<TextView>(R.id.tv_all_selector)
            .setOnClickListener { view -> onSelectAllClick(view) }
        requireView().findViewById<TextView>(R.id.tv_back_level)
            .setOnClickListener { view -> onBackClick(view) }
        requireView().findViewById<ImageView>(R.id.iv_search)
            .setOnClickListener { view -> onSearchClick(view) }
        requireView().findViewById<TextView>(R.id.tv_cancle)
            .setOnClickListener { view -> onCancelSearchClick(view) }
        requireView().findViewById<EditText>(R.id.et_search_content)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(
                    v: TextView?,
                    p1: Int,
                    p2: KeyEvent?
                ): Boolean {
                    // Only the search action is handled. Trimmed text that is not blank opens
                    // SearchFileActivity with request code 300 and then resets the list to the
                    // root. Blank input shows a toast, and the action is consumed in both cases.
                    if (p1 == EditorInfo.IME_ACTION_SEARCH) {
                        if(v!!.text.toString().trim().isNotEmpty()){
                            startActivityForResult(Intent(requireActivity(),SearchFileActivity::class.java).putExtra("keyword",v.text.toString().trim()),300)
                            resetState()
                        }else{
                            ToastUtils.showShort("搜索内容不能为空")
                        }
                        return true
                    }
                    // Returning false leaves every other editor action to the default handling.
                    return false
                }
            })
        requireView().findViewById<TextView>(R.id.tv_share)
            .setOnClickListener { view -> onShareClick(view) }
        requireView().findViewById<TextView>(R.id.tv_delete)
            .setOnClickListener { view -> onDeleteClick(view) }
        requireView().findViewById<TextView>(R.id.tv_rename)
            .setOnClickListener { view -> onRenameClick(view) }
        requireView().findViewById<RecyclerView>(R.id.rv_document).adapter = adapter

        val emptyHint =
            LayoutInflater.from(requireActivity()).inflate(R.layout.duod_layout_empty, null)
        adapter.setEmptyView(emptyHint)
        adapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, pos: Int) {

                // The detail button opens the item menu. A new FolderMenuListener is set for each
                // open so that the menu acts on pos, and updateInfo refreshes the name and
                // mimeType of the reused dialog.
                if (view.id == R.id.tv_detail) {
                    if (moreFoldDialog == null) {
                        moreFoldDialog = FileActionDialog(
                            requireActivity(),
                            getCurrentList()[pos].name, getCurrentList()[pos].mimeType
                        )
                    }

                    moreFoldDialog!!.listener = FolderMenuListener(this@DocumentListFragment, pos, adapter)
                    moreFoldDialog!!.showNow(childFragmentManager, "moreFoldDialog")
                    moreFoldDialog!!.updateInfo(
                        getCurrentList()[pos].name,
                        getCurrentList()[pos].mimeType
                    )
                }
                // After the selection is toggled, every entry of the current level whose isLocal
                // is true and whose ready is false is counted. That count decides the layout. For
                // example, a count of 2 hides rename and shows the selection bars, and a count of
                // 0 returns to the normal header.
                if (view.id == R.id.image_certificate_choose) {
                    this@DocumentListFragment.adapter.toggle(pos)
                    var unreadyCount = 0
                    var index2 = 0
                    val size = getCurrentList().size
                    while (index2 < size) {
                        if (getCurrentList()[index2].isLocal && !getCurrentList()[index2].ready) {
                            unreadyCount++
                        }
                        index2++
                    }
                    if (unreadyCount >= 2) {
                        requireView().findViewById<TextView>(R.id.tv_rename).visibility = View.GONE
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_rename).visibility = View.VISIBLE
                    }
                    if (unreadyCount == 0) {
                        requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility =
                            View.GONE
                        requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.ly_search).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility =
                            View.GONE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility =
                            View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.ly_search).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility =
                            View.VISIBLE
                    }
                }
            }
        })
        // A tap on a row is handed to onItemClick, which passes the position to ItemSelectAction.
        adapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, pos: Int ->
            onItemClick(
                adapter,
                view,
                pos
            )
        }


        // The sort button goes through ClickThrottler, and ShowSortDialogAction runs through
        // runIfActivityNonNull.
        ClickThrottler
            .bindClick(requireView().findViewById<ImageView>(R.id.iv_sort), object : ClickThrottler.ThrottledClickListener {
                override fun onTriggered() {
                    requireActivity().runIfActivityNonNull(ShowSortDialogAction(this@DocumentListFragment))
                }
            })

        // The add-folder button runs ShowCreateFolderDialogAction through runIfActivityNonNull.
        requireView().findViewById<ImageView>(R.id.iv_add_fold)
            .setOnClickListener { view -> onAddFoldClick(view) }
    }

    private fun onAddFoldClick(view: View) {
        requireActivity().runIfActivityNonNull(ShowCreateFolderDialogAction(this))
    }

    fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Passes this fragment and the tapped position to ItemSelectAction through
        // runIfActivityNonNull.
        requireActivity().runIfActivityNonNull(ItemSelectAction(this, position))
    }

    private fun onRenameClick(view: View) {
        requireActivity().runIfActivityNonNull(RenameSelectedFileAction(this))
    }

    private fun onSearchClick(view: View) {
        requireActivity().runIfActivityNonNull(ShowSearchAction(this))
    }

    private fun onCancelSearchClick(view: View) {
        // Closing search restores the normal header but keeps the selection. getCurrentList
        // re-points currentList at the current level before the redraw.
        requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ly_search).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE


        getCurrentList()

        adapter.notifyDataSetChanged()
    }

    private fun onDeleteClick(view: View) {
        requireActivity().runIfActivityNonNull(FileDeleteDialogAction(this))
    }

    private fun onSelectAllClick(view: View) {
        // Selects every row and then counts the entries whose isLocal is true and whose ready is
        // false. A count above 1 hides rename, and it is not shown again here when the count is
        // lower.
        adapter.selectAll(true)
        var unreadyCount = 0
        val sizeAll = getCurrentList().size
        for (k in 0 until sizeAll) {
            if (getCurrentList()[k].isLocal && !getCurrentList()[k].ready) unreadyCount += 1
        }
        if (unreadyCount > 1) requireView().findViewById<TextView>(R.id.tv_rename).visibility =
            View.GONE
    }

    private fun onBackClick(view: View) {
        // Moves up one level, from 2 to 1 or from 1 to 0, and level 0 stays at 0. The back button
        // is hidden once the root is reached.
        if (level == 2) {
            level = 1
            requireView().findViewById<ImageView>(R.id.iv_add_fold).visibility = View.VISIBLE
        } else if (level == 1) {
            level = 0
            requireView().findViewById<ImageView>(R.id.iv_add_fold).visibility = View.VISIBLE
        }
        if (level == 0) {
            requireView().findViewById<TextView>(R.id.tv_back_level).visibility = View.GONE
        }
        // Every selection and search bar is closed, and the normal header is shown again.
        if (requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility == View.VISIBLE) {
            requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
        }
        if (requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility == View.VISIBLE) {
            requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
        }
        if (requireView().findViewById<LinearLayout>(R.id.ly_search).visibility == View.VISIBLE) {
            requireView().findViewById<LinearLayout>(R.id.ly_search).visibility = View.GONE
        }
        if (requireView().findViewById<LinearLayout>(R.id.ly_top).visibility == View.GONE) {
            requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
        }
        // The saved sortType is applied to the new level's list before the adapter receives it, so
        // the parent list keeps the chosen order.
        applySort()
        adapter.setNewInstance(getCurrentList())
    }

    private fun onCancelClick(view: View) {
        // Leaves selection mode: the normal header comes back, the selection bars are hidden and
        // every selection is cleared.
        requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
        adapter.selectAll(false)
    }

    private fun onShareClick(view: View) {
        requireActivity().runIfActivityNonNull(ShareSelectedFilesAction(this))
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_docunent_list
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
