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
        return 2131427364
    }

    override fun initData() {
    }

    private var oneFragment: TabOneFragment? = null
    private var twoFragment: DocumentListFragment? = null
    private var threeFragment: MonthBillFragment? = null
    private var fourFragment: HoroscopeFragment? = null

    private var lastPosition = 0

    private val handler = Handler();

    fun selectOneTab(view: View) {
        if (findViewById<LinearLayout>(R.id.ll_one).isSelected) {
            return;
        }
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        resetTabs()
        hideFragments(transaction);
        if (null == oneFragment) {
            oneFragment = TabOneFragment();
            transaction.add(R.id.mainLayout, oneFragment!!);
        } else {
            transaction.show(oneFragment!!)
        }
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.colorAccent))
        findViewById<ImageView>(R.id.iv_one).setImageResource(2131493018)
        findViewById<LinearLayout>(R.id.ll_one).isSelected = true
        transaction.commit()
    }

    fun selectTwoTab(view: View) {
        if (findViewById<LinearLayout>(R.id.ll_two).isSelected) {
            return;
        }
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        resetTabs()
        hideFragments(transaction);
        if (null == twoFragment) {
            twoFragment = DocumentListFragment();
            transaction.add(R.id.mainLayout, twoFragment!!);
        } else {
            transaction.show(twoFragment!!)
        }
        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.colorAccent))
        findViewById<ImageView>(R.id.iv_two).setImageResource(2131492996)
        findViewById<LinearLayout>(R.id.ll_two).isSelected = true
        transaction.commit()
    }

    fun selectThreeTab(view: View) {
        if (findViewById<LinearLayout>(R.id.ll_three).isSelected) {
            return;
        }
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        resetTabs()
        hideFragments(transaction);
        if (null == threeFragment) {
            threeFragment = MonthBillFragment();
            transaction.add(R.id.mainLayout, threeFragment!!);
        } else {
            transaction.show(threeFragment!!)
        }
        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.colorAccent))
        findViewById<ImageView>(R.id.iv_three).setImageResource(2131492958)
        findViewById<LinearLayout>(R.id.ll_three).isSelected = true
        transaction.commit()
    }

    fun selectFourTab(view: View) {
        if (findViewById<LinearLayout>(R.id.ll_four).isSelected) {
            return;
        }
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        resetTabs()
        hideFragments(transaction);
        if (null == fourFragment) {
            fourFragment = HoroscopeFragment();
            transaction.add(R.id.mainLayout, fourFragment!!);
        } else {
            transaction.show(fourFragment!!)
        }
        findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(R.color.colorAccent))
        findViewById<ImageView>(R.id.iv_four).setImageResource(2131493112)
        findViewById<LinearLayout>(R.id.ll_four).isSelected = true
        transaction.commit()
    }

    fun resetTabs() {
        findViewById<LinearLayout>(R.id.ll_one).isSelected = false
        findViewById<LinearLayout>(R.id.ll_two).isSelected = false
        findViewById<LinearLayout>(R.id.ll_three).isSelected = false
        findViewById<LinearLayout>(R.id.ll_four).isSelected = false
        findViewById<LinearLayout>(R.id.ll_five).isSelected = false
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(2131034187))
        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(2131034187))
        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(2131034187))
        findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(2131034187))
        findViewById<TextView>(R.id.tv_five).setTextColor(resources.getColor(2131034187))
        findViewById<ImageView>(R.id.iv_one).setImageResource(2131493015)
        findViewById<ImageView>(R.id.iv_two).setImageResource(2131492995)
        findViewById<ImageView>(R.id.iv_three).setImageResource(2131492959)
        findViewById<ImageView>(R.id.iv_four).setImageResource(2131493111)
        findViewById<ImageView>(R.id.iv_five).setImageResource(2131492984)
    }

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

    override fun readArguments(bundle: Bundle?) {
        val startTime = System.currentTimeMillis();
        // 重建时取回系统恢复的各标签Fragment，不再另建
        for (fragment in supportFragmentManager.fragments) {
            when (fragment) {
                is TabOneFragment -> oneFragment = fragment
                is DocumentListFragment -> twoFragment = fragment
                is MonthBillFragment -> threeFragment = fragment
                is HoroscopeFragment -> fourFragment = fragment
            }
        }
        if (oneFragment == null) {
            oneFragment = TabOneFragment();
        }
        initStatusBarAndFirstTab();
        findViewById<LinearLayout>(R.id.ll_one).setOnClickListener { selectOneTab(it) }
        findViewById<LinearLayout>(R.id.ll_two).setOnClickListener { selectTwoTab(it) }
        findViewById<LinearLayout>(R.id.ll_three).setOnClickListener { selectThreeTab(it) }
        findViewById<LinearLayout>(R.id.ll_four).setOnClickListener { selectFourTab(it) }
    }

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
        findViewById<ImageView>(R.id.iv_one).setImageResource(2131493018)
        findViewById<LinearLayout>(R.id.ll_one).isSelected = true
    }

}
