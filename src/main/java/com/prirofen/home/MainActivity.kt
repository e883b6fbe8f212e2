/*
 * Hosts a four-tab screen in which each tab's fragment is created the first time its tab is
 * chosen, added to mainLayout, and after that only hidden or shown. Each select method clears
 * every tab's highlight through resetTabs and hides every existing fragment through hideFragments
 * in one transaction. It then adds or shows its own fragment and highlights its tab before
 * committing. On start, readArguments reuses fragments the system restored, makes sure the first
 * tab's fragment exists, shows it, and only then wires the tab clicks.
 */
package com.prirofen.home

import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentTransaction

import com.gyf.immersionbar.ImmersionBar
import com.prirofen.acwt.base.BaseActivity
import com.prirofen.acwt.bill.MonthBillFragment
import com.prirofen.home.horoscope.HoroscopeFragment
import com.prirofen.home.convert.TabOneFragment
import com.obmeren.app.ui.DocumentListFragment
import com.lq.scan.library.R

class MainActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initData() {
    }

    /**
     * Each tab fragment field stays null until its tab is first selected or a restored instance is
     * found. Once set, the same instance is reused, so its state survives tab switches.
     */
    private var oneFragment: TabOneFragment? = null
    private var twoFragment: DocumentListFragment? = null
    private var threeFragment: MonthBillFragment? = null
    private var fourFragment: HoroscopeFragment? = null

    /**
     * Saved and restored under "last_position" so its value lives through activity recreation.
     */
    private var lastPosition = 0

    /**
     * Any work posted here is dropped in onDestroy.
     */
    private val handler = Handler();

    /**
     * The early return for an already selected tab keeps a repeated tap from building and
     * committing a transaction. The view argument is required by the click signature and is not
     * read.
     */
    fun selectOneTab(view: View) {
        if (findViewById<LinearLayout>(R.id.ll_one).isSelected) {
            return;
        }
        val transaction = supportFragmentManager.beginTransaction()
        // Clearing the highlight and hiding all fragments before adding or showing one leaves
        // exactly one tab fragment visible once the transaction commits.
        resetTabs()
        hideFragments(transaction);
        // On the first visit the fragment is added to the container. Later visits only show the
        // hidden instance, so it is never added twice.
        if (null == oneFragment) {
            oneFragment = TabOneFragment();
            transaction.add(R.id.mainLayout, oneFragment!!);
        } else {
            transaction.show(oneFragment!!)
        }
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.colorAccent))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.tab_one_selected)
        findViewById<LinearLayout>(R.id.ll_one).isSelected = true
        transaction.commit()
    }

    fun selectTwoTab(view: View) {
        if (findViewById<LinearLayout>(R.id.ll_two).isSelected) {
            return;
        }
        val transaction = supportFragmentManager.beginTransaction()
        resetTabs()
        hideFragments(transaction);
        if (null == twoFragment) {
            twoFragment = DocumentListFragment();
            transaction.add(R.id.mainLayout, twoFragment!!);
        } else {
            transaction.show(twoFragment!!)
        }
        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.colorAccent))
        findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.tab_two_selected)
        findViewById<LinearLayout>(R.id.ll_two).isSelected = true
        transaction.commit()
    }

    fun selectThreeTab(view: View) {
        if (findViewById<LinearLayout>(R.id.ll_three).isSelected) {
            return;
        }
        val transaction = supportFragmentManager.beginTransaction()
        resetTabs()
        hideFragments(transaction);
        if (null == threeFragment) {
            threeFragment = MonthBillFragment();
            transaction.add(R.id.mainLayout, threeFragment!!);
        } else {
            transaction.show(threeFragment!!)
        }
        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.colorAccent))
        findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.tab_three_selected)
        findViewById<LinearLayout>(R.id.ll_three).isSelected = true
        transaction.commit()
    }

    fun selectFourTab(view: View) {
        if (findViewById<LinearLayout>(R.id.ll_four).isSelected) {
            return;
        }
        val transaction = supportFragmentManager.beginTransaction()
        resetTabs()
        hideFragments(transaction);
        if (null == fourFragment) {
            fourFragment = HoroscopeFragment();
            transaction.add(R.id.mainLayout, fourFragment!!);
        } else {
            transaction.show(fourFragment!!)
        }
        findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(R.color.colorAccent))
        findViewById<ImageView>(R.id.iv_four).setImageResource(R.mipmap.tab_four_selected)
        findViewById<LinearLayout>(R.id.ll_four).isSelected = true
        transaction.commit()
    }

    /**
     * Puts all five tab views back to the unselected colour and icon. It covers ll_five, iv_five
     * and tv_five too, which no select method here highlights.
     */
    fun resetTabs() {
        findViewById<LinearLayout>(R.id.ll_one).isSelected = false
        findViewById<LinearLayout>(R.id.ll_two).isSelected = false
        findViewById<LinearLayout>(R.id.ll_three).isSelected = false
        findViewById<LinearLayout>(R.id.ll_four).isSelected = false
        findViewById<LinearLayout>(R.id.ll_five).isSelected = false
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.tab_text_normal))
        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.tab_text_normal))
        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.tab_text_normal))
        findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(R.color.tab_text_normal))
        findViewById<TextView>(R.id.tv_five).setTextColor(resources.getColor(R.color.tab_text_normal))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.tab_one_normal)
        findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.tab_two_normal)
        findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.tab_three_normal)
        findViewById<ImageView>(R.id.iv_four).setImageResource(R.mipmap.tab_four_normal)
        findViewById<ImageView>(R.id.iv_five).setImageResource(R.mipmap.tab_five_normal)
    }

    /**
     * Only fragments that already exist are hidden. A tab never opened has a null field and is
     * skipped. Nothing is committed here; the caller's transaction carries the hides.
     */
    fun hideFragments(transaction: FragmentTransaction) {
        if (oneFragment != null) {
            transaction.hide(oneFragment!!)
        }
        if (twoFragment != null) {
            transaction.hide(twoFragment!!)
        }
        if (threeFragment != null) {
            transaction.hide(threeFragment!!)
        }
        if (fourFragment != null) {
            transaction.hide(fourFragment!!)
        }
    }

    private var lastBackPressTime: Long = 0

    /**
     * Finishing needs two presses no more than 2000 ms apart. With lastBackPressTime starting at
     * 0, the first press always shows the toast. For example, a press at 10000 ms shows the toast
     * and records 10000. A press at 11500 ms differs by 1500, so the activity finishes. A press at
     * 12500 ms instead differs by 2500, so it shows the toast again and records the new time.
     */
    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastBackPressTime > 2000) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            lastBackPressTime = currentTime
        } else {
            finish() // 退出应用
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback and message, so nothing posted to handler
        // runs after the activity is gone.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyUp(keyCode, event)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        lastPosition = savedInstanceState.getInt("last_position")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("last_position", lastPosition)
    }

    /**
     * Times and arguments are not used here. This is the setup entry point: restore the fragment
     * fields, show the first tab, then attach the click handlers.
     */
    override fun readArguments(bundle: Bundle?) {
        val startTime = System.currentTimeMillis();
        // 重建时取回系统恢复的各标签Fragment，不再另建
        for (fragment in supportFragmentManager.fragments) {
            // Matching by type picks up fragments the system re-added after recreation. Without
            // this, the select methods would add fresh duplicates over the restored ones.
            // Fragments of other types are ignored.
            when (fragment) {
                is TabOneFragment -> oneFragment = fragment
                is DocumentListFragment -> twoFragment = fragment
                is MonthBillFragment -> threeFragment = fragment
                is HoroscopeFragment -> fourFragment = fragment
            }
        }
        // initStatusBarAndFirstTab dereferences oneFragment with !!, so it must be non-null before
        // that call.
        if (oneFragment == null) {
            oneFragment = TabOneFragment();
        }
        initStatusBarAndFirstTab();
        // The listeners are attached after tab one is marked selected. A tap on it then hits the
        // early return in selectOneTab.
        findViewById<LinearLayout>(R.id.ll_one).setOnClickListener { selectOneTab(it) }
        findViewById<LinearLayout>(R.id.ll_two).setOnClickListener { selectTwoTab(it) }
        findViewById<LinearLayout>(R.id.ll_three).setOnClickListener { selectThreeTab(it) }
        findViewById<LinearLayout>(R.id.ll_four).setOnClickListener { selectFourTab(it) }
    }

    /**
     * Precondition: oneFragment is set. A restored fragment that is already added is shown after
     * all others are hidden. A new one is added to mainLayout. Unlike the select methods, this
     * does not call resetTabs before highlighting tab one.
     */
    fun initStatusBarAndFirstTab() {
        val bar = ImmersionBar.with(this)
        bar.statusBarDarkFont(true)
        bar.init()
        if (oneFragment!!.isAdded) {
            val transaction = supportFragmentManager.beginTransaction()
            hideFragments(transaction)
            transaction.show(oneFragment!!).commit()
        } else {
            supportFragmentManager.beginTransaction().add(R.id.mainLayout, oneFragment!!).commit();
        }
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.colorAccent))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.tab_one_selected)
        findViewById<LinearLayout>(R.id.ll_one).isSelected = true
    }

}
