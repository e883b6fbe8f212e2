/*
 * Searches the stored file entries by keyword and lets the user preview, share, delete or rename
 * the matches. readArguments reads the keyword extra and wires every view. onResume,
 * pull-to-refresh and the keyboard search action all call search, which asks the view model to
 * query and then observes photoList. onDataLoaded filters that list, looking inside the JSON held
 * in each entry's mimeType, into items for the adapter. items and allItems are shared by every
 * click handler: adapter positions index items, while delete and preview walk allItems to find the
 * parent entry that holds a nested file.
 */
package com.obmeren.app.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.nornenia.nsurvadctt.CertificateAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prirofen.acwt.base.BaseMvvmActivity
import com.prirofen.home.convert.PhotoDetailActivity
import com.lq.scan.library.R
import com.obmeren.dialog.ScanProgressDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.app.photo.Photo
import com.camera.app.ImageRecognitionViewModel
import app.common.util.MmkvStore
import app.common.util.ToastUtils
import app.file.dao.FileEntity
import app.ocr.auth.FileHelper
import app.ui.dialog.ConfirmDialog
import app.ui.dialog.RenameInputDialog
import app.settings.adjustViewGroup
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.File
import java.lang.reflect.Type

/**
 * Implements OnRefreshListener so a pull on sry_content reruns the search; the view model comes
 * from createViewModel.
 */
class SearchFileActivity : BaseMvvmActivity<ImageRecognitionViewModel>(), OnRefreshListener {

    /**
     * Created on first use in showBusyDialog and reused afterwards; the delete flow shows it and
     * the message observer dismisses it.
     */
    internal var busyDialog: ScanProgressDialog? = null

    /**
     * Built once with the first item's name; each later show replaces its listener and rebinds its
     * text.
     */
    private var renameDialog: RenameInputDialog? = null
    /**
     * Created on the first delete click and kept; its confirm listener is replaced on every click.
     */
    private var confirmDialog: ConfirmDialog? = null

    /**
     * Comes first from the intent extra, then from the search box; search does nothing while it is
     * null or empty.
     */
    var keyword: String? = null

    /**
     * Lazy, so the adapter is only built on first access through the adapter getter, once the
     * activity exists as its context.
     */
    private val adapterLazy = lazy { CertificateAdapter(this) }
    /**
     * Matches from the latest search, rebuilt by onDataLoaded. Adapter callback positions index
     * into it, and delete removes from it in place.
     */
    internal var items: MutableList<FileEntity> = ArrayList()
    /**
     * Full top-level list from the last photoList emission; nested children are found and
     * rewritten through the mimeType JSON of these entries.
     */
    internal var allItems: List<FileEntity> = ArrayList()


