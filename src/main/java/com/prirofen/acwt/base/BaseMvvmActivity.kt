/*
 * Creates the view model and registers its observers before the base initialize reads arguments
 * and loads data, so both steps can use mViewModel.
 */
package com.prirofen.acwt.base

import android.os.Bundle
import com.dorvolia.qeiy.base.BaseViewModel

/**
 * MVVM基础Activity基类
 *
 */
abstract class BaseMvvmActivity<VM : BaseViewModel> : BaseActivity() {

    /**
     * Reading this before initialize runs throws, because the property is lateinit.
     */
    lateinit var mViewModel: VM

    override fun initialize(savedInstanceState: Bundle?) {
        mViewModel = createViewModel()
        observeViewModel()
        super.initialize(savedInstanceState)
    }

    /** 创建ViewModel实例 */
    abstract fun createViewModel(): VM

    /** 观察ViewModel变化 */
    abstract fun observeViewModel()

}
