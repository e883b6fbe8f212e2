/*
 * Runs initView and initData at most once per view lifetime, at the first point where the fragment
 * is both resumed and not hidden. onResume and onHiddenChanged both check the loaded flag, and
 * onDestroyView resets it so that a recreated view loads again.
 */
package com.prirofen.acwt.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 *
 * 基础Fragment基类
 *
 */
abstract class BaseFragment : Fragment() {

    /**
     * This is true once lazyLoad has finished for the current view.
     */
    private var loaded: Boolean = false

    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        loaded = false
        clearViewCache()
    }

    override fun onResume() {
        super.onResume()
        // Example: a fragment added hidden skips loading here, and loads later when
        // onHiddenChanged(false) arrives while it is resumed.
        if (!loaded && !isHidden) {
            lazyLoad()
            // The flag is set only after lazyLoad returns, so a throwing load leaves it false.
            loaded = true
        }
    }

    /** 隐藏时已 resume 的 Fragment，显示时才懒加载 */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!loaded && !hidden && isResumed) {
            lazyLoad()
            loaded = true
        }
    }

    /** 懒加载 */
    open fun lazyLoad() {
        // Views are initialized before data so that data handlers can use them.
        initView()
        initData()
    }

    /** 初始化视图 */
    abstract fun initView()

    /** 初始化数据 */
    abstract fun initData()

    /** 清空视图缓存 */
    open fun clearViewCache() {
        viewCache.clear()
    }

    /** 获取布局资源ID */
    abstract fun getLayoutId(): Int

}
