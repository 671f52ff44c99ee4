package com.evlero.framelibrary.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View

abstract class MyBaseFragment : Fragment() {

    /** The view made in onCreateView; subclasses set it there (as a property or through setRootView). */
    @get:JvmName("rootViewProperty")
    @set:JvmName("rootViewProperty")
    lateinit var rootView: View

    fun getRootView(): View = rootView

    fun setRootView(view: View) {
        rootView = view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initEvent()
    }

    /** Called once the view exists. */
    abstract fun initView()

    /** Called after initView(). */
    open fun initEvent() {}

    /** The fragment's view; the support library's Fragment has no requireView(). */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")
}
