/*
 * Base fragment that builds its root view once and loads data lazily: loadData runs the first time
 * the fragment becomes visible and refreshData runs each later time. Visibility arrives through
 * setUserVisibleHint, as a pager sends when pages change, or through onActivityCreated for a
 * fragment already visible when first shown. isLoadDataed, hasCreateView and isFragmentVisible
 * carry the state between these calls.
 */
package com.obvotra.lib_common.base

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.obvotra.lib_common.mvp.BaseContract
import com.obvotra.lib_common.mvp.BasePresenter
import com.obvotra.lib_common.utils.LogUtils
import com.obvotra.lib_common.widget.LoadingDialog

abstract class BaseFragment<P : BasePresenter<*>> : Fragment(), BaseContract.BaseView {

    var isFragmentVisible: Boolean = false
    var hasCreateView: Boolean = false
    var mPresenter: P? = null
    var mLoadingDialog: LoadingDialog? = null
    var mRootView: View? = null
    var mContext: Context? = null
    var isLoadDataed: Boolean = false

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mContext = context
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Hints that arrive before the view exists are ignored here; onActivityCreated picks up
        // the visible case later.
        if (mRootView == null) {
            return
        }
        // Marks visibility as handled here, so onActivityCreated will not fire a second
        // first-visible call.
        hasCreateView = true
        if (isVisibleToUser) {
            onFragmentVisibleChange(true)// 加载相关数据可以在该方法中进行
            isFragmentVisible = true
            return
        }
        // Only a fragment that was visible reports becoming hidden, so repeated false hints do
        // nothing.
        if (isFragmentVisible) {
            onFragmentVisibleChange(false)
            isFragmentVisible = false
        }
    }

    /**
     * fragment可见性变化时调用，第一次可见时加载数据，之后再次可见时刷新数据
     */
    private fun onFragmentVisibleChange(isVisible: Boolean) {
        LogUtils.log("BaseFragment", "onFragmentVisibleChange->isVisible=$isVisible")
        // Becoming hidden only logs. Example: page shown, loadData runs; swiped away; shown again,
        // refreshData runs.
        if (isVisible) {
            if (isLoadDataed) {
                refreshData()
            } else {
                isLoadDataed = true
                loadData()
            }
        }
    }

    /**
     * 刷新数据
     */
    abstract fun refreshData()
    /**
     * 加载数据
     */
    abstract fun loadData()
    /**
     * 设置其他
     */
    abstract fun initOther()
    /**
     * 设置View
     */
    abstract fun initView(mRootView: View?)
    /**
     * 设置布局
     */
    abstract fun getLayoutView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?

    /**
     * 设置Presenter
     */
    abstract fun createPresenter(): P?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initVariable()
        mPresenter=createPresenter()
    }

    private fun initVariable() {
        hasCreateView = false
        isFragmentVisible = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root view is kept across onCreateView calls, so a pager that recreates the view
        // reuses it, and initView and the dialog setup run only once.
        if (mRootView == null) {
            mRootView = getLayoutView(inflater, container, savedInstanceState)
            mLoadingDialog = LoadingDialog(mContext)
            initView(mRootView)
        }
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initOther()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Covers a fragment visible from the start, whose hint came before its view existed; once
        // a hint has been handled with the view in place, hasCreateView skips this.
        if (!hasCreateView && this.userVisibleHint) {
            onFragmentVisibleChange(true)
            isFragmentVisible = true
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
        if (mLoadingDialog != null) {
            mLoadingDialog!!.dismiss()
        }
        mLoadingDialog = null
        mContext = null
    }
}