    /**
     * Ends the refresh animation right away instead of waiting for data; onDataLoaded calls
     * finishRefresh again when results arrive. The selection bars are hidden as well.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        search();
        findViewById<SmartRefreshLayout>(R.id.sry_content).finishRefresh()
        findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE;
        findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE;
    }

    override fun createViewModel(): ImageRecognitionViewModel {
        return getViewModel(ImageRecognitionViewModel::class, null, null)
    }

    /**
     * Left empty: observers are attached in search and in the delete confirmation instead.
     */
    @SuppressLint("SuspiciousIndentation")
    override fun observeViewModel() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search_file;
    }

    /**
     * Sets up the whole screen, since observeViewModel and initData do nothing.
     */
    override fun readArguments(savedInstanceState: Bundle?) {
        MmkvStore.put("isFirst2", true);

        // If the extra is missing, keyword stays null and the search in onResume does nothing
        // until the user types.
        if (intent != null) {
            keyword = intent.getStringExtra("keyword");
        }
        findViewById<SmartRefreshLayout>(R.id.sry_content).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.sry_content).setOnRefreshListener(this)
        adjustViewGroup(findViewById<LinearLayout>(R.id.ly_search))

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackClick(it) }

        findViewById<TextView>(R.id.tv_cancle).setOnClickListener { onCloseClick(it) }

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            onCancelClick(it)
        }

        findViewById<TextView>(R.id.tv_all_selector).setOnClickListener {
            onSelectAllClick(it)
        }

        // Only IME_ACTION_SEARCH is consumed, by returning true; every other action returns false
        // and gets default handling. Blank text shows a toast and keeps the previous keyword.
        findViewById<EditText>(R.id.et_search_content).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (v.text.toString().trim().isNotEmpty()) {
                    keyword = v.text.toString().trim()
                    search();
                } else {
                    ToastUtils.showShort("搜索内容不能为空")
                }
                true
            } else {
                false
            }
        }

        findViewById<TextView>(R.id.tv_share).setOnClickListener { onShareClick(it) }

        findViewById<TextView>(R.id.tv_delete).setOnClickListener { onDeleteClick(it) }

        findViewById<TextView>(R.id.tv_rename).setOnClickListener { onRenameClick(it) }



        // Reading adapter here creates it lazily before the listeners below are attached.
        findViewById<RecyclerView>(R.id.rv_document).adapter = adapter;

        // Inflated with no parent and handed to the adapter as its empty view.
        val view = LayoutInflater.from(this).inflate(R.layout.duod_layout_empty, null)
        adapter.setEmptyView(view);


        // After toggling the tapped row, the handler recounts over all items, not just that row.
        // It counts entries with isLocal true and ready false. A count of 0 hides both bars. A
        // count of 1 shows them with rename visible. A count of 3 shows them with rename hidden,
        // because rename works on one file.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (view?.id == R.id.image_certificate_choose) {
                this.adapter.toggle(position);

                var selectVountIndex = 0;
                for (f in 0 until items.size) {
                    if (items[f].isLocal && !items[f].ready) {
                        selectVountIndex++;
                    }
                }


                if (selectVountIndex >= 2) {
                    findViewById<TextView>(R.id.tv_rename).visibility = View.GONE;
                } else {
                    findViewById<TextView>(R.id.tv_rename).visibility = View.VISIBLE;
                }
                if (selectVountIndex == 0) {
                    findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE;
                    findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE;
                } else {
                    findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.VISIBLE;
                    findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.VISIBLE;
                }
            }
        }

        // Each entry's title holds a JSON array of image paths. Types 3, 4 and 6 open
        // PhotoPreviewActivity. Any other type opens PhotoDetailActivity with the resolved id. An
        // empty title opens nothing, but the selection is still cleared below. parentId!! throws
        // if it is null.
        adapter.setOnItemClickListener { madapter, view, position ->
            if (items[position].type == 3 || items[position].type == 4 || items[position].type == 6) {
                if (!items[position].title.isNullOrEmpty()) {
                    val images = ArrayList<String>();
                    val gson = Gson()
                    val type: Type = object : TypeToken<List<String>>() {}.type
                    val imagePaths = gson.fromJson<List<String>>(items[position].title, type)
                    for (f in 0 until imagePaths.size) {
                        images.add(imagePaths[f])
                    }
                    // This branch always passes 0 in the size slot, while the branch below passes
                    // the entry's own size.
                    val photo = Photo(
                            images,
                            getType(items[position].type),
                            items[position].name,
                            items[position].url,
                            0,
                            items[position].parentId!!
                    );
                    startActivity(Intent(this, PhotoPreviewActivity::class.java).putExtra("photos", photo));
                }

            } else {
                if (!items[position].title.isNullOrEmpty()) {
                    val images = ArrayList<String>();
                    val gson = Gson()
                    val type: Type = object : TypeToken<List<String>>() {}.type
                    val imagePaths = gson.fromJson<List<String>>(items[position].title, type)
                    for (f in 0 until imagePaths.size) {
                        images.add(imagePaths[f])
                    }
                    val photo = Photo(
                            images,
                            getType(items[position].type),
                            items[position].name,
                            items[position].url,
                            items[position].size,
                            items[position].parentId!!
                    );

                    // Resolve the id of the top-level entry that holds this file
                    var id = 0;
                    // size picks how deep the entry sits. At 0 it is top-level and uses its own
                    // id. At 1 it is searched among the children in each ready entry's mimeType.
                    // At 2 it is searched among grandchildren. Any other value leaves id at 0.
                    if (items[position].size == 0) {
                        id = items[position].id;
                    } else if (items[position].size == 1) {
                        val gson = Gson()
                        val listType: Type = object : TypeToken<List<FileEntity>>() {}.type
                        for (f in 0 until allItems.size) {
                            if (allItems[f].ready) {
                                if (!allItems[f].mimeType.isNullOrEmpty()) {
                                    val datas = gson.fromJson<List<FileEntity>>(allItems[f].mimeType, listType);
                                    if (datas.size > 0) {
                                        // break leaves only the inner loop, so the outer scan
                                        // continues and a later matching top-level entry
                                        // overwrites id. Example: parentId 7 found under
                                        // allItems[2] and allItems[5] gives allItems[5].id.
                                        for (d in (0 until datas.size).reversed()) {
                                            if (datas[d].parentId == items[position].parentId) {
                                                id = allItems[f].id
                                                break;
                                            }
                                        }
                                    }
                                 }
                             }
                         }
                    } else if (items[position].size == 2) {
                        // Same lookup as above, but through two levels of JSON. The id taken is
                        // still that of the top-level allItems entry, not the child.
                        val gson = Gson()
                        val listType: Type = object : TypeToken<List<FileEntity>>() {}.type
                        for (f in 0 until allItems.size) {
                            if (allItems[f].ready) {
                                if (!allItems[f].mimeType.isNullOrEmpty()) {
                                    val childData = gson.fromJson<List<FileEntity>>(allItems[f].mimeType, listType);
                                    if (childData.size > 0) {
                                        for (l in 0 until childData.size) {
                                            if (childData[l].ready) {
                                                if (!childData[l].mimeType.isNullOrEmpty()) {
                                                    val listDatas = gson.fromJson<List<FileEntity>>(childData[l].mimeType, listType);
                                                    for (c in (0 until listDatas.size).reversed()) {
                                                        if (listDatas[c].parentId == items[position].parentId) {
                                                            id = allItems[f].id
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    startActivity(Intent(this, PhotoDetailActivity::class.java).putExtra("id", id).putExtra("photos", photo));
                }
            }
            // Every item click clears the selection and hides both bars, whatever branch ran.
            adapter.selectAll(false)
            findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE;
            findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE;

        }
    }


    /**
     * Hides both bars and deselects everything; nothing else is reset.
     */
    private fun onCancelClick(view: View) {
        findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE;
        findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE;
        adapter.selectAll(false);
    }

    /**
     * After selecting all, it only hides rename when more than one entry counts as selected. It
     * never shows rename again and leaves the bars as they are.
     */
    private fun onSelectAllClick(view: View) {
        adapter.selectAll(true);
        var selectVountIndex = 0;
        for (f in 0 until items.size) {
            if (items[f].isLocal && !items[f].ready) {
                selectVountIndex++;
            }
        }
        if (selectVountIndex > 1) {
            findViewById<TextView>(R.id.tv_rename).visibility = View.GONE;
        }
    }

    private fun onCloseClick(view: View) {
        finish();
    }

    /**
     * Gathers a File for every path in the title JSON of each isLocal item. An entry with three
     * paths adds three files. The list may be empty and is still passed to FileHelper.shareFiles.
     * The selection is then cleared.
     */
    private fun onShareClick(view: View) {
        val images = mutableListOf<File>()
        if (items.size > 0) {
            for (f in 0 until items.size) {
                if (items[f].isLocal) {
                    if (!items[f].title.isNullOrEmpty()) {
                        val type: Type = object : TypeToken<List<String>>() {}.type
                        val imagePaths = Gson().fromJson<List<String>>(items[f].title, type)
                        for (i in imagePaths.indices) {
                            images.add(File(imagePaths[i]))
                        }
                    }
                }
            }
        }

        FileHelper.shareFiles(this, images);
        adapter.selectAll(false);
        findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE;
        findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE;

    }

    /**
     * Nothing is removed until the user confirms. Only isLocal items with a non-empty title are
     * handled. Top-level entries (size 0) are deleted directly. Nested ones (size 1 or 2) are cut
     * out of their parent's mimeType JSON, and the parent is saved through updateFile.
     */
    private fun onDeleteClick(view: View) {
        if (confirmDialog == null) {
            confirmDialog = ConfirmDialog(this, "温馨提示", "确定删除该文件吗？", true);
        }
        confirmDialog!!.setOnConfirmClickListener(object : ConfirmDialog.OnConfirmListener {
            override fun onConfirm() {
                if (items.size > 0) {
                    // Shown once before the loop. Only an observed view model message dismisses
                    // it, so it also stays up when there is nothing to delete.
                    showBusyDialog();
                    // Walks backwards so removeAt(i) only shifts entries that were already
                    // visited.
                    for (i in (0 until items.size).reversed()) {
                        if (items[i].isLocal) {
                            if (!items[i].title.isNullOrEmpty()) {
                                if (items[i].size == 0) {
                                    // These tag strings must match the ones the message observer
                                    // below checks.
                                    mViewModel.deleteFile(items[i], "search_deleta_fifle")
                                    items.removeAt(i);
                                } else if (items[i].size == 1) {
                                    val gson = Gson()
                                    var bol = false;
                                    val listType: Type = ListTypeTokenAlt().type
                                    for (f in 0 until allItems.size) {
                                        if (allItems[f].ready) {
                                            if (!allItems[f].mimeType.isNullOrEmpty()) {
                                                // Parsed as a MutableList so the matching child can
                                                // be removed and the list written back.
                                                val datas = gson.fromJson<MutableList<FileEntity>>(allItems[f].mimeType, listType);
                                                if (datas.size > 0) {
                                                    for (d in (0 until datas.size).reversed()) {
                                                        Log.v("测试", "childDatas : " + datas.size + "  d :" + d + "-----datas:" + items.size + "  i" + i)
                                                        if (datas[d].parentId == items[i].parentId) {
                                                            datas.removeAt(d);
                                                            // The parent's JSON is rewritten first, so
                                                            // updateFile saves it with one fewer child.
                                                            allItems[f].mimeType = gson.toJson(datas)
                                                            bol = true;
                                                            mViewModel.updateFile(allItems[f], "search_udapte_fifle")
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // The item leaves the list only when some parent really
                                    // dropped it; otherwise it stays on screen.
                                    if (bol) {
                                        items.removeAt(i);
                                    }
                                } else if (items[i].size == 2) {
                                    val gson = Gson()
                                    var bol = false;
                                    val listType: Type = ListTypeToken().type
                                    for (f in 0 until allItems.size) {
                                        if (allItems[f].ready) {
                                            if (!allItems[f].mimeType.isNullOrEmpty()) {
                                                val childData = gson.fromJson<MutableList<FileEntity>>(allItems[f].mimeType, listType);
                                                if (childData.size > 0) {
                                                    for (l in 0 until childData.size) {
                                                        if (childData[l].ready) {
                                                            if (!childData[l].mimeType.isNullOrEmpty()) {
                                                                val listDatas = gson.fromJson<MutableList<FileEntity>>(childData[l].mimeType, listType);
                                                                for (c in (0 until listDatas.size).reversed()) {
                                                                    if (listDatas[c].parentId == items[i].parentId) {
                                                                        listDatas.removeAt(c);
                                                                        childData[l].mimeType = gson.toJson(listDatas)
                                                                        // Both levels are reserialised: the edited
                                                                        // grandchild list goes into the child, then the
                                                                        // child list goes into the top-level entry that gets
                                                                        // saved.
                                                                        allItems[f].mimeType = gson.toJson(childData)
                                                                        bol = true;
                                                                        mViewModel.updateFile(allItems[f], "search_udapte_fifle")
                                                                        break;
                                                                    }
                                                                }
                                                            }

                                                        }
                                                    }

                                                }
                                            }
                                        }
                                    }
                                    if (bol) {
                                        items.removeAt(i);
                                    }
                                }
                                // Registered inside the loop, once for each handled item, with
                                // this activity as owner. Any non-null message hides the bars and
                                // dismisses the busy dialog. Only the two delete and update tags
                                // set isrefresh and redraw the adapter.
                                mViewModel.message.observe(this@SearchFileActivity, Observer {
                                    if (it != null) {
                                        if (it.equals("search_deleta_fifle") || it.equals("search_udapte_fifle")) {
                                            MmkvStore.put("isrefresh", true);
                                            adapter.notifyDataSetChanged();
                                        }
                                        findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE;
                                        findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE;
                                        busyDialog?.dismiss();
                                    }
                                });
                            }
                        }
                    }
                }
            }
        })
        // Title and content are set again after show, so a reused dialog always shows this text.
        confirmDialog!!.show();
        confirmDialog!!.setContent("确定删除该文件吗？")
        confirmDialog!!.setTitle("温馨提示")

    }

    /**
     * Calls showRenameDialog for each isLocal item with a non-empty title, always with the same
     * key. With several such items, the shared dialog is rebound for each in turn and ends on the
     * last one.
     */
    private fun onRenameClick(view: View) {
        if (items.size > 0) {
            for (i in 0 until items.size) {
                if (items[i].isLocal) {
                    if (!items[i].title.isNullOrEmpty()) {
                        showRenameDialog(i, "renmae_search_fifle")
                    }
                }
            }
        }

    }

    /**
     * Maps type codes 1 to 11 to the category label passed into Photo. Any other code, including 0
     * or a negative value, gets the default label.
     */
    private fun getType(type: Int): String {
        when (type) {
            1 -> {
                return "证件扫描";
            }
            2 -> {
                return "文字识别";
            }
            3 -> {
                return "红酒识别";
            }
            4 -> {
                return "添加水印";
            }
            5 -> {
                return "格式转换";
            }
            6 -> {
                return "拍照翻译";
            }
            7 -> {
                return "营业执照核验";
            }
            8 -> {
                return "地标识别";
            }
            9 -> {
                return "车型识别";
            }
            10 -> {
                return "印章识别";
            }
            11 -> {
                return "试卷分析";
            }
            else -> {
                return "文件扫描";
            }
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * The 1 is passed to ScanProgressDialog as given; the same instance is shown again on later
     * calls.
     */
    internal fun showBusyDialog() {
        if (busyDialog == null) {
            busyDialog = ScanProgressDialog(this, 1)
        }
        busyDialog!!.showDialog(supportFragmentManager)
    }

    /**
     * The default argument reads the field at call time. Removing earlier observers first keeps a
     * single photoList observer from this activity. That observer captures the keyword passed in,
     * so later emissions still filter by it until search runs again.
     */
    internal fun search(keyword: String? = this.keyword) {
        if (!keyword.isNullOrEmpty()) {
            mViewModel.queryFileList()
            mViewModel.photoList.removeObservers(this)
            mViewModel.photoList.observe(this, Observer {
                onDataLoaded(keyword, it)
            })
        }
    }

    override fun initData() {
    }

    internal val adapter: CertificateAdapter
        get() = adapterLazy.value

    /**
     * A null list is ignored and the previous results stay. Otherwise allItems and items are both
     * replaced. A top-level entry matches when ready is false and its name contains the keyword,
     * which is case-sensitive. Any other entry with mimeType JSON is opened, and its children are
     * tested the same way. Grandchildren match on name alone, whatever their ready value. Example:
     * keyword "inv" keeps "invoices" (ready false). Under a ready "Folder" it keeps the child
     * "invoice1".
     */
    private fun onDataLoaded(keyword: String, localList: List<FileEntity>?) {
        if (localList != null) {
            allItems = localList;
            items = ArrayList<FileEntity>();
            if (localList.isNotEmpty()) {
                val gson = Gson()
                val listType: Type = object : TypeToken<List<FileEntity>>() {}.type
                // Match on up to three levels of nested entries
                for (i in 0 until localList.size) {
                    if (!localList[i].ready && localList[i].name.contains(keyword)) {
                        items.add(localList[i])
                    } else {
                        if (!localList[i].mimeType.isNullOrEmpty()) {
                            val childData = gson.fromJson<MutableList<FileEntity>>(localList[i].mimeType, listType);
                            for (l in 0 until childData.size) {
                                if (!childData[l].ready && childData[l].name.contains(keyword)) {
                                    items.add(childData[l])
                                } else {
                                    if (!childData[l].mimeType.isNullOrEmpty()) {
                                        val listDatas = gson.fromJson<MutableList<FileEntity>>(childData[l].mimeType, listType);
                                        for (c in (0 until listDatas.size)) {
                                            if (listDatas[c].name.contains(keyword)) {
                                                items.add(listDatas[c])
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Only reached when the list is not empty.
                findViewById<SmartRefreshLayout>(R.id.sry_content).finishRefresh()

            }
            // Runs even when nothing matched, so an empty items list clears the previous results.
            adapter.setNewInstance(items);

        }
    }

    /**
     * Searching again on every resume reloads results after returning from preview, detail, share
     * or rename.
     */
    override fun onResume() {
        super.onResume()
        this.search()
    }

    override fun onPause() {
        super.onPause()
        MmkvStore.put("isFirst", true);

    }

    /**
     * The dialog is built once. Each call gives it a new RenameCallback with the key, this
     * activity and the position, then binds the title and the current item's name after show.
     */
    private fun showRenameDialog(position: Int, key: String) {
        if (renameDialog == null) {
            renameDialog = RenameInputDialog(this, "重命名", content = items[position].name);
        }
        renameDialog!!.setConfirmListener(RenameCallback(key,this,position))
        renameDialog!!.show();
        renameDialog!!.bind("重命名", content = items[position].name);

    }


}
