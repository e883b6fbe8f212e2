/*
 * Creates the view model and observers at the start of each lazy load, which is once per view
 * lifetime, so they exist before initView and initData.
 */
package com.prirofen.acwt.base

import android.view.View
import com.dorvolia.qeiy.base.BaseViewModel

/**
 *
 * MVVM基础Fragment基类
 *
 */
abstract class BaseMvvmFragment<VM : BaseViewModel> : BaseFragment() {

    lateinit var mViewModel: VM

    private val fragmentViewCache: MutableMap<Int, View> = mutableMapOf()

    override fun lazyLoad() {
        // A new view model is created each time a recreated view loads again.
        mViewModel = createViewModel()
        observeViewModel()
        super.lazyLoad()
    }

    /** 创建ViewModel实例 */
    abstract fun createViewModel(): VM

    /** 观察ViewModel变化 */
    abstract fun observeViewModel()

    override fun clearViewCache() {
        fragmentViewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}
