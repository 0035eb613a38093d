/*
 * Base screen for the MVP views. onCreate builds the presenter, layout, loading dialog and status
 * bar, then calls the subclass's initView and initData in that order. Each lifecycle callback is
 * logged, and onDestroy cancels image loads and drops the dialog and context.
 */
package com.obvotra.lib_common.base

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.obvotra.lib_common.GApp
import com.obvotra.lib_common.R
import com.obvotra.lib_common.img.ImageLoader
import com.obvotra.lib_common.mvp.BaseContract
import com.obvotra.lib_common.utils.AppUtils
import com.obvotra.lib_common.widget.LoadingDialog

abstract class BaseActivity<P : BaseContract.BasePresenter<*>> : AppCompatActivity(), BaseContract.BaseView {

    /**
     * A fixed string, so every subclass logs under this same tag.
     */
    val TAG = "BaseActivity"

    var mContext: Context? = null
    var mPresenter: P? = null
    var mLoadingDialog: LoadingDialog? = null

    abstract fun getLayout(): Int
    abstract fun initView()
    abstract fun initData()
    /**
     * May return null, and mPresenter then stays null for the activity's life.
     */
    abstract fun createPresenter(): P?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GApp.log(TAG, "onCreate")
        if (supportActionBar != null) {
            supportActionBar!!.hide()
        }
        mContext = this
        // The presenter exists before initView and initData run, so subclasses can use it from
        // either.
        mPresenter = createPresenter()
        setContentView(getLayout())
        mLoadingDialog = LoadingDialog(mContext)
        AppUtils.setStatusBar(window, resources, R.drawable.common_top_bg)
        // initView follows setContentView so that findViewById finds the inflated views.
        initView()
        initData()
    }

    override fun onRestart() {
        super.onRestart()
        GApp.log(TAG, "onRestart")
    }

    override fun onStart() {
        super.onStart()
        GApp.log(TAG, "onStart")
    }

    override fun onResume() {
        super.onResume()
        GApp.log(TAG, "onResume")
    }

    override fun onPause() {
        super.onPause()
        GApp.log(TAG, "onPause")
    }

    override fun onStop() {
        super.onStop()
        GApp.log(TAG, "onStop")
    }

    override fun onDestroy() {
        super.onDestroy()
        GApp.log(TAG, "onDestroy")
        // Cancels image requests tied to this activity before the context reference is dropped.
        ImageLoader.cancelAll(this)
        if (mLoadingDialog != null) {
            mLoadingDialog!!.dismiss()
        }
        mLoadingDialog = null
        mContext = null
    }
}
