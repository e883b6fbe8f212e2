/*
 * Exercises DocumentListFragment and SearchFileActivity over a real Room PhotoDatabase, which
 * FreshDatabaseRule empties before each test; ClickClockRule drives the throttled clicks. Entries
 * are FileEntity rows. A folder is a row with ready set whose mimeType holds its children as a
 * JSON array, nested up to two levels; a document keeps its page image paths as JSON in title.
 * Tests save entries straight through the DAO, host the fragment on a bare activity, then click
 * through rows, dialogs and the bottom action bar. They then use waitFor until both the list and
 * the saved data settle, because writes land off the main thread.
 */
package com.obmeren.app.ui

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.file.dao.FileEntity
import app.testing.ClickClockRule
import app.testing.FreshDatabaseRule
import app.testing.click
import app.testing.pageImage
import app.testing.startedBy
import app.testing.waitFor
import app.ui.dialog.ConfirmDialog
import app.ui.dialog.RenameInputDialog
import com.app.photo.Photo
import com.app.photo.PhotoDatabase
import com.google.gson.Gson
import com.lq.scan.library.R
import com.obmeren.dialog.FileActionDialog
import com.obmeren.dialog.FolderSaveDialog
import com.obmeren.dialog.SortDialog
import com.prirofen.home.convert.DocumentEditActivity
import com.prirofen.home.convert.PhotoDetailActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DocumentListTest {
    @get:Rule val freshDatabase = FreshDatabaseRule()
    @get:Rule val folder = TemporaryFolder()
    @get:Rule val clickClock = ClickClockRule()

    /**
     * Set by documentsTab, so every test that uses hostController, host or tab must call it first.
     */
    private lateinit var hostController: ActivityController<AppCompatActivity>
    private lateinit var host: AppCompatActivity
    private lateinit var tab: DocumentListFragment

    @Before
    fun storage() {
        // Gives each test an external storage directory before any screen starts.
        ShadowEnvironment.addExternalDir("sdcard")
    }

    /** A document as DocumentEditActivity saves it: at [level] 0 a row of its own, at 1 and 2 inside its folder. */
    private fun doc(name: String, created: Long, type: Int = 0, level: Int = 0, updated: Long = 0) = FileEntity().apply {
        // parentId holds the creation time, which the list sorts newest first. size holds the
        // level: 0 for a top row, 1 or 2 for an entry inside a folder.
        this.name = name; parentId = created; this.type = type; size = level; updatedAt = updated
        // Each document gets its own PNG page, named by its created time, so two documents with
        // the same created time would share one file.
        title = Gson().toJson(listOf(pageImage(folder.root, "page$created.png").path))
    }

    private fun folder(name: String, vararg children: FileEntity) = FileEntity().apply {
        // The children are serialized with Gson into mimeType. Nested folder() calls give deeper
        // levels, because a child folder carries its own mimeType JSON.
        this.name = name; ready = true; mimeType = Gson().toJson(children)
    }

    private fun save(vararg entries: FileEntity): List<Int> = runBlocking {
        // insert returns the new row id; tests destructure the first id to compare it with intent
        // extras or the saved row.
        entries.map { PhotoDatabase.getInstance().fileDao().insert(it).toInt() }
    }

    private fun saved(): List<FileEntity> = runBlocking { PhotoDatabase.getInstance().fileDao().getAll() }

    /** The documents tab as MainActivity adds it, once it shows [count] rows. */
    private fun documentsTab(count: Int) {
        hostController = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        host = hostController.get()
        tab = DocumentListFragment()
        // commitNow adds the fragment synchronously, so its view exists when rows() reads it.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        // count is the number of rows expected once loading ends. waitFor throws after its limit
        // if the list never reaches it.
        waitFor { rows().size == count }
    }

    private fun list() = tab.requireView().findViewById<RecyclerView>(R.id.rv_document)

    /** The names the list shows, row by row (a folder shows its name in tv_type). */
    private fun rows(): List<String> {
        // Advances 100 ms of looper time, so pending layout passes run before the view holders are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Only positions with a bound view holder are read; mapNotNull drops rows that are not
        // laid out.
        return (0 until tab.adapter.data.size).mapNotNull { list().findViewHolderForAdapterPosition(it)?.itemView }.map {
            // A row counts as a folder when img_progress is visible, and its name is then taken
            // from tv_type.
            val folderRow = it.findViewById<View>(R.id.img_progress).visibility == View.VISIBLE
            it.findViewById<TextView>(if (folderRow) R.id.tv_type else R.id.tv_certificate_name).text.toString()
        }
    }

    /** The list comes to show [names] (the rows are laid out a frame after the data changes). */
    private fun assertRows(vararg names: String) {
        // The timeout error of the wait is swallowed, so that the assertEquals below reports the
        // rows actually shown.
        runCatching { waitFor { rows() == names.toList() } }
        assertEquals(names.toList(), rows())
    }

    /** The database comes to hold [expected] as [read] reads it (an action's writes land one after another, off the main thread). */
    private fun <T> assertSaved(expected: T, read: () -> T) {
        // Reads that throw, such as single() on a list of two, count as not matching yet.
        runCatching { waitFor { runCatching(read).getOrNull() == expected } }
        assertEquals(expected, read())
    }

    private fun row(position: Int) = list().findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * Clicking the row itself opens it; clicking image_certificate_choose toggles its selection
     * instead.
     */
    private fun tapRow(position: Int) = click(row(position))

    private fun select(position: Int) = click(row(position).findViewById(R.id.image_certificate_choose))

    private fun visible(id: Int) = tab.requireView().findViewById<View>(id).visibility == View.VISIBLE

    private fun enterName(name: String) {
        val dialog = ShadowDialog.getLatestDialog() as RenameInputDialog
        dialog.findViewById<EditText>(R.id.tv_content).setText(name)
        click(dialog.findViewById<View>(R.id.tv_confirm))
    }

    /**
     * Confirms the latest dialog; the cast fails if that dialog is not a ConfirmDialog.
     */
    private fun confirm() = click((ShadowDialog.getLatestDialog() as ConfirmDialog).findViewById<View>(R.id.tv_confirm))

    @Test
    fun listShowsTheSavedDocumentsNewestFirst() {
        // Created times of 1000 and 2000 plus a folder with no created time set: 发票 (2000) must
        // come before 合同 (1000), and the folder last.
        save(doc("合同", 1_000), doc("发票", 2_000), folder("工作"))

        documentsTab(3)

        assertRows("发票", "合同", "工作")
        // An empty folder's child count reads 0项.
        assertEquals("0项", row(2).findViewById<TextView>(R.id.tv_children_num).text.toString())
    }

    @Test
    fun aScanSavedMeanwhileShowsWhenTheTabComesBack() {
        documentsTab(0)
        // Pausing the host before the save checks that resuming, not a live update, brings in the
        // new row.
        hostController.pause()

        val edit = Robolectric.buildActivity(DocumentEditActivity::class.java, Intent().putExtra("contentType", 0)
            .putExtra("photos", Photo(mutableListOf(pageImage(folder.root, "page.png").path), "文件扫描", "合同", "", 0, 1L)))
            .setup().get()
        click(edit, R.id.tv_complate)
        // waitFor ends once the edit screen has started its next activity, which marks the
        // completed save.
        waitFor { shadowOf(edit).peekNextStartedActivity() != null }
        hostController.resume()
        assertRows("合同")
    }

    @Test
    fun folderIsCreatedButNotWithAnEmptyName() {
        documentsTab(0)

        click(host, R.id.iv_add_fold)
        // The empty name must be refused with a toast while a RenameInputDialog stays latest, so
        // the second enterName can type into it.
        enterName("")
        assertEquals("文件夹名称不能为空", ShadowToast.getTextOfLatestToast())
        enterName("工作")

        waitFor { saved().isNotEmpty() }
        // The new folder must be saved with ready true, the field that marks a folder row.
        assertEquals(listOf("工作" to true), saved().map { it.name to it.ready })
        assertRows("工作")
    }

    @Test
    fun aFolderOpensTwoLevelsDownAndComesBack() {
        val contract = doc("租约", 3_000, level = 2)
        // The top level holds 工作 and 收据. Inside 工作 are the folder 合同 and 发票 (level 1), and inside
        // 合同 is 租约 (level 2).
        save(folder("工作", folder("合同", contract), doc("发票", 2_000, level = 1)), doc("收据", 1_000))
        documentsTab(2)

        // The top rows read 收据 then 工作, so position 1 opens the folder.
        tapRow(1)
        assertRows("发票", "合同")
        assertEquals(true, visible(R.id.tv_back_level))
        tapRow(1)
        assertRows("租约")
        // Two levels down, the add-folder button must be hidden, since no deeper level exists.
        assertEquals(false, visible(R.id.iv_add_fold))

        click(host, R.id.tv_back_level)
        assertRows("发票", "合同")
        click(host, R.id.tv_back_level)
        assertRows("收据", "工作")
        assertEquals(false, visible(R.id.tv_back_level))
    }

    /** 移动 on the row at [position], then the folders chosen in the move dialog, level by level, then 保存. */
    private fun move(position: Int, vararg path: Int) {
        // Opens the row's menu, whose FileActionDialog is found by its tag moreFoldDialog, and
        // chooses 移动 there.
        click(row(position).findViewById(R.id.tv_detail))
        click((tab.childFragmentManager.findFragmentByTag("moreFoldDialog") as FileActionDialog).requireView().findViewById(R.id.tv_move))
        val dialog = (tab.childFragmentManager.findFragmentByTag("moveDialog") as FolderSaveDialog).requireView()
        val targets = dialog.findViewById<RecyclerView>(R.id.ry_save_index)
        // Each value in path is clicked in turn, as a position in FolderSaveDialog's list. The
        // list's rows are waited for before each click, because each level loads after the
        // previous choice.
        for (target in path) {
            waitFor { targets.findViewHolderForAdapterPosition(target) != null }
            click(targets.findViewHolderForAdapterPosition(target)!!.itemView)
        }
        click(dialog.findViewById(R.id.tv_save))
    }

    @Test
    fun foldersAreMovedIntoFoldersAndOpenThereTwoLevelsDown() {
        // Two top folders: 工作 holds the empty folder 旧, and 草稿 holds a document. Their parentIds
        // order the rows as 草稿 (2000) before 工作 (1000).
        save(folder("工作", folder("旧").apply { parentId = 1_000 }), folder("草稿", doc("合同", 3_000)).apply { parentId = 2_000 })
        documentsTab(2)

        move(0, 0)
        // Moving row 0 (草稿) into target 0 (工作) leaves only 工作 on top, with 草稿 after 旧 among its
        // children.
        assertSaved(listOf("旧", "草稿")) { children(saved().single()).map { it.name } }
        assertRows("工作")
        tapRow(0)
        assertRows("草稿", "旧")
        // Inside 工作 the rows are 草稿 and 旧. This moves 旧 (row 1) into 草稿, reached in the dialog
        // through 工作 at position 0 and then position 1 at the next level.
        move(1, 0, 1)

        // 工作 must then hold only 草稿, and 草稿 must hold 合同 and 旧, a folder two levels down.
        assertSaved(listOf("合同", "旧")) { children(children(saved().single()).single()).map { it.name } }
        assertRows("工作")
        tapRow(0)
        tapRow(0)
        assertRows("合同", "旧")
        click(host, R.id.tv_back_level)
        click(host, R.id.tv_back_level)
        assertRows("工作")
    }

    @Test
    fun documentIsRenamed() {
        // Keeps the inserted id, to check that the rename updates the same row instead of adding a
        // new one.
        val (id) = save(doc("合同", 1_000))
        documentsTab(1)

        select(0)
        click(host, R.id.tv_rename)
        enterName("租约")

        waitFor { saved().single().name == "租约" }
        assertEquals(id, saved().single().id)
        assertRows("租约")
        // After the rename the selection ends, so the bottom action bar is hidden.
        assertEquals(false, visible(R.id.ly_buttom_action))
    }

    @Test
    fun documentAndFolderWithItsContentsAreDeleted() {
        // The top rows read 合同 (2000), 收据 (1000) and 工作; deleting row 0 leaves 收据 and the folder.
        save(doc("合同", 2_000), folder("工作", doc("发票", 1_000, level = 1)), doc("收据", 1_000))
        documentsTab(3)

        select(0)
        click(host, R.id.tv_delete)
        confirm()
        waitFor { saved().size == 2 }
        assertRows("收据", "工作")

        click(row(1).findViewById(R.id.tv_detail))
        val menu = tab.childFragmentManager.findFragmentByTag("moreFoldDialog") as FileActionDialog
        // The folder menu shows the folder's child count, 1项 for its one document, before the
        // folder is deleted together with its contents.
        assertEquals("1项", menu.requireView().findViewById<TextView>(R.id.tv_size).text.toString())
        click(menu.requireView().findViewById(R.id.tv_delete))
        confirm()
        waitFor { saved().size == 1 }
        assertEquals(listOf("收据"), saved().map { it.name })
        assertRows("收据")
    }

    @Test
    fun eachSortOrderOrdersTheList() {
        // Expected orders: rv_sort_creat_u sorts by creation ascending and rv_sort_creat
        // descending. rv_sort_update sorts by update descending and rv_sort_update_u ascending.
        // rb_sort_a puts the fullwidth Ａlpha first and beta before Gamma, so the name order
        // follows neither code points nor case.
        save(doc("beta", 1_000, updated = 6_000), doc("Ａlpha", 3_000, updated = 4_000), doc("Gamma", 2_000, updated = 5_000))
        documentsTab(3)

        for ((order, names) in listOf(
            R.id.rv_sort_creat_u to listOf("beta", "Gamma", "Ａlpha"), R.id.rv_sort_creat to listOf("Ａlpha", "Gamma", "beta"),
            R.id.rv_sort_update to listOf("beta", "Gamma", "Ａlpha"), R.id.rv_sort_update_u to listOf("Ａlpha", "Gamma", "beta"),
            R.id.rb_sort_a to listOf("Ａlpha", "beta", "Gamma"), R.id.rb_sort_z to listOf("Gamma", "beta", "Ａlpha"))) {
            // The sort dialog is opened anew for each order and found by its tag sortDialog.
            click(host, R.id.iv_sort)
            click((tab.childFragmentManager.findFragmentByTag("sortDialog") as SortDialog).requireView().findViewById(order))
            assertRows(*names.toTypedArray())
        }
    }

    @Test
    fun searchFindsDocumentsThroughTheFolderLevelsAndRenamesOne() {
        // 合同A is at the top, 合同B one level down in 工作, and 合同C two levels down in 旧; the search
        // must find all three.
        save(doc("合同A", 1_000), folder("工作", doc("合同B", 2_000, level = 1), folder("旧", doc("合同C", 3_000, level = 2))),
            doc("发票", 4_000))
        documentsTab(3)

        click(host, R.id.iv_search)
        tab.requireView().findViewById<EditText>(R.id.et_search_content).apply { setText("合同") }
            .onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val search = startedBy(host, SearchFileActivity::class.java)
        waitFor { search.items.size == 3 }
        assertEquals(listOf("合同A", "合同B", "合同C"), search.items.map { it.name })

        val results = search.findViewById<RecyclerView>(R.id.rv_document)
        waitFor { results.findViewHolderForAdapterPosition(2) != null }
        // Selects result 2 (合同C), to rename it from the search screen.
        click(results.findViewHolderForAdapterPosition(2)!!.itemView.findViewById(R.id.image_certificate_choose))
        click(search, R.id.tv_rename)
        enterName("合同D")

        waitFor { search.items.map { it.name } == listOf("合同A", "合同B", "合同D") }
        // The rename must reach the nested copy: the ready child of 工作, that is 旧, must now hold
        // only 合同D.
        val old = Gson().fromJson(saved().single { it.name == "工作" }.mimeType, Array<FileEntity>::class.java).single { it.ready }
        assertEquals(listOf("合同D"), Gson().fromJson(old.mimeType, Array<FileEntity>::class.java).map { it.name })
    }

    @Test
    fun selectedDocumentsAreSharedThenDeleted() {
        save(doc("合同", 1_000), doc("发票", 2_000), doc("收据", 3_000))
        documentsTab(3)

        select(0)
        select(2)
        assertEquals(true, visible(R.id.ly_buttom_action))
        // With two documents selected, rename must be hidden while the action bar stays visible.
        assertEquals(false, visible(R.id.tv_rename))
        click(host, R.id.tv_share)
        // The started intent wraps the send intent in EXTRA_INTENT; that intent must carry one
        // stream for each of the two selected documents.
        val send = shadowOf(host).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        assertEquals(2, send.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.size)

        // Only 收据 survives the delete, so sharing must end the earlier selection: rows 1 and 2, 发票
        // and 合同, are the ones deleted.
        select(1)
        select(2)
        click(host, R.id.tv_delete)
        confirm()
        waitFor { saved().size == 1 }
        assertEquals(listOf("收据"), saved().map { it.name })
        assertRows("收据")
    }

    @Test
    fun searchResultsAreDeletedWithTheLastOneSelected() {
        save(doc("合同A", 1_000), folder("工作", doc("合同B", 2_000, level = 1)), doc("发票", 3_000))
        // Starting with the keyword extra makes the screen search without going through the list
        // tab.
        val search = Robolectric.buildActivity(SearchFileActivity::class.java, Intent().putExtra("keyword", "合同")).setup().get()
        val results = search.findViewById<RecyclerView>(R.id.rv_document)
        waitFor { results.findViewHolderForAdapterPosition(1) != null }

        click(results.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.image_certificate_choose))
        click(results.findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.image_certificate_choose))
        click(search, R.id.tv_delete)
        confirm()

        assertSaved(listOf("工作", "发票")) { saved().map { it.name } }
        // The folder 工作 must survive with no children: deleting a result inside it rewrites the
        // folder's JSON.
        assertSaved(listOf()) { children(saved().first()) }
        // Once both results are deleted, the search list must be empty.
        assertEquals(listOf<FileEntity>(), search.items)
    }

    @Test
    fun aTypedSearchIsRunOnceAndStaysWhenTheSearchComesBack() {
        save(doc("合同", 1_000), doc("发票", 2_000))
        val screen = Robolectric.buildActivity(SearchFileActivity::class.java, Intent().putExtra("keyword", "合同")).setup()
        val search = screen.get()
        // photoList's value is compared by identity: each query that completes must post a new
        // list object.
        val files = search.mViewModel.photoList
        waitFor { search.items.map { it.name } == listOf("合同") }

        var held = files.value
        search.findViewById<EditText>(R.id.et_search_content).apply { setText("发票") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Waits for a different object, not different contents, since the same result may be
        // posted again.
        waitFor { files.value !== held }
        // a list that comes after the two searches is shown once: only the typed search still observes the list
        var shown = 0
        search.adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { shown++ }
        })
        held = files.value
        // queryFileList runs a query with no new text typed; the observer counts how often the
        // adapter is told the data changed.
        search.mViewModel.queryFileList()
        waitFor { files.value !== held }
        assertEquals(1, shown)
        held = files.value
        // Pausing and resuming must query again, and the typed keyword 发票, not the intent's 合同,
        // must still be the one searched.
        screen.pause().resume()
        waitFor { files.value !== held }
        assertEquals(listOf("发票"), search.items.map { it.name })
    }

    @Test
    fun documentOpensItsDetailOrTheSimpleViewerForItsType() {
        // folderId is the row id of 工作. 译文, of type 6, must open in PhotoPreviewActivity instead
        // of the detail screen.
        val (folderId) = save(folder("工作", doc("合同", 1_000, level = 1)), doc("译文", 2_000, type = 6))
        documentsTab(2)

        // Row 0 is 译文, whose created time of 2000 puts it above the folder.
        tapRow(0)
        val viewer = startedBy(host, PhotoPreviewActivity::class.java)
        assertEquals("译文", viewer.photo!!.title)

        // Row 1 opens 工作, and row 0 inside it is 合同.
        tapRow(1)
        tapRow(0)
        // Peeking leaves the intent queued for startedBy. The detail screen is opened with the top
        // folder's id and the document's level.
        val opened = shadowOf(host).peekNextStartedActivity()
        assertEquals(folderId, opened.getIntExtra("id", 0))
        assertEquals(1, opened.getParcelableExtra<Photo>("photos")!!.level)
        val detail = startedBy(host, PhotoDetailActivity::class.java)
        // Waits until the detail screen has loaded the top folder's id before its title is read.
        waitFor { detail.photoBean.id == folderId }
        assertEquals("合同", detail.findViewById<TextView>(R.id.tv_title).text.toString())
    }

    /**
     * Decodes a folder's mimeType JSON into its child entries, for assertions on the nested saved
     * state.
     */
    private fun children(of: FileEntity) = Gson().fromJson(of.mimeType, Array<FileEntity>::class.java).toList()

    @Test
    fun insideFoldersNewFoldersRenamesAndDeletionsAreWrittenIntoTheTopFolder() {
        // A single top folder 工作 holds 发票 and the folder 旧, which holds 合同.
        save(folder("工作", doc("发票", 1_000, level = 1), folder("旧", doc("合同", 2_000, level = 2))))
        documentsTab(1)
        tapRow(0)

        click(host, R.id.iv_add_fold)
        enterName("新")
        // The new folder is written into the JSON of 工作, not as a top row, and is listed first.
        waitFor { children(saved().single()).size == 3 }
        assertRows("新", "发票", "旧")
        // Position 2 is 旧; opening it lists 合同 alone.
        tapRow(2)
        select(0)
        click(host, R.id.tv_rename)
        enterName("租约")
        // Index 2 among the children of 工作 is 旧, whose single child must now be 租约.
        assertSaved("租约") { children(children(saved().single())[2]).single().name }
        assertRows("租约")
        select(0)
        click(host, R.id.tv_delete)
        confirm()

        waitFor { children(children(saved().single())[2]).isEmpty() }
        // The deletion empties 旧 but leaves the three children of 工作 in place.
        assertEquals(listOf("新", "发票", "旧"), children(saved().single()).map { it.name })
        assertRows()
    }

    @Test
    fun aFolderTwoLevelsDownIsDeletedFromItsMenu() {
        // 旧 holds the empty folder 空 and 合同. Opening 工作 and then 旧 lists 合同 before 空.
        save(folder("工作", folder("旧", folder("空"), doc("合同", 1_000, level = 2))))
        documentsTab(1)
        tapRow(0)
        tapRow(0)
        assertRows("合同", "空")

        click(row(1).findViewById(R.id.tv_detail))
        // Deletes 空 from its own row menu, two levels down.
        click((tab.childFragmentManager.findFragmentByTag("moreFoldDialog") as FileActionDialog).requireView().findViewById(R.id.tv_delete))
        confirm()

        assertSaved(listOf("合同")) { children(children(saved().single()).single()).map { it.name } }
        assertRows("合同")
    }

    @Test
    fun selectAllTakesTheDocumentsNotTheFoldersAndAnEmptySearchIsRefused() {
        save(doc("合同", 1_000), folder("工作"), doc("发票", 2_000))
        documentsTab(3)

        select(0)
        click(host, R.id.tv_all_selector)
        // isLocal is read as the selection flag. Select all must add 合同 to the already selected 发票
        // and leave the folder 工作 unselected.
        assertEquals(listOf(true, true, false), tab.adapter.data.map { it.isLocal })
        click(host, R.id.tv_delete)
        confirm()
        waitFor { saved().size == 1 }
        assertEquals(listOf("工作"), saved().map { it.name })

        click(host, R.id.iv_search)
        // No text is entered, so pressing search must be refused with a toast and start nothing.
        tab.requireView().findViewById<EditText>(R.id.et_search_content).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(host).nextStartedActivity)
    }

    @Test
    fun searchResultsOpenTheDetailOfTheirTopFolderOrTheSimpleViewer() {
        // folderId is the row id of 工作. 合同 sits two levels down, and 合同水印 is a top document of
        // type 4.
        val (folderId) = save(folder("工作", folder("旧", doc("合同", 1_000, level = 2))), doc("合同水印", 2_000, type = 4))
        val search = Robolectric.buildActivity(SearchFileActivity::class.java, Intent().putExtra("keyword", "合同")).setup().get()
        val results = search.findViewById<RecyclerView>(R.id.rv_document)
        waitFor { results.findViewHolderForAdapterPosition(1) != null }

        // Result 0 is 合同 inside the folders. It must open PhotoDetailActivity with the top
        // folder's id and level 2.
        click(results.findViewHolderForAdapterPosition(0)!!.itemView)
        val detail = shadowOf(search).nextStartedActivity
        assertEquals(PhotoDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(folderId, detail.getIntExtra("id", 0))
        assertEquals(2, detail.getParcelableExtra<Photo>("photos")!!.level)
        // Result 1, of type 4, must open PhotoPreviewActivity instead of the detail screen.
        click(results.findViewHolderForAdapterPosition(1)!!.itemView)
        assertEquals(PhotoPreviewActivity::class.java.name, shadowOf(search).nextStartedActivity.component!!.className)
    }
}
